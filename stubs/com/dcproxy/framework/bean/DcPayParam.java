// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// the payment the game asks for.
package com.dcproxy.framework.bean;

public class DcPayParam {
    private float price;
    private String orderID;
    private String productId;
    private String productName;
    private String serverId;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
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
