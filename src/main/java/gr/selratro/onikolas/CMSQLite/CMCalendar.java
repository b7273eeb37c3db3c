package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps information about days that the store is closed
 */
public class CMCalendar {
	/**
	 * Row from the calendar table.
	 */
	public String caldate;
	public String starting;
	public int id;
	public int status;
}
