/*
 * Keeps the phone-login accounts as a JSON array in the static sLocalUsers and mirrors it to one
 * private SharedPreferences file, along with the last logged-in account, the auto-login flag and
 * two device flags. readLocalUser is meant to run first: it loads the settings and the array and
 * fills GarmeVikSDKBean's last-login fields. The write, delete and update methods change the
 * in-memory array and then rewrite the whole array string through saveLocalUser. The search
 * methods copy a matching record into GarmeVikSDKBean's current* fields. Every write uses commit,
 * so it blocks until the preferences are stored.
 */
package garmevik.jedigames.platform.localcache;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import garmevik.jedigames.platform.model.GarmeVikSDKBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikPhoneLocalUser {

    /**
     * Preferences file name shared by every read and write here.
     */
    private static String FILE_NAME = "garmevik_phone_login";
    /**
     * Holds the whole account array as one JSON string.
     */
    private static final String ACCOUNTS_INFO_KEY = "userAccountsInfo";
    static final String LAST_LOGIN_KEY = "lastLogin";
    static final String LAST_LOGIN_TS = "lastLoginTs";
    static final String AUTO_LOGIN_KEY = "autoLogin";
    static final String DEVICE_ACTIVE_KEY = "deviceActivate";
    static final String DEVICE_REGIST_KEY = "deviceRegist";
    /**
     * Field names inside each account record; readLocalUser reads account, pwd, token and
     * phone_number by literal strings, so those must stay equal to these values.
     */
    static final String ACCOUNT_KEY = "account";
    static final String PWD_KEY = "pwd";
    static final String TOKEN = "token";
    static final String LAST_LOGIN_TIME = "last_login_time";
    static final String PHONE_NUMBER = "phone_number";
    static final String ID_CARD_NAME = "id_card_name";
    static final String ID_CARD_NUMBER = "id_card_number";

    /**
     * Null until readLocalUser or deleteAllLocalUser assigns it; most methods dereference it
     * directly.
     */
    static JSONArray sLocalUsers;
    /**
     * Defaults to true and is overwritten from preferences by readLocalSetting; writeAutoLogin
     * compares against it to skip redundant writes.
     */
    public static boolean sAutoLogin = true;

    /**
     * Inserts or updates the record for account and saves only when some field differs, then makes
     * account the last login. Example: a stored record matches in every field except token, so all
     * six fields are overwritten and the array is saved; an unknown account is appended at the
     * end.
     */
    public static void writeLocalUser(Activity activity, String account, String pwd,String last_login_time,String phone_number,String id_card_number,String id_card_name,String token) {
        boolean dataChanged = false;
        boolean accountFound = false;

        // Calling writeLastLogin here also makes sLastLoginAccount non-null before the equals
        // check after the loop.
        if (GarmeVikSDKBean.sLastLoginAccount == null) { // 无切换用户时，会执行这里，三个值共同保持一致
            writeLastLogin(activity, account);
            GarmeVikSDKBean.sLastLoginPwd = pwd;
            GarmeVikSDKBean.sLastToken = token;
        }
        try {
            int numJson = sLocalUsers.length();
            for(int i = 0; i < numJson; i++) { //查找本地是否已存在该账号
                JSONObject jo = sLocalUsers.getJSONObject(i);
                // get throws JSONException when account or pwd is missing; that ends the loop, but
                // the save and last-login steps after the catch still run.
                String tAccount = (String) jo.get(ACCOUNT_KEY);
                String myPwd = (String) jo.get(PWD_KEY);



                // Missing phone and ID fields become "", while a missing token or login time stays
                // null, so such records always count as changed.
                String myPhoneNumber = "";
                if (jo.has(PHONE_NUMBER)) {
                    myPhoneNumber = jo.optString(PHONE_NUMBER);
                }
                String myIdCardName = "";
                if (jo.has(ID_CARD_NAME)) {
                    myIdCardName = jo.optString(ID_CARD_NAME);
                }
                String myIdCardNumber = "";
                if (jo.has(ID_CARD_NUMBER)) {
                    myIdCardNumber = jo.optString(ID_CARD_NUMBER);
                }



                String myToken = null;
                if (jo.has(TOKEN)) {
                    myToken = (String) jo.get(TOKEN);
                }

                String myLastLoginTime = null;
                if (jo.has(LAST_LOGIN_TIME)) {
                    myLastLoginTime = (String) jo.get(LAST_LOGIN_TIME);
                }

                if (tAccount.equals(account)) {
                    accountFound = true;

                    Log.d("XCC", "myLastLoginTime =" + myLastLoginTime);
                    Log.d("XCC", "lastLoginTime =" + last_login_time);

                    // A null phone or ID argument never equals the stored string, so it forces a
                    // rewrite.
                    if (myPwd.equals(pwd) && !TextUtils.isEmpty(myToken) && !TextUtils.isEmpty(myLastLoginTime) && myToken.equals(token) && myLastLoginTime.equals(last_login_time) && myPhoneNumber.equals(phone_number) && myIdCardName.equals(id_card_name) && myIdCardNumber.equals(id_card_number) ){ //如果登录账号的信息和本地存储的一致，则不作任何操作
                        dataChanged = false;
                    } else {
                        dataChanged = true;// 不一致，则直接覆盖之前的
                        jo.put(PWD_KEY, pwd);
                        jo.put(TOKEN, token);
                        jo.put(LAST_LOGIN_TIME, last_login_time);
                        jo.put(PHONE_NUMBER, phone_number);
                        jo.put(ID_CARD_NAME, id_card_name);
                        jo.put(ID_CARD_NUMBER, id_card_number);
                    }

                    // Only the first record with this account is compared and updated.
                    break;
                }
            }
            if (!accountFound) { // 本地没有该账号，则新增
                dataChanged = true;

                JSONObject jo = new JSONObject();
                jo.put(ACCOUNT_KEY, account);
                jo.put(PWD_KEY, pwd);
                jo.put(TOKEN, token);
                jo.put(LAST_LOGIN_TIME, last_login_time);
                jo.put(PHONE_NUMBER, phone_number);
                jo.put(ID_CARD_NAME, id_card_name);
                jo.put(ID_CARD_NUMBER, id_card_number);

                sLocalUsers.put(jo);
            }
        } catch(JSONException jsone) {
            jsone.printStackTrace();
        }
        // Skips the disk write when the stored record already matched.
        if (dataChanged) {
            saveLocalUser(activity);// 有数据改变，则重新写入本地
        }

        // Rewrites the stored last login only when the account switches; the password and token
        // are mirrored on every call.
        if (!GarmeVikSDKBean.sLastLoginAccount.equals(account)) { // 处理最后登录用户
            writeLastLogin(activity, account); //写入最后一次登录的账号
        }
        GarmeVikSDKBean.sLastLoginPwd = pwd;
        GarmeVikSDKBean.sLastToken = token;
    }

    /**
     * Serializes the entire array and replaces the stored string.
     */
    private static void saveLocalUser(Activity activity) {
        String userInfo = sLocalUsers.toString();

        SharedPreferences.Editor ed = activity.getSharedPreferences(FILE_NAME, activity.MODE_PRIVATE).edit();
        ed.putString(ACCOUNTS_INFO_KEY, userInfo);
        ed.commit();
    }

    /**
     * Rebuilds the array without the records for account; a record that throws is not copied
     * either, so it is dropped. It saves whenever any record was kept or removed: deleting an
     * absent account from [a, b] still rewrites the unchanged list.
     */
    public static void delLocalUser(Activity activity, String account) {
        int numJsons = sLocalUsers.length();

        JSONArray newJsons = new JSONArray();
        boolean newJsonAdded = false;
        boolean accountRemoved = false;
        for(int i = 0; i < numJsons; i++) {
            try {
                JSONObject jo = sLocalUsers.getJSONObject(i);
                String tAccount = (String) jo.get(ACCOUNT_KEY);
                if (!tAccount.equals(account)) {
                    newJsons.put(jo);
                    newJsonAdded = true;
                } else {
                    accountRemoved = true;
                }
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        sLocalUsers = newJsons;
        if (newJsonAdded || accountRemoved) {
            saveLocalUser(activity);
        }
    }

    /**
     * 删除所有本地用户
     */
    public static void deleteAllLocalUser(Activity activity) {
        // Persists an empty array, so a later readLocalUser returns false.
        sLocalUsers = new JSONArray();
        saveLocalUser(activity);

    }

    /**
     * Fills the last-login account only when it is empty, so a value already set in this session
     * beats the stored one.
     */
    static void readLocalSetting(SharedPreferences prefs) {
        sAutoLogin = prefs.getBoolean(AUTO_LOGIN_KEY, true);
        if (TextUtils.isEmpty(GarmeVikSDKBean.sLastLoginAccount)) {
            GarmeVikSDKBean.sLastLoginAccount = prefs.getString(LAST_LOGIN_KEY, null);
        }
        sDeviceActivate = prefs.getBoolean(DEVICE_ACTIVE_KEY, false);
        sDeviceRegist = prefs.getBoolean(DEVICE_REGIST_KEY, false);
    }

    /**
     * 读取用户的本地信息，读取信息到static sLocalUsers
     */
    public static boolean readLocalUser(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(FILE_NAME, activity.MODE_PRIVATE);
        readLocalSetting(prefs);

        // An absent key gives "", which yields an empty array rather than a parse error.
        String userInfo = prefs.getString(ACCOUNTS_INFO_KEY, "");
        int numJsons = 0;
        try {
            if (!userInfo.equals("")) {
                sLocalUsers = new JSONArray(userInfo);
            } else {
                sLocalUsers = new JSONArray();
            }
            numJsons = sLocalUsers.length(); // 得到数组的长度
            if (numJsons > 0) {
                // With a known last account, its record supplies the password, token and phone;
                // getString throws on a missing field, and fields assigned before the throw stay
                // set.
                if (GarmeVikSDKBean.sLastLoginAccount != null) {
                    for(int i = 0; i < numJsons; i++) { // 比对是否有最后一次登录的账号，如果有则把该账号添加到静态账号和密码
                        String account = ((JSONObject)sLocalUsers.get(i)).getString("account");
                        if (GarmeVikSDKBean.sLastLoginAccount.equals(account)) {
                            GarmeVikSDKBean.sLastLoginPwd = ((JSONObject)sLocalUsers.get(i)).getString("pwd");
                            GarmeVikSDKBean.sLastToken = ((JSONObject)sLocalUsers.get(i)).getString("token"); //token取自该账号的记录
                            GarmeVikSDKBean.sLastPhoneNumber = ((JSONObject)sLocalUsers.get(i)).getString("phone_number"); //phone_number取自该账号的记录
                            break;
                        }
                    }
                } else {
                    // With no known last account, the first stored record becomes the last login.
                    GarmeVikSDKBean.sLastLoginAccount = ((JSONObject)sLocalUsers.get(0)).getString("account"); // 只读取第一个账号
                    GarmeVikSDKBean.sLastLoginPwd = ((JSONObject)sLocalUsers.get(0)).getString("pwd");
                    GarmeVikSDKBean.sLastToken = ((JSONObject)sLocalUsers.get(0)).getString("token");
                    GarmeVikSDKBean.sLastPhoneNumber = ((JSONObject)sLocalUsers.get(0)).getString("phone_number");

                }
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }

        // True whenever the array is non-empty, even if filling the bean fields failed partway.
        return numJsons > 0;
    }

    /**
     * set lastLogin by user login or switch account
     * @param activity activity
     * @param account login account
     */
    public static void writeLastLogin(Activity activity, String account) {
        // Memory and storage are updated together.
        GarmeVikSDKBean.sLastLoginAccount = account; //写入最后一次登录的账号
        SharedPreferences.Editor ed = activity.getSharedPreferences(FILE_NAME, activity.MODE_PRIVATE).edit();
        ed.putString(LAST_LOGIN_KEY, account);
        ed.commit();
    }

    /**
     * Sets key on every record with this account (no break), then saves once if any matched.
     */
    public static void updateLocalUserInfo(Activity activity,String account, String key,String value) {
        try {
            int numJson = sLocalUsers.length();
            boolean dataChanged = false;
            for(int i = 0; i < numJson; i++) {
                JSONObject jo = sLocalUsers.getJSONObject(i);
                String tAccount = (String) jo.get(ACCOUNT_KEY);

                if (tAccount.equals(account)) {
                    jo.put(key, value);
                    dataChanged =true;
                }
            }
            if (dataChanged) {
                saveLocalUser(activity);
            }
        } catch(JSONException jsone) {
            jsone.printStackTrace();
        }
    }
    /**
     * 通过account查询本地用户信息
     */
    public static boolean searchLocalUserInfo(Activity activity,String account) {
        boolean dataChanged = false;
        try {
            int numJson = sLocalUsers.length();
            dataChanged = false;
            for(int i = 0; i < numJson; i++) {
                JSONObject jo = sLocalUsers.getJSONObject(i);
                String tAccount = (String) jo.get(ACCOUNT_KEY);

                if (tAccount.equals(account)) {
                    dataChanged =true;
                    GarmeVikSDKBean.currentAccount = account;
                    Log.d("garmevik","phone search current account====>>>>"+GarmeVikSDKBean.currentAccount);

                    GarmeVikSDKBean.currentPassword = jo.optString(PWD_KEY,"0");
                    GarmeVikSDKBean.currentPhoneNumber = jo.optString(PHONE_NUMBER,"0");
                    GarmeVikSDKBean.currentIDCardName = jo.optString(ID_CARD_NAME,"0");
                    GarmeVikSDKBean.currentIDCardNumber = jo.optString(ID_CARD_NUMBER,"0");
                    GarmeVikSDKBean.currentToken = jo.optString(TOKEN,"0");

                }
            }

        } catch(JSONException jsone) {
            jsone.printStackTrace();
        }
        return dataChanged;
    }
    /**
     * 通过手机号码查询本地用户信息
     */
    public static boolean searchLocalUserInfoByPhone(Activity activity,String phone_number) {
        boolean dataChanged = false;
        try {
            // sLocalUsers尚未读取时，先读取本地信息
            if( sLocalUsers == null){
                // readLocalUser always assigns sLocalUsers, so the length call below cannot see
                // null.
                readLocalUser(activity);
            }
            int numJson = sLocalUsers.length();
            dataChanged = false;
            for(int i = 0; i < numJson; i++) {
                JSONObject jo = sLocalUsers.getJSONObject(i);
                // A record with no phone gives "", which matches only an empty phone_number
                // argument.
                String tPhoneNumber = jo.optString(PHONE_NUMBER);

                if (tPhoneNumber.equals(phone_number)) {
                    dataChanged =true;

                    // Account and password default to "" here, unlike the "0" defaults of the
                    // other fields.
                    GarmeVikSDKBean.currentAccount = jo.optString(ACCOUNT_KEY,"");
                    GarmeVikSDKBean.currentPassword = jo.optString(PWD_KEY,"");
                    GarmeVikSDKBean.currentPhoneNumber = jo.optString(PHONE_NUMBER,"0");
                    GarmeVikSDKBean.currentIDCardName = jo.optString(ID_CARD_NAME,"0");
                    GarmeVikSDKBean.currentIDCardNumber = jo.optString(ID_CARD_NUMBER,"0");
                    GarmeVikSDKBean.currentToken = jo.optString(TOKEN,"0");

                }
            }

        } catch(JSONException jsone) {
            jsone.printStackTrace();
        }
        return dataChanged;
    }



    /**
     * Writes only when the flag actually changes.
     */
    public static void writeAutoLogin(Activity activity, boolean enabled) {
        if (sAutoLogin != enabled) {
            sAutoLogin = enabled;
            SharedPreferences.Editor ed = activity.getSharedPreferences(FILE_NAME, activity.MODE_PRIVATE).edit();
            ed.putBoolean(AUTO_LOGIN_KEY, enabled);
            ed.commit();
        }
    }

    /**
     * Loaded by readLocalSetting, defaulting to false when never written.
     */
    static boolean sDeviceActivate;
    static boolean sDeviceRegist;
    /**
     * Unlike writeAutoLogin, this always commits, even when the value is unchanged.
     */
    public static void writeDeviceActivate(Activity activity, boolean activate) {
        sDeviceActivate = activate;
        SharedPreferences.Editor ed = activity.getSharedPreferences(FILE_NAME, activity.MODE_PRIVATE).edit();
        ed.putBoolean(DEVICE_ACTIVE_KEY, activate);
        ed.commit();
    }

    public static void writeDeviceRegist(Activity activity, boolean regist) {
        sDeviceRegist = regist;
        SharedPreferences.Editor ed = activity.getSharedPreferences(FILE_NAME, activity.MODE_PRIVATE).edit();
        ed.putBoolean(DEVICE_REGIST_KEY, regist);
        ed.commit();
    }


}
