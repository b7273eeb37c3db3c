/*
 * Starts the app through Host, sends pushes with host.push and checks the effect on local storage,
 * notifications, dialogs and the catalogue. The push types are message, neworder,
 * depleted_products, available_products, offer and update. Notifications are read through
 * Robolectric's shadow of the NotificationManager. The first test also checks that a second start
 * does not register the device again.
 */
package gr.selratro.onikolas;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gr.selratro.onikolas.CMLists.ListMessages;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLMessage;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLOffer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, incoming pushes, and the messages screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /**
     * The system notification manager, whose Robolectric shadow lists the posted notifications.
     */
    private NotificationManager notifications() {
        return (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aFirstStartRegistersTheDeviceOnce() throws Exception {
        host.start();
        // Registration ends with the token kept as gcm_regId in the DELIVERYAPI preferences. The
        // backend's devices table must hold that same token, with os_name Android.
        host.waitFor("the registration", () -> host.app().getSharedPreferences("DELIVERYAPI", 0).contains("gcm_regId"));
        assertEquals(1, host.backend.table("devices").size());
        String token = host.backend.table("devices").get(0).getAsJsonObject().get("regId").getAsString();
        assertEquals(token, host.app().getSharedPreferences("DELIVERYAPI", 0).getString("gcm_regId", ""));
        assertEquals("Android", host.backend.table("devices").get(0).getAsJsonObject().get("os_name").getAsString());

        host.launch(Loader.class);
        // Waits for a MainActivity launched after the second Loader. With the first Loader at
        // index i and MainActivity at i+1, the next pair lands at i+2 and i+3, and i+3 > i+1.
        host.waitFor("the second start", () -> host.launched.lastIndexOf(MainActivity.class) > host.launched.indexOf(Loader.class) + 1);
        host.run(500);
        // Even after the second start has had time to run, the devices table still has one row.
        assertEquals(1, host.backend.table("devices").size());
    }

    @Test
    public void aMessageIsStoredNotifiedAndListed() throws Exception {
        host.start();
        host.push("message", "Νέα προσφορά", "Δωρεάν παράδοση σήμερα");
        // The message must be stored in the local messages table and produce exactly one
        // notification, titled as the push.
        host.waitFor("the message", () -> new CMSQLMessage(host.app()).getMessages("", "", 0, 0).size() == 1);
        host.waitFor("the notification", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Νέα προσφορά", shadowOf(notification).getContentTitle().toString());

        host.drawer(9);
        assertTrue(host.screen() instanceof ListMessages);
        assertNotNull(host.text("Νέα προσφορά"));
        assertNotNull(host.text("Δωρεάν παράδοση σήμερα"));
        assertNotNull(host.text("12/12/2026 12:00"));

        // The notification's content intent is replayed after the main activity finishes. Started
        // from the application, it needs FLAG_ACTIVITY_NEW_TASK, and it must reopen the main
        // activity on ListMessages.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        host.main().finish();
        host.run(300);
        host.app().startActivity(opened.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.waitFor("the messages screen", () -> host.main() != null && !host.main().isFinishing() && host.screen() instanceof ListMessages);
    }

    @Test
    public void aNewOrderPushShowsItsDialog() throws Exception {
        host.start();
        host.push("neworder", "Παραγγελία 17", "Η παραγγελία σας ετοιμάζεται");
        host.waitFor("the dialog", () -> host.text("Η παραγγελία σας ετοιμάζεται") != null);
        assertNotNull(host.text("Παραγγελία 17"));
        // The okbutton closes the dialog, and a second later its text is gone.
        host.click(host.view(R.id.okbutton));
        host.run(1000);
        assertNull(host.text("Η παραγγελία σας ετοιμάζεται"));
    }

    @Test
    public void availabilityPushesChangeWhatTheCatalogueOffers() throws Exception {
        host.start();
        // The push body "2" makes Σουβλάκι κοτόπουλο unavailable. Opening drawer entry 4 and then
        // entry 0 rebuilds the catalogue. That item's basket then answers with a toast instead of
        // opening AddToCart.
        host.push("depleted_products", "", "2");
        host.run(300);
        host.drawer(4);
        host.drawer(0);
        ImageButton basket = ((View) host.text("Σουβλάκι κοτόπουλο").getParent().getParent()).findViewById(R.id.cart);
        host.click(basket);
        assertFalse(host.screen() instanceof AddToCart);
        assertEquals("Σουβλάκι κοτόπουλο έχει εξαντληθεί", host.toasts.get(host.toasts.size() - 1));

        // available_products with the same body reverses this, checked once the toast has gone.
        host.push("available_products", "", "2");
        host.waitFor("the toast to go", () -> host.current() == host.main());
        host.drawer(4);
        host.drawer(0);
        basket = ((View) host.text("Σουβλάκι κοτόπουλο").getParent().getParent()).findViewById(R.id.cart);
        host.click(basket);
        assertTrue(host.screen() instanceof AddToCart);
    }

    @Test
    public void anOfferPushRefreshesTheOffers() throws Exception {
        host.start();
        // Offer 3 is retitled in the backend after start, so only the offer push can bring the new
        // title into local storage.
        for (JsonElement offer : host.backend.table("offers"))
            if (offer.getAsJsonObject().get("id").getAsInt() == 3)
                offer.getAsJsonObject().addProperty("title", "Τιμή Σαββατοκύριακου");
        host.push("offer", "", "");
        host.waitFor("the new offer", () -> {
            var offer = new CMSQLOffer(host.app()).getOfferByID(3);
            return offer != null && "Τιμή Σαββατοκύριακου".equals(offer.title);
        });
        // The days are kept locally as compact array text.
        assertEquals("[1,2,3,4,5,6,7]", new CMSQLOffer(host.app()).getOfferByID(3).offer_days);
    }

    @Test
    public void anUpdatePushResyncsOrOnlyClearsTheFlagWhilePaused() throws Exception {
        host.start();
        // listProducts is set to 0 in the backend before the update, so MainActivity.productsList
        // shows whether a resync ran.
        host.backend.setSetting("listProducts", "0");
        // While the last activity is paused, an update push only clears the updated flag. The flag
        // reads false and productsList keeps 1.
        host.activities.get(host.activities.size() - 1).pause();
        host.push("update", "", "");
        host.run(1000);
        assertFalse(host.app().getSharedPreferences("DELIVERYAPI", 0).getBoolean("updated", true));
        assertEquals(1, MainActivity.productsList);

        // Once resumed, the next update push resyncs: updated becomes true and productsList takes
        // the new 0. The products download answers 500 meanwhile, and product 1 stays in the local
        // table.
        host.activities.get(host.activities.size() - 1).resume();
        host.backend.failing.add("products");
        host.push("update", "", "");
        host.waitFor("the new sync", () -> host.app().getSharedPreferences("DELIVERYAPI", 0).getBoolean("updated", false));
        assertEquals(0, MainActivity.productsList);
        assertNotNull("a failed download keeps the table", new CMSQLProduct(host.app()).getProductByID(1, 1));
    }
}
