/*
 * Holds the SDK's settings as plain public fields: QQ and WeChat ids and keys, further keys, test
 * and single-version flags, a rate, and the switch that enables the floating window. toString
 * serialises every field with Gson.
 */
package com.evdelix.ysdk.common;

import com.google.gson.Gson;

/**
 * YSDK 配置
 */
public class YSDKConfig {
    /**
     * 是否在测试环境
     */
    public boolean isTest = true;

    /**
     * QQ：appid
     */
    public String qqAppId;

    /**
     * QQ ：appKey
     */
    public String qqAppKey;

    public String sxAppKey;

    /**
     * 微信：appid
     */
    public String wxAppId;
    /**
     * 微信：appkey
     */
    public String wxAppKey;

    public String xwAppKey;

    public boolean isSingleVersion = false;


    public int rate;


    /**
     * YsdkFloatManager reads this flag on every call. While it is false, no float service is bound
     * and all of its show, hide and reset calls do nothing.
     */
    public boolean isAutoShowDialog = false;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
