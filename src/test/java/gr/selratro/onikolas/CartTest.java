/*
 * Robolectric tests of ordering: products are opened from catalogue rows, configured on the
 * AddToCart screen and added, and the tests inspect the static MainActivity.detailedOrders list
 * and badge that the cart screens share. Drawer 2 opens the cart and drawer 4 the favourites list.
 * Favourites are checked on the device through CMSQLFavorite.
 */
package gr.selratro.onikolas;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gr.selratro.onikolas.CMLists.ListFavorites;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLFavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A product into the cart, the cart's lines and totals, and favourites. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.start();
    }

    /** Opens a product from the catalogue and adds it with its default choices. */
    private void addDefault(String product) throws Exception {
        host.clickRow(product);
        host.click(host.view(R.id.addToCart));
    }

    @Test
    public void aProductWithAttributeAndIngredientChoicesGoesIntoTheCart() throws Exception {
        host.clickRow("Γύρος χοιρινός");
        assertTrue(host.screen() instanceof AddToCart);
        ((Spinner) host.view(R.id.value)).setSelection(1, true);
        host.run(300);
        // In the ingredient picker one extra is added with its own add button, then confirmed with
        // OK.
        host.click(host.view(R.id.ingredient_row));
        View tzatziki = (View) host.text("Τζατζίκι").getParent();
        host.click(tzatziki.findViewById(R.id.add));
        host.click(host.text("OK"));
        // This add raises the quantity to 2.
        host.click(host.view(R.id.add));
        ((EditText) host.view(R.id.notes)).setText("χωρίς αλάτι");
        // One portion is 3.50 base plus 1.50 for the extra, 5.00€, and two portions make 10.00€.
        assertNotNull(host.text("5.00€"));
        assertNotNull(host.text("10.00€"));
        host.click(host.view(R.id.addToCart));

        assertEquals(1, MainActivity.detailedOrders.size());
        DetailedOrder line = MainActivity.detailedOrders.get(0);
        assertEquals(2, line.amount);
        assertEquals(3.5, line.price, 0.001);
        assertEquals(1.5, line.extra_price, 0.001);
        assertEquals("χωρίς αλάτι", line.notes);
        // The chosen value is read from index 1 of the size entry.
        assertEquals("large", line.Attribute_values.get("size").get(1));
        // The badge counts units, not lines: one line of two shows 2.
        assertEquals("2", MainActivity.badge.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.badge.getVisibility());
    }

    @Test
    public void theSameChoicesAgainMergeIntoOneLine() throws Exception {
        // The same product with the same defaults raises one line's amount instead of adding a
        // line, so three adds make two lines and a badge of 3.
        addDefault("Σουβλάκι κοτόπουλο");
        addDefault("Σουβλάκι κοτόπουλο");
        addDefault("Γύρος χοιρινός");
        assertEquals(2, MainActivity.detailedOrders.size());
        assertEquals(2, MainActivity.detailedOrders.get(0).amount);
        assertEquals("3", MainActivity.badge.getText().toString());
    }

    @Test
    public void aCartLineIsEditedAndRemovedAndAnEmptyCartSaysSo() throws Exception {
        addDefault("Γύρος χοιρινός");
        host.drawer(2);
        assertTrue(host.screen() instanceof Cart);
        assertNotNull(host.text("3.50€"));
        // The cart row reads amount x name; opening it reuses AddToCart with an update button, and
        // saving changes the line in place.
        host.clickRow("1 x Γύρος");
        assertTrue(host.screen() instanceof AddToCart);
        assertEquals(host.app().getString(R.string.update), host.<android.widget.Button>view(R.id.addToCart).getText().toString());
        host.click(host.view(R.id.add));
        host.click(host.view(R.id.addToCart));
        assertEquals(1, MainActivity.detailedOrders.size());
        assertEquals(2, MainActivity.detailedOrders.get(0).amount);

        host.drawer(2);
        // Deleting the only line empties the list, swaps in Empty_Cart and hides the badge.
        host.click(host.view(R.id.deleteProduct));
        assertEquals(0, MainActivity.detailedOrders.size());
        assertTrue(host.current() instanceof Empty_Cart);
        assertEquals(View.GONE, MainActivity.badge.getVisibility());
    }

    @Test
    public void theMinimumOrderShowsUntilTheCartReachesIt() throws Exception {
        // Categories are opened by clicking the parent of their label.
        host.click((View) host.text("Αναψυκτικά").getParent());
        addDefault("Νερό 500ml");
        host.drawer(2);
        // With only water in the cart the 5.00€ minimum is shown; once the cart shows 6.00€ the
        // notice is gone.
        assertNotNull(host.text(host.app().getString(R.string.minimum_cost) + " : 5.00€"));
        host.drawer(0);
        host.click((View) host.text("Σαλάτες").getParent());
        addDefault("Χωριάτικη σαλάτα");
        host.drawer(2);
        assertNotNull(host.text("6.00€"));
        assertNull(host.text(host.app().getString(R.string.minimum_cost)));
    }

    @Test
    public void aFavouriteIsMarkedListedAndRemoved() throws Exception {
        View row = (View) host.text("Γύρος χοιρινός").getParent().getParent();
        // The favourite button sits in the row two levels above the name's text view; tapping it
        // stores product 1 as a favourite on the device.
        host.click(row.findViewById(R.id.favorite));
        assertNotNull(new CMSQLFavorite(host.app()).getFavoriteByInt("product_id", 1));
        host.drawer(4);
        assertTrue(host.screen() instanceof ListFavorites);
        View favourite = host.text("Γύρος χοιρινός");
        // The loop climbs until the parent is the AdapterView, so the row view is found however
        // deeply the text is nested.
        while (!(favourite.getParent() instanceof AdapterView))
            favourite = (View) favourite.getParent();
        AdapterView<?> list = (AdapterView<?>) favourite.getParent();
        // A long press removes the favourite without a dialog; after the UI runs, product 1 is no
        // longer a favourite and the empty message shows.
        list.getOnItemLongClickListener().onItemLongClick(list, favourite, 0, 0);
        host.run(300);
        assertNull(new CMSQLFavorite(host.app()).getFavoriteByInt("product_id", 1));
        assertNotNull(host.text(host.app().getString(R.string.empty_favorites)));
    }
}
