/*
 * Base for the SDK tests. Before each test it starts the local test server and clears the SDK's
 * statics, which Robolectric keeps between tests. It then launches the example game, whose
 * creation inits the SDK. Subclasses use the fields here and two helpers: an SMS code login that
 * returns the LOGIN_SUCCESS bundle, and a check that no request reached the server.
 */
package garmevik.jedigames.platform;

import android.os.Bundle;

import channel.sdk.CabbageClientSDK;

import example.GameActivity;
import example.Player;

import garmevik.jedigames.platform.localcache.GarmeVikLoginTokenUser;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.GarmeVikServerStub;

import static org.junit.Assert.assertEquals;

/**
 * Each test starts the example game, which inits the SDK, against the one server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * The local server the SDK talks to; tests read its request count and SMS codes from it.
     */
    protected GarmeVikServerStub server;
    /**
     * Drives the game's lifecycle, as in the pause().resume() calls in PayTest.
     */
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;
    /**
     * Read after setup, so it is the instance the game's init created.
     */
    protected CabbageClientSDK sdk;

    @Before
    public void startGame() throws Exception {
        server = GarmeVikServerStub.start();
        // Robolectric keeps statics from test to test: start from a fresh SDK, as a new process does.
        clearStatic(GarmeVikLoginTokenUser.class, "sharedPreferences");
        clearStatic(GarmeVikPlatform.class, "sInstance");
        clearStatic(CabbageClientSDK.class, "sInst");
        // The cached last login and the current user live in public statics, so they are reset by
        // hand as well.
        GarmeVikSDKBean.sLastLoginAccount = null;
        GarmeVikSDKBean.sLastLoginPwd = null;
        GarmeVikSDKBean.sLastToken = null;
        GarmeVikSDKBean.sLastPhoneNumber = null;
        GarmeVikSDKBean.currentAccount = null;
        GarmeVikSDKBean.currentUserId = null;
        GarmeVikSDKBean.currentToken = null;
        // setup() runs create, start and resume, during which the game inits the SDK and records
        // INIT_SUCCESS.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        sdk = CabbageClientSDK.getInstance();
    }

    /**
     * Sets a static field to null by name through reflection. setAccessible reaches private
     * fields, and a renamed field fails the test with NoSuchFieldException.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** doLogin with no saved login, then SMS code login from the entrance. */
    protected Bundle loginBySms(String phone) throws InterruptedException {
        // Counting first lets the wait below see this login even when earlier logins already
        // reported success.
        int before = game.count("LOGIN_SUCCESS");
        sdk.doLogin();
        // With nothing saved, doLogin shows the entrance, and its SMS code button opens the code
        // screen that Player fills.
        Player.tap(Player.screen(), "garmevik_code_login");
        Player.loginBySms(server, phone, true);
        Player.waitFor(() -> game.count("LOGIN_SUCCESS") > before);
        return game.last("LOGIN_SUCCESS");
    }

    /** Gives a request time to reach the server, then checks that none did since `before`. */
    protected void assertNoRequestSince(int before) throws InterruptedException {
        // Requests are sent in the background, so a check that none arrived needs a pause first.
        Thread.sleep(300);
        assertEquals(before, server.requestCount());
    }
}
