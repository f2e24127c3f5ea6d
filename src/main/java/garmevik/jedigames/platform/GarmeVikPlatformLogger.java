/*
 * Writes a server answer to logcat under the tag GarmeVikPlatform, but only while the platform
 * singleton's isDebug flag is set.
 */
package garmevik.jedigames.platform;

import android.util.Log;

/**
 * 服务器返回日志，仅调试模式输出
 */
public class GarmeVikPlatformLogger {

    public static void doLogger(String info) {
        if (GarmeVikPlatform.getInstance().isDebug) {
            Log.d("GarmeVikPlatform", info);
        }
    }
}
