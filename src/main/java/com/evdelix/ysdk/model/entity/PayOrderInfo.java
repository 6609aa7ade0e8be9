package com.evdelix.ysdk.model.entity;

/**
 * The order that the pay server made: its serial number and where it is notified.
 */
public class PayOrderInfo {
    /**
     * Field names keep the server's snake case so field-based JSON mapping matches its keys.
     */
    private String union_order_sn;
    private String union_notify_url;

    public String getUnion_order_sn() {
        return union_order_sn;
    }

    public void setUnion_order_sn(String union_order_sn) {
        this.union_order_sn = union_order_sn;
    }

    /**
     * This value has no getter; only toString shows it.
     */
    public void setUnion_notify_url(String union_notify_url) {
        this.union_notify_url = union_notify_url;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null.
        return "PayOrderInfo{" +
                "union_order_sn='" + union_order_sn + '\'' +
                ", union_notify_url='" + union_notify_url + '\'' +
                '}';
    }
}
