/*
 * Stand-in for Tencent YSDK's PayItem (YSDK is not served by any registry): one kind of goods.
 */
package com.tencent.ysdk.module.pay;

public class PayItem {
    public String id;
    public String name;
    public String desc;
    public int price;
    public int num;
}
