/*
 * Drives the offer screens through Host and checks the cart, the order and what the backend
 * receives. Set offers are filled one slot at a time by choose, and each slot returns to
 * SelectItemSet. Order-wide offers are checked through the cart totals, the gift screen and the
 * order's offers_data. Tests that edit the backend's offer rows do so before the app is started.
 */
package gr.selratro.onikolas;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gr.selratro.onikolas.CMLists.ListOffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Offers: the list, set offers built slot by slot, and the offers applied to the cart and order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class OffersTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /** Chooses, in the set screen, this product for its slot and adds it as the set asks. */
    private void choose(int slot, String product) throws Exception {
        // The slot index is also the view id of its row, so this waits until the set screen has
        // built that row.
        host.waitFor("slot " + slot, () -> host.main().findViewById(slot) != null);
        View row = host.main().findViewById(slot);
        // Child 1 of the row is its product list. When that list is hidden, the row's hideList
        // control toggles it open so the product's title can be found.
        View list = ((android.view.ViewGroup) row).getChildAt(1);
        if (!list.isShown())
            host.click(row.findViewById(R.id.hideList));
        host.waitFor(product + " in slot " + slot, () -> host.text(product) != null);
        // The checkbox shares a parent with the product's title, which is why the title view's
        // parent is searched.
        CheckBox box = ((View) host.text(product).getParent()).findViewById(R.id.selected_ingredient);
        // Ticking a product opens AddToCart for it, and adding returns to the set screen. The next
        // choose call relies on being back there.
        host.click(box);
        assertTrue(host.screen() instanceof AddToCart);
        host.click(host.view(R.id.addToCart));
        assertTrue(host.screen() instanceof SelectItemSet);
    }

    private JsonArray offersSent() {
        // offers_data holds the offers as JSON text inside the order row, so it is parsed a second
        // time into an array.
        JsonObject order = host.backend.table("orders").get(0).getAsJsonObject();
        return new JsonParser().parse(order.get("offers_data").getAsString()).getAsJsonArray();
    }

    @Test
    public void aSetOfferIsBuiltSlotBySlotAndAddedToTheCart() throws Exception {
        host.start();
        host.drawer(1);
        assertTrue(host.screen() instanceof ListOffers);
        assertNotNull(host.text("Δύο πίτες με δώρο"));
        host.clickRow("Μενού ημέρας");
        assertTrue(host.screen() instanceof SelectItemSet);
        choose(0, "Γύρος χοιρινός");
        choose(1, "Χωριάτικη σαλάτα");
        choose(2, "Coca-Cola 330ml");
        host.click(host.view(R.id.saveOffer));

        // The whole set becomes one cart line. It has the set's price of 10.0, a negative product
        // id and the three chosen items inside, so the badge counts 1.
        assertEquals(1, MainActivity.detailedOrders.size());
        DetailedOrder set = MainActivity.detailedOrders.get(0);
        assertEquals(10.0, set.price, 0.001);
        assertTrue(set.product_id < 0);
        assertEquals(3, set.set.detailedOrders.size());
        assertEquals("1", MainActivity.badge.getText().toString());
        // Tapping the set's row in the cart reopens it in SelectItemSet.
        host.drawer(2);
        host.clickRow("Μενού ημέρας");
        assertTrue(host.screen() instanceof SelectItemSet);
    }

    @Test
    public void aSetWithPricesAndGiftsCostsThePriceOfTheChosenItem() throws Exception {
        loggedInLater();
        host.drawer(1);
        host.clickRow("Δύο πίτες με δώρο");
        choose(0, "Σουβλάκι κοτόπουλο");
        choose(1, "Νερό 500ml");
        host.click(host.view(R.id.saveOffer));
        DetailedOrder set = MainActivity.detailedOrders.get(0);
        // This set is charged at 2.8. The chosen gift is listed among its products under the gift
        // prefix.
        assertEquals(2.8, set.price, 0.001);
        assertTrue(set.set.products.contains("Δώρο Προσφοράς: Νερό 500ml"));
    }

    @Test
    public void aSetOfferWithAnEmptyPriceListIsNotOpened() throws Exception {
        // Every type 5 offer gets values with an empty prices field before host.start. Tapping
        // that offer must then leave ListOffers on screen.
        for (JsonElement offer : host.backend.table("offers"))
            if (offer.getAsJsonObject().get("offer_type").getAsInt() == 5)
                offer.getAsJsonObject().addProperty("offer_values", "[{\"quantity\": 1, \"itemids\": \"1,2\", \"prices\": \"\", \"giftids\": \"5,6\"}]");
        host.start();
        host.drawer(1);
        host.clickRow("Δύο πίτες με δώρο");
        assertTrue(host.screen() instanceof ListOffers);
    }

    private void loggedInLater() throws Exception {
        host.start();
        host.customer(true);
    }

    @Test
    public void anOrderWideOfferChangesTheTotalAndIsSentWithTheOrder() throws Exception {
        loggedInLater();
        host.clickRow("Γύρος χοιρινός");
        // Five taps on add raise the quantity before it goes to the cart. The cart then shows
        // 21.00€ and, after the 10% discount, 21.00 × 0.9 = 18.90€.
        for (int i = 0; i < 5; i++)
            host.click(host.view(R.id.add));
        host.click(host.view(R.id.addToCart));
        host.drawer(2);
        assertNotNull(host.text("Έκπτωση 10%"));
        assertNotNull(host.text("18.90€"));
        assertNotNull(host.text("21.00€"));

        // Completing a takeaway order goes to SelectGift first. Backing out must return to the
        // Cart, and completing again reopens the gift choice.
        host.click(host.view(R.id.complete_order_takeway));
        assertTrue(host.screen() instanceof SelectGift);
        host.main().onBackPressed();
        host.run(300);
        assertTrue(host.screen() instanceof Cart);
        host.click(host.view(R.id.complete_order_takeway));
        assertTrue(host.screen() instanceof SelectGift);
        // Checked, unchecked and checked again, the gift stays chosen.
        CheckBox coke = ((View) host.text("Coca-Cola 330ml").getParent()).findViewById(R.id.selected_ingredient);
        for (int i = 0; i < 3; i++)
            host.click(coke);
        assertTrue(coke.isChecked());
        host.click(host.view(R.id.save));
        assertTrue(host.screen() instanceof SendOrder);
        assertNotNull(host.text("18.90€"));
        // Switching to delivery and completing sends the order. The wait ends once the backend's
        // orders table holds its one row.
        host.click(host.view(R.id.radio_delivery));
        host.click(host.view(R.id.complete_order_delivery));
        host.waitFor("the order", () -> host.backend.table("orders").size() == 1);

        JsonObject order = host.backend.table("orders").get(0).getAsJsonObject();
        // The backend receives the discounted 18.9 as products_cost and the offer by title with
        // type 1. The gift arrives as the second product line, priced 0.
        assertEquals(18.9, order.get("products_cost").getAsDouble(), 0.001);
        JsonObject offer = offersSent().get(0).getAsJsonObject();
        assertEquals("Έκπτωση 10%", offer.get("title").getAsString());
        assertEquals(1, offer.get("type").getAsInt());
        JsonArray products = new JsonParser().parse(order.get("products_data").getAsString()).getAsJsonArray();
        JsonObject gift = products.get(1).getAsJsonObject();
        assertEquals("Coca-Cola 330ml", gift.get("title").getAsString());
        assertEquals(0, gift.get("price").getAsDouble(), 0.001);
    }

    @Test
    public void offersApplyFromTheirPriceAndOnTheirDaysOnly() throws Exception {
        // Type 4 offers get no days and type 2 offers get only today. Java's Monday=1…Sunday=7 is
        // mapped by value % 7 + 1, so Monday 1 becomes 2 and Sunday 7 becomes 1.
        for (JsonElement offer : host.backend.data.getAsJsonArray("offers"))
            if (offer.getAsJsonObject().get("offer_type").getAsInt() == 4)
                offer.getAsJsonObject().addProperty("offer_days", "[]");
            else if (offer.getAsJsonObject().get("offer_type").getAsInt() == 2)
                offer.getAsJsonObject().addProperty("offer_days", "[" + (java.time.LocalDate.now().getDayOfWeek().getValue() % 7 + 1) + "]");
        loggedInLater();
        host.click((View) host.text("Σαλάτες").getParent());
        assertNotNull(host.text("Τιμή εβδομάδας"));
        host.clickRow("Σαλάτα του σεφ");
        host.click(host.view(R.id.addToCart));
        // Waits until host.current() is the main activity again after the add's toast, before the
        // drawer is opened.
        host.waitFor("the toast to go", () -> host.current() == host.main());
        host.drawer(2);
        // At 7.00€ the 10% offer is absent. After a second add the cart reaches 21.00€ and the
        // discount line appears, so that offer applies only from some cart price upward.
        assertNotNull(host.text("7.00€"));
        assertNull(host.text("Έκπτωση 10%"));
        host.drawer(0);
        host.clickRow("Σαλάτα του σεφ");
        host.click(host.view(R.id.add));
        host.click(host.view(R.id.addToCart));
        host.drawer(2);
        assertNotNull(host.text("21.00€"));
        assertNotNull(host.text("Έκπτωση 10%"));
        // With this cart, completing takeaway goes straight to SendOrder, not to SelectGift as in
        // the order-wide test.
        host.click(host.view(R.id.complete_order_takeway));
        assertTrue(host.screen() instanceof SendOrder);
    }
}
