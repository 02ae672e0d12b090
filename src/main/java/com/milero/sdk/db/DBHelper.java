package com.milero.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK 的数据库（ppa_sdk.db），包含账号表和订单表。
 * 进程内共用一个 helper，避免多个连接同时写同一个文件。
 */
class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ppa_sdk.db";
    private static final int DB_VERSION = 1;

    static final String TABLE_ACCOUNT = "account";
    static final String TABLE_ORDER = "orders";

    private static DBHelper sInstance;

    private final Context appContext;

    private DBHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * 按 Application Context 取共用的 helper；Application 变了（如单元测试之间）时重新创建
     */
    static synchronized DBHelper get(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new DBHelper(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 账号表：每个账号一行，同一账号再次登录时替换该行
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uid TEXT, "
                + "account TEXT UNIQUE, "
                + "password TEXT, "
                + "login_time TEXT, "
                + "nick_name TEXT, "
                + "login_type INTEGER, "
                + "time INTEGER, "
                + "mobile TEXT DEFAULT '')");

        // 订单表：status 0 待查询，1 成功，2 失败
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ORDER + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "orderid TEXT NOT NULL UNIQUE, "
                + "uid TEXT, "
                + "product_name TEXT, "
                + "product_id TEXT, "
                + "product_type TEXT, "
                + "pay_type TEXT, "
                + "money REAL, "
                + "createtime INTEGER, "
                + "retry INTEGER DEFAULT 0, "
                + "status INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 目前只有版本 1
    }
}
