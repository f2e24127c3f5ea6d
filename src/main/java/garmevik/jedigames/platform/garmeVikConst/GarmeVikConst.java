/*
 * Defines only public static final String key names, grouped as app and SDK metadata, login,
 * device, signature, payment and profile keys. There is no state or behavior. Each value is a
 * compile-time constant that Java inlines into calling classes, so changing one means recompiling
 * its callers.
 */
package garmevik.jedigames.platform.garmeVikConst;

/**
 * 应用、sdk 变量
 *
 * @formatter:off
 */
public class GarmeVikConst {
    // 渠道ID
    public static final String O_PACKAGE_ID = "o_package_id";
    public static final String PACKAGE_NAME = "package_name"; //应用包名
    public static final String API_SOURCE = "api_source";
    public static final String SDK_VERSION = "sdk_version";
    //应用渠道
    public static final String META_PACKAGE_ID = "package_id";
    //应用游戏id
    public static final String META_DATA_GAMEID = "game_id";

    //用户登录相关
    public static final String LOGIN_USER_ID = "user_id";
    /**
     * LOGIN_USER_ID and PAY_USER_ID both resolve to "user_id", so one map cannot hold separate
     * login and payment user ids under these two keys.
     */
    public static final String LOGIN_TYPE = "login_type";
    public static final String AUTH_TYPE = "auth_type";
    public static final String TOKEN = "token";

    //设备信息
    public static final String IMEI = "imei";
    public static final String UUID = "uuid";
    public static final String MAC = "mac";
    public static final String OAID = "oaid";
    public static final String AAID = "aaid";
    public static final String VAID = "vaid";

    // 签名
    public static final String SIGN = "sign";
    public static final String SIGN_MD5 = "sign_md5";
    /**
     * The key string for TIMESTAMP is "time", not the constant's name, so lookups should use the
     * constant rather than a guessed literal.
     */
    public static final String TIMESTAMP = "time";
    public static final String TYPE = "type";

    //支付相关
    public static final String PAY_USER_ID = "user_id";
    public static final String PAY_GAME_TRADE_NO = "game_trade_no";
    public static final String PAY_AMOUNT = "amount";
    public static final String PAY_GOODS_ID = "goods_id";
    public static final String PAY_GOODS_NAME = "goods_name";
    public static final String PAY_SERVER_ID = "server_id";
    public static final String PAY_SERVER_NAME = "server_name";
    public static final String PAY_ROLE_ID = "role_id";
    public static final String PAY_ROLE_NAME = "role_name";
    //角色等级
    public static final String PAY_ROLE_LEVEL = "role_level";

    public static final String IS_NOTICE = "is_notice";
    // 用户当前手机号码
    public static final String PHONE_NUM = "phone";
    //设备信息
    public static final String DEVICE_NUM = "device_num";
    public static final String DEVICE_SYSTEM = "device_system";
    public static final String CODE = "code";
    public static final String PASSWORD = "password";
    public static final String DEVICE_TYPE = "device_type";
    public static final String NAME = "name";
    public static final String ACCOUNT = "account";
    public static final String CARD = "card";

    /**
     * These device keys are distinct from the earlier DEVICE_NUM, DEVICE_SYSTEM and DEVICE_TYPE
     * keys, so each value goes into its own entry.
     */
    public static final String DEVICE_OS = "device_os";
    public static final String NET_WORK = "net_work";
    public static final String DEVICE_FACTORY = "device_factory";
    public static final String DEVICE_SCREEN = "device_screen";
    public static final String ANDROID_ID = "android_id";
    public static final String CLICK_TIME = "click_time";
    public static final String NIGHT_TIME = "night_time";

}
