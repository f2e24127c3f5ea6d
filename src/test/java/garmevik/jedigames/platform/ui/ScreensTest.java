/*
 * Drives the SDK's dialogs as a player would: each test opens a screen through sdk.doLogin or
 * GarmeVikShowUi, types and taps into views looked up by id, then checks which dialog is on top,
 * the latest toast, the events the game counted and how many requests reached the server.
 * openDelete and openAccountLogin hold the tap paths that several tests share. Input the SDK must
 * refuse locally is checked right after the tap, while results that come back from the server are
 * awaited with waitFor.
 */
package garmevik.jedigames.platform.ui;

import static example.Player.screen;
import static example.Player.tap;
import static example.Player.type;
import static example.Player.view;
import static example.Player.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import garmevik.jedigames.platform.SdkTestBase;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.localcache.GarmeVikLoginUIUser;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityDeleteAccount;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityDeleteTips;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityEntrance;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityRule;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivitySecurity;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test logs in with its own phone number or account name, so no two tests share an account.
 */
public class ScreensTest extends SdkTestBase {

    /** Account security, then "注销账号": the delete screen. */
    private Dialog openDelete() {
        // Every caller sets a current account first, through a login or by hand.
        GarmeVikShowUi.showSecurityUI(game);
        tap(screen(), "garmevik_delete");
        assertTrue(screen() instanceof GarmeVikActivityDeleteAccount);
        return screen();
    }

    private Dialog openAccountLogin() {
        // Starts from the entrance that doLogin shows and goes through the code-login screen to
        // the account-login one.
        sdk.doLogin();
        tap(screen(), "garmevik_code_login");
        tap(screen(), "garmevik_acconut_login");
        return screen();
    }

    @Test
    public void deleteRunsFromSecurityToTheEntrance() throws Exception {
        loginBySms("13800000021");
        Dialog delete = openDelete();
        // Eighteen characters pass the local check; shortIdNumberIsRefusedWithoutARequest types
        // seventeen and is refused.
        type(delete, "garmevik_idCard", "110101199001011234");
        tap(delete, "garmevik_confirm");
        // A second confirm is asked on the screen that the first one opens.
        tap(screen(), "garmevik_confirm");
        // Deletion goes through the server, so the tips screen is awaited rather than asserted at
        // once.
        waitFor(() -> screen() instanceof GarmeVikActivityDeleteTips);
        assertFalse(GarmeVikLoginUIUser.searchLocalUserInfo(game, "13800000021"));
        tap(screen(), "garmevik_confirm");
        assertTrue(screen() instanceof GarmeVikActivityEntrance && screen().isShowing());

        // The stand-in deleted the user: its saved token no longer logs in.
        sdk.doLogin();
        waitFor(() -> game.count("LOGIN_FAIL") == 1);
    }

    @Test
    public void shortIdNumberIsRefusedWithoutARequest() throws Exception {
        loginBySms("13800000022");
        Dialog delete = openDelete();
        // Read before any input, so a request caused by typing or tapping would raise the count.
        int requests = server.requestCount();
        type(delete, "garmevik_idCard", "11010119900101123");
        tap(delete, "garmevik_confirm");
        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(delete.isShowing());
        assertNoRequestSince(requests);
    }

    @Test
    public void backFromDeleteShowsTheSecurityScreen() {
        // Set by hand instead of logging in; the security screen's account label below reads it.
        GarmeVikSDKBean.currentAccount = "13800000023";
        Dialog delete = openDelete();
        tap(delete, "garmevik_cancel");
        assertFalse(delete.isShowing());
        assertTrue(screen() instanceof GarmeVikActivitySecurity && screen().isShowing());
        assertEquals("当前账号：13800000023", ((TextView) view(screen(), "garmevik_account")).getText().toString());
    }

    @Test
    public void agreementLinkOpensTheRuleDialogThatBackCloses() {
        sdk.doLogin();
        tap(screen(), "garmevik_code_login");
        // Characters 10 to 11 of the notice must lie inside the agreement link; if its wording
        // moves the link, getSpans returns an empty array and the [0] index throws.
        TextView notice = (TextView) view(screen(), "garmevik_notice");
        ((Spanned) notice.getText()).getSpans(10, 11, ClickableSpan.class)[0].onClick(notice);
        Dialog rule = screen();
        assertTrue(rule instanceof GarmeVikActivityRule);
        WebView page = (WebView) view(rule, "garmevik_webview");
        // Robolectric's WebView shadow records the URL given to loadUrl without loading it, so the
        // check needs no network.
        assertEquals(GarmeVikPlatformConst.URL_AGREEMENT, shadowOf(page).getLastLoadedUrl());
        rule.onBackPressed();
        assertFalse(rule.isShowing());
    }

    @Test
    public void accountLoginWithAnAccountTheServerHolds() throws Exception {
        server.addAccount("player_ok", "secret1");
        Dialog login = openAccountLogin();
        type(login, "garmevik_et_account", "player_ok");
        type(login, "garmevik_et_password", "secret1");
        tap(login, "garmevik_login");
        waitFor(() -> game.count("LOGIN_SUCCESS") == 1);
        assertEquals("player_ok", game.last("LOGIN_SUCCESS").getString("nickname"));
        assertFalse(login.isShowing());
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        server.addAccount("player_pw", "secret1");
        Dialog login = openAccountLogin();
        // Only the account is typed, so the password is empty and the SDK refuses before sending
        // anything.
        int requests = server.requestCount();
        type(login, "garmevik_et_account", "player_pw");
        tap(login, "garmevik_login");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertNoRequestSince(requests);

        // This time a request goes out; the expected toast is the message GarmeVikServerStub
        // returns for a wrong password.
        type(login, "garmevik_et_password", "wrong");
        tap(login, "garmevik_login");
        waitFor(() -> game.count("LOGIN_FAIL") == 1);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
    }

    @Test
    public void phoneQuickLoginWithoutACarrierTokenFails() throws Exception {
        sdk.doLogin();
        Dialog entrance = screen();
        // Opened over the entrance with no carrier token to send; the expected toast matches
        // GarmeVikServerStub's message for a third-party login with an empty code.
        GarmeVikShowUi.showPhoneQuickLogin(game);
        waitFor(() -> game.count("LOGIN_FAIL") == 1);
        assertEquals("授权失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(entrance.isShowing());
    }
}
