/*
 * Tests that GarmeVikDataHelper reports a role's first submit per account as createRole and later
 * ones as enterGame. It also checks that the first-submit record is kept in the game's preferences
 * across a new helper.
 */
package garmevik.jedigames.platform.localcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import garmevik.jedigames.platform.SdkTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GarmeVikDataHelperTest extends SdkTestBase {

    private final List<String> calls = new ArrayList<>();

    private GarmeVikDataHelper helper() {
        // Overrides the two reporting calls so they record their calls in order instead.
        GarmeVikDataHelper helper = new GarmeVikDataHelper() {
            @Override
            public void createRole(String account, String serverId, String roleId, int level) {
                calls.add("create " + account);
            }

            @Override
            public void enterGame(String account, String serverId, String roleId, int level, String party, String roleName) {
                calls.add("enter " + account);
            }
        };
        // Every helper is inited on the game with account "a1" and an empty last argument.
        helper.init(game, "a1", "");
        return helper;
    }

    @Test
    public void firstSubmitRecordsTheRoleAndLaterOnesEnterTheGame() {
        helper().submitRoleInfo("a1", "s1", "r1", 1, "", "Hero");
        // The record is a boolean keyed by "jedidata_" plus the account, in the Activity's own
        // preferences.
        assertTrue(game.getPreferences(Context.MODE_PRIVATE).getBoolean("jedidata_a1", false));
        // A later start keeps the record.
        GarmeVikDataHelper later = helper();
        later.submitRoleInfo("a1", "s1", "r1", 2, "", "Hero");
        later.submitRoleInfo("a2", "s1", "r2", 1, "", "Mage");
        // The second submit for a1 enters the game, while a2 is new and gets its own createRole.
        assertEquals(Arrays.asList("create a1", "enter a1", "create a2"), calls);
    }
}
