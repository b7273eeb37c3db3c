/*
 * Drives the app through Host against the backend replacement to check catalogue browsing: which
 * screen the "menu" setting opens, how products show in each row mode, how an offer price and its
 * struck-out old price show, how the price follows a chosen attribute, and which products a store
 * shows. Tests that change the backend's settings or tables do so before host.start(), so the
 * changes are in place when the app starts, then read the main screen's texts through Host.
 */
package gr.selratro.onikolas;

import android.graphics.Paint;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gr.selratro.onikolas.CMLists.HorizontalListCategories;
import gr.selratro.onikolas.CMLists.ListCategories;
import gr.selratro.onikolas.CMLists.ListProducts;
import gr.selratro.onikolas.CMTables.TableCategories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Browsing the catalogue: the layouts the settings choose, offer prices and availability. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        // A new Host resets the backend and the app's static state, so no test sees another's
        // changes.
        host = new Host();
    }

    @Test
    public void theHorizontalCatalogueShowsTheChosenCategorysProducts() throws Exception {
        host.start();
        // With no "menu" setting the app opens the horizontal catalogue, the menuController value
        // Host sets for each new process.
        assertTrue(host.screen() instanceof HorizontalListCategories);
        // The category's label sits inside the view that takes the tap; click then runs the host
        // for 300 ms so the products can appear.
        host.click((android.view.View) host.text("Σαλάτες").getParent());
        assertNotNull(host.text("Χωριάτικη σαλάτα"));
        // text() gives null when no shown TextView starts with the text, so this shows that a
        // product of another category is not listed.
        assertEquals(null, host.text("Γύρος χοιρινός"));
    }

    @Test
    public void theListCatalogueOpensACategorysProducts() throws Exception {
        host.backend.setSetting("menu", "ListCategories");
        host.start();
        assertTrue(host.screen() instanceof ListCategories);
        // The categories come from the backend after the screen is up, so this polls for up to 30
        // s instead of a fixed run.
        host.waitFor("the categories", () -> host.text("Αναψυκτικά") != null);
        host.clickRow("Αναψυκτικά");
        assertTrue(host.screen() instanceof ListProducts);
        assertNotNull(host.text("Coca-Cola 330ml"));
    }

    @Test
    public void theTableCatalogueOpensACategorysProducts() throws Exception {
        host.backend.setSetting("menu", "TableCategories");
        host.start();
        assertTrue(host.screen() instanceof TableCategories);
        host.click((android.view.View) host.text("Σαλάτες").getParent());
        assertTrue(host.screen() instanceof ListProducts);
        assertNotNull(host.text("Σαλάτα του σεφ"));
    }

    @Test
    public void everyProductRowModeShowsTheProducts() throws Exception {
        host.start();
        for (int mode = 0; mode <= 4; mode++) {
            // Category 1 is shown in each row mode 0 to 4 in turn, replacing the last fragment
            // each time.
            host.main().replaceFragment(ListProducts.newInstance(1, mode));
            host.run(300);
            assertNotNull("mode " + mode, host.text("Γύρος χοιρινός"));
            assertNotNull("mode " + mode, host.text("3.50€"));
            // Only mode 0 has no product_photo view; every other mode must show one.
            assertEquals("mode " + mode, mode != 0, host.view(R.id.product_photo) != null);
        }
    }

    @Test
    public void aSpecialPriceShowsItsOfferAndStrikesTheOldPrice() throws Exception {
        host.start();
        host.click((android.view.View) host.text("Σαλάτες").getParent());
        assertNotNull(host.text("Τιμή εβδομάδας"));
        assertNotNull(host.text("5.50€"));
        TextView old = host.text("6.50€");
        // The old price carries the strike-through paint flag; the plain price of another product
        // does not.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertFalse((host.text("7.00€").getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /** Picks this entry of the product's attribute and gives the unit price and the total shown. */
    private String pick(int entry) throws Exception {
        // Selecting with animate=true makes the spinner report the choice, and the run lets the
        // price and cost fields update.
        host.<Spinner>view(R.id.value).setSelection(entry, true);
        host.run(300);
        return host.<TextView>view(R.id.price).getText() + " " + host.<TextView>view(R.id.cost).getText();
    }

    @Test
    public void eachAttributeChoiceReplacesThePriceOfThePreviousOne() throws Exception {
        host.backend.table("attributes").get(0).getAsJsonObject().addProperty("attribute_values",
                "[{\"key\": \"small\", \"label\": \"Μικρό\"}, {\"key\": \"medium\", \"label\": \"Κανονικό\"}, {\"key\": \"family\", \"label\": \"Οικογενειακό\"}]");
        JsonObject sizes = host.backend.table("product_attributes").get(0).getAsJsonObject();
        // From a base of 3.50€, "-" takes the value off and "fixed" replaces the price: small
        // 3.50-0.50=3.00, medium 3.50-1.00=2.50, family 3.00.
        sizes.addProperty("attribute_values", "[{\"key\": \"small\", \"mode\": \"-\", \"value\": \"0.50\"}, "
                + "{\"key\": \"medium\", \"mode\": \"-\", \"value\": \"1.00\"}, {\"key\": \"family\", \"mode\": \"fixed\", \"value\": \"3.00\"}]");
        host.start();
        host.clickRow("Γύρος χοιρινός");
        assertEquals("2.50€ 2.50€", pick(1));
        assertEquals("3.00€ 3.00€", pick(0));
        // Family gives 3.00€ after small, not 3.00-0.50, so each choice is priced from the base
        // and not from the last price.
        assertEquals("3.00€ 3.00€", pick(2));
        assertEquals("3.00€ 3.00€", pick(0));
        host.type(R.id.amount, "3");
        // Amount 3 at medium: 2.50 × 3 = 7.50€.
        assertEquals("2.50€ 7.50€", pick(1));
        host.type(R.id.amount, "");
        host.click(host.view(R.id.add));
        // From an empty amount field, one tap of add gives 1.
        assertEquals("1", host.<TextView>view(R.id.amount).getText().toString());
    }

    @Test
    public void onlyProductsAvailableInTheStoreShow() throws Exception {
        // Product 2's availability rows move to store 2, while Host sets the app's store to 1.
        for (JsonElement row : host.backend.data.getAsJsonArray("product_availability"))
            if (row.getAsJsonObject().get("productid").getAsInt() == 2)
                row.getAsJsonObject().addProperty("storeid", 2);
        host.start();
        assertNotNull(host.text("Γύρος χοιρινός"));
        // texts() in the message lists what the screen showed if the product is still there.
        assertEquals(host.texts().toString(), null, host.text("Σουβλάκι κοτόπουλο"));
    }
}
