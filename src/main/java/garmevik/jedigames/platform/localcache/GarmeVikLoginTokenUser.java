/*
 * Keeps one token-login record (account, user id and token) in the "userTokenLogin" preferences
 * file. The SharedPreferences handle comes from the first Context passed to any method and is then
 * reused by all three.
 */
package garmevik.jedigames.platform.localcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GarmeVikLoginTokenUser {
    private static String prefsName = "userTokenLogin";
    private static SharedPreferences sharedPreferences;

    public static void saveTokenUser(Context context, String account, String userId, String token) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("account", account);
        editor.putString("userId", userId);
        editor.putString("token", token);
        // apply updates the in-memory values at once and writes to disk asynchronously, so
        // getTokenUser sees the new values immediately while the file may lag.
        editor.apply();
    }

    public static Map<String, String> getTokenUser(Context context) {
        Map<String, String> map = new HashMap<>();
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        String account = sharedPreferences.getString("account", "");
        String userId = sharedPreferences.getString("userId", "");
        String token = sharedPreferences.getString("token", "");
        // All three values must be non-empty; a partial record, or one blanked by deleteToken,
        // yields null rather than a partial map.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            map.put("account", account);
            map.put("userId", userId);
            map.put("token", token);
            return map;
        }
        return null;
    }

    public static void deleteToken(Context context, String tokenToDelete) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        Log.d("GarmeVikLoginTokenUser", "deleteToken");
        String token = sharedPreferences.getString("token", "");
        // Only a matching token clears the record: with "abc" stored, deleteToken(ctx, "xyz")
        // leaves it intact, and a null argument never matches.
        if (token.equals(tokenToDelete)) {
            Log.d("GarmeVikLoginTokenUser", "delete");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("account", "");
            editor.putString("userId", "");
            editor.putString("token", "");
            editor.apply();
        }

    }
}
