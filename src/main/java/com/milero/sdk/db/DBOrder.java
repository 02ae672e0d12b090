package com.milero.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milero.sdk.YPApp;

/**
 * 本地记录的支付订单，用于支付后向服务端查询订单状态并上报。
 * status：0 待查询，1 成功，2 失败。
 */
public class DBOrder {

    private static final String TABLE = DBHelper.TABLE_ORDER;

    private static final int STATUS_PENDING = 0;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAIL = 2;

    private static DBOrder instance;

    private final Context mContext;

    private DBOrder(Context context) {
        this.mContext = context;
    }

    /**
     * 使用 YPApp 作为 Context；YPApp 实例变化时（如单元测试之间）重新创建
     */
    public static synchronized DBOrder getInstance() {
        Context context = YPApp.getInstance();
        if (context == null) {
            throw new IllegalStateException("YPApp is not created: set YPApp (or a subclass) as the application");
        }
        if (instance == null || instance.mContext != context) {
            instance = new DBOrder(context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DBHelper.get(mContext).getWritableDatabase();
    }

    /**
     * 保存订单，状态为待查询、重试次数为 0；createtime 为 0 时取当前时间（秒）。同一 orderid 的旧记录被替换
     */
    public void insertOrder(OrderRecord r) {
        if (r == null || r.getOrderid() == null) {
            return;
        }
        long createtime = r.getCreatetime() != 0 ? r.getCreatetime() : System.currentTimeMillis() / 1000;
        ContentValues values = new ContentValues();
        values.put("orderid", r.getOrderid());
        values.put("uid", r.getUid());
        values.put("product_name", r.getProductName());
        values.put("product_id", r.getProductId());
        values.put("product_type", r.getProductType());
        values.put("pay_type", r.getPayType());
        values.put("money", r.getMoney());
        values.put("createtime", createtime);
        values.put("retry", 0);
        values.put("status", STATUS_PENDING);
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 最早的一条待查询订单，没有时返回 null
     */
    public OrderRecord getStartOrders() {
        Cursor cursor = db().query(TABLE, null, "status = ?", new String[]{String.valueOf(STATUS_PENDING)},
                null, null, "createtime ASC, _id ASC", "1");
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 按订单号查询，没有时返回 null
     */
    public OrderRecord selectOrder(String orderid) {
        if (orderid == null) {
            return null;
        }
        Cursor cursor = db().query(TABLE, null, "orderid = ?", new String[]{orderid}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public void setOrderSuccess(String orderid) {
        updateStatus(orderid, STATUS_SUCCESS);
    }

    public void setOrderFail(String orderid) {
        updateStatus(orderid, STATUS_FAIL);
    }

    /**
     * 重试次数加 1
     */
    public void updateOrderRetry(String orderid) {
        if (orderid == null) {
            return;
        }
        db().execSQL("UPDATE " + TABLE + " SET retry = retry + 1 WHERE orderid = ?", new Object[]{orderid});
    }

    private void updateStatus(String orderid, int status) {
        if (orderid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", status);
        db().update(TABLE, values, "orderid = ?", new String[]{orderid});
    }

    private static OrderRecord fromCursor(Cursor cursor) {
        OrderRecord r = new OrderRecord();
        r.setOrderid(cursor.getString(cursor.getColumnIndexOrThrow("orderid")));
        r.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        r.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("product_name")));
        r.setProductId(cursor.getString(cursor.getColumnIndexOrThrow("product_id")));
        r.setProductType(cursor.getString(cursor.getColumnIndexOrThrow("product_type")));
        r.setPayType(cursor.getString(cursor.getColumnIndexOrThrow("pay_type")));
        r.setMoney(cursor.getFloat(cursor.getColumnIndexOrThrow("money")));
        r.setCreatetime(cursor.getLong(cursor.getColumnIndexOrThrow("createtime")));
        r.setRetry(cursor.getInt(cursor.getColumnIndexOrThrow("retry")));
        r.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        return r;
    }

    /**
     * 一条订单记录
     */
    public static class OrderRecord {

        private String uid;
        private String orderid;
        private String productName;
        private String productId;
        private String productType;
        private String payType;
        private float money;
        private long createtime;    // 创建时间（秒）
        private int retry;          // 已查询次数
        private int status;         // 0 待查询，1 成功，2 失败

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public int getRetry() {
            return retry;
        }

        public void setRetry(int retry) {
            this.retry = retry;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "OrderRecord{"
                    + "uid='" + uid + '\''
                    + ", orderid='" + orderid + '\''
                    + ", productName='" + productName + '\''
                    + ", productId='" + productId + '\''
                    + ", productType='" + productType + '\''
                    + ", payType='" + payType + '\''
                    + ", money=" + money
                    + ", createtime=" + createtime
                    + ", retry=" + retry
                    + ", status=" + status
                    + '}';
        }
    }
}
