/*
 * Shares one writable database among callers and counts opens, so each open() must be matched by
 * one close(); only the close that brings the count to zero closes the database.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 数据库管理
 */

public class DatabaseManager
{

    public static AtomicInteger openCounter = new AtomicInteger();

    public static synchronized SQLiteDatabase open()
    {
        // 数据库连接 +1
        openCounter.incrementAndGet();

        return AppDatabaseHelper.getInstance().getWritableDatabase();
    }

    public static synchronized void close(SQLiteDatabase database)
    {
        // 数据库连接 -1
        if (openCounter.decrementAndGet() == 0)
        {
            if (database != null)
            {
                database.close();
            }
        }
    }
}
