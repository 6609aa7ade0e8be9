/*
 * Builds the parameter maps that go with server requests: common public parameters, an MD5
 * signature, and JSON sections for channel, client time, role, device and game info. Callers take
 * getServerPublicParams, add their own fields, and then pass the same map to putSignAndExtraData.
 * The signature covers only the entries present at that moment, because extra_data is added after
 * it.
 */
package com.evdelix.ysdk.common;

import com.evdelix.ysdk.util.EncryptUtil;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.MapUtil;
import com.evdelix.ysdk.util.Time;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK内部服务所需的一些信息
 */
public class ServiceInfo {
    /**
     * 服务器请求必要参数
     */
    public static Map<String, Object> getServerPublicParams() {
        // A TreeMap keeps its keys in natural String order, so iterating it or turning it into
        // JSON gives the keys already sorted.
        Map<String, Object> params = new TreeMap<>();
        params.put(UnionCode.ServerParams.UNION_APP_ID, SDKManager.getInstance().getAppId());
        params.put(UnionCode.ServerParams.UNION_CHANNEL, SDKManager.getInstance().getChannelId());
        params.put(UnionCode.ServerParams.TIME, Time.unixTime());
        return params;
    }

    /**
     * 需要签名的必要参数生成签名
     */
    public static String getSign(Map<String, Object> params) {
        // The map must not be empty. With no entries there is no trailing '&', and
        // deleteCharAt(-1) throws.
        Map<String, Object> sortParams = MapUtil.sortMapByKey(params);
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : sortParams.entrySet()) {
            // Each entry becomes key=value plus '&', in the order MapUtil.sortMapByKey returns.
            // Values are turned into text with String concatenation, so a null value becomes
            // "null".
            builder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        builder.deleteCharAt(builder.length() - 1);
        // The union app key is appended right after the last value with no separator. For example,
        // entries a=1 and b=2 give "a=1&b=2" followed directly by the key, and that whole string
        // is hashed.
        builder.append(SDKManager.getInstance().getUnionAppKey());
        Log.d("original_sign = " + builder);
        return EncryptUtil.md5(builder.toString());
    }

    /**
     * 插入签名及联运自己需要的额外信息
     */
    public static Map<String, Object> putSignAndExtraData(Map<String, Object> params) {
        // The sign is computed before extra_data is put, so extra_data is not part of the signed
        // string. Any sign entry already in the map would be signed as well. The map passed in is
        // changed in place and returned.
        params.put(UnionCode.ServerParams.SIGN, getSign(params));
        params.put(UnionCode.ServerParams.EXTRA_DATA, DeviceInfo.getInstance().getExtraData());
        return params;
    }

    /**
     * 对接方渠道ID
     */
    public static HashMap<String, Object> getChannelPlatForm() {
        HashMap<String, Object> map = new HashMap();
        map.put("ad_id", SdkInfo.getInstance().getChannelFromXML());
        return map;
    }

    /**
     * 目前提供的JSON参数
     */
    public static HashMap<String, Object> getOthers() {
        HashMap<String, Object> map = new HashMap();
        map.put("client_time_zone", DeviceInfo.getCurrentTimeZone());//时区
        // This is seconds since the epoch, truncated by integer division: 1700000000999 ms gives
        // 1700000000.
        map.put("client_ts", System.currentTimeMillis() / 1000);//设备时间戳
        return map;
    }

    /**
     * 游戏角色信息
     */
    public static HashMap<String, Object> getRole() {
        HashMap<String, Object> map = new HashMap();
        // All nine role keys are always present, each with an empty string value.
        map.put("role_level", "");
        map.put("role_name", "");
        map.put("role_server", "");
        map.put("role_id", "");
        map.put("role_type", "");
        map.put("role_gender", "");
        map.put("association_id", "");
        map.put("association_name", "");
        map.put("association_rank", "");
        return map;
    }


    /**
     * 设备信息
     */
    public static HashMap<String, Object> getDeviceInfo() {
        return DeviceInfo.getInstance().getExtraDataUpdate();
    }

    public static HashMap<String, Object> getGameInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_id", SdkInfo.getInstance().getAppId());
        map.put("game_name", DeviceInfo.getInstance().getAppName());
        map.put("game_ver", DeviceInfo.getInstance().getVersionName());
        return map;
    }
}
