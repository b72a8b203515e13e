/*
 * Opens the app's SQLite database through one shared helper at schema version 2. A fresh install
 * gets both tables from onCreate(); an older database file is brought forward one version at a
 * time by onUpgrade().
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garritia.privgpslite.application.MyApplication;

/**
 *
 * 数据库创建管理
 */

public class AppDatabaseHelper extends SQLiteOpenHelper
{
    private static class InstanceHolder
    {
        /**
         * Built on the first getInstance() call. The JVM initializes the holder class only once,
         * so first calls made at the same time still get a single helper.
         */
        public static AppDatabaseHelper INSTANCE = new AppDatabaseHelper(null);
    }

    public static AppDatabaseHelper getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public AppDatabaseHelper(DatabaseConfig databaseConfig)
    {
        //保证整个数据库只有一个
        super(MyApplication.appContext, "privgpslite.db", null, 2);
    }

    /**
     * 当数据库第一次创建时调用，此处应通过execSQL()实现创建表的功能，以及一些其他的初始化数据的操作
     *
     * @param database 数据库
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // 地点（自定义位置）
        database.execSQL("CREATE TABLE saved_location(_id INTEGER PRIMARY KEY AUTOINCREMENT , address TEXT , lat REAL , lng REAL , timestamp INTEGER)");

        // 路线
        database.execSQL("create table route (_id INTEGER primary key autoincrement , routeName TEXT , speed INTEGER , moveMode INTEGER , endMode INTEGER , positions TEXT , timestamp INTEGER)");
    }

    /**
     * 此方法在数据库版本升级的时候被调用，此处应通过execSQL()实现变更表结构的功能，以及一些其他的初始化数据的操作
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {

        // Steps through each version after oldVersion up to newVersion. Example: going from 1 to 2
        // runs case 2 once and adds the route table; a step to any version without a case throws
        // IllegalStateException.
        for (int i = oldVersion + 1; i <= newVersion; i++)
        {
            switch (i)
            {
                case 2:
                {
                    // 路线
                    database.execSQL("create table route (_id INTEGER primary key autoincrement , routeName TEXT , speed INTEGER , moveMode INTEGER , endMode INTEGER , positions TEXT , timestamp INTEGER)");
                    break;
                }
                default:
                {
                    throw new IllegalStateException("Don't know how to upgrade to " + i);
                }

            }
        }
    }
}
