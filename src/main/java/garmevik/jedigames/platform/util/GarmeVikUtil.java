/*
 * Two small helpers: a toast posted to the Activity's UI thread, and the current local time as
 * "yyyy-MM-dd HH:mm:ss".
 */
package garmevik.jedigames.platform.util;

import android.app.Activity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GarmeVikUtil {

    /**
     * Safe from any thread: the toast is shown on the UI thread.
     */
    public static void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getStringDate() {
        // A new formatter is made per call because SimpleDateFormat instances are not thread-safe;
        // the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
