/*
 * Copies an offer's id, title, short description and photo URI into a row object; the adapter
 * picks the row's layout from the photo.
 */
package gr.selratro.onikolas.CMLists;

import gr.selratro.onikolas.CMSQLite.CMOffer;

public class ListOfferItem {
	public int id;
	public String title;
	public String description;
	public String photo;
	
	public void parseCMOffer (CMOffer offer) {
		id = offer.id;
		title = offer.title;
		description = offer.short_description;
		photo = offer.photo;
	}
}
