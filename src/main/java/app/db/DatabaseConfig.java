package app.db;

// 仅用作 AppDatabaseHelper 构造方法的参数类型
public class DatabaseConfig
{
}
