/*
 * Robolectric tests of doPay. After an SMS login the SDK opens a pay page as an ACTION_VIEW intent
 * whose last path segment is the order number. When the game resumes, the SDK asks the test server
 * about that order and reports PAY_SUCCESS or PAY_FAIL exactly once. The tests also check that a
 * call without a login fails without a page, and that bad pay_params fail without any request.
 */
package channel.sdk;

import static example.Player.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import garmevik.jedigames.platform.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

    /**
     * Builds a doPay bundle with a full, valid pay_params JSON text; the names in without are
     * removed to test a missing key.
     */
    private static Bundle payBundle(String... without) throws Exception {
        JSONObject params = new JSONObject().put("amount", "6.00").put("goods_id", "g1").put("goods_name", "Gold Pack")
                .put("role_id", "r1").put("role_level", "12").put("role_name", "Hero")
                .put("server_id", "s1").put("server_name", "Server One");
        for (String key : without) {
            params.remove(key);
        }
        Bundle bundle = new Bundle();
        bundle.putString("jh_trade_no", "game-order-1");
        bundle.putString("pay_params", params.toString());
        return bundle;
    }

    /** Logs in, pays, and returns the order's number from the pay page the SDK opened. */
    private String payAfterLogin(String phone) throws Exception {
        loginBySms(phone);
        sdk.doPay(payBundle());
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The order number is the last path segment of the page URL.
        return page.getData().getLastPathSegment();
    }

    /**
     * Counts both outcomes, so a test notices a second report of either kind.
     */
    private int payResults() {
        return game.count("PAY_SUCCESS") + game.count("PAY_FAIL");
    }

    @Test
    public void unpaidOrderReportsPayFailOnceWhenTheGameResumes() throws Exception {
        String transNo = payAfterLogin("13800000011");
        assertEquals(0, payResults());
        // Leaving for the pay page and coming back is played by pausing and resuming the game; the
        // resume triggers the order check.
        controller.pause().resume();
        waitFor(() -> payResults() == 1);
        Bundle fail = game.last("PAY_FAIL");
        assertEquals(transNo, fail.getString("transNo"));
        // An order the server has not marked paid fails with result "-1".
        assertEquals("-1", fail.getString("result"));

        // A second resume must send no request and report nothing more, so the result is given
        // once per order.
        int requests = server.requestCount();
        controller.pause().resume();
        assertNoRequestSince(requests);
        assertEquals(1, payResults());
    }

    @Test
    public void paidOrderReportsPaySuccess() throws Exception {
        String transNo = payAfterLogin("13800000012");
        // The server marks the order paid before the game resumes.
        server.markPaid(transNo);
        controller.pause().resume();
        waitFor(() -> payResults() == 1);
        assertEquals(transNo, game.last("PAY_SUCCESS").getString("transNo"));
    }

    @Test
    public void refusedOrderFailsAtOnceWithoutAPayPage() throws Exception {
        // There is no login first, so the server refuses the order.
        sdk.doPay(payBundle());
        waitFor(() -> payResults() == 1);
        // The failure carries no order number, and no pay page is started.
        assertNull(game.last("PAY_FAIL").getString("transNo"));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payParamsLackingAKeyOrWithADecimalLevelFailWithoutAnOrder() throws Exception {
        loginBySms("13800000013");
        int requests = server.requestCount();
        // role_level is removed.
        sdk.doPay(payBundle("role_level"));
        Bundle decimalLevel = payBundle();
        // role_level "12.5" is not a whole number.
        decimalLevel.putString("pay_params", new JSONObject(decimalLevel.getString("pay_params")).put("role_level", "12.5").toString());
        sdk.doPay(decimalLevel);
        // Both calls fail before any request, each with one PAY_FAIL.
        assertNoRequestSince(requests);
        assertEquals(2, game.count("PAY_FAIL"));
        assertEquals("-1", game.last("PAY_FAIL").getString("result"));
    }
}
