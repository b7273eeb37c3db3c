/*
 * Flattens a CMAddress into its id, its title and one display line made of street and number
 * joined by a space.
 */
package gr.selratro.onikolas.CMLists;

import gr.selratro.onikolas.CMSQLite.CMAddress;

public class ListAddressItem {

    public int id;
    public String title;
    public String street_number;

    public void parseCMAddress(CMAddress cAddress){
        id = cAddress.id;
        title = cAddress.title;
        street_number = cAddress.street + " " + cAddress.number;
    }
}
