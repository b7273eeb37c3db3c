/*
 * Robolectric tests that drive the real account screens through a Host: setUp starts it, each test
 * opens screens by drawer index, types into views and clicks, then polls with waitFor until the
 * host's backend and the device's SQLite tables reach the expected state. Drawer entry 6 opens the
 * profile screen, from which the login page and the PIN reminder are reached. Social sign-ins are
 * simulated by answering the last outgoing intent the host recorded. Assertions check both sides:
 * the backend record found by email and the rows read back through CMSQLCustomer, CMSQLAddress and
 * CMSQLFavorite.
 */
package gr.selratro.onikolas;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gr.selratro.onikolas.CMSQLite.CMAddress;
import gr.selratro.onikolas.CMSQLite.CMCustomer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAddress;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCustomer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLFavorite;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's account: profile, PIN login, PIN reminder, and the social sign-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        // Each test builds and starts its own Host before any screen is touched.
        host = new Host();
        host.start();
    }

    /** A customer the shop already knows, with a PIN and one address. */
    private JsonObject knownCustomer() {
        // The invoice fields are present but empty and customer_type is 0, the value the invoice
        // test contrasts with 1.
        JsonObject customer = new JsonObject();
        for (String field : new String[]{"invoice_company", "invoice_activity", "vatregno", "invoice_doy", "invoice_address",
                "invoice_zipcode", "invoice_area", "invoice_phone", "invoice_notes"})
            customer.addProperty(field, "");
        customer.addProperty("first", "Μαρία");
        customer.addProperty("last", "Παππά");
        customer.addProperty("email", "maria@example.gr");
        customer.addProperty("phone", "6970000001");
        customer.addProperty("customer_type", 0);
        // After registration this object carries the id and pin the tests read, and later tests
        // watch its address array grow, so it is used as the backend's own record.
        host.backend.registerCustomer(customer);
        JsonObject address = new JsonObject();
        // Every address field starts as "1" and only the street is then overwritten, giving one
        // recognisable street.
        for (String field : new String[]{"title", "street", "number", "zipcode", "area", "floor", "phone", "notes", "lat", "longt"})
            address.addProperty(field, "1");
        address.addProperty("street", "Αιόλου");
        // This is the customer's first address; the login tests count from it, expecting 2 after
        // one guest address and 3 after two.
        host.backend.addAddress(customer.get("id").getAsInt(), address);
        return customer;
    }

    private ArrayList<CMCustomer> customers() {
        // Reads the customers stored on the device; after a registration or login the tests expect
        // exactly one.
        return new CMSQLCustomer(host.app()).getCustomers("", "", 0, 0);
    }

    private void fillProfile() {
        host.type(R.id.name, "Γιώργος");
        host.type(R.id.surname, "Νικολάου");
        host.type(R.id.email, "giorgos@example.gr");
        host.type(R.id.phone, "6971111111");
    }

    private void openLogin() throws Exception {
        // Drawer 6 lands on the profile screen, whose loginpage link opens the login form.
        host.drawer(6);
        host.click(host.view(R.id.loginpage));
    }

    @Test
    public void aProfileIsRegisteredAndThenUpdated() throws Exception {
        host.drawer(6);
        assertTrue(host.screen() instanceof Profil);
        fillProfile();
        host.click(host.view(R.id.save));
        // Saving is asynchronous, so the test polls until the device table holds the new customer
        // instead of asserting at once.
        host.waitFor("the registration", () -> customers().size() == 1);
        JsonObject registered = host.backend.byField("customers", "email", "giorgos@example.gr");
        // The local row takes the id the backend assigned, and Constants.customerid is set to that
        // same id.
        assertEquals(registered.get("id").getAsInt(), customers().get(0).id);
        assertEquals(Constants.customerid, customers().get(0).id);
        assertTrue(host.toasted(host.app().getString(R.string.profil_saved)));

        // Reopening the profile shows the saved surname; the update is then sent together with the
        // PIN the backend issued at registration.
        host.drawer(6);
        assertEquals("Νικολάου", host.<android.widget.EditText>view(R.id.surname).getText().toString());
        host.type(R.id.phone, "6972222222");
        host.type(R.id.pin, registered.get("pin").getAsString());
        host.click(host.view(R.id.save));
        host.waitFor("the update", () -> host.toasted(host.app().getString(R.string.profil_updated)));
        // The phone change reaches both the backend record, read through the same object, and the
        // local row.
        assertEquals("6972222222", registered.get("phone").getAsString());
        assertEquals("6972222222", customers().get(0).phone);
    }

    @Test
    public void requiredFieldsAndTheInvoiceFieldsOfAnInvoiceCustomer() throws Exception {
        host.drawer(6);
        fillProfile();
        // Clearing one required field makes save show the required-fields toast; the list is
        // cleared so the next check sees only new toasts.
        host.type(R.id.surname, "");
        host.click(host.view(R.id.save));
        assertTrue(host.toasted(host.app().getString(R.string.required_fields)));
        host.toasts.clear();

        host.type(R.id.surname, "Νικολάου");
        // Choosing the invoice option shows the extra form, and with its fields blank save still
        // fails and no customer with this email reaches the backend.
        host.click(host.view(R.id.radio_timologio));
        assertEquals(View.VISIBLE, host.view(R.id.timologio_form).getVisibility());
        host.click(host.view(R.id.save));
        assertTrue(host.toasted(host.app().getString(R.string.required_fields)));
        assertEquals(null, host.backend.byField("customers", "email", "giorgos@example.gr"));

        // Typing these seven invoice fields lets the save go through, and the backend stores
        // customer_type 1 for an invoice customer.
        for (int id : new int[]{R.id.company_name, R.id.invoice_activity, R.id.vatregno, R.id.invoice_doy,
                R.id.invoice_address, R.id.invoice_area, R.id.invoice_zipcode})
            host.type(id, "123");
        host.click(host.view(R.id.save));
        host.waitFor("the registration", () -> customers().size() == 1);
        assertEquals(1, host.backend.byField("customers", "email", "giorgos@example.gr").get("customer_type").getAsInt());
    }

    @Test
    public void aWrongPinIsRefusedAndTheRightOneLogsIn() throws Exception {
        JsonObject known = knownCustomer();
        openLogin();
        assertTrue(host.screen() instanceof Login);
        host.type(R.id.email, "maria@example.gr");
        // Prefixing the real PIN yields a wrong one without depending on its value; the refusal
        // leaves no customer stored on the device.
        host.type(R.id.pin, "no" + known.get("pin").getAsString());
        host.click(host.view(R.id.login_button));
        host.waitFor("the refusal", () -> host.toasted("Λάθος PIN"));
        assertEquals(0, customers().size());

        host.type(R.id.pin, known.get("pin").getAsString());
        host.click(host.view(R.id.login_button));
        // The right PIN opens the profile filled from the backend and copies the customer's one
        // address down to the device.
        host.waitFor("the login", () -> host.screen() instanceof Profil && customers().size() == 1);
        assertEquals("Παππά", host.<android.widget.EditText>view(R.id.surname).getText().toString());
        assertEquals(1, new CMSQLAddress(host.app()).getAddresses("", "", 0, 0).size());
    }

    /** An address kept on the device before any login. */
    private void guest(String street) {
        CMAddress guest = new CMAddress();
        guest.title = "Σπίτι";
        guest.street = street;
        guest.number = "20";
        guest.zipcode = "10434";
        guest.area = "Αθήνα";
        guest.floor = "2";
        guest.phone = "2100000000";
        guest.notes = "";
        guest.lat = "37.99";
        guest.longt = "23.73";
        new CMSQLAddress(host.app()).addAddress(guest);
    }

    private String streets() {
        StringBuilder streets = new StringBuilder();
        for (CMAddress address : new CMSQLAddress(host.app()).getAddresses("", "", 0, 0))
            streets.append(address.street).append(' ');
        return streets.toString();
    }

    @Test
    public void guestAddressesAreSentAtLogin() throws Exception {
        JsonObject known = knownCustomer();
        guest("Πατησίων");
        openLogin();
        host.type(R.id.email, "maria@example.gr");
        host.type(R.id.pin, known.get("pin").getAsString());
        host.click(host.view(R.id.login_button));
        // Login uploads the address kept on the device: the customer already had one, so the array
        // reaching 2 with the guest street at index 1 shows it was added after the existing
        // address.
        host.waitFor("the guest address on the backend", () -> known.getAsJsonArray("address").size() == 2);
        assertEquals("Πατησίων", known.getAsJsonArray("address").get(1).getAsJsonObject().get("street").getAsString());
    }

    @Test
    public void aPinReminderAnswersByWhetherTheEmailIsKnown() throws Exception {
        knownCustomer();
        openLogin();
        // The reminder screen reuses the login_button id for its submit button.
        host.click(host.view(R.id.remindPin));
        assertTrue(host.screen() instanceof RemindPin);
        host.type(R.id.email, "nobody@example.gr");
        host.click(host.view(R.id.login_button));
        host.waitFor("the unknown email's answer", () -> host.toasts.size() > 0);
        // Only the opening words of the toast are compared, since the rest of the message may
        // carry more text.
        assertTrue(host.toasts.get(0).startsWith("Δεν υπάρχει χρήστης"));

        // The reminder screen is reached again through the drawer and the login page before a
        // known email is tried.
        host.drawer(6);
        host.click(host.view(R.id.loginpage));
        host.click(host.view(R.id.remindPin));
        host.type(R.id.email, "maria@example.gr");
        host.click(host.view(R.id.login_button));
        // A known email makes the backend store exactly one reminder; the check reads the last
        // toast because the earlier one is still in the list.
        host.waitFor("the PIN reminder", () -> host.backend.table("reminders").size() == 1);
        host.waitFor("its toast", () -> host.toasts.get(host.toasts.size() - 1).startsWith("Στάλθηκε"));
    }

    @Test
    public void facebookSignInLogsInAKnownCustomer() throws Exception {
        JsonObject known = knownCustomer();
        guest("Πατησίων");
        guest("Ακαδημίας");
        host.drawer(6);
        // On the profile screen login_button starts the Facebook sign-in, whose outgoing intent
        // the host records so the test can answer it.
        host.click(host.view(R.id.login_button));
        Intent login = host.outside.get(host.outside.size() - 1);
        // The answer carries an access token under the CallbackManager key plus the id, names and
        // email of the signed-in account.
        Intent account = new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "token-1")
                .putExtra("id", "fb-77").putExtra("first_name", "Μαρία").putExtra("last_name", "Παππά")
                .putExtra("email", "maria@example.gr");
        // receiveResult delivers the answer to the activity as if the outside sign-in had returned
        // with RESULT_OK.
        shadowOf(host.main()).receiveResult(login, Activity.RESULT_OK, account);
        host.waitFor("the login", () -> customers().size() == 1);
        assertEquals("maria@example.gr", customers().get(0).email);
        // After a social login the profile opens with the PIN layout shown.
        host.waitFor("the profile", () -> host.screen() instanceof Profil && host.view(R.id.pin_layout).isShown());
        // Two guest addresses plus the existing one make three on the backend, and the device must
        // end up listing all three streets together.
        host.waitFor("both guest addresses, under the backend's ids", () -> known.getAsJsonArray("address").size() == 3
                && streets().contains("Πατησίων") && streets().contains("Ακαδημίας") && streets().contains("Αιόλου"));
    }

    @Test
    public void googleSignInLogsInAKnownCustomer() throws Exception {
        // A favourite for product 2 is put straight into the backend table under the known
        // customer's id; the Google sign-in must bring it down to the device.
        JsonObject favorite = new JsonObject();
        favorite.addProperty("id", 5);
        favorite.addProperty("product", 2);
        favorite.add("customer", knownCustomer().get("id"));
        host.backend.table("favorites").add(favorite);
        host.drawer(6);
        host.click(host.view(R.id.sign_in_button));
        Intent signIn = host.outside.get(host.outside.size() - 1);
        // The answer carries the account id, email, names and an id token under
        // GoogleSignInAccount's extra keys.
        Intent account = new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-42")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "maria@example.gr")
                .putExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME, "Μαρία")
                .putExtra(GoogleSignInAccount.EXTRA_FAMILY_NAME, "Παππά")
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "id-token");
        shadowOf(host.main()).receiveResult(signIn, Activity.RESULT_OK, account);
        host.waitFor("the login", () -> customers().size() == 1);
        assertEquals("Μαρία", customers().get(0).first);
        host.waitFor("the favourite", () -> new CMSQLFavorite(host.app()).getFavoriteByInt("product_id", 2) != null);
    }
}
