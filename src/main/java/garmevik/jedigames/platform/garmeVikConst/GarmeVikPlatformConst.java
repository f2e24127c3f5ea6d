/*
 * Builds the platform endpoint addresses as static strings when the class is first initialized.
 * The host comes from getHost, and each API path is appended to it; the agreement and policy pages
 * are built from identifiers held on GarmeVikSDKBean. Static initializers run in declaration
 * order, so URL_HOST must stay above every field that concatenates it, or those fields would begin
 * with "null".
 */
package garmevik.jedigames.platform.garmeVikConst;

import garmevik.jedigames.platform.model.GarmeVikSDKBean;

public class GarmeVikPlatformConst {
    // 平台服务器地址
    public static String URL_HOST = getHost();
    /**
     * realmHost returns the fixed default host and ignores the system property, so it can differ
     * from URL_HOST when the property is set.
     */
    public static String realmHost = realmHost();

    //游客注册
    public static final String URL_GUEST_REGISTER = URL_HOST + "/api/user/register_guest";
    // 获取手机验证码
    public static final String URL_PHONE_CODE = URL_HOST + "/api/user/phone_code";
    // 找回密码
    public static final String URL_FOUND_PASSWORD = URL_HOST + "/api/user/found";

    //实名认证
    public static final String URL_ID_CARD = URL_HOST + "/api/user/idcard";
    //手机绑定
    public static final String URL_BIND_PHONE = URL_HOST + "/api/user/bind_phone";
    //首充奖励接口
    public static final String URL_FIRST_UP = URL_HOST + "/api/user/first_up";

    //用户登录
    public static String URL_LOGIN = URL_HOST + "/api/user/login";
    //用手机登录
    public static String URL_PHONE_LOGIN = URL_HOST + "/api/login/phone";
    //Token登录
    public static String URL_TOKEN_LOGIN = URL_HOST + "/api/user/login_token";

    // 创建订单信息  pay/create
    public static String URL_CREATE_ORDER = URL_HOST + "/api/pay/create";
    //协议
    public static String URL_AGREEMENT = "http://www.docs.example/" + GarmeVikSDKBean.gameID + GarmeVikSDKBean.thirdChannelID + GarmeVikSDKBean.packageId + "/agreement.html";
    /**
     * Like URL_AGREEMENT, this joins gameID, thirdChannelID and packageId with no separators,
     * once, at class initialization; values set on GarmeVikSDKBean afterwards are not picked up.
     */
    public static String URL_POLICY = "http://www.docs.example/" + GarmeVikSDKBean.gameID + GarmeVikSDKBean.thirdChannelID + GarmeVikSDKBean.packageId + "/policy.html";
    //解绑手机
    public static String URL_UNBIND_PHONE = URL_HOST + "/api/user/unbind_phone";
    //公告
    public static String URL_ANNOUNCEMENT = URL_HOST + "/api/user/start_up";
    // 根据身份证号码查询用户信息
    public static String URL_CHECK_IDCARD = URL_HOST + "/api/user/check_idcard";
    //CP轮循支付接口
    public static String URL_CHECK_ORDER_STATE = URL_HOST + "/api/pay/orders_call_client";
    // 一键登录
    public static String URL_UNVS_LOGIN = URL_HOST + "/api/user/login_unvs";

    //注销账号
    public static String URL_DELETE_ACCOUNT = URL_HOST + "/api/user/del";

    //阿里云登录
    public static String URL_Aliyun_LOGIN = URL_HOST + "/api/user/login_aliyun";

    //第三方登录
    public static String URL_THIRD_LOGIN = URL_HOST + "/api/user/third_login";


    //角色问卷查询
    public static String CABBAGE_QUESTIONNAIRE = URL_HOST + "/api/user/role_has_questionnaire";

    // 获取服务器域名：系统属性 garmevik.host 可指向别的服务器（如本机的替身服务器）
    private static String getHost() {
        // Read only once, during class initialization, so the property must be set before this
        // class is first touched. The non-final URL fields keep the host they were built with,
        // even if URL_HOST is reassigned later.
        return System.getProperty("garmevik.host", "https://sdk-server.example");
    }

    private static String realmHost() {
        return "https://sdk-server.example";
    }

}
