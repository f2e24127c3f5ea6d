/*
 * Simulates a player's hands on the SDK's dialogs under Robolectric. Views are found on the latest
 * dialog by resource name through GarmeVikRESFinder, then text is typed or clicks are performed,
 * and the main looper is drained so queued work runs. waitFor alternates between draining the
 * looper and sleeping, which lets HTTP answers posted from background threads reach their
 * main-thread callbacks. loginBySms chains these steps against the server stub and reads the code
 * the stub issued.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import garmevik.jedigames.platform.util.GarmeVikRESFinder;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.GarmeVikServerStub;

/**
 * The player's hands on the SDK's screens, under Robolectric: find a view by its resource name,
 * type, tap, and wait while the SDK talks to the server.
 */
public class Player {

    /** Runs the main thread's work until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs any callback the network thread has posted since the last pass, so
            // the condition sees its effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the SDK");
            }
            // The short sleep gives background threads time to finish their requests between
            // passes.
            Thread.sleep(5);
        }
    }

    /** The screen shown last. */
    public static Dialog screen() {
        return ShadowDialog.getLatestDialog();
    }

    public static View view(Dialog screen, String id) {
        return screen.findViewById(GarmeVikRESFinder.getId(screen.getContext(), "id", id));
    }

    public static void type(Dialog screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    public static void tap(Dialog screen, String id) {
        view(screen, id).performClick();
        // Drains the looper so the click's immediate effects, such as a newly shown dialog, exist
        // before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On the SMS code screen: asks for a code, reads it from the stand-in (no SMS is sent), types
     * it, ticks the agreement when told to, and taps login. Returns false, with the SDK's toast
     * shown, when no code was sent.
     */
    public static boolean loginBySms(GarmeVikServerStub server, String phone, boolean agree) throws InterruptedException {
        Dialog screen = screen();
        type(screen, "garmevik_et_phone", phone);
        // The toast count taken before the tap lets the wait below tell a new error toast from
        // older ones.
        int toasts = ShadowToast.shownToastCount();
        tap(screen, "garmevik_tv_code");
        // The code button stays disabled while the countdown of a sent code runs.
        waitFor(() -> !view(screen, "garmevik_tv_code").isEnabled() || ShadowToast.shownToastCount() > toasts);
        // If the button is still enabled after the wait, the wait ended on a toast, which means no
        // code was sent.
        if (view(screen, "garmevik_tv_code").isEnabled()) {
            return false;
        }
        // server.smsCode(phone) returns the code the stub issued for this number.
        type(screen, "garmevik_et_code", server.smsCode(phone));
        if (agree) {
            tap(screen, "garmevik_checkbox");
        }
        tap(screen, "garmevik_next");
        return true;
    }
}
