package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps a push message that was stored on the device
 */
public class CMMessage {

	public int id;
	public String title;
	public String body;
	public String date;

	public CMMessage(){
		// Empty
	}
}
