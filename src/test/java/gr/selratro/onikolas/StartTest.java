/*
 * Launches the app from Loader and checks three starts. The first is a full sync. The second is a
 * sync whose offers download fails. The third skips the sync because the updated flag in the
 * DELIVERYAPI preferences is already set.
 */
package gr.selratro.onikolas;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The start: runs the app from its launcher, as Android would, against the backend replacement,
 * and shows what the main screen shows (target/start.png and the texts on screen).
 * `mvn -B test -Dtest=StartTest` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @Test
    public void firstStartSyncsAndShowsTheCatalogue() throws Exception {
        host.launch(Loader.class);
        // The wait ends once MainActivity shows a product. Another second passes before the
        // screen's texts and picture are taken.
        host.waitFor("the catalogue", () -> host.main() != null && host.texts().contains("Γύρος χοιρινός"));
        host.run(1000);
        List<String> texts = host.texts();
        System.out.println("Screen: " + texts);
        System.out.println("Picture: " + host.screenshot("start"));
        assertTrue(texts.contains("Πίτες"));
        assertTrue(texts.contains("Σαλάτες"));
        assertTrue(texts.contains("Σουβλάκι κοτόπουλο"));
        SharedPreferences pref = host.app().getSharedPreferences("DELIVERYAPI", 0);
        // A finished sync leaves updated true in the DELIVERYAPI preferences.
        assertTrue(pref.getBoolean("updated", false));
    }

    @Test
    public void aSyncWithAFailedDownloadStillCompletes() throws Exception {
        // The offers endpoint answers 500, yet the sync still ends with updated set.
        host.backend.failing.add("offers");
        host.launch(Loader.class);
        host.waitFor("the main screen", () -> host.main() != null && host.texts().contains("Γύρος χοιρινός"));
        assertTrue(host.app().getSharedPreferences("DELIVERYAPI", 0).getBoolean("updated", false));
    }

    @Test
    public void aSecondStartOpensTheMainScreenWithoutASync() throws Exception {
        // With updated already true, the loader opens the main screen without syncing, so the
        // local database has no product 1.
        host.app().getSharedPreferences("DELIVERYAPI", 0).edit().putBoolean("updated", true).apply();
        host.launch(Loader.class);
        host.waitFor("the main screen", () -> host.main() != null);
        assertTrue(new gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct(host.app()).getProductByID(1, 1) == null);
    }
}
