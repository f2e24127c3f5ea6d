/*
 * Builds the query strings for the SDK's HTTP requests, one static method per server call. Every
 * builder first calls getCommonData, which clears one shared map and refills it with device and
 * package fields from GarmeVikSDKBean plus a time in seconds. The builder then adds its own fields
 * and passes the whole map with GarmeVikSDKBean.appKey to GarmeVikMD5.md5. It stores the result
 * under "sign" and serializes the map with GarmeVikMap2String.mapToString. Because all builders
 * reuse the one map, each returned string reflects only the call that produced it.
 */
package garmevik.jedigames.platform.http;

import android.text.TextUtils;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.model.HuChipayInfo;
import garmevik.jedigames.platform.util.GarmeVikMD5;
import garmevik.jedigames.platform.util.GarmeVikMap2String;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; all methods are static and work on the single map below, so any change
 * to key names or the order of steps affects every request built here.
 */
public class GarmeVikHttpParams {
    /**
     * Shared by every builder and returned as-is by getCommonData, so a map obtained from
     * getCommonData is emptied and refilled by the next builder call.
     */
    private static Map<String,Object> httpReqData = new HashMap<>();

    // Resets the shared request map and fills in the fields every request carries.
    public static Map<String, Object> getCommonData() {
        // Clearing removes the previous request's extra fields and its "sign" entry, so they are
        // neither sent again nor fed into the next signature.
        if (!httpReqData.isEmpty()) {
            httpReqData.clear();
        }
        // Milliseconds are divided by 1000 with integer truncation, so a clock value of 12345678
        // ms is sent as the string "12345".
        String time = Long.toString(new Date().getTime() / 1000);
        httpReqData.put("package_name", GarmeVikSDKBean.packageName);
        httpReqData.put("sign_md5", GarmeVikSDKBean.signMd5);
        httpReqData.put("o_package_id", GarmeVikSDKBean.o_package_id);
        httpReqData.put("package_id",GarmeVikSDKBean.packageId);
        httpReqData.put("game_id", GarmeVikSDKBean.gameID);
        httpReqData.put("time", time);
        httpReqData.put("device_type", GarmeVikSDKBean.device_type);
        httpReqData.put("imei", GarmeVikSDKBean.imei);
        httpReqData.put("device_num", GarmeVikSDKBean.device_num);
        httpReqData.put("android_id", GarmeVikSDKBean.androidID);
        httpReqData.put("device_os", GarmeVikSDKBean.device_os);
        httpReqData.put("device_system", GarmeVikSDKBean.device_system);
        httpReqData.put("sdk_version", GarmeVikSDKBean.sdk_version);
        httpReqData.put("device_factory", GarmeVikSDKBean.device_factory);
        httpReqData.put("device_screen", GarmeVikSDKBean.device_screen);
        httpReqData.put("net_work", GarmeVikSDKBean.net_work);
        httpReqData.put("mac", GarmeVikSDKBean.mac);
        httpReqData.put("uuid", GarmeVikSDKBean.uuid);
        httpReqData.put("oaid", GarmeVikSDKBean.oaid);
        httpReqData.put("vaid",GarmeVikSDKBean.vaid);
        httpReqData.put("aaid",GarmeVikSDKBean.aaid);
        // These two are stored as Integer objects rather than strings, so mapToString and md5
        // receive them as numbers, unlike the String time above.
        httpReqData.put("api_source",1);
        httpReqData.put("from_type",2);
        return httpReqData;
    }

