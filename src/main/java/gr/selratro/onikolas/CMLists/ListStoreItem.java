/*
 * A flat view model for one store row, copied field by field from a CMStore by parseCMStore.
 */
package gr.selratro.onikolas.CMLists;

import gr.selratro.onikolas.CMSQLite.CMStore;

public class ListStoreItem {
    public int id;
    public String title, address, email,
            phone1_tag, phone1,
            phone2_tag,phone2,
            phone3_tag,phone3;
    public void parseCMStore(CMStore store) {
        this.id = store.id;
        this.title = store.name;
        // This joins street, comma, city, space and zipcode. String concatenation turns a null
        // part into the text null.
        this.address = store.address + ", " + store.city + " " + store.zipcode;
        this.email = store.email;
        this.phone1_tag = store.phone1_tag;
        this.phone1 = store.phone1;
        this.phone2_tag = store.phone2_tag;
        this.phone2 = store.phone2;
        this.phone3_tag = store.phone3_tag;
        this.phone3 = store.phone3;
    }
}
