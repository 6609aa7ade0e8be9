/*
 * Shared constants for the SDK: string keys grouped by area, the log tag, endpoint strings and
 * integer status codes. Other classes reuse the string keys as field names; SdkInfo, for example,
 * aliases several from Sdk, OS and HttpCommon. SDKManager reports Init.INIT_OK through its init
 * callback. Each integer code is distinct only within its own nested class, and the same number
 * appears in several groups, so a code has meaning only together with the group or callback that
 * produced it.
 */
package com.evdelix.ysdk.common;

public class Constants {
    /**
     * These top-level error codes sit at 0xF0 and 0xF1, above every code in the nested groups.
     * User.NET_WORK_REQUEST_FAIL has the same name but the value 0xAA, so the qualified name
     * decides which number is used.
     */
    public static final int INTERNAL_ERROR = 0xF0;//240
    public static final int NET_WORK_REQUEST_FAIL = 0xF1;


    /**
     * SDKManager and SdkInfo copy this tag into their own TAG fields.
     */
    public final static String TAG = "YOUYUN";

    /**
     * These results are passed to an ICallback's onFinished; SDKManager.init sends INIT_OK on its
     * first call.
     */
    public static final class Init{
        public final static int INIT_OK = 0x40;
        public final static int INIT_FAIL = 0x41;
    }
    /**
     * A non-static inner class may still declare these static fields because each is a
     * compile-time constant, so callers read them as Constants.Sdk.APP_ID without any instance.
     */
    public class Sdk{
        public final static String JH_SIGN = "jh_sign";
        public final static String SDK_VERSION = "sdk_version";
        public final static String APP_ID = "jh_app_id";
        public final static String APP_KEY = "jh_app_key";
        public final static String CHANNEL_ID = "jh_channel";
        public final static String TDGA_ID = "tdga_id";
    }
    public class OS{
        public final static String IMEI = "imei";
        public final static String DEVICE_ID = "device_id";
        public final static String DEVICE_NAME = "device_name";
        public final static String IP_ADDR = "ip_addr";
        public final static String ANDROID_VERSION = "android_version";
        public final static String ANDROID_SDK_LEVEL = "android_sdk_level";
    }

    public class HttpCommon {
        public final static String TIME_STAMP = "time";
        public final static String SIGN = "sign";
        public final static String EXTRA = "extra_data";
    }

    public class Server{
        public final static String CONTENT = "content";
        public final static String ACCESS_TOKEN = "access_token";
        public final static String EXPIRE = "expire";
        public final static String UID = "uid";
        public final static String REG_TYPE = "reg_type";
        public final static String AUTHORIZE_CODE = "authorize_code";
        /**
         * This is a value rather than a key: the string "4" for reg_type, held as text and not as
         * an int.
         */
        public final static String REG_TYPE_QUICK = "4";
        public final static String RET_CODE = "ret";
        public final static String MSG = "msg";
        public final static String USER_NAME = "user_name";
        public final static String SMS_CODE = "code";
        public final static String FLOAT_WIDGET= "float_widget";

        /**
         * These are integers in a group that otherwise holds string keys. CODE_OK is 1 and
         * CODE_FAIL is 0, the reverse of User.LOGIN_SUCCESS (0) and LOGIN_FAIL (1).
         */
        public final static int  CODE_OK = 1;
        public final static int  CODE_FAIL = 0;

        public final static String FLOAT_HOME_PAGE ="home_page";
        public final static String FLOAT_ACCOUNT = "account";
        public final static String FLOAT_GIFT = "gift";
        public final static String FLOAT_ACTIVITY = "activity";
        public final static String FLOAT_NEW_GAME = "new_game";
    }

    /**
     * Each entry holds a full address rather than a path relative to a shared base.
     */
    public static final class URL {
        public final static String ANALYSIS_REPORT= "http://data.union-sdk.example/api/analysisReport";//数据上报
        public final static String CHECK_PAYMENT_URL = "https://payments.ysdk-host.example/v1/PaymentManager/ystaticSwitch";//检查支付接口
        public final static String ORDER_URL = "https://payments.ysdk-host.example/v1/ysdk/order";
        public final static String URL_PAY = "http://lianyun.union-sdk.example/index/payment";
        public final static String EXTRA_INFO_URL = "http://agent.union-sdk.example/pay/getExtraInfo";
        public static final String SECOND_LOGIN_URL = "https://authorize.ysdk-host.example/v1/OauthNew/ysdkOpenAuthorize";//二次验证
        public final static String PAY_EXTRA_CALL_URL ="https://payments.ysdk-host.example/v1/payCallBackYSDK/31";

    }

