/*
 * Copies a stored message's id, title, body and date into a plain row object for the messages
 * list.
 */
package gr.selratro.onikolas.CMLists;

import gr.selratro.onikolas.CMSQLite.CMMessage;

public class ListMessageItem {
	public int id;
	public String title;
	public String body;
	public String date;
	
	public void parseCMMessage (CMMessage message) {
		id = message.id;
		title = message.title;
		body = message.body;
		date = message.date;
	}
}
