/*
 * Checks the stores list and its contact buttons, the store page with its map, the hours of each
 * type and the open/closed label on the main screen. todayOnly and hoursFromNow rewrite store 1's
 * hours for today in host.backend before host.start. The expected label texts come from the app's
 * resources, read in setUp.
 */
package gr.selratro.onikolas;

import android.content.Intent;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gr.selratro.onikolas.CMLists.ListStores;
import gr.selratro.onikolas.CMLists.ListWorkingHours;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Stores and contact, working hours, the open state and the choice of store. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    Host host;
    String open, closed;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        open = host.app().getString(R.string.store_open);
        closed = host.app().getString(R.string.store_closed);
    }

    /** Store 1's hours today: only this range, for both types. */
    private void todayOnly(String from, String to) {
        // Day numbers here are Java's Monday=1 to Sunday=7. Every row of store 1 for that day is
        // rewritten, whatever its type.
        int today = LocalDate.now().getDayOfWeek().getValue();
        JsonArray hours = host.backend.data.getAsJsonArray("workinghours");
        for (JsonElement row : hours)
            if (row.getAsJsonObject().get("storeid").getAsInt() == 1 && row.getAsJsonObject().get("day").getAsInt() == today) {
                row.getAsJsonObject().addProperty("from_time", from);
                row.getAsJsonObject().addProperty("to_time", to);
            }
    }

    private static String hoursFromNow(int hours) {
        // Takes the time now plus the given hours, with seconds and nanos dropped: at 14:37:52,
        // hoursFromNow(1) gives "15:37:00".
        return LocalTime.now().plusHours(hours).withSecond(0).withNano(0).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    private String label() {
        return host.<android.widget.TextView>view(R.id.open).getText().toString();
    }

    @Test
    public void theStoresListTheirContactsAndFindUsOpensTheStorePage() throws Exception {
        // The second store loses its email before start, and it must still be listed.
        host.backend.table("stores").get(1).getAsJsonObject().remove("email");
        host.start();
        host.drawer(7);
        assertTrue(host.screen() instanceof ListStores);
        assertNotNull(host.text("Ερμού 10"));
        assertNotNull("a store without an email is kept", host.text("Φωκίωνος Νέγρη 40"));
        assertNotNull(host.text("syntagma@onikolas.example"));
        assertNotNull(host.text("6971234567"));
        android.view.View first = (android.view.View) host.text("Ερμού 10").getParent().getParent();
        // On the first store's row, the second phone's line is shown and the third phone's line is
        // GONE.
        assertEquals(android.view.View.VISIBLE, ((android.view.View) first.findViewById(R.id.phone2_label).getParent()).getVisibility());
        assertEquals(android.view.View.GONE, ((android.view.View) first.findViewById(R.id.phone3_label).getParent()).getVisibility());

        // Contact buttons start outside intents, recorded in host.outside. The phone becomes
        // ACTION_DIAL with a tel: URI, and the email becomes a mailto: URI.
        host.click(first.findViewById(R.id.phone1_button));
        Intent dial = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2101234567", dial.getDataString());
        host.click(first.findViewById(R.id.email_button));
        assertEquals("mailto:syntagma@onikolas.example", host.outside.get(host.outside.size() - 1).getDataString());

        // The findus button opens the Store page, whose map gets one marker and one polygon of
        // four points. After back, no SupportMapFragment is left in the main activity.
        host.click(first.findViewById(R.id.findus));
        assertTrue(host.screen() instanceof Store);
        assertNotNull(host.text("Ο Νικόλας Σύνταγμα"));
        host.waitFor("the map", () -> host.map() != null && host.map().getMap().getMarkers().size() == 1);
        assertEquals(37.9757, host.map().getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(4, host.map().getMap().getPolygons().get(0).getPoints().size());
        host.main().onBackPressed();
        host.run(300);
        for (android.support.v4.app.Fragment fragment : host.main().getSupportFragmentManager().getFragments())
            assertFalse("the map leaves with its screen", fragment instanceof com.google.android.gms.maps.SupportMapFragment);
    }

    @Test
    public void theHoursOfEachTypeAndTheOpenLabelAgree() throws Exception {
        host.start();
        // With the seed hours, the store starts open.
        assertEquals(open, label());
        host.drawer(8);
        assertTrue(host.screen() instanceof ListWorkingHours);
        assertNotNull(host.text(host.app().getString(R.string.monday)));
        // The first hours shown list 24ΩΡΟ but not 12:00 - 23:00. The takeaway radio switches to
        // that type's hours, and the open label stays on screen.
        assertNotNull(host.text("24ΩΡΟ"));
        assertNull(host.text("12:00 - 23:00"));
        host.click(host.view(R.id.radio_takeaway));
        assertNotNull(host.text("12:00 - 23:00"));
        assertTrue(host.texts().contains(open));
    }

    @Test
    public void theStoreIsClosedAfterHours() throws Exception {
        // Today's only range starts an hour from now, so the store is closed and opened_type is
        // -1.
        todayOnly(hoursFromNow(1), hoursFromNow(2));
        host.start();
        assertEquals(closed, label());
        assertEquals(-1, MainActivity.opened_type);
    }

    @Test
    public void aClosedDayInTheCalendarClosesTheStore() throws Exception {
        host.start();
        assertEquals(open, label());
        // The calendar is changed after start, and the calendar push makes the app see it. The
        // label turns closed, opened_type becomes -1 and the store_hasClosed toast shows.
        host.closedToday();
        host.push("calendar", "", "");
        host.waitFor("the closed label", () -> closed.equals(label()));
        assertEquals(-1, MainActivity.opened_type);
        host.waitFor("the toast", () -> host.toasted(host.app().getString(R.string.store_hasClosed)));
    }

    @Test
    public void choosingTheSecondStoreChangesTheCatalogueAndTheHours() throws Exception {
        todayOnly(hoursFromNow(1), hoursFromNow(2));
        host.start();
        // Store 1 is closed by todayOnly, while store 2 keeps its seed hours.
        assertEquals(closed, label());
        assertNotNull(host.text("Σουβλάκι κοτόπουλο"));
        Spinner stores = host.view(R.id.value);
        // Picking the second entry of the stores spinner makes store 2 current, both in
        // Constants.STOREID and in the storeselected preference. It also changes the catalogue
        // shown.
        stores.setSelection(1);
        host.run(500);
        assertEquals(2, Constants.STOREID);
        assertEquals(2, host.app().getSharedPreferences("DELIVERYAPI", 0).getInt("storeselected", 0));
        assertNull(host.text("Σουβλάκι κοτόπουλο"));
        assertNotNull(host.text("Γύρος χοιρινός"));

        host.drawer(8);
        // Store 2 shows 11:00 - 23:00 for both types.
        assertNotNull(host.text("11:00 - 23:00"));
        host.click(host.view(R.id.radio_takeaway));
        assertNotNull(host.text("11:00 - 23:00"));
        // Store 2's label depends on the clock, with both bounds exclusive: at exactly 11:00,
        // inHours is false and closed is expected.
        boolean inHours = LocalTime.now().isAfter(LocalTime.of(11, 0)) && LocalTime.now().isBefore(LocalTime.of(23, 0));
        assertEquals(inHours ? open : closed, label());
    }
}
