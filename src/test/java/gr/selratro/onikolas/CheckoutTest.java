/*
 * Drives a whole order through Host: adding products to the cart, checking out, sending the order
 * to the backend, and reading it back from the backend's "orders" table, the app's local order
 * history and MainActivity's static cart (detailedOrders) and badge. The tests cover a cash order
 * that first fails and then goes through, a card order that is held until paid, a re-order from
 * history, a minimum cost and a closed day that stop the checkout, a store open only for
 * take-away, and a checkout with no customer. Most tests call host.customer(true) first, so
 * checkout opens SendOrder and not the profile screen.
 */
package gr.selratro.onikolas;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.braintreepayments.api.BraintreePaymentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gr.selratro.onikolas.CMLists.ListOrders;
import gr.selratro.onikolas.CMSQLite.CMOrder;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLOrder;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Checkout, card payment, order history and re-order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /**
     * Opens the product, taps add once per extra unit, then puts it in the cart; with extra 1 the
     * line holds 2 units.
     */
    private void add(String product, int extra) throws Exception {
        host.clickRow(product);
        for (int i = 0; i < extra; i++)
            host.click(host.view(R.id.add));
        host.click(host.view(R.id.addToCart));
    }

    private void checkout() throws Exception {
        // Drawer entry 2 opens the cart, and its complete button moves on to checkout.
        host.drawer(2);
        host.click(host.view(R.id.complete_order_takeway));
    }

    private JsonArray orders() {
        // The backend's table of the orders the app sent.
        return host.backend.table("orders");
    }

    @Test
    public void aCashDeliveryOrderReachesTheBackendAndTheHistory() throws Exception {
        host.start();
        host.customer(true);
        add("Γύρος χοιρινός", 1);
        checkout();
        assertTrue(host.screen() instanceof SendOrder);
        // The backend now fails "order" requests, so the send fails: the cart keeps its line and
        // the sendOrder fragment is removed.
        host.backend.failing.add("order");
        host.click(host.view(R.id.radio_delivery));
        host.click(host.view(R.id.complete_order_delivery));
        host.run(1000);
        assertEquals(1, MainActivity.detailedOrders.size());
        assertEquals(null, host.main().getFragmentManager().findFragmentByTag("sendOrder"));

        // With failures cleared, the same cart is checked out again and goes through.
        host.backend.failing.clear();
        checkout();
        host.click(host.view(R.id.radio_delivery));
        host.type(R.id.order_notes, "Κουδούνι 3");
        host.click(host.view(R.id.complete_order_delivery));
        // Waits until the backend holds the order and the app has emptied its cart.
        host.waitFor("the order", () -> orders().size() == 1 && MainActivity.detailedOrders.isEmpty());

        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals("1", order.get("shipping_method_id").getAsString());
        assertEquals("1", order.get("payment_method_id").getAsString());
        // Two units of the 3.50€ product: 2 × 3.50 = 7.0.
        assertEquals(7.0, order.get("products_cost").getAsDouble(), 0.001);
        assertEquals("Κουδούνι 3", order.get("customer_comments").getAsString());
        JsonObject line = new JsonParser().parse(order.get("products_data").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Γύρος χοιρινός", line.get("title").getAsString());
        assertEquals("2", line.get("product_quantity").getAsString());
        JsonObject data = new JsonParser().parse(order.get("customer_data").getAsString()).getAsJsonObject();
        // customer_data carries the delivery address Host.customer saved on the device.
        assertEquals("Σταδίου", data.getAsJsonObject("address").get("street").getAsString());
        assertEquals(View.GONE, MainActivity.badge.getVisibility());

        // Drawer entry 3 shows the order history, with the line's quantity and total.
        host.drawer(3);
        assertTrue(host.screen() instanceof ListOrders);
        assertNotNull(host.text("Γύρος χοιρινός"));
        assertNotNull(host.text("x2"));
        assertNotNull(host.text("7.00€"));
    }

    @Test
    public void aCardOnlineOrderIsSentOnlyWhenPaid() throws Exception {
        // With this setting at "0", the payment spinner's entry 1 is used for the card payment,
        // and the order must wait for a paid answer.
        host.backend.setSetting("cc_on_delivery", "0");
        host.start();
        host.customer(true);
        add("Γύρος χοιρινός", 1);
        checkout();
        host.click(host.view(R.id.radio_delivery));
        ((Spinner) host.view(R.id.paymentmethods)).setSelection(1);
        host.run(300);
        host.click(host.view(R.id.complete_order_delivery));
        // The first attempt opens the payment activity and comes back to the main screen with no
        // payment, so nothing reaches the backend and the cart keeps its line.
        host.waitFor("the unpaid answer", () -> host.launched.contains(BraintreePaymentActivity.class) && host.current() == host.main());
        assertEquals(0, orders().size());
        assertEquals(1, MainActivity.detailedOrders.size());
        assertTrue(host.screen() instanceof SendOrder);

        BraintreePaymentActivity.payNextWith("nonce-1");
        host.click(host.view(R.id.complete_order_delivery));
        host.waitFor("the paid order", () -> orders().size() == 1);
        // After payNextWith("nonce-1") the retried order carries that nonce and payment method 3.
        assertEquals("nonce-1", orders().get(0).getAsJsonObject().get("order_nonce").getAsString());
        assertEquals("3", orders().get(0).getAsJsonObject().get("payment_method_id").getAsString());
    }

    @Test
    public void aPastOrderGoesBackIntoTheCartWithItsChoices() throws Exception {
        host.start();
        host.customer(true);
        host.clickRow("Γύρος χοιρινός");
        ((Spinner) host.view(R.id.value)).setSelection(1, true);
        host.run(300);
        host.click(host.view(R.id.ingredient_row));
        host.click(((View) host.text("Πατάτες").getParent()).findViewById(R.id.add));
        host.click(host.text("OK"));
        host.click(host.view(R.id.addToCart));
        add("Σουβλάκι κοτόπουλο", 0);
        // The cart line as sent, kept to compare with the line the re-order rebuilds.
        DetailedOrder sent = MainActivity.detailedOrders.get(0);
        checkout();
        host.click(host.view(R.id.radio_delivery));
        host.click(host.view(R.id.complete_order_delivery));
        // Waits on the app's local history rather than the backend, since the re-order reads from
        // it.
        host.waitFor("the order", () -> new CMSQLOrder(host.app()).getOrders("", "", 0, 0).size() == 1);

        host.drawer(3);
        host.clickRow("Γύρος χοιρινός");
        assertEquals(2, MainActivity.detailedOrders.size());
        DetailedOrder again = MainActivity.detailedOrders.get(0);
        // The rebuilt line keeps the same total of price and extra price, the chosen size and the
        // ingredient's quantity.
        assertEquals(sent.price + sent.extra_price, again.price + again.extra_price, 0.001);
        assertEquals("large", again.Attribute_values.get("size").get(1));
        assertEquals(sent.ingredientsData.findIngredientQnt("Πατάτες", -1), again.ingredientsData.findIngredientQnt("Πατάτες", -1));
        assertEquals("2", MainActivity.badge.getText().toString());

        // An entry without its total stops the re-order there; the badge counts what came in.
        CMSQLOrder history = new CMSQLOrder(host.app());
        CMOrder saved = history.getOrders("", "", 0, 0).get(0);
        JsonArray lines = new JsonParser().parse(saved.products_data).getAsJsonArray();
        // The second line loses its price_total; deleting and adding the order again replaces the
        // stored copy.
        lines.get(1).getAsJsonObject().remove("price_total");
        saved.products_data = lines.toString();
        history.deleteOrderByID(saved.id);
        history.addOrder(saved);
        // The cart is emptied so the count below holds only what the re-order brings back.
        MainActivity.detailedOrders.clear();
        host.drawer(3);
        host.clickRow("Γύρος χοιρινός");
        assertEquals(1, MainActivity.detailedOrders.size());
        assertEquals("1", MainActivity.badge.getText().toString());
    }

    @Test
    public void theMinimumOrderAndAClosedStoreStopTheCheckout() throws Exception {
        host.start();
        host.customer(true);
        // One bottle of water alone stays under the minimum cost, so checkout stays on the cart
        // with a toast starting with the minimum_cost text.
        host.click((View) host.text("Αναψυκτικά").getParent());
        add("Νερό 500ml", 0);
        checkout();
        assertTrue(host.screen() instanceof Cart);
        assertTrue(host.toasts.get(host.toasts.size() - 1).startsWith(host.app().getString(R.string.minimum_cost)));

        // The toast is an activity in front of the main screen; the drawer is on the main screen,
        // so this waits for the toast to close.
        host.waitFor("the toast to go", () -> host.current() == host.main());
        host.drawer(0);
        host.click((View) host.text("Σαλάτες").getParent());
        add("Χωριάτικη σαλάτα", 0);
        host.closedToday();
        host.waitFor("the main screen in front", () -> host.current() == host.main());
        // A "calendar" push makes the app read the calendar again; opened_type -1 shows it now
        // takes the store as closed.
        host.push("calendar", "", "");
        host.waitFor("the closed store", () -> MainActivity.opened_type == -1);
        checkout();
        // Checkout is stopped with the store_closed toast and SendOrder never opens.
        assertEquals(host.app().getString(R.string.store_closed), host.toasts.get(host.toasts.size() - 1));
        assertFalse(host.screen() instanceof SendOrder);
    }

    @Test
    public void onlyTakeAwayIsOfferedWhenOnlyTakeAwayIsOpen() throws Exception {
        // The ISO day number, 1 for Monday to 7 for Sunday, matching the "day" column of store 1's
        // rows.
        int today = LocalDate.now().getDayOfWeek().getValue();
        for (JsonElement row : host.backend.data.getAsJsonArray("workinghours")) {
            JsonObject hours = row.getAsJsonObject();
            if (hours.get("day").getAsInt() == today && hours.get("storeid").getAsInt() == 1) {
                // For today, only type-1 rows stay published, all with 00:00:00 times; after start
                // the app reports opened_type 1.
                hours.addProperty("published", hours.get("type").getAsInt() == 1 ? 1 : 0);
                hours.addProperty("from_time", "00:00:00");
                hours.addProperty("to_time", "00:00:00");
            }
        }
        host.start();
        assertEquals(1, MainActivity.opened_type);
        host.customer(true);
        add("Γύρος χοιρινός", 1);
        checkout();
        assertFalse(host.<RadioButton>view(R.id.radio_delivery).isEnabled());
        assertTrue(host.<RadioButton>view(R.id.radio_takeaway).isChecked());
        // With delivery disabled and take-away checked, the same complete button sends a shipping
        // method 2 order.
        host.click(host.view(R.id.complete_order_delivery));
        host.waitFor("the order", () -> orders().size() == 1);
        assertEquals("2", orders().get(0).getAsJsonObject().get("shipping_method_id").getAsString());
    }

    @Test
    public void withoutACustomerTheProfileComesFirstThenTheAddressMap() throws Exception {
        // No customer is logged in here, so checkout first asks for the profile and, once it is
        // saved, opens the address map.
        host.start();
        add("Γύρος χοιρινός", 1);
        checkout();
        assertTrue(host.screen() instanceof Profil);
        host.type(R.id.name, "Γιώργος");
        host.type(R.id.surname, "Νικολάου");
        host.type(R.id.email, "giorgos@example.gr");
        host.type(R.id.phone, "6971111111");
        host.click(host.view(R.id.save));
        host.waitFor("the address map", () -> host.screen() instanceof AddressMap);
    }
}
