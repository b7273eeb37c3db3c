/*
 * Robolectric tests of the address flow, with GeocodingService replaced by a Robolectric shadow:
 * setUp registers two places the shadow can find, then starts the Host. A new address starts in
 * the address list on drawer 5, goes to the map screen, which looks up the device's location into
 * the street field, then to the form, which saves to the device and, for a logged-in customer,
 * also to the backend. The device location comes from a granted permission and a last-known GPS
 * fix set on the shadow LocationManager.
 */
package gr.selratro.onikolas;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Filterable;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import gr.selratro.onikolas.CMLists.ListAddresses;
import gr.selratro.onikolas.CMSQLite.CMAddress;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAddress;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses: the list, the map picker, the address form, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocodingService.class)
public class AddressTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // The place list is static on the class, so it is cleared before each test to keep places
        // from an earlier test out.
        GeocodingService.places.clear();
        // Each place is a street, number, area, zip and coordinates; the tests expect a point
        // 0.0001 degrees off the second one to resolve to it, and a point far from both, at 38.5,
        // 22.0, to find nothing.
        GeocodingService.place("Πανεπιστημίου", "30", "Αθήνα", "10679", 37.9800, 23.7330);
        GeocodingService.place("Σταδίου", "5", "Αθήνα", "10562", 37.9770, 23.7300);
        host.start();
    }

    /** The device is at this point and the app may know it. */
    private void deviceAt(double lat, double lng) {
        // The granted permission, an enabled GPS provider and a timestamped last-known fix
        // together let the app read this point.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private boolean userPlaceShown() {
        // The lookup dialog is a fragment tagged userPlace; its absence is what the tests take as
        // the lookup having finished.
        return host.main().getFragmentManager().findFragmentByTag("userPlace") != null;
    }

    private List<CMAddress> addresses() {
        return new CMSQLAddress(host.app()).getAddresses("", "", 0, 0);
    }

    /** Opens the map for a new address and waits until the device's place has been looked up. */
    private void newAddressOnTheMap() throws Exception {
        host.drawer(5);
        host.click(host.view(R.id.add));
        assertTrue(host.screen() instanceof AddressMap);
        // A ready map, a closed lookup dialog and an empty fragment list together mark the end of
        // the place search.
        host.waitFor("the device's place", () -> host.map() != null && !userPlaceShown() && host.main().getFragmentManager().getFragments().isEmpty());
    }

    /** Fills what the map could not know and saves the form. */
    private void completeAndSave() throws Exception {
        host.type(R.id.address_floor, "3");
        host.type(R.id.address_phone, "2101111111");
        host.click(host.view(R.id.save));
    }

    @Test
    public void aLoggedInCustomersAddressGoesThroughTheMapAndTheFormToTheBackend() throws Exception {
        // customer(false) gives the id of the logged-in customer, which the saved address must
        // carry as customer_id.
        int customer = host.customer(false);
        deviceAt(37.9800, 23.7330);
        host.drawer(5);
        assertTrue(host.screen() instanceof ListAddresses);
        assertTrue(host.texts().contains(host.app().getString(R.string.empty_addresses)));
        newAddressOnTheMap();
        PlacesAutocompleteTextView street = host.view(R.id.address_street);
        // The device fix equals the first registered place, so the field shows that place as
        // street number, area zip.
        assertEquals("Πανεπιστημίου 30, Αθήνα 10679", street.getText().toString());

        ((Filterable) street.getAdapter()).getFilter().filter("Σταδίου");
        host.waitFor("the suggestions", () -> street.getAdapter().getCount() == 1);
        street.getOnItemClickListener().onItemClick(null, null, 0, 0);
        host.waitFor("the chosen place's marker", () -> host.map().getMap().getMarkers().size() == 1
                && host.map().getMap().getMarkers().get(0).getPosition().latitude == 37.9770);

        // Save on the map opens the form with street, number and zip split out of the chosen
        // place.
        host.click(host.view(R.id.save));
        assertTrue(host.screen() instanceof Address);
        assertEquals("Σταδίου", host.<android.widget.EditText>view(R.id.address_street).getText().toString());
        assertEquals("5", host.<android.widget.EditText>view(R.id.address_street_number).getText().toString());
        assertEquals("10562", host.<android.widget.EditText>view(R.id.address_zipcode).getText().toString());
        completeAndSave();
        // The list row shows street and number together.
        host.waitFor("the address list", () -> host.screen() instanceof ListAddresses && host.text("Σταδίου 5") != null);
        JsonObject sent = host.backend.byField("addresses", "street", "Σταδίου");
        assertEquals(customer, sent.get("customer_id").getAsInt());
        // After saving, the last toast names the store serving the address, and the local row
        // takes the backend's id.
        assertEquals("Εξυπηρεστήστε απο το κατάστημα Ο Νικόλας Σύνταγμα", host.toasts.get(host.toasts.size() - 1));
        assertEquals(sent.get("id").getAsInt(), addresses().get(0).id);
    }

    @Test
    public void aLongPressOnTheMapFindsThatPoint() throws Exception {
        newAddressOnTheMap();
        host.map().getMap().moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(37.9771, 23.7301), 17));
        // A long press looks up the camera's current target: the field takes the nearby place's
        // address while the marker stays on the pressed point.
        host.map().getView().performLongClick();
        assertEquals("Σταδίου 5, Αθήνα 10562", host.<android.widget.EditText>view(R.id.address_street).getText().toString());
        Marker marker = host.map().getMap().getMarkers().get(0);
        // The tight tolerance tells the camera's 37.9771 apart from the place's 37.9770.
        assertEquals(37.9771, marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void aGuestsAddressIsKeptOnTheDevice() throws Exception {
        deviceAt(37.9800, 23.7330);
        newAddressOnTheMap();
        // With no one logged in, the address stays on the device with customer_id 0 and the
        // backend addresses table stays empty.
        host.click(host.view(R.id.save));
        completeAndSave();
        assertEquals(1, addresses().size());
        assertEquals(0, addresses().get(0).customer_id);
        assertEquals(0, host.backend.table("addresses").size());
    }

    @Test
    public void anAddressIsEditedAndDeleted() throws Exception {
        host.customer(false);
        deviceAt(37.9800, 23.7330);
        newAddressOnTheMap();
        host.click(host.view(R.id.save));
        completeAndSave();
        host.waitFor("the address list", () -> host.screen() instanceof ListAddresses && host.text("Πανεπιστημίου 30") != null);

        // The edit action reopens the form for this address; the changed floor reaches the backend
        // and the local row.
        host.click(host.text("Επεξεργασία"));
        assertTrue(host.screen() instanceof Address);
        host.type(R.id.address_floor, "5");
        host.click(host.view(R.id.save));
        host.waitFor("the update", () -> "5".equals(host.backend.table("addresses").get(0).getAsJsonObject().get("floor").getAsString()));
        assertEquals("5", addresses().get(0).floor);

        host.waitFor("the address list", () -> host.screen() instanceof ListAddresses && host.text("Πανεπιστημίου 30") != null);
        // The text view sits two levels below the list row, so its grandparent is the row passed
        // to the long-click listener.
        View row = (View) host.text("Πανεπιστημίου 30").getParent().getParent();
        android.widget.AdapterView<?> list = host.view(R.id.listview);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is checked only after the host runs for 300 ms, then both the table and the
        // empty-list text are checked.
        host.run(300);
        assertEquals(0, addresses().size());
        assertTrue(host.texts().contains(host.app().getString(R.string.empty_addresses)));
    }

    @Test
    public void theFormNamesAnEmptyRequiredField() throws Exception {
        deviceAt(37.9800, 23.7330);
        newAddressOnTheMap();
        // The map's save passes the place on; the form is then saved with a phone but no floor.
        host.click(host.view(R.id.save));
        host.type(R.id.address_phone, "2101111111");
        host.click(host.view(R.id.save));
        // The toast names the empty field by its label, and nothing is stored.
        assertEquals("Το πεδίο " + host.app().getString(R.string.address_floor) + " είναι υποχρεωτικό", host.toasts.get(host.toasts.size() - 1));
        assertEquals(0, addresses().size());
    }

    @Test
    public void theLookupDialogClosesOnEveryPath() throws Exception {
        newAddressOnTheMap();
        assertTrue(host.view(R.id.address_street) != null);

        // A fix far from both known places gives a lookup with no result; a fresh map fragment
        // replaces the current one so a new lookup runs from this fix.
        deviceAt(38.5, 22.0);
        AddressMap fresh = AddressMap.newInstance(0);
        host.main().replaceFragment(fresh);
        host.waitFor("a lookup with no place", () -> fresh.map != null && !userPlaceShown() && host.main().getFragmentManager().getFragments().isEmpty());
        // With no place found the street field stays empty, yet the dialog still closed.
        assertEquals("", host.<android.widget.EditText>view(R.id.address_street).getText().toString());

        // The dialog is shown directly, then a cancelled result for request 1000 delivered to the
        // activity must close it as well.
        CMBaseActivity.showDialog("userPlace", 1);
        host.run(200);
        assertTrue(userPlaceShown());
        shadowOf(host.main()).callOnActivityResult(1000, Activity.RESULT_CANCELED, null);
        host.run(200);
        assertTrue(!userPlaceShown());
    }
}
