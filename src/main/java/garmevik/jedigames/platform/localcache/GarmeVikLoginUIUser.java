/*
 * Caches remembered accounts as a JSON array in the activity's private preferences, and mirrors
 * the last-used account, password and token into static fields of GarmeVikSDKBean. readLocalUser
 * loads the array into sLocalUsers. It must run before writeLocalUser, delLocalUser or
 * updateLocalUserInfo, which use that array directly; only searchLocalUserInfo loads it on demand.
 * Writers change sLocalUsers in memory first and then persist the whole array with commit.
 * Separate preference keys hold the last account, the auto-login flag and the device flags.
 */
package garmevik.jedigames.platform.localcache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import garmevik.jedigames.platform.model.GarmeVikSDKBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地用户信息
 */

public class GarmeVikLoginUIUser {

    /**
     * ACCOUNT_KEY through TOKEN name fields inside each stored user object, while LAST_LOGIN_KEY
     * and the keys after it name top-level preference entries.
     */
    public static final String ACCOUNT_KEY = "account";
    public static final String PWD_KEY = "pwd";
    // 用户id
    public static final String USER_ID = "userId";
    // 身份证姓名
    public static final String ID_CARD_NAME = "id_card_name";

    // 上次登录时间
    public static final String LAST_LOGIN_TIME = "last_login_time";
    // 手机号码
    public static final String PHONE_NUMBER = "phone_number";
    //用户身份证号码
    public static final String ID_CARD_NUMBER = "id_card_number";
    public static final String TOKEN = "token";
    static final String LAST_LOGIN_KEY = "lastLogin";
    private static final String ACCOUNTS_INFO_KEY = "userAccountsInfo";
    static final String AUTO_LOGIN_KEY = "autoLogin";
    static final String DEVICE_REGIST_KEY = "deviceRegist";
    static final String DEVICE_ACTIVE_KEY = "deviceActivate";
    static final String LAST_LOGIN_TS = "lastLoginTs";
    public static boolean sAutoLogin = true;
    static boolean sDeviceRegist;
    static boolean sDeviceActivate;
    /**
     * Holds the in-memory user list; it stays null until readLocalUser or deleteAllLocalUser
     * assigns it.
     */
    public static JSONArray sLocalUsers;

