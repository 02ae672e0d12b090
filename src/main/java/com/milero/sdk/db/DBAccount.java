/*
 * Stores one row per account name in a local SQLite table and reads it back for account lists and
 * quick login. Every list read sorts newest first by time then _id, so saveAccount refreshes an
 * account by deleting its row and inserting a new one. Password clearing and phone rebinding
 * update rows in place, matched by uid, account or mobile. The two multi-step writes run inside
 * transactions.
 */
package com.milero.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地保存登录过的账号。列表按最近登录排在前面（time 降序，同一秒内后插入的在前）。
 */
public class DBAccount {

    private static final String TABLE = DBHelper.TABLE_ACCOUNT;

    // 最近登录在前
    private static final String ORDER_LATEST = "time DESC, _id DESC";

    private final Context mContext;

    public DBAccount(Context context) {
        this.mContext = context;
    }

    /**
     * Asks DBHelper for the database on each call, so this class holds no database handle of its
     * own.
     */
    private SQLiteDatabase db() {
        return DBHelper.get(mContext).getWritableDatabase();
    }

    /**
     * 保存登录成功的账号。同一账号只保留一行：删除旧行后插入新行（旧行绑定的手机号保留）
     */
    public void saveAccount(String uid, String account, String password, String loginTime, String nickName,
                            int loginType, int time) {
        // Null or empty account is ignored, so no nameless row is ever written.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        SQLiteDatabase db = db();
        // Read, delete and insert form one transaction: if any step throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, keeping the old row.
        db.beginTransaction();
        try {
            String mobile = "";
            Cursor cursor = db.query(TABLE, new String[]{"mobile"}, "account = ?", new String[]{account},
                    null, null, null);
            try {
                // Only the first matching row is read; a stored null keeps the empty default.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    mobile = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
            // Deleting first gives the account a fresh row, so at equal time it still sorts ahead
            // by its larger _id.
            db.delete(TABLE, "account = ?", new String[]{account});

            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("account", account);
            values.put("password", password);
            values.put("login_time", loginTime);
            values.put("nick_name", nickName);
            values.put("login_type", loginType);
            values.put("time", time);
            values.put("mobile", mobile);
            // CONFLICT_REPLACE removes any other row that would break a uniqueness rule of the
            // table instead of failing the insert.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 所有账号名，最近登录的在前
     */
    public List<String> getUserAccounts() {
        List<String> accounts = new ArrayList<>();
        // E.g. A at time 100 with _id 3, B at time 100 with _id 5 and C at time 90 come back as B,
        // A, C.
        Cursor cursor = db().query(TABLE, new String[]{"account"}, null, null, null, null, ORDER_LATEST);
        try {
            while (cursor.moveToNext()) {
                accounts.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return accounts;
    }

    /**
     * 所有账号，每项包含 account、password、logintime、logintype、uid，最近登录的在前
     */
    public List<Map<String, String>> getAccountsWithLoginTime() {
        List<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = db().query(TABLE, null, null, null, null, null, ORDER_LATEST);
        try {
            while (cursor.moveToNext()) {
                list.add(toMap(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 根据账号取密码，没有时返回 ""
     */
    public String getPasswordByAccount(String account) {
        // Null is answered like a missing account, with an empty string.
        if (account == null) {
            return "";
        }
        String password = null;
        Cursor cursor = db().query(TABLE, new String[]{"password"}, "account = ?", new String[]{account},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                password = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        // A missing row and a stored null both become "", so callers cannot tell them apart.
        return password == null ? "" : password;
    }

    /**
     * 清空该 uid 的密码
     */
    public void clearPassword(String uid) {
        // Null uid is a no-op; otherwise every row with that uid has its password blanked and
        // keeps its other columns.
        if (uid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("password", "");
        db().update(TABLE, values, "uid = ?", new String[]{uid});
    }

    /**
     * 清空账号名为 username，或手机号/账号名为 mobile 的账号密码（空值不参与匹配）
     */
    public void clearPassword(String mobile, String username) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        // Conditions are added only for non-empty values; e.g. username u1 and mobile m1 give
        // "account = ? OR mobile = ? OR account = ?" with args u1, m1, m1.
        if (!TextUtils.isEmpty(username)) {
            where.append("account = ?");
            args.add(username);
        }
        if (!TextUtils.isEmpty(mobile)) {
            if (where.length() > 0) {
                where.append(" OR ");
            }
            where.append("mobile = ? OR account = ?");
            // Bound twice because mobile is matched against both the mobile and the account
            // column.
            args.add(mobile);
            args.add(mobile);
        }
        // Without this return an empty where clause would reach update and blank the password of
        // every row.
        if (args.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("password", "");
        db().update(TABLE, values, where.toString(), args.toArray(new String[0]));
    }

    /**
     * 最近一次登录的账号（包含 logintype、account、password 等），没有账号时返回 null
     */
    public Map<String, String> getQuickLoginAccount() {
        // LIMIT 1 over the newest-first order yields the single most recent account.
        Cursor cursor = db().query(TABLE, null, null, null, null, null, ORDER_LATEST, "1");
        try {
            if (cursor.moveToFirst()) {
                return toMap(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * 更换绑定手机：更新该 uid 的手机号；若该 uid 的账号名就是旧手机号（手机号注册的账号），账号名改为新手机号
     */
    public void resetAccountByUid(String uid, String oldMobile, String newMobile) {
        if (uid == null) {
            return;
        }
        // A null new mobile is stored as an empty string, clearing the saved phone.
        String mobile = newMobile == null ? "" : newMobile;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("mobile", mobile);
            db.update(TABLE, values, "uid = ?", new String[]{uid});

            // Renaming needs both numbers; with either empty only the mobile column changes. E.g.
            // a uid whose account is o1, moving from o1 to n1, ends up with account n1 and mobile
            // n1.
            if (!TextUtils.isEmpty(oldMobile) && !TextUtils.isEmpty(newMobile)) {
                ContentValues rename = new ContentValues();
                rename.put("account", newMobile);
                // 新手机号若已作为其他行的账号名存在，该行已过期，替换掉
                db.updateWithOnConflict(TABLE, rename, "uid = ? AND account = ?", new String[]{uid, oldMobile},
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses the keys logintime and logintype for login_time and login_type, and leaves out mobile,
     * nick_name and time; a missing column throws IllegalArgumentException.
     */
    private static Map<String, String> toMap(Cursor cursor) {
        Map<String, String> map = new HashMap<>();
        map.put("account", cursor.getString(cursor.getColumnIndexOrThrow("account")));
        map.put("password", cursor.getString(cursor.getColumnIndexOrThrow("password")));
        map.put("logintime", cursor.getString(cursor.getColumnIndexOrThrow("login_time")));
        // Stored as an integer and returned as its decimal string.
        map.put("logintype", String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("login_type"))));
        map.put("uid", cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        return map;
    }
}
