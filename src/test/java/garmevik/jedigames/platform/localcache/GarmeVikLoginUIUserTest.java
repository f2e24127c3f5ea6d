/*
 * Tests of GarmeVikLoginUIUser, the list of accounts kept in the game Activity's preferences.
 * Writing adds or replaces an account, and reading picks the last login account or else the first.
 * Deleting removes one account, and searching copies a stored account into the GarmeVikSDKBean
 * current-user statics. Each test writes, then restart() drops the in-memory list and reads it
 * again from the preferences.
 */
package garmevik.jedigames.platform.localcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import garmevik.jedigames.platform.SdkTestBase;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;

import org.junit.Test;

public class GarmeVikLoginUIUserTest extends SdkTestBase {

    private void write(String account, String pwd, String time, String token, String userId) {
        // Phone, ID number and name are derived from userId so searches can check them; userId "1"
        // gives "1391", "id1" and "name1".
        GarmeVikLoginUIUser.writeLocalUser(game, account, pwd, time, "139" + userId, "id" + userId, "name" + userId, token, userId);
    }

    /** Reads the cache again from the preferences, as the next start does. */
    private void restart() {
        GarmeVikSDKBean.sLastLoginAccount = null;
        GarmeVikSDKBean.sLastLoginPwd = null;
        GarmeVikSDKBean.sLastToken = null;
        // Clears the list and the last-login statics before readLocalUser, so what follows
        // reflects only what was stored.
        GarmeVikLoginUIUser.sLocalUsers = null;
        GarmeVikLoginUIUser.readLocalUser(game);
    }

    @Test
    public void writeAddsNewAccountsAndOverwritesAChangedOne() throws Exception {
        write("a1", "p1", "t1", "tok1", "1");
        write("a2", "p2", "t1", "tok2", "2");
        // The same account again, with a new time and token.
        write("a1", "p1", "t2", "tok1b", "1");
        restart();
        // There are still two entries, and a1 now has its second token.
        assertEquals(2, GarmeVikLoginUIUser.sLocalUsers.length());
        assertTrue(GarmeVikLoginUIUser.searchLocalUserInfo(game, "a1"));
        assertEquals("tok1b", GarmeVikSDKBean.currentToken);
    }

    @Test
    public void readPicksTheLastLoginAccountOrElseTheFirst() {
        write("a1", "p1", "t1", "tok1", "1");
        write("a2", "p2", "t1", "tok2", "2");
        restart();
        // a2 was written last, so it is the last login account.
        assertEquals("a2", GarmeVikSDKBean.sLastLoginAccount);
        assertEquals("p2", GarmeVikSDKBean.sLastLoginPwd);
        assertEquals("tok2", GarmeVikSDKBean.sLastToken);

        // Without the last-login key, reading falls back to the first stored account.
        game.getPreferences(Context.MODE_PRIVATE).edit().remove(GarmeVikLoginUIUser.LAST_LOGIN_KEY).commit();
        restart();
        assertEquals("a1", GarmeVikSDKBean.sLastLoginAccount);
        assertEquals("tok1", GarmeVikSDKBean.sLastToken);
    }

    @Test
    public void delRemovesOnlyThatAccount() {
        write("a1", "p1", "t1", "tok1", "1");
        write("a2", "p2", "t1", "tok2", "2");
        // Deleted before restart, so the deletion must reach the preferences.
        GarmeVikLoginUIUser.delLocalUser(game, "a1");
        restart();
        assertFalse(GarmeVikLoginUIUser.searchLocalUserInfo(game, "a1"));
        assertTrue(GarmeVikLoginUIUser.searchLocalUserInfo(game, "a2"));
    }

    @Test
    public void updateChangesOneFieldAndSearchFillsTheCurrentUser() {
        write("a1", "p1", "t1", "tok1", "1");
        // Changes only the token field of a1.
        GarmeVikLoginUIUser.updateLocalUserInfo(game, "a1", GarmeVikLoginUIUser.TOKEN, "tok9");
        restart();
        assertTrue(GarmeVikLoginUIUser.searchLocalUserInfo(game, "a1"));
        assertEquals("a1", GarmeVikSDKBean.currentAccount);
        assertEquals("1", GarmeVikSDKBean.currentUserId);
        assertEquals("p1", GarmeVikSDKBean.currentPassword);
        assertEquals("1391", GarmeVikSDKBean.currentPhoneNumber);
        assertEquals("id1", GarmeVikSDKBean.currentIDCardNumber);
        assertEquals("name1", GarmeVikSDKBean.currentIDCardName);
        assertEquals("tok9", GarmeVikSDKBean.currentToken);
        // An unknown account is not found.
        assertFalse(GarmeVikLoginUIUser.searchLocalUserInfo(game, "nobody"));
    }
}
