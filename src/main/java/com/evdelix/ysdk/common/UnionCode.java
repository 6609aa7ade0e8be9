/*
 * Holds the shared string keys and int codes used across the SDK: response codes for callbacks,
 * the parameter names sent in server requests, and pay-type numbers. Nothing here is computed; the
 * values are the exact text and ints that go into request maps and comparisons.
 */
package com.evdelix.ysdk.common;

/**
 * YSDK内部常量
 * 网络请求参数、回调错误码等
 */
public class UnionCode {

    /**
     * @ResponseCode 回调返回码
     * code=0    表示成功
     * code=-1   表示失败
     */
    public static final class ResponseCode {
        /**
         * Callbacks report 0 for success and -1 for failure. Checks compare against these exact
         * values.
         */
        public static final int CODE_OK = 0;
        public static final int ERR_FAIL = -1;
    }

    /**
     * @ServerParams 网络访问参数
     */
    public static final class ServerParams {
        /**
         * These three keys, with TIME, make up the common parameters built by
         * ServiceInfo.getServerPublicParams.
         */
        public static final String UNION_APP_ID = "union_app_id";
        public static final String UNION_CHANNEL = "union_channel";
        public static final String TIME = "time";
        /**
         * ServiceInfo.putSignAndExtraData stores the MD5 signature under this key, and stores
         * DeviceInfo extra data under EXTRA_DATA.
         */
        public static final String SIGN = "sign";
        public static final String USER_AGETN = "user_agent";
        public static final String EXTRA_DATA = "extra_data";

        /**
         * SDK_VER ("sdk_ver") and SDK_VERSION ("sdk_version") are two different wire keys.
         * Swapping one for the other changes what the server receives.
         */
        public static final String SDK_VER = "sdk_ver";
        public static final String DEVICE_ID = "device_id";
        public static final String OS_TYPE = "os_type";
        public static final String OS_VER = "os_ver";
        public static final String DEVICE_NAME = "device_name";
        public static final String NET_TYPE = "net_type";
        public static final String SDK_VERSION = "sdk_version";
        public static final String RATE = "rate";
        public static final String PACKAGE_NAME = "package_name";
        public static final String APPLICATION_VERSION = "application_version";
        public static final String APP_NAME = "application_name";
        public static final String CURRENCY_CODE = "currency_code";
        public static final String UNION_EXTEND = "union_extend";

        /**
         * Account and password keys for the union login and password-change requests.
         */
        public static final String UNION_USER_ACCOUNT = "union_user_account";
        public static final String UNION_PASSWORD = "union_password";
        public static final String UNION_NEW_PASSWORD = "union_new_password";


        public static final String ACCESS_TOKEN = "access_token";
        public static final String SCOPE = "scope";
        public static final String ACTION_TYPE = "action_type";
        public static final String FROM = "from";

        public static final String GAME_CHANNEL_ID = "game_channel_id";
        public static final String TOTAL_CHARGE = "total_charge";

        /**
         * ROLE_ID and ROLE_NAME share their text with keys that ServiceInfo.getRole writes
         * directly as literals. Changing one does not change the other.
         */
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String SERVER_ID = "server_id";

        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String PRODUCT_AMOUNT = "product_amount";
        public static final String PAY_TYPE = "pay_type";
        public static final String ASYNC_CALLBACK_URL = "async_callback_url";
        public static final String ANDROID_ID = "android_id";
        public static final String IMEI = "imei";
        public static final String ANDROID_IMEI = "android_imei";
        public static final String IMSI = "imsi";
        public static final String TEL_NUM = "tel_num";
        public static final String APP_DATA = "app_data";
        public static final String ANDROID_ADV_ID = "android_adv_id";
        public static final String SYSTEM_VERSION = "system_version";


        /**
         * 其他网络请求参数
         */
        public static final String UNION_EVENT = "union_event";
        /**
         * Unlike the snake_case keys around them, these two values are camelCase. The exact
         * spelling is what gets sent.
         */
        public static final String UNION_EVENT_BIND_TEL = "bindTel";
        public static final String UNION_EVENT_FORGET_PASSWORD = "forgetPassword";
        public static final String VERIFY_CODE = "verify_code";
        public static final String EXTEND = "extend";
        public static final String OUT_TRADE_NO = "out_trade_no";

        public static final String SCREEN_SIZE = "screen_size";
        public static final String SCREEN_WIDTH = "screen_width";
        public static final String SCREEN_HEIGHT = "screen_height";
        public static final String ORDER = "order";
    }

    /**
     * @PayType 支付类型
     */
    public static final class PayType {
        /**
         * The pay type values are not consecutive (0, 1, 6). Code compares the exact ints, so keep
         * them as they are.
         */
        public static final int BASE = 0;
        public static final int ALI = 1;
        public static final int WX = 6;
    }
}
