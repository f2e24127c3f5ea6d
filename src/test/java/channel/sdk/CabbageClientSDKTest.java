/*
 * Robolectric tests of the SDK's account flow as the example game drives it. They cover init, SMS
 * code login and its saved token, silent login on the second doLogin, a refused token, logout, the
 * SMS screen's checks and the exit dialog. Each test starts from a fresh SDK and a local test
 * server set up by SdkTestBase, taps views by resource name through Player, and reads the
 * callbacks the game recorded by action name.
 */
package channel.sdk;

import static example.Player.screen;
import static example.Player.tap;
import static example.Player.type;
import static example.Player.view;
import static example.Player.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.SdkTestBase;
import garmevik.jedigames.platform.localcache.GarmeVikLoginTokenUser;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityCodeLogin;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityEntrance;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class CabbageClientSDKTest extends SdkTestBase {

    @Test
    public void initReportsSuccessAndFillsTheCommonRequestFields() {
        // Init runs during the game's setup in SdkTestBase, so its callback is the first action
        // recorded.
        assertEquals("INIT_SUCCESS", game.actions.get(0));
        assertEquals(game, GarmeVikPlatform.sActivity);
        assertEquals(game.getPackageName(), GarmeVikSDKBean.packageName);
        // The version string is pinned here and must change with the SDK's version.
        assertEquals("2.17.37", GarmeVikSDKBean.sdk_version);
    }

    @Test
    public void smsCodeLoginReportsTheUserAndSavesItForTheNextStart() throws Exception {
        Bundle login = loginBySms("13800000001");
        Map<String, String> saved = GarmeVikLoginTokenUser.getTokenUser(game);
        assertEquals(saved.get("userId"), login.getString("openid"));
        assertEquals(saved.get("token"), login.getString("access_token"));
        assertEquals("13800000001", saved.get("account"));
        // screen() is the latest dialog; after a successful login it must be closed.
        assertFalse(screen().isShowing());
        // The token must not appear in any log message.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains(login.getString("access_token")));
        }
    }

    @Test
    public void secondLoginUsesTheSavedTokenWithoutAScreen() throws Exception {
        Bundle first = loginBySms("13800000002");
        // Counts the dialogs shown so far; the second login must add none.
        int shown = ShadowDialog.getShownDialogs().size();
        sdk.doLogin();
        waitFor(() -> game.count("LOGIN_SUCCESS") == 2);
        Bundle second = game.last("LOGIN_SUCCESS");
        assertEquals(first.getString("openid"), second.getString("openid"));
        // The user is the same, but the server issues a new token for the silent login.
        assertNotEquals(first.getString("access_token"), second.getString("access_token"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refusedTokenShowsTheEntranceAndFails() throws Exception {
        // A saved login the server does not accept.
        GarmeVikLoginTokenUser.saveTokenUser(game, "13800000003", "1", "stale-token");
        sdk.doLogin();
        waitFor(() -> game.count("LOGIN_FAIL") == 1);
        // The refusal shows the server's message and opens the entrance for a new login.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof GarmeVikActivityEntrance && screen().isShowing());
    }

    @Test
    public void logoutForgetsTheLoginSoTheEntranceShowsAgain() throws Exception {
        loginBySms("13800000004");
        sdk.doLogout();
        // Logout reports LOGOUT_SUCCESS as the last action and clears the saved token.
        assertEquals("LOGOUT_SUCCESS", game.actions.get(game.actions.size() - 1));
        assertNull(GarmeVikLoginTokenUser.getTokenUser(game));
        // No waitFor is needed here: with nothing saved, doLogin shows the entrance at once.
        sdk.doLogin();
        assertTrue(screen() instanceof GarmeVikActivityEntrance && screen().isShowing());
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessageAndKeepsTheScreen() throws Exception {
        sdk.doLogin();
        tap(screen(), "garmevik_code_login");
        Dialog codeLogin = screen();
        type(codeLogin, "garmevik_et_phone", "13800000005");
        tap(codeLogin, "garmevik_tv_code");
        // Waits until the code button is disabled, after which the server's code for this phone is
        // read.
        waitFor(() -> !view(codeLogin, "garmevik_tv_code").isEnabled());
        // Appending a digit makes the code differ from the one the server sent.
        type(codeLogin, "garmevik_et_code", server.smsCode("13800000005") + "1");
        tap(codeLogin, "garmevik_checkbox");
        tap(codeLogin, "garmevik_next");
        waitFor(() -> game.count("LOGIN_FAIL") == 1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open for another try, and no login is reported.
        assertTrue(codeLogin.isShowing());
        assertEquals(0, game.count("LOGIN_SUCCESS"));
    }

    @Test
    public void smsScreenChecksItsInputBeforeAnyRequest() throws Exception {
        sdk.doLogin();
        tap(screen(), "garmevik_code_login");
        Dialog codeLogin = screen();
        assertTrue(codeLogin instanceof GarmeVikActivityCodeLogin);
        // The request count before any tap; none of the checks below may send a request.
        int requests = server.requestCount();

        // No phone has been typed yet.
        tap(codeLogin, "garmevik_tv_code");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        type(codeLogin, "garmevik_et_phone", "13800000006");
        type(codeLogin, "garmevik_et_code", "123456");
        // Phone and code are filled, but the agreement box is not ticked.
        tap(codeLogin, "garmevik_next");
        assertEquals("请勾选下方的服务条例和隐私协议，方可继续", ShadowToast.getTextOfLatestToast());

        tap(codeLogin, "garmevik_checkbox");
        // The box is ticked, but the code is now empty.
        type(codeLogin, "garmevik_et_code", "");
        tap(codeLogin, "garmevik_next");
        assertEquals("请输入正确的手机号或者验证码", ShadowToast.getTextOfLatestToast());
        assertNoRequestSince(requests);
    }

    @Test
    public void exitButtonReportsExitSuccess() throws Exception {
        sdk.doExitApp();
        // Presses the positive button of the exit confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> game.count("EXIT_SUCCESS") == 1);
        // exit_existed is "0" in this flow.
        assertEquals("0", game.last("EXIT_SUCCESS").getString("exit_existed"));
    }
}
