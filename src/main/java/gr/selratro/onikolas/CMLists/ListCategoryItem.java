/*
 * Row model for the category list: parseCMCategory copies id, title, short description and
 * listProducts from a CMCategory, and ListCategories reads these fields on click.
 */
package gr.selratro.onikolas.CMLists;

import gr.selratro.onikolas.CMSQLite.CMCategory;

public class ListCategoryItem {
    public int id;
    public String title;
    public String description;
    public String listProducts;

    public ListCategoryItem() {

    }

    public void parseCMCategory(CMCategory response) {
        id = response.id;
        title = response.title;
        description = response.short_description;
        listProducts = response.listProducts;
    }

}