    /**
     * Several keys repeat Server's strings (uid, user_name, msg, authorize_code, access_token).
     * SMS_CODE differs: it is "sms_code" here and "code" in Server.
     */
    public static final class User{

        public final static String UID = "uid";
        public final static String USER_NAME = "user_name";
        public final static String PASSWORD = "password";
        public final static String GENDER = "gender";
        public final static String MALE = "m";
        public final static String FEMALE = "f";
        public final static String AVATAR = "avatar";
        public final static String LAST_LOGIN_TIME = "last_login";
        public final static String STATUS = "status";
        public final static String SMS_CODE = "sms_code";
        public final static String AUTO_LOGIN = "auto_login";
        public final static String MSG = "msg";
        public final static String AUTHORIZE_CODE = "authorize_code";
        public final static String ACCESS_TOKEN = "access_token";

        /**
         * Each code is written in hex with its decimal value after it. Login results use 0 to 3,
         * sign-up 10 to 12, status 16 to 18, SMS 21 to 24, password reset 25 and 26, quit 27, and
         * phone binding 32 to 35.
         */
        public final static int LOGIN_SUCCESS = 0x00;// 0
        public final static int LOGIN_FAIL = 0x01;// 1
        public final static int LOGIN_CANCEL = 0x02;// 2
        public final static int LOGIN_INPROGRESS = 0x03;// 3

        public final static int SIGN_UP_SUCCESS = 0x0a;// 10
        public final static int SIGN_UP_FAIL = 0x0b;// 11
        public final static int SIGN_UP_INPROGRESS = 0x0c;// 12

        public final static int STATUS_LOGINED = 0x10;// 16
        public final static int STATUS_LOGOUT = 0x11;// 17
        public final static int STATUS_UNKNOWN = 0x12;// 18
        public final static int QUIT_GAME = 0x1b;// 27

        public final static int RESET_PASSWORD_FAIL = 0x19;// 25
        public final static int RESET_PASSWORD_SUCCESS = 0x1a;// 26

        public final static int SEND_SMS_CODE_FAIL = 0x15;// 21
        public final static int SEND_SMS_CODE_SUCCESS = 0x16;// 22

        public final static int VALIDATE_SMS_CODE_FAIL = 0x17;// 23
        public final static int VALIDATE_SMS_CODE_SUCCESS = 0x18;// 24

        public final static int BIND_TEL_SUCCESS = 0x20;// 32
        public final static int BIND_TEL_FAIL = 0x21;// 33

        /**
         * BINDED_TEL (0x23) is declared before NO_BIND_TEL (0x22); the numbers define them, not
         * the order.
         */
        public final static int BINDED_TEL  = 0x23; //35
        public final static int NO_BIND_TEL = 0x22; //34

        /**
         * 0xAA is 170, outside every other range in this class.
         */
        public final static int NET_WORK_REQUEST_FAIL = 0xAA;
    }

    /**
     * PAY_SUCCESS to PAY_INPROGRESS reuse 0x20 to 0x23, the same numbers as User's phone-binding
     * codes. A value of 0x20 on its own therefore can't tell a payment result from a binding
     * result.
     */
    public final static class Pay {
        public final static int PAY_SUCCESS = 0x20;// 32
        public final static int PAY_FAIL = 0x21;// 33
        public final static int PAY_CANCEL = 0x22;// 34
        public final static int PAY_INPROGRESS = 0x23;// 35
        public final static int PAY_NET_WORK_ERROR = 0x24;// 36

        public final static int GET_ORDER_SUCCESS = 0x26;// 38
        public final static int GET_ORDER_FAIL = 0x27;// 39

        public final static String ORDER = "order";
        public final static String MSG = "msg";
        public final static String PAY_TYPE = "type";
        /**
         * Unlike the entries in the URL class, this address ends with "/".
         */
        public final static String PAY_URL = "http://payment.union-sdk.example/api/request/";

        /**
         * Its constants are read statically, as in Constants.Pay.Type.ALIPAY. The values run 14,
         * 15, 17, 31, 32, with 16 skipped, and YSDK_PAY_DANJI equals PAY_SUCCESS numerically.
         */
        public class Type {
            public final static int ALIPAY = 0x0E;// 14
            public final static int YIBAO_PAY = 0x0F;// 15
            public final static int WEIXIN_PAY = 0x11;//17
            public final static int YSDK_PAY = 0x1F;//31
            public final static int YSDK_PAY_DANJI = 0x20;//32
        }

    }

}
