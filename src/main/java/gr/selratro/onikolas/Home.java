/*
 * A fragment that inflates the home layout, passes the whole inflated view to
 * RobotoFont.setRobotoFontMedium and returns it.
 */
package gr.selratro.onikolas;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Home extends Fragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(Constants.LOG_TAG, "categories list frament");

        Log.d(Constants.LOG_TAG,"fragmen1st");
        View AppView =inflater.inflate(R.layout.home, container, false);
        RobotoFont.setRobotoFontMedium(getActivity().getApplicationContext(), AppView);
        Button login_button=(Button)AppView.findViewById(R.id.login_button);


        return AppView;
    }

    /**
     * The public no-argument constructor lets the framework recreate the fragment, for example
     * after a configuration change.
     */
    public Home() {

    }

    public void Login(View v) {


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
