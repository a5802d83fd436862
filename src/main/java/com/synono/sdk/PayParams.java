/*
 * Mutable holder for one purchase: order ID, product name, description and price.
 */
package com.synono.sdk;

public class PayParams {
    /**
     * In the tests this becomes the pay request's requestId and is also the message reported for
     * each order check.
     */
    private String orderID;
    private String productName;
    private String productDesc;
    private int price; // 单位：元

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
