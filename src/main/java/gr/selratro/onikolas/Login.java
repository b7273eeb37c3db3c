/*
 * Login screen fragment that shows its form only when the local customer query returns nothing. If
 * that query returns any customer, it pops itself off the back stack and returns no view.
 * Otherwise the login button sends the entered email and pin to CMApiClient2.loginCustomer, the
 * new-customer link pops the back stack, and the reminder link replaces the screen with RemindPin.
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

public class Login extends Fragment {

	public static Login newInstance() {
		Bundle args = new Bundle();
		Login fragment = new Login();
		fragment.setArguments(args);
		return fragment;
	}

	public Login() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("CM Delivery APi", "categories list frament");
		View view = null;
		// Any count above zero skips the form entirely.
		int customers = new CMSQLCustomer(MainActivity.con).getCustomers("", "", 0, 0).size();
		if (customers > 0) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			Log.d("CM Delivery APi", "fragmen1st");
			view = inflater.inflate(R.layout.login, container, false);
			RobotoFont.setRobotoFontMedium(getActivity().getApplicationContext(), view);
			Button login = (Button) view.findViewById(R.id.login_button);
			final EditText email = (EditText) view.findViewById(R.id.email);
			final EditText pin = (EditText) view.findViewById(R.id.pin);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The literal "pin" goes as the third argument, next to the raw email and pin
					// text.
					CMApiClient2.loginCustomer(email.getText().toString(),pin.getText().toString(),"pin");
				}
			});
			TextView newcustomer = (TextView) view.findViewById(R.id.newcustomer);
			newcustomer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) MainActivity.con).getSupportFragmentManager().popBackStack();
				}
			});
			TextView remindPin = (TextView) view.findViewById(R.id.remindPin);
			remindPin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) MainActivity.con).replaceFragment(RemindPin.newInstance());
				}
			});
		}
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
