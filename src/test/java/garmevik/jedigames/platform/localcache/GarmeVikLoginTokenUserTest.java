/*
 * Tests of the saved login token. getTokenUser returns nothing unless account, user id and token
 * are all non-empty, and deleteToken clears the saved login only when given the saved token.
 */
package garmevik.jedigames.platform.localcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import garmevik.jedigames.platform.SdkTestBase;

import org.junit.Test;

public class GarmeVikLoginTokenUserTest extends SdkTestBase {

    @Test
    public void getTokenUserGivesNothingWhileAnyValueIsEmpty() {
        // Each save replaces the last, so each case is checked alone with one empty field.
        GarmeVikLoginTokenUser.saveTokenUser(game, "", "1", "tok");
        assertNull(GarmeVikLoginTokenUser.getTokenUser(game));
        GarmeVikLoginTokenUser.saveTokenUser(game, "a", "", "tok");
        assertNull(GarmeVikLoginTokenUser.getTokenUser(game));
        GarmeVikLoginTokenUser.saveTokenUser(game, "a", "1", "");
        assertNull(GarmeVikLoginTokenUser.getTokenUser(game));
        GarmeVikLoginTokenUser.saveTokenUser(game, "a", "1", "tok");
        assertEquals("1", GarmeVikLoginTokenUser.getTokenUser(game).get("userId"));
    }

    @Test
    public void deleteTokenClearsOnlyWhenTheTokenMatches() {
        GarmeVikLoginTokenUser.saveTokenUser(game, "a", "1", "tok");
        // A different token leaves the saved login in place.
        GarmeVikLoginTokenUser.deleteToken(game, "other");
        assertNotNull(GarmeVikLoginTokenUser.getTokenUser(game));
        GarmeVikLoginTokenUser.deleteToken(game, "tok");
        assertNull(GarmeVikLoginTokenUser.getTokenUser(game));
    }
}
