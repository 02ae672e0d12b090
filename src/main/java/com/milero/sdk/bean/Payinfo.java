/*
 * Carries a CP's order through an Intent as a Parcelable: writeToParcel flattens five fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.milero.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CP 发起支付时传入的订单信息，通过 Intent 传给支付界面。
 */
public class Payinfo implements Parcelable {

    /**
     * Parceled with writeFloat and readFloat, so changing this type means changing both calls.
     */
    private float amount;          // 金额（元）
    private String cpOrderId;      // CP 订单号
    private String productId;      // 商品 id
    private String productName;    // 商品名称
    private String serverId;       // 区服 id

    public Payinfo() {
    }

    /**
     * Reads must match the write order exactly; a field written in writeToParcel but not read here
     * would shift every later read.
     */
    protected Payinfo(Parcel in) {
        amount = in.readFloat();
        cpOrderId = in.readString();
        productId = in.readString();
        productName = in.readString();
        serverId = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild the object, so it must stay
     * public, static and named so.
     */
    public static final Creator<Payinfo> CREATOR = new Creator<Payinfo>() {
        @Override
        public Payinfo createFromParcel(Parcel in) {
            return new Payinfo(in);
        }

        @Override
        public Payinfo[] newArray(int size) {
            return new Payinfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * 写入顺序必须与 Payinfo(Parcel) 的读取顺序一致
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(amount);
        dest.writeString(cpOrderId);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(serverId);
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
