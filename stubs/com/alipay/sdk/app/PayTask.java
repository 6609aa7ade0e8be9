/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here). pay() blocks like the real
 * one and answers unpaid (resultStatus 6001) unless a test has called setNextPaid(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean nextPaid;

    /** Test hook: the next pay() answers 9000, paid. */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    public synchronized String pay(String orderInfo) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
