/*
 * Keeps the order fields unchecked; only price and order serial can be read back.
 */
package com.baidu.platformsdk;

/**
 * Stand-in for the Baidu SDK's pay order: what the game sets before the channel payment.
 */
public class PayOrderInfo {
    private String productName;
    private long totalPriceCent;
    private String cpUid;
    private String cooperatorOrderSerial;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }
}
