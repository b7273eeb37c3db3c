/*
 * Turns one day's working-hour rows into a single display string for a row of the working-hours
 * list, and keeps the day number with it; an empty list gives the localized "closed" text.
 */
package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.util.Log;

import gr.selratro.onikolas.CMSQLite.CMWorkingHour;
import gr.selratro.onikolas.R;

import java.util.ArrayList;

/**
 * Keeps information about workinghours to enter the List
 */
public class ListWorkingHourItem {
	
	public String   hours;
	public int      day;
	
	/**
	 * Intervals are joined as "from - to" with "  &  " between them, so 09:00–14:00 and
	 * 17:00–21:00 become "09:00 - 14:00  &  17:00 - 21:00".
	 */
	public void parseCMWorkingHour(Context con,ArrayList<CMWorkingHour> list,int day){
		this.day = day;
		String _hours = "";
		for(CMWorkingHour workingHour : list){
			if(!_hours.equals(""))
				_hours += "  &  ";
			_hours += workingHour.from_time + " - " + workingHour.to_time;
			
			// A row whose start equals its end throws away all text built so far and stops the
			// loop, so the whole day shows one fixed label.
			if(workingHour.from_time.equals(workingHour.to_time)){
				_hours = "24\u03a9\u03a1\u039f";
				break;
			}
		}
		_hours = (_hours.equals("")?con.getString(R.string.closed):_hours);
		
		hours = _hours;
		Log.d("CM Delivery APi","Working Hours " + hours);
	}
}
