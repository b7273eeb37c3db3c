/*
 * Reuses the login layout as a PIN reminder form. Only the email field and a send button stay
 * visible, and pressing the button hands the typed email to the API client. If any customer is
 * already stored locally, the fragment pops itself off the back stack and returns no view.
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
import android.widget.EditText;
import android.widget.TextView;

import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCustomer;

public class RemindPin extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("CM Delivery APi", "categories list frament");
        //check if customer already login
        View view = null;
        CMSQLCustomer SQL = new CMSQLCustomer(MainActivity.con);

        // Any stored customer row counts as someone already logged in, so the reminder form is
        // skipped.
        int nrows = SQL.getCustomers("", "", 0, 0).size();
        if (nrows > 0) {
            // The view stays null on this path, so nothing is drawn while the pop takes effect.
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            Log.d("CM Delivery APi", "fragmen1st");
            view = inflater.inflate(R.layout.login, container, false);
            RobotoFont.setRobotoFontMedium(getActivity().getApplicationContext(), view);
            Button login = (Button) view.findViewById(R.id.login_button);
            final EditText email = (EditText) view.findViewById(R.id.email);
            final EditText pin = (EditText) view.findViewById(R.id.pin);

            // The PIN field is hidden here, and the new-customer and remind links further down, so
            // the reused login layout asks only for an email.
            pin.setVisibility(View.GONE);

            login.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CMApiClient client = new CMApiClient(MainActivity.con);

                            // The email is sent exactly as typed, and an empty value is not
                            // checked first.
                            client.sendRemindPin(email.getText().toString());

                        }
                    }
            );
            login.setText("Αποστολή");
            TextView newcustomer = (TextView) view.findViewById(R.id.newcustomer);
            TextView remindPin = (TextView) view.findViewById(R.id.remindPin);

            newcustomer.setVisibility(View.GONE);
            remindPin.setVisibility(View.GONE);
        }

        return view;
    }
    public static RemindPin newInstance() {
        Bundle args = new Bundle();
        RemindPin fragment = new RemindPin();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
