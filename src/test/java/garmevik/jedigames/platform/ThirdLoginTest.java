/*
 * Robolectric tests of WeChat and Douyin login from the entrance. Tapping a button starts the
 * platform's entry Activity, and the test plays the platform's answer into it. A good answer must
 * report LOGIN_SUCCESS and close the entrance. A cancel or an unreadable answer shows a toast,
 * finishes the entry Activity and logs nobody in.
 */
package garmevik.jedigames.platform;

import static example.Player.screen;
import static example.Player.tap;
import static example.Player.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import garmevik.jedigames.platform.douyinapi.DouYinEntryActivity;
import garmevik.jedigames.platform.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ThirdLoginTest extends SdkTestBase {

    /** Taps a button of the entrance and starts the activity it asked for. */
    private <T extends Activity> ActivityController<T> startFromEntrance(String button, Class<T> type) {
        // The entrance is the dialog on screen after doLogin.
        tap(screen(), button);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The entrance must ask for exactly this Activity class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from that intent so the entry Activity sees what the entrance sent.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * A WeChat auth answer with the given error code and a fixed auth code.
     */
    private static SendAuth.Resp wechatAnswer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wechat-code-1";
        return resp;
    }

    @Test
    public void wechatAgreedLogsInAndClosesTheEntrance() throws Exception {
        sdk.doLogin();
        Dialog entrance = screen();
        WXEntryActivity wechat = startFromEntrance("garmevik_wechat", WXEntryActivity.class).get();
        // Plays WeChat's answer by calling onResp directly.
        wechat.onResp(wechatAnswer(BaseResp.ErrCode.ERR_OK));
        waitFor(() -> game.count("LOGIN_SUCCESS") == 1);
        // The test server names third-party users with a platform prefix.
        assertTrue(game.last("LOGIN_SUCCESS").getString("nickname").startsWith("wechat_"));
        assertFalse(entrance.isShowing());
    }

    @Test
    public void wechatCancelShowsAToastAndLogsNobodyIn() throws Exception {
        sdk.doLogin();
        // Counted before the entry Activity starts; a cancel must send nothing after this point.
        int requests = server.requestCount();
        WXEntryActivity wechat = startFromEntrance("garmevik_wechat", WXEntryActivity.class).get();
        wechat.onResp(wechatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.isFinishing());
        assertNoRequestSince(requests);
        assertEquals(0, game.count("LOGIN_SUCCESS"));
    }

    @Test
    public void douyinLogsInWithTheAppsAuthCode() throws Exception {
        sdk.doLogin();
        Dialog entrance = screen();
        ActivityController<DouYinEntryActivity> douyin = startFromEntrance("garmevik_douyin", DouYinEntryActivity.class);
        // The entry Activity started an auth request; feeding that intent back as a new intent
        // plays the Douyin app's answer.
        douyin.newIntent(shadowOf(douyin.get()).getNextStartedActivity());
        waitFor(() -> game.count("LOGIN_SUCCESS") == 1);
        assertTrue(game.last("LOGIN_SUCCESS").getString("nickname").startsWith("douyin_"));
        assertFalse(entrance.isShowing());
        assertTrue(douyin.get().isFinishing());
    }

    @Test
    public void douyinAnswerItCannotReadClosesWithoutLogin() throws Exception {
        sdk.doLogin();
        ActivityController<DouYinEntryActivity> douyin = startFromEntrance("garmevik_douyin", DouYinEntryActivity.class);
        // An empty intent carries no answer the Activity can read.
        douyin.newIntent(new Intent());
        assertEquals("intent出错啦", ShadowToast.getTextOfLatestToast());
        assertTrue(douyin.get().isFinishing());
        // The entrance stays open for another choice.
        assertTrue(screen().isShowing());
    }
}
