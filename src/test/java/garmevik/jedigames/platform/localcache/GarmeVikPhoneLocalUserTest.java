/*
 * Tests of GarmeVikPhoneLocalUser, the phone-login account list kept in the "garmevik_phone_login"
 * preferences. They cover the same add, replace, delete and update cases as
 * GarmeVikLoginUIUserTest, plus the last login's phone number and a search by phone number. Each
 * test calls restart() before writing, so the list is first loaded from empty preferences, and
 * calls it again afterwards to read what was stored.
 */
package garmevik.jedigames.platform.localcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import garmevik.jedigames.platform.SdkTestBase;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;

import org.junit.Test;

public class GarmeVikPhoneLocalUserTest extends SdkTestBase {

    private void write(String account, String pwd, String time, String phone, String token) {
        // ID number and name are derived from the account, so "a1" gives "id-a1" and "name-a1".
        GarmeVikPhoneLocalUser.writeLocalUser(game, account, pwd, time, phone, "id-" + account, "name-" + account, token);
    }

    /** Reads the cache again from the preferences, as the next start does. */
    private void restart() {
        GarmeVikSDKBean.sLastLoginAccount = null;
        GarmeVikSDKBean.sLastLoginPwd = null;
        GarmeVikSDKBean.sLastToken = null;
        GarmeVikSDKBean.sLastPhoneNumber = null;
        // Also clears sLastPhoneNumber, which this cache fills alongside the account, password and
        // token.
        GarmeVikPhoneLocalUser.sLocalUsers = null;
        GarmeVikPhoneLocalUser.readLocalUser(game);
    }

    @Test
    public void writeAddsNewAccountsAndOverwritesAChangedOne() {
        // Loads the empty store before the first write, as a fresh start does.
        restart();
        write("a1", "p1", "t1", "13900000001", "tok1");
        write("a2", "p2", "t1", "13900000002", "tok2");
        write("a1", "p1", "t2", "13900000001", "tok1b");
        restart();
        // a1 was written twice but is stored once, with the later token.
        assertEquals(2, GarmeVikPhoneLocalUser.sLocalUsers.length());
        assertTrue(GarmeVikPhoneLocalUser.searchLocalUserInfo(game, "a1"));
        assertEquals("tok1b", GarmeVikSDKBean.currentToken);
    }

    @Test
    public void readTakesPasswordTokenAndPhoneOfTheLastLoginAccountOrElseTheFirst() {
        restart();
        write("a1", "p1", "t1", "13900000001", "tok1");
        write("a2", "p2", "t1", "13900000002", "tok2");
        restart();
        assertEquals("a2", GarmeVikSDKBean.sLastLoginAccount);
        assertEquals("p2", GarmeVikSDKBean.sLastLoginPwd);
        assertEquals("tok2", GarmeVikSDKBean.sLastToken);
        // The phone of the last login account is read as well.
        assertEquals("13900000002", GarmeVikSDKBean.sLastPhoneNumber);

        // This cache uses its own named preferences file, not the Activity's preferences.
        game.getSharedPreferences("garmevik_phone_login", Context.MODE_PRIVATE).edit()
                .remove(GarmeVikPhoneLocalUser.LAST_LOGIN_KEY).commit();
        restart();
        assertEquals("a1", GarmeVikSDKBean.sLastLoginAccount);
        assertEquals("tok1", GarmeVikSDKBean.sLastToken);
        assertEquals("13900000001", GarmeVikSDKBean.sLastPhoneNumber);
    }

    @Test
    public void delRemovesOnlyThatAccount() {
        restart();
        write("a1", "p1", "t1", "13900000001", "tok1");
        write("a2", "p2", "t1", "13900000002", "tok2");
        GarmeVikPhoneLocalUser.delLocalUser(game, "a1");
        restart();
        assertFalse(GarmeVikPhoneLocalUser.searchLocalUserInfo(game, "a1"));
        assertTrue(GarmeVikPhoneLocalUser.searchLocalUserInfo(game, "a2"));
    }

    @Test
    public void updateChangesOneFieldAndSearchesFillTheCurrentUser() {
        restart();
        write("a1", "p1", "t1", "13900000001", "tok1");
        // Changes only the token field of a1.
        GarmeVikPhoneLocalUser.updateLocalUserInfo(game, "a1", GarmeVikPhoneLocalUser.TOKEN, "tok9");
        restart();
        assertTrue(GarmeVikPhoneLocalUser.searchLocalUserInfo(game, "a1"));
        assertEquals("p1", GarmeVikSDKBean.currentPassword);
        assertEquals("13900000001", GarmeVikSDKBean.currentPhoneNumber);
        assertEquals("id-a1", GarmeVikSDKBean.currentIDCardNumber);
        assertEquals("name-a1", GarmeVikSDKBean.currentIDCardName);
        assertEquals("tok9", GarmeVikSDKBean.currentToken);

        // Cleared so that the search by phone below must set the account itself.
        GarmeVikSDKBean.currentAccount = null;
        assertTrue(GarmeVikPhoneLocalUser.searchLocalUserInfoByPhone(game, "13900000001"));
        assertEquals("a1", GarmeVikSDKBean.currentAccount);
        // A phone number that no account has is not found.
        assertFalse(GarmeVikPhoneLocalUser.searchLocalUserInfoByPhone(game, "13900000009"));
    }
}
