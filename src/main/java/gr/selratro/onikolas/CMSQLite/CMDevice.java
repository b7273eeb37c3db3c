package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps unique information about Device
 */
public class CMDevice {
	/**
	 * All device values are kept as strings, including width and height.
	 */
	public String regId;
	public String deviceId;
	public String version;
	public String os_name;
	public String width;
	public String height;
	public String email;
}
