/*
 * Hosts the SDK inside a plain Activity. onCreate registers a listener with CabbageBaseSDK and
 * then calls init on the CabbageClientSDK singleton; the resume, pause and destroy callbacks
 * forward to that same singleton. Each report the listener receives is appended to two parallel
 * lists, so index i of actions and index i of bundles always belong to one report. count and last
 * read those lists for the test code, and describe prints each bundle with sorted keys so the
 * output is stable.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import channel.sdk.CabbageClientSDK;

import com.jedi.cabbagesdk.base.CabbageBaseSDK;
import com.jedi.cabbagesdk.base.CabbageSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The game's part: starts the SDK from its Activity, passes on the lifecycle, and prints every
 * action and bundle that the SDK hands back.
 */
public class GameActivity extends Activity {

    /** Every action the SDK reported, in order, with its bundle. */
    public final List<String> actions = new ArrayList<>();
    /**
     * Kept the same length as actions; last relies on this pairing to fetch a bundle by its
     * action's index.
     */
    public final List<Bundle> bundles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init is called, so it is already in place for any report that
        // init triggers.
        CabbageBaseSDK.setSDKListener(new CabbageSDKListener() {
            @Override
            public void onCallBack(String action, Bundle bundle) {
                actions.add(action);
                bundles.add(bundle);
                System.out.println(action + " " + describe(bundle));
            }
        });
        CabbageClientSDK.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CabbageClientSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        CabbageClientSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        CabbageClientSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    /** How often the SDK reported this action. */
    public int count(String action) {
        int n = 0;
        for (String each : actions) {
            n += each.equals(action) ? 1 : 0;
        }
        return n;
    }

    /** The bundle of the latest report of this action, or null. */
    public Bundle last(String action) {
        // lastIndexOf picks the newest report: after LOGIN_FAIL, LOGIN_SUCCESS, LOGIN_FAIL,
        // last("LOGIN_FAIL") returns the third bundle, which may itself be null.
        int i = actions.lastIndexOf(action);
        return i < 0 ? null : bundles.get(i);
    }

    private static String describe(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder text = new StringBuilder("{");
        // A TreeSet sorts the keys, so a bundle holding b=2 and a=1 prints as {a=1, b=2}; the
        // separator is added only once the text holds more than the opening brace.
        for (String key : new TreeSet<>(bundle.keySet())) {
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }
}
