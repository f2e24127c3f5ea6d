/*
 * Holds the SDK's global values as mutable static fields, shared by every class without
 * synchronisation: manifest settings, common request parameters, the current user, the last saved
 * user and switches set by the server. GarmeVikPlatform.init fills the device fields,
 * loginCallback fills the current user, and doLogout resets the current user to null.
 */
package garmevik.jedigames.platform.model;

/**
 * SDK 全局数据：清单配置、公共请求参数、当前与上次登录的用户
 */
public class GarmeVikSDKBean {

    public enum ThirdLoginType {
        wechat, douyin
    }

    // 清单 meta-data（GarmeVikApplication 读取）
    public static String thirdChannelID;
    public static String appKey;
    public static String gameID;
    public static String wechatId;
    public static String douyinId;
    public static String phoneLoginId;
    public static String productId;
    public static String productKey;

    // 公共请求参数（GarmeVikPlatform.init 填写）
    public static String packageName = "";
    public static String signMd5 = "";
    public static String o_package_id = "";
    public static String packageId = "";
    public static String device_type = "";
    public static String imei = "";
    public static String device_num = "";
    public static String androidID = "";
    public static String device_os = "";
    public static String device_system = "";
    public static String sdk_version = "";
    public static String device_factory = "";
    public static String device_screen = "";
    public static String net_work = "";
    public static String mac = "";
    public static String uuid = "";
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    // 当前登录用户
    public static String currentAccount;
    public static String currentUserId;
    public static String currentToken;
    public static String currentPassword;
    public static String currentPhoneNumber;
    public static String currentIDCardName;
    public static String currentIDCardNumber;

    // 上次登录用户（本地缓存）
    public static String sLastLoginAccount;
    public static String sLastLoginPwd;
    public static String sLastToken;
    public static String sLastPhoneNumber;

    // 实名与绑定手机开关（登录返回）
    public static int showCheckIdcard;
    /**
     * Set from the login answer in GarmeVikActivityLogin.postLogin; the int fields hold the
     * server's numbers exactly as given.
     */
    public static String realVerifyTips;
    public static int isForceIdcard;
    public static int isShowIDcard;
    public static int isShowBindPhone;

    // 本机号码一键登录
    public static boolean isCanUsePhoneLogin = false;
    public static String phoneLoginToken = "";
}