    /**
     * Sends only the common fields. The order of steps is fixed: common data first, then the
     * signature over everything present, then "sign" added last.
     */
    public static String firstUp() {
        getCommonData();
        // The signature is computed before "sign" is put, so the sign value is never part of its
        // own input. Any field put after this line would travel unsigned.
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    /**
     * Takes its token from GarmeVikSDKBean.phoneLoginToken, not from a parameter, so that field
     * must be filled before this is called.
     */
    public static String unvsLogin() {
        getCommonData();
        httpReqData.put("token", GarmeVikSDKBean.phoneLoginToken);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    /**
     * All three arguments are put as given; a null value is stored as a null entry, and how it
     * serializes depends on mapToString.
     */
    public static String tokenLogin(String account, String userId, String token) {
        getCommonData();
        httpReqData.put("account", account);
        httpReqData.put("user_id", userId);
        httpReqData.put("token", token);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String guestRegister() {
        getCommonData();
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String phoneCode(int type, String phoneNum, String account,String token) {
        getCommonData();
        // Only type 1 carries a token; for any other type the "token" key is absent from both the
        // request and the signature.
        if (type == 1) {
            httpReqData.put("token", token);
        }

        httpReqData.put("phone", phoneNum);
        httpReqData.put("type", type);
        httpReqData.put("account", account);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String thirdLogin(GarmeVikSDKBean.ThirdLoginType type, String code) {
        getCommonData();
        // Sends the enum constant's declared name, so renaming a ThirdLoginType constant changes
        // the value the server receives; a null type throws NullPointerException here.
        httpReqData.put("login_type", type.name());
        httpReqData.put("code", code);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String foundPassword(String account, String password, String code) {
        getCommonData();
        httpReqData.put("account", account);
        httpReqData.put("password", password);
        // auth_type is always the Integer 1 for this request; only the account, password and code
        // vary.
        httpReqData.put("auth_type", 1);
        httpReqData.put("code", code);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String realIdCard(String account, String name, String card,String token) {
        getCommonData();
        httpReqData.put("account", account);
        httpReqData.put("card", card);
        httpReqData.put("name", name);
        httpReqData.put("token", token);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String registerAccount(String account, String psd, String code,String phone) {
        getCommonData();
        httpReqData.put("phone", phone);
        httpReqData.put("account", account);
        httpReqData.put("password", psd);
        httpReqData.put("code", code);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String userLogin(String account, String psd) {
        getCommonData();
        httpReqData.put("account", account);
        httpReqData.put("password", psd);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String phoneCodeLogin(String account, String password, int isPassword) {
        getCommonData();
        httpReqData.put("account", account);
        // The same account argument is sent under both "account" and "phone", so callers pass the
        // phone number as the account.
        httpReqData.put("phone", account);
        httpReqData.put("password", password);
        httpReqData.put("is_pwd", isPassword);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String bindPhone(String code, String phoneNum, String account, String token) {
        getCommonData();
        httpReqData.put("account", account);
        httpReqData.put("token", token);
        httpReqData.put("phone", phoneNum);
        httpReqData.put("code", code);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String unbindPhone(String code, String phoneNumber, String token) {
        getCommonData();
        httpReqData.put("token", token);
        // Unlike bindPhone, the account comes from GarmeVikSDKBean.currentAccount, so it must
        // already hold the logged-in account.
        httpReqData.put("account", GarmeVikSDKBean.currentAccount);
        httpReqData.put("phone", phoneNumber);
        httpReqData.put("code", code);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String createOrder(HuChipayInfo mpayInfo) {
        getCommonData();
        // Requires GarmeVikPlatform's mUserInfo to be set; if it is null, this line throws
        // NullPointerException before any order field is added.
        httpReqData.put("account", GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
        httpReqData.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
        // The order fields are copied from mpayInfo without checks or conversion, and each keeps
        // its own type in the map and in the signature.
        httpReqData.put("user_id", mpayInfo.user_id);
        httpReqData.put("goods_id", mpayInfo.goods_id);
        httpReqData.put("goods_name", mpayInfo.goods_name);
        httpReqData.put("amount", mpayInfo.amount);
        httpReqData.put("game_trade_no", mpayInfo.game_trade_no);
        httpReqData.put("server_id", mpayInfo.server_id);
        httpReqData.put("server_name", mpayInfo.server_name);
        httpReqData.put("role_id", mpayInfo.role_id);
        httpReqData.put("role_name", mpayInfo.role_name);
        httpReqData.put("role_level", mpayInfo.role_level);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String phoneCodeWithoutToken(String token, String phoneNum) {
        getCommonData();
        // TextUtils.isEmpty is true for null and for "", so in either case the "phone" key is left
        // out instead of being sent empty.
        if (!TextUtils.isEmpty(phoneNum)) {
            httpReqData.put("phone", phoneNum);
        }
        httpReqData.put("token", token);
        // The type is fixed at the Integer 7, and the account comes from
        // GarmeVikSDKBean.currentAccount rather than from a parameter.
        httpReqData.put("type", 7);
        httpReqData.put("account", GarmeVikSDKBean.currentAccount);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    /**
     * Puts the three identifiers as given with no empty checks; server_id and role_id are Strings
     * here, whatever types HuChipayInfo uses in createOrder.
     */
    public static String cabbageQuestionnaire(String roleId, String user_id,String serverId) {
        getCommonData();
        httpReqData.put("role_id",roleId);
        httpReqData.put("user_id",user_id);
        httpReqData.put("server_id",serverId);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String getAnnouncement() {
        getCommonData();
        // The only request-specific field is the Integer flag is_notice set to 1; everything else
        // comes from the common data.
        httpReqData.put("is_notice", 1);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    /**
     * The three values are stored under snake_case keys that differ from the parameter names:
     * login_token, auth_code and tel_op.
     */
    public static String getPhoneNumber(String loginToken, String authCode, String telOp) {
        getCommonData();
        httpReqData.put("login_token", loginToken);
        httpReqData.put("auth_code", authCode);
        httpReqData.put("tel_op", telOp);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String checkUserInfo(String idCardName, String idCardNum) {
        getCommonData();
        // Reads account and token from GarmeVikPlatform's mUserInfo the same way createOrder does,
        // so it has the same precondition that mUserInfo is set.
        httpReqData.put("account", GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
        httpReqData.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
        httpReqData.put("name", idCardName);
        httpReqData.put("card", idCardNum);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String checkAccount(String account) {
        getCommonData();
        httpReqData.put("account", account);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    /**
     * Sends only the user id on top of the common fields; the signature covers it like any other
     * entry.
     */
    public static String checkOrderState(String userId){
        getCommonData();
        httpReqData.put("user_id", userId);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }

    public static String deleteAccount(String idCard){
        getCommonData();
        httpReqData.put("idcard",idCard);
        // The user id is read from GarmeVikSDKBean.currentUserId, so only the id card number comes
        // from the caller.
        httpReqData.put("user_id",GarmeVikSDKBean.currentUserId);
        String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
        httpReqData.put("sign", sign);
        return GarmeVikMap2String.mapToString(httpReqData);
    }
}
