package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps information about products attributes
 */
public class CMProductAttributes {
	/**
	 * Key, label, mode and value, all kept as strings.
	 */
	public String key;
	public String label;
	public String mode;
	public String value;
}