    /**
     * 保存用户信息
     */
    public static void writeLocalUser(Activity activity, String account, String pwd, String lastLoginTime, String phoneNumber, String idCardNumber, String idCardName, String token, String userId) {
        //如果是第一次记录密码则更新记录密码相关的变量
        if (GarmeVikSDKBean.sLastLoginAccount == null) {
            // The first write sets the last account before the loop, so the equals check near the
            // end never sees a null sLastLoginAccount.
            writeLastLogin(activity, account);
            GarmeVikSDKBean.sLastLoginPwd = pwd;
            GarmeVikSDKBean.sLastToken = token;
        }
        //判断用户信息是否存在，如果存在，则用新的信息覆盖原来的信息；不存在则新加一个用户信息
        boolean bDirty = false;
        JSONObject user;
        try {
            int len = sLocalUsers.length();
            boolean bFound = false;
            for (int i = 0; i < len; i++) {
                user = sLocalUsers.getJSONObject(i);
                // A missing account or password field throws JSONException, which the catch below
                // swallows. The scan then stops and no new entry is appended for this account.
                String sUser = (String) user.get(ACCOUNT_KEY);
                String sPwd = (String) (user.get(PWD_KEY));
                String myPhoneNumber = user.optString(PHONE_NUMBER);
                String myIdCardName = user.optString(ID_CARD_NAME);
                String myIdCardNumber = user.optString(ID_CARD_NUMBER);
                String myToken = null;
                if (user.has(TOKEN)) {
                    myToken = (String) (user.get(TOKEN));
                }
                String myLastLoginTime = null;
                if (user.has(LAST_LOGIN_TIME))
                    myLastLoginTime = (String) (user.get(LAST_LOGIN_TIME));
                if (sUser.equals(account)) {
                    Log.d("XCC", "myLastLoginTime ="+myLastLoginTime);
                    Log.d("XCC", "lastLoginTime ="+lastLoginTime);
                    // The isEmpty checks come before the equals calls, so a missing token or login
                    // time short-circuits to an update instead of a null dereference. userId is
                    // not compared, so a changed userId alone leaves the record unchanged. For
                    // example, a stored token "t1" and a new token "t2" make the condition true
                    // and rewrite every field.
                    if ((!(sPwd.equals(pwd)) || (TextUtils.isEmpty(myToken)) || (TextUtils.isEmpty(myLastLoginTime)) || (!myToken.equals(token))
                              ||(!myLastLoginTime.equals(lastLoginTime))||(!myPhoneNumber.equals(phoneNumber))||(!myIdCardName.equals(idCardName))

                                || (!myIdCardNumber.equals(idCardNumber)))) {
                        user.put(USER_ID, userId);
                        user.put(PWD_KEY, pwd);
                        user.put(TOKEN, token);
                        user.put(LAST_LOGIN_TIME, lastLoginTime);
                        user.put(PHONE_NUMBER, phoneNumber);
                        user.put(ID_CARD_NAME, idCardName);
                        user.put(ID_CARD_NUMBER, idCardNumber);
                        bDirty = true;
                    }
                    bFound = true;
                    break;
                }
            }
            // New accounts are appended at the end, so the first entry, which readLocalUser falls
            // back on, stays the oldest one.
            if (!bFound) {
                JSONObject u = new JSONObject();
                u.put(ACCOUNT_KEY, account);
                u.put(USER_ID, userId);


                u.put(PWD_KEY, pwd);
                u.put(TOKEN, token);
                u.put(LAST_LOGIN_TIME, lastLoginTime);
                u.put(PHONE_NUMBER, phoneNumber);
                u.put(ID_CARD_NAME, idCardName);
                u.put(ID_CARD_NUMBER, idCardNumber);
                sLocalUsers.put(u);
                bDirty = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //保存信息到本地
        if (bDirty) {
            saveLocalUser(activity);
        }
        //保存记录密码状态信息到本地
        if (!GarmeVikSDKBean.sLastLoginAccount.equals(account)) {
            writeLastLogin(activity, account);
        }
        //更新用于记录密码相关的变量
        GarmeVikSDKBean.sLastLoginPwd = pwd;
        GarmeVikSDKBean.sLastToken = token;
    }

    /**
     * Serializes the entire array and writes it synchronously with commit, replacing whatever was
     * stored under ACCOUNTS_INFO_KEY.
     */
    private static void saveLocalUser(Activity activity) {
        String userInfo = sLocalUsers
                .toString();
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCOUNTS_INFO_KEY, userInfo);
        editor.commit();
    }

    /***
     * 根据帐号删除信息
     */
    public static void delLocalUser(Activity activity, String account) {
        boolean bDirty = false;
        int len = sLocalUsers.length();
        JSONArray users = new JSONArray();
        JSONObject u;
        // The list is rebuilt without any entry whose account matches, so duplicates are removed
        // together. An entry that throws JSONException is also dropped from memory, but it leaves
        // storage only if some entry matched and bDirty triggers a write.
        for (int i = 0; i < len; i++) {
            try {

                u = sLocalUsers.getJSONObject(i);
                String sUser = (String) u.get(ACCOUNT_KEY);
                if (!sUser.equals(account)) {
                    users.put(u);
                } else {
                    bDirty = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        sLocalUsers = users;

        if (bDirty) {
            String userInfo = users.toString();
            SharedPreferences preferences = activity.getPreferences(
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(ACCOUNTS_INFO_KEY, userInfo);
            editor.commit();
        }

    }

    /****
     * 清除所有本地用户信息
     */
    public static void deleteAllLocalUser(Activity activity) {
        // Persists an empty array, so the next readLocalUser reports no local account.
        sLocalUsers = new JSONArray();
        saveLocalUser(activity);
    }

    /**
     * Defaults are auto-login on and both device flags off when their keys are absent. The last
     * account is read from preferences only when the in-memory value is empty, so a value already
     * set in this process wins over the stored one.
     */
    static void readLocalSetting(SharedPreferences pref) {

        sAutoLogin = pref.getBoolean(AUTO_LOGIN_KEY, true);

        // 上次登录账号
        if (TextUtils.isEmpty(GarmeVikSDKBean.sLastLoginAccount))
            GarmeVikSDKBean.sLastLoginAccount = pref.getString(LAST_LOGIN_KEY, null);

        sDeviceActivate = pref.getBoolean(DEVICE_ACTIVE_KEY, false);
        sDeviceRegist = pref.getBoolean(DEVICE_REGIST_KEY, false);

    }

    /**
     * 获取本地用户信息(主要存储用户名和密码)
     * 根据上次登录成功的账号匹配密码信息
     */
    public static boolean readLocalUser(Activity activity) {

        JSONArray jArr;
        boolean hasLocalAccount = false;
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // 读取用户设置 和 用户信息
        readLocalSetting(preferences);

        // A missing entry defaults to "", which becomes an empty array, so a successful read never
        // leaves sLocalUsers null.
        String userInfo = preferences.getString(ACCOUNTS_INFO_KEY, "");
        int len = 0;
        try {
            if (!userInfo.equals("")) {
                jArr = new JSONArray(userInfo);
            } else {
                jArr = new JSONArray();
            }


            // sLocalUsers is assigned before the lookups below, so a JSONException from a
            // malformed entry keeps the parsed list. If parsing the whole string fails, the
            // previous sLocalUsers stays and the count remains 0.
            sLocalUsers = jArr;
            //如果用户信息个数大于0,表明本地缓存有用户信息
            len = sLocalUsers.length();
            if (len > 0) {
                if (GarmeVikSDKBean.sLastLoginAccount != null) {
                    String sUser;
                    for (int i = 0; i < len; i++) {
                        // getString throws if the field is absent, and the catch then ends the
                        // lookup. For example, a matching entry without a token sets sLastLoginPwd
                        // but leaves sLastToken as it was.
                        sUser = ((JSONObject) sLocalUsers
                                .get(i)).getString(ACCOUNT_KEY);
                        // 比较上次登录用户的账号和本地用户信息账号，相同即获取密码和token等信息
                        if (GarmeVikSDKBean.sLastLoginAccount.equals(sUser)) {
                            GarmeVikSDKBean.sLastLoginPwd = ((JSONObject) sLocalUsers
                                    .get(i)).getString(PWD_KEY);
                            GarmeVikSDKBean.sLastToken = ((JSONObject) sLocalUsers
                                    .get(i)).getString(TOKEN);
                            break;
                        }
                    }
                } else {
                    // 没有上次登录的账号，使用第一个本地账号
                    GarmeVikSDKBean.sLastLoginAccount = ((JSONObject) sLocalUsers
                            .get(0)).getString(ACCOUNT_KEY);
                    // The fallback account is chosen only in memory; it is not written to
                    // LAST_LOGIN_KEY here.
                    GarmeVikSDKBean.sLastLoginPwd = ((JSONObject) sLocalUsers
                            .get(0)).getString(PWD_KEY);
                    GarmeVikSDKBean.sLastToken = ((JSONObject) sLocalUsers
                            .get(0)).getString(TOKEN);
                }
            }
            Log.d("xvc","sLastLoginAccount =" + GarmeVikSDKBean.sLastLoginAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result depends only on the parsed count, so a non-empty array returns true even when
        // no entry matched the last account.
        if (len > 0) {
            hasLocalAccount = true;
        }
        return hasLocalAccount;
    }

    /**
     * 保存上次登录的账号
     */
    public static void writeLastLogin(Activity activity, String account) {

        GarmeVikSDKBean.sLastLoginAccount = account;
        SharedPreferences pref = activity
                .getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor et = pref.edit();
        et.putString(LAST_LOGIN_KEY, account);
        et.commit();
    }

    /**
     * Only the stored LAST_LOGIN_KEY is removed; GarmeVikSDKBean.sLastLoginAccount still holds the
     * account in memory. The comparison calls equals on that field, so a last account must exist
     * in memory or preferences before this is called.
     */
    public static void checkDeleteIsLastAccount(Activity activity, String account) {
        SharedPreferences pref = activity
                .getPreferences(Context.MODE_PRIVATE);
        // 读取用户设置 和 用户信息
        readLocalSetting(pref);
        // 判断当前删除的账号是否为已经登录的账号
        if (GarmeVikSDKBean.sLastLoginAccount.equals(account)) {
            SharedPreferences.Editor et = pref.edit();
            et.remove(LAST_LOGIN_KEY);
            et.commit();
        }
    }

    /**
     * 修改用户信息:按字段名修改指定账号的一项信息
     */
    public static void updateLocalUserInfo(Activity activity, String account, String keyName, String keyValue) {
        try {
            boolean updated = false;
            int len = sLocalUsers.length();
            // The loop does not stop at the first match, so every entry with this account gets the
            // new value. keyName may also add a field that writeLocalUser never sets.
            for (int i = 0; i < len; i++) {
                JSONObject u = sLocalUsers.getJSONObject(i);
                String sUser = (String) u.get(ACCOUNT_KEY);
                if (sUser.equals(account)) {
                    u.put(keyName, keyValue);
                    updated = true;
                }
            }
            if (updated)
                saveLocalUser(activity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地账户搜索,如果搜索到账户将改账户的信息赋值给currentuser
     */
    public static boolean searchLocalUserInfo(Activity activity, String account) {
        boolean updated = false;
        try {
            //避免空指针
            if (sLocalUsers == null) {
                Log.d("garmevik", "sLocalUsers 为空");
                readLocalUser(activity);
            }
            int len = sLocalUsers.length();
            for (int i = 0; i < len; i++) {
                JSONObject u = sLocalUsers.getJSONObject(i);
                String sUser = (String) u.get(ACCOUNT_KEY);
                // There is no break, so with duplicate accounts the last matching entry's values
                // end up in the current-user fields.
                if (sUser.equals(account)) {
                    updated = true;
                    //赋值给currentuser
                    GarmeVikSDKBean.currentAccount = account;

                    Log.d("garmevik", "account search current account====>>>>" + GarmeVikSDKBean.currentAccount);

                    // Absent fields fall back to the string "0", so callers see "0" rather than an
                    // empty string for, say, a missing phone number or token.
                    GarmeVikSDKBean.currentUserId = u.optString(USER_ID, "0");
                    GarmeVikSDKBean.currentPassword = u.optString(PWD_KEY, "0");
                    // 手机号码
                    GarmeVikSDKBean.currentPhoneNumber = u.optString(PHONE_NUMBER, "0");
                    //姓名
                    GarmeVikSDKBean.currentIDCardName = u.optString(ID_CARD_NAME, "0");
                    //身份证号码
                    GarmeVikSDKBean.currentIDCardNumber = u.optString(ID_CARD_NUMBER, "0");
                    GarmeVikSDKBean.currentToken = u.optString(TOKEN, "0");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updated;
    }

    public static void writeAutoLogin(Activity activity, boolean autoLogin) {
        // The check compares against the in-memory value, which stays true until readLocalSetting
        // loads the stored one, so an unchanged value costs no write.
        if (sAutoLogin != autoLogin) {
            sAutoLogin = autoLogin;
            SharedPreferences pref = activity
                    .getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor et = pref.edit();
            et.putBoolean(AUTO_LOGIN_KEY, autoLogin);
            et.commit();
        }

    }

    public static void writeDeviceActivate(Activity activity, boolean flg) {

        // Unlike writeAutoLogin, both device-flag writers commit every time, even when the value
        // is unchanged.
        sDeviceActivate = flg;
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor et = pref.edit();
        et.putBoolean(DEVICE_ACTIVE_KEY, flg);
        et.commit();
    }

    public static void writeDeviceRegist(Activity activity, boolean flg) {
        sDeviceRegist = flg;
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor et = pref.edit();
        et.putBoolean(DEVICE_REGIST_KEY, flg);
        et.commit();
    }
}
