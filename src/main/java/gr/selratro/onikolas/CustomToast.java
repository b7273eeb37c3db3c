/*
 * An activity used as a timed toast. It shows the "text" extra as its title, switches to the
 * second background and text colours when "secondColor" is true, and finishes itself after a
 * delay.
 */
package gr.selratro.onikolas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class CustomToast extends Activity {


    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast);

		Intent toastIntent=getIntent();
		boolean secondColor=toastIntent.getBooleanExtra("secondColor", false);
		final String message=toastIntent.getStringExtra("text");

        TextView title=(TextView) findViewById(R.id.title);

        RobotoFont.setRobotoFontBold(this, title);


        if(secondColor)
        {
            CustomToast.this.findViewById(R.id.toast).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.SecondToastColor));

            ((TextView)CustomToast.this.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.SecondToastTextColor));

        }


        title.setText(message);
        Handler handler=new Handler();

        // The message_time string resource must parse as an integer. postDelayed treats it as
        // milliseconds, so "2000" closes the screen after two seconds.
        int time=Integer.parseInt(getResources().getString(R.string.message_time));
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, time);
	}
}
