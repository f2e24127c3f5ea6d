package channel.sdk;

import static example.Player.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import garmevik.jedigames.platform.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

    /** Logs in, pays, and returns the order's number from the pay page the SDK opened. */
    private String payAfterLogin(String phone) throws Exception {
        loginBySms(phone);
        sdk.doPay(payBundle());
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        return page.getData().getLastPathSegment();
    }

    private int payResults() {
        return game.count("PAY_SUCCESS") + game.count("PAY_FAIL");
    }

    @Test
    public void unpaidOrderReportsPayFailOnceWhenTheGameResumes() throws Exception {
        String transNo = payAfterLogin("13800000011");
        assertEquals(0, payResults());
        controller.pause().resume();
        waitFor(() -> payResults() == 1);
        Bundle fail = game.last("PAY_FAIL");
        assertEquals(transNo, fail.getString("transNo"));
        assertEquals("-1", fail.getString("result"));

        int requests = server.requestCount();
        controller.pause().resume();
        assertNoRequestSince(requests);
        assertEquals(1, payResults());
    }

    @Test
    public void paidOrderReportsPaySuccess() throws Exception {
        String transNo = payAfterLogin("13800000012");
        server.markPaid(transNo);
        controller.pause().resume();
        waitFor(() -> payResults() == 1);
        assertEquals(transNo, game.last("PAY_SUCCESS").getString("transNo"));
    }

    @Test
    public void refusedOrderFailsAtOnceWithoutAPayPage() throws Exception {
        sdk.doPay(payBundle());
        waitFor(() -> payResults() == 1);
        assertNull(game.last("PAY_FAIL").getString("transNo"));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payParamsLackingAKeySendNoOrderAndNoResult() throws Exception {
        loginBySms("13800000013");
        int requests = server.requestCount();
        sdk.doPay(payBundle("role_level"));
        assertNoRequestSince(requests);
        assertEquals(0, payResults());
    }
}
