package gr.selratro.onikolas.CMLists;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gr.selratro.onikolas.R;
import gr.selratro.onikolas.RobotoFont;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Class Adapter is an Array adapter that is responsible 
 * to fill the working hours ListView
 * with the correct information
 */	
public class ListWorkingHourAdapter extends ArrayAdapter<ListWorkingHourItem>{
	/**
	 * The backing list is the same one handed to the super constructor, so getView reads the items
	 * the ArrayAdapter counts.
	 */
	ArrayList<ListWorkingHourItem> data 		  = null;
	Context context;
	LayoutInflater inflater;
	int layoutResourceId;
	static int position = 0;
	
	/**
	 * Function constructor
	 * @param context The UI thread Context 
	 * @param layoutResourceId The id for the row of the item
	 * @param data The array with the items to show
	 * @param inflater An instance from Layout Inflater
	 */
	public ListWorkingHourAdapter(Context context, int layoutResourceId, 
						   ArrayList<ListWorkingHourItem> data,LayoutInflater inflater) {
		super(context, layoutResourceId, data);
	    this.layoutResourceId = layoutResourceId;		
	    this.context = context;
	    this.data = data;
	    this.inflater = inflater;
	    
	}	
	 
	/**
	 * Function isEnabled disables the selection of the items
	 * at the ListView
	 */
	public boolean isEnabled(int position) {
        // Every row reports disabled, so rows never take clicks or a selection highlight.
        return false;
    }
	
	/**
	 * Function getDay 
	 * @param day The day number (1 is monday - 7 is sunday)
	 * @return The name of the given day
	 */
	public String getDay(int day){
		// A day outside 1 to 7 matches no case and returns an empty string.
		String _day = "";
		switch(day){
			case 1: _day = context.getResources().getString(R.string.monday);break;
			case 2: _day = context.getResources().getString(R.string.tuesday);break;
			case 3: _day = context.getResources().getString(R.string.wednesday);break;
			case 4: _day = context.getResources().getString(R.string.thursday);break;
			case 5: _day = context.getResources().getString(R.string.friday);break;
			case 6: _day = context.getResources().getString(R.string.saturday);break;
			case 7: _day = context.getResources().getString(R.string.sunday);break;
		}
		Log.d("CM Delivery APi",_day);
		return _day;
	}
	
	
	/**
	 * Function getView builds the row for the item at the given position
	 * @param position Position of the item to display
	 * @param convertView The old View to reuse
	 * @param parent The parent that this view will be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused by the ListView, so the holder is built only when a new row is inflated.
        View row = convertView;
        ListWorkingHourItemHolder holder;
        if(row == null){
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ListWorkingHourItemHolder();
            holder.day = (TextView) row.findViewById(R.id.day);
            holder.hours = (TextView) row.findViewById(R.id.hours);

            // Fonts are set once at inflation; recycled rows keep them.
            RobotoFont.setRobotoFontBold(context, holder.day);
            RobotoFont.setRobotoFontMedium(context, holder.hours);
            
            row.setTag(holder);
        }else{
            holder = (ListWorkingHourItemHolder)row.getTag();
        }

        ListWorkingHourItem item = data.get(position);
        
        // Calendar counts Sunday as 1 and Saturday as 7; this shifts to Monday as 1 and Sunday as
        // 7. Example: Sunday 1 becomes 0, then 7; Tuesday 3 becomes 2.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        day = (--day==0)?7:day;
        
        
        holder.day.setText(getDay(item.day));
        holder.hours.setText(item.hours);

		// The highlight compares list position, not item.day, so it relies on row i holding day
		// i+1, as the fragment builds the list Monday first.
		if(position==day-1){
			// Both branches set a colour so a recycled row never keeps an old highlight.
			row.setBackgroundColor(ContextCompat.getColor(context,R.color.FavoriteImageTint));
		}else{
			row.setBackgroundColor(ContextCompat.getColor(context,R.color.MainBgColor));
		}
		
        return row;
    }
    static class ListWorkingHourItemHolder{
    	public TextView day;
		public TextView hours;
    }
    
}
