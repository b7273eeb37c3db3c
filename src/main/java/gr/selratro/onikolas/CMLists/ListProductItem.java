/*
 * Holds the display fields of one product, filled from a CMProduct that is either given directly
 * or loaded from the local database by id for the current store.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;

import gr.selratro.onikolas.CMSQLite.CMProduct;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLProduct;
import gr.selratro.onikolas.Constants;

public class ListProductItem {

    public int id;
    public String photo;
    public String title;
    public String tag;
    public String description;
    public double price;
    public int allow_notes;
    public int published;
    public String notes = "";

    /**
     * Copies fields from an already loaded product; description takes the short description, and
     * notes is left as it is.
     */
    public void parseCMProduct(CMProduct product)
    {
        id = product.id;
        photo = product.photo;
        title = product.title;
        tag = product.tag;
        description = product.short_description;
        price = product.price;
        allow_notes = product.allow_notes;
        published = product.published;
    }

    public int parseCMProduct(Context con,int ID)
    {
        CMSQLProduct sqlproduct = new CMSQLProduct(con);
        CMProduct product = sqlproduct.getProductByID(ID, Constants.STOREID);
        // Returns -1 and leaves every field unchanged when no product has this id in the store;
        // otherwise copies the same fields and returns 0.
        if(product == null)
            return -1;
        photo = product.photo;
        id = product.id;
        title = product.title;
        tag = product.tag;
        description = product.short_description;
        price = product.price;
        allow_notes = product.allow_notes;
        published = product.published;
        return 0;
    }
}
