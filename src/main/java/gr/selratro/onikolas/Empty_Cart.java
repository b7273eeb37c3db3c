/*
 * An activity that shows the empty-cart layout and sets its title in bold Roboto.
 */
package gr.selratro.onikolas;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Empty_Cart extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_cart);

        TextView title=(TextView)findViewById(R.id.title);
        RobotoFont.setRobotoFontBold(this, title);
    }
}
