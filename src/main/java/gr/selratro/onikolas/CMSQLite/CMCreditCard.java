package gr.selratro.onikolas.CMSQLite;

/**
 * Keeps information about a credit card
 */
public class CMCreditCard {
	
	/**
	 * Row for a stored card.
	 */
	public int    id;
	public String title; 
	public String owner;
	public String number;
	public int    CVC; // Card Verification Code 
	public String expiredDate;
	
}
