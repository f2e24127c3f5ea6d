/*
 * Drives one full session in a Robolectric test. It starts the server stub, reads the player's
 * choices from system properties with defaults, and builds GameActivity through setup. It then
 * calls the SDK's login, pay, logout and exit in that order. Each step waits through
 * Player.waitFor for the reports GameActivity collects before the next step depends on them, and
 * pay runs only when a LOGIN_SUCCESS report arrived. The pay page is never opened: the started
 * Intent is read from the shadow, and the Activity is paused and resumed to model the return from
 * it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import channel.sdk.CabbageClientSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.GarmeVikServerStub;

/**
 * Starts the SDK in its host here, Robolectric, against the server stand-in, and plays the game
 * and the player: init, SMS code login, pay, logout and exit. The player's input comes from the
 * command line: -Dphone, -Dagree, -Dgoods, -Damount, -Dexit (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        GarmeVikServerStub server = GarmeVikServerStub.start();
        String phone = System.getProperty("phone", "13800138000");
        boolean agree = Boolean.parseBoolean(System.getProperty("agree", "true"));
        String goods = System.getProperty("goods", "Gold Pack");
        String amount = System.getProperty("amount", "6.00");
        boolean exit = Boolean.parseBoolean(System.getProperty("exit", "true"));

        // setup runs create, start and resume, so onCreate has registered the listener and called
        // init before any SDK call below.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        CabbageClientSDK sdk = CabbageClientSDK.getInstance();

        sdk.doLogin();
        // Taps the code-login button on the latest dialog, which must be the entrance that doLogin
        // put up; this opens the screen that loginBySms works on.
        Player.tap(Player.screen(), "garmevik_code_login");
        // When no code was sent, nothing was tapped; without agreement, login is tapped but no
        // LOGIN report is awaited. In both cases the latest toast is printed instead.
        if (!Player.loginBySms(server, phone, agree) || !agree) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        } else {
            Player.waitFor(() -> game.count("LOGIN_SUCCESS") + game.count("LOGIN_FAIL") > 0);
        }

        if (game.count("LOGIN_SUCCESS") > 0) {
            Bundle pay = new Bundle();
            // The trade number is built from the current time, so each run sends a new one.
            pay.putString("jh_trade_no", "game" + System.currentTimeMillis());
            pay.putString("pay_params", new JSONObject().put("amount", amount).put("goods_id", "goods_1")
                    .put("goods_name", goods).put("role_id", "role_1").put("role_level", "12")
                    .put("role_name", "Hero").put("server_id", "s1").put("server_name", "Server One").toString());
            sdk.doPay(pay);
            // Waits for either a failure report or an Intent the SDK started; peek leaves that
            // Intent queued so the next line can take it.
            Player.waitFor(() -> game.count("PAY_FAIL") > 0 || shadowOf(game).peekNextStartedActivity() != null);
            Intent page = shadowOf(game).getNextStartedActivity();
            if (page != null) {
                System.out.println("pay page: " + page.getAction() + " " + page.getData());
                // The player comes back from the pay page without paying: the game resumes.
                controller.pause().resume();
                Player.waitFor(() -> game.count("PAY_SUCCESS") + game.count("PAY_FAIL") > 0);
            }
        }

        sdk.doLogout();
        sdk.doExitApp();
        if (exit) {
            // Confirms the latest alert dialog. When exit is false, that dialog stays open and no
            // EXIT_SUCCESS is awaited.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Player.waitFor(() -> game.count("EXIT_SUCCESS") > 0);
        }
    }
}
