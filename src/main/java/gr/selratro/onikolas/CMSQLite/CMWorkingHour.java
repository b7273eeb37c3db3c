package gr.selratro.onikolas.CMSQLite;

import android.util.Log;

/**
 * Keeps information about working hours 
 */
public class CMWorkingHour {
	
	public int    id;
	public int    storeid;
	public int    day;// 1 is monday - 7 is sunday
	public String from_time;
	public String to_time;
	public int    ordering;
	public int    published;
	public int    type; //shows if it is delivery or take away
	
	public CMWorkingHour(){
		
	}
	
	/**
	 * Argument order is id, storeid, type, day, which differs from the field order.
	 */
	public CMWorkingHour(int id, int storeid,int type, int day, String from_hour,String to_hour,int ordering,int published){
		this.id 			= id;
		this.storeid 		= storeid;
		this.type           = type;
		this.day 			= day;
		this.from_time 		= from_hour;
		this.to_time 	    = to_hour;
		this.ordering 		= ordering;
		this.published 		= published;
	}
	
	// testing function print Working Hours
	public void printWorkingHours(){
		// Debug output; storeid and type are not printed.
		String output = id + " " + day + " " + from_time + " " + to_time + " " + ordering + " " + published + " ";
		Log.d("CM Delivery APi",output);
	}
	
}
