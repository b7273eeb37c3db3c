/*
 * Profile screen fragment where the user enters name, surname, email, phone and, optionally,
 * invoice details, then saves them through CMApiClient2. onCreateView inflates the layout and
 * reads the first customer from the local customer table. If one exists, it fills the form and the
 * save button updates with a PIN. If not, it shows login options and, when the stored
 * social_enabled setting is "1", wires up Facebook and Google sign-in. Both sign-in paths set
 * provider, provider_id and access_token, prefill the name fields and call CMApiClient.sendLogin.
 * Saving checks required fields through the shared flag field, registers or updates, and may then
 * move on from the Cart.
 */
package gr.selratro.onikolas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import gr.selratro.onikolas.CMSQLite.CMCustomer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAddress;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCustomer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLSetting;
import gr.selratro.onikolas.CMSQLite.CMSetting;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because GoogleSetup passes this fragment to
 * enableAutoManage as the connection-failure listener.
 */
public class Profil extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener  {

    //FACEBOOK
    CallbackManager callbackManager;
    LoginButton loginButton;

    //GOOGLE
    private static final int RC_SIGN_IN = 9001;
    /**
     * Built only by GoogleSetup, so it stays null when a profile already exists or social sign-in
     * is off; onPause checks for null for that reason.
     */
    private GoogleApiClient mGoogleApiClient;
    private ProgressDialog mProgressDialog;
    private TextView mStatusTextView;
    private final static String TAG="RetrieveAccessToken";

    SignInButton signInButton;

    /**
     * Invoice-details container, shown while the timologio radio is checked and hidden while
     * apodiksi is checked.
     */
    LinearLayout timologio_form = null;
    RadioButton timologio = null;
    RadioButton apodiksi = null;

    /**
     * provider, provider_id and access_token are filled by whichever social sign-in completes
     * last; each overwrites the previous values.
     */
    String provider = "";
    String provider_id = "";
    String access_token = "";
    /**
     * Id of the stored customer loaded in onCreateView, copied into the customer object on save; 0
     * when no customer is stored.
     */
    int customer_id = 0;

    /**
     * Defaults to "0" and is replaced by the social_enabled setting value when that setting
     * exists; only the exact value "1" enables social sign-in.
     */
    String socialEnabled = "0";
    /**
     * Root view from onCreateView; every findViewById in the callbacks and in GoogleSetup goes
     * through it, so they all assume onCreateView has already run.
     */
    View profil = null;

    /**
     * Result slot for requiredFields: the caller sets it true, and the recursive scan can only
     * clear it.
     */
    boolean flag = true;

    /**
     * Container whose EditTexts are checked as required before any save.
     */
    ViewGroup profil_info;

    /**
     * Arguments are an empty Bundle; the fragment takes all its data from the local database when
     * its view is created.
     */
    public static Profil newInstance() {
         Bundle args       = new Bundle();

        Profil fragment = new Profil();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // stopAutoManage detaches the client from the activity's lifecycle handling before
        // disconnecting. Without it, a later onCreateView that calls GoogleSetup again would try
        // to auto-manage a second client on the same activity.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }

        // Reapplies the invoice form's visibility from the radio state.
        if (timologio.isChecked()){
            timologio_form.setVisibility(View.VISIBLE);
        }

        if (mGoogleApiClient == null)
        {

        }
    }


    /**
     * Replaces the field's whole text, so any text the user had typed is lost.
     */
    private void setDefault(EditText item, String value)
    {
        item.setText(value);
    }

   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CM Delivery APi", "Result Code: " + resultCode + " Request code " + requestCode);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Parses the sign-in outcome, success or failure, from the returned intent data.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        else{ callbackManager.onActivityResult(requestCode, resultCode, data); }
    }

    /**
     * Fills 32 bytes by cycling through the UTF-8 bytes of a fixed string: byte i takes keySrc[i %
     * keySrc.length], so a 10-byte source repeats three times and then fills two more bytes.
     */
    private byte[] generateSecretKey() {
        byte[] rand = new byte[32];
        byte[] keySrc = null;
        try {
            keySrc = "android_id".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("", "generateSecretKey - " + e.getMessage());
        }
        for(int i = 0; i < rand.length; i++)
            rand[i] = keySrc[i%keySrc.length];
        Log.d("FACEBOOK", rand.toString());
        return rand;
    }

    /**
     * Sends an asynchronous Graph "me" request with the token from the login. When the response
     * arrives, the callback stores the provider details, prefills name, surname and email, and
     * sends the login to the server.
     */
    public void requestUserProfile(final LoginResult loginResult) {
        Bundle params = new Bundle();
        // Limits the Graph response to these profile fields.
        params.putString("fields", "id,name,first_name,last_name,email,gender,birthday");
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(
                            JSONObject me, GraphResponse response) {
                        // On an error response the callback changes nothing and nothing is sent.
                        if (response.getError() == null) {
                            try{
                                access_token = loginResult.getAccessToken().getToken();
                                provider = "facebook";
                                provider_id = response.getJSONObject().get("id").toString();
                                final String first_name = response.getJSONObject().get("first_name").toString();
                                final String last_name = response.getJSONObject().get("last_name").toString();
                                // JSONObject.get throws JSONException when a key is absent, for
                                // example when the user withheld email. The catch then skips the
                                // prefill and sendLogin below, although provider and provider_id
                                // were already set.
                                final String email2 = response.getJSONObject().get("email").toString();

                                setDefault((EditText) profil.findViewById(R.id.name), first_name);
                                setDefault((EditText) profil.findViewById(R.id.surname), last_name);
                                setDefault((EditText) profil.findViewById(R.id.email), email2);

                                // Uses the static MainActivity.con context rather than this
                                // fragment's activity.
                                CMApiClient apiClient = new CMApiClient(MainActivity.con);
                                apiClient.sendLogin(email2, provider_id, provider);

                                Log.d("Result", email2);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            me.optString("id");
                            Log.d("Result1", response.getRawResponse());
                            Log.d("Result", me.toString());
                        }
                    }
                });
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Called only from onCreateView when no profile exists and social sign-in is enabled; it makes
     * the Facebook login button visible and wires up its callbacks.
     */
    private void facebookSetup(View rootView)
    {
        generateSecretKey();

        // The CallbackManager must exist before the button is pressed, because onActivityResult
        // forwards the login activity's result into it.
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) rootView.findViewById(R.id.login_button);
        loginButton.setVisibility(View.VISIBLE);
        // Asks for public_profile and email, which requestUserProfile then reads through the Graph
        // API.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Ties the login flow to this fragment so that the result arrives in this fragment's
        // onActivityResult.
        loginButton.setFragment(this);
        loginButton.registerCallback(callbackManager,  new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("CM Delivery APi", "FACEBOOK LOGIN SUCCESS" + loginResult);

                // Only a successful login goes on to fetch the profile; cancel and error are just
                // logged.
                requestUserProfile(loginResult);
            }

            @Override
            public void onCancel() {
                Log.d("CM Delivery APi", "FACEBOOK LOGIN CANCEL");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("CM Delivery APi", "FACEBOOK LOGIN error");
            }
        });
    }

    /**
     * Handles the Google result. On success it stores the account details, sends the login to the
     * server and prefills name, surname and email; on failure it calls updateUI(false).
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("CM Delivery APi", "handleSignInResult:" + result.isSuccess() + result.getStatus().getStatusCode());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.d("CM Delivery APi", acct.getId());
            access_token = acct.getIdToken();
            provider = "google";
            // String concatenation turns the id into text; a null id would become the text "null".
            provider_id = ""+acct.getId();


            CMApiClient apiClient = new CMApiClient(MainActivity.con);
            // The server login uses the account email together with the Google id and the provider
            // "google".
            apiClient.sendLogin(acct.getEmail(), provider_id, provider);

            setDefault((EditText) profil.findViewById(R.id.name), acct.getGivenName());
            setDefault((EditText) profil.findViewById(R.id.surname), acct.getFamilyName());
            setDefault((EditText) profil.findViewById(R.id.email), acct.getEmail());

            Log.d("CM Delivery APi", acct.getEmail());
            Log.d("CM Delivery APi", acct.getGivenName());
            Log.d("CM Delivery APi", acct.getFamilyName());

            updateUI(true);
        } else {
            // Signed out, show unauthenticated UI.
            updateUI(false);
        }
    }

    /**
     * Sets up Google sign-in. It must run after profil is assigned, because it finds the sign-in
     * button through that view.
     */
    private void GoogleSetup()
    {
        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("profile"))
                .requestScopes(new Scope("email"))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        signInButton = (SignInButton) profil.findViewById(R.id.sign_in_button);
        signInButton.setVisibility(View.VISIBLE);

        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // Gives the button the same scopes as the sign-in options.
        signInButton.setScopes(gso.getScopeArray());

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back to onActivityResult tagged with RC_SIGN_IN, which routes
                // it to handleSignInResult.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Assigned first, because setupUI, GoogleSetup and every setDefault call below read fields
        // through profil.
        profil = inflater.inflate(R.layout.activity_profil, container, false);

        TextView header = (TextView) profil.findViewById(R.id.header);
        header.setText(getResources().getString(R.string.profil_header));
        RobotoFont.setRobotoFontBold(getActivity().getApplicationContext(),header);

        // Installs keyboard-hiding touch listeners on every non-EditText view in the tree.
        setupUI(profil);

        // A missing setting leaves socialEnabled at "0", so social sign-in stays hidden.
        CMSetting tmp_social_enabled = new CMSQLSetting(getActivity().getApplicationContext()).getSettingByName("social_enabled");
        if (tmp_social_enabled != null) socialEnabled = tmp_social_enabled.value;

        profil_info = (ViewGroup) profil.findViewById(R.id.profil_info);

        timologio = (RadioButton) profil.findViewById(R.id.radio_timologio);
        apodiksi = (RadioButton) profil.findViewById(R.id.radio_apodiksi);
        timologio_form = (LinearLayout) profil.findViewById(R.id.timologio_form);
        Button save = (Button) profil.findViewById(R.id.save);

        // The radio's initial state comes from the layout, before any stored customer is applied.
        if (timologio.isChecked()){
            timologio_form.setVisibility(View.VISIBLE);
        }

        // Only the first customer returned is used; the code treats the local table as holding at
        // most one profile.
        ArrayList<CMCustomer> customer_list = new CMSQLCustomer(getActivity().getApplicationContext()).getCustomers("","", 0,0);
        if (customer_list.size() != 0){ //Check if profile exist

            save.setText(getResources().getString(R.string.update));

            CMCustomer c = customer_list.get(0);
            // Kept in a field so the save handler can update the same record.
            customer_id = c.id;

            setDefault((EditText) profil.findViewById(R.id.name), c.first);
            setDefault((EditText) profil.findViewById(R.id.surname), c.last);

            setDefault((EditText) profil.findViewById(R.id.phone), c.phone);
            // An empty stored email falls back to the email reported by CMDeviceInfo.
            if(c.email.length()>0){
                setDefault((EditText) profil.findViewById(R.id.email), c.email);
            }

            else{
                setDefault((EditText) profil.findViewById(R.id.email), new CMDeviceInfo(getActivity().getApplicationContext()).getEmail());
            }

            // customer_type 1 selects invoice mode and fills every invoice field; any other value
            // selects the receipt radio and leaves the invoice fields as the layout defines them.
            if (c.customer_type == 1){
                timologio.setChecked(true);
                apodiksi.setChecked(false);
                timologio_form.setVisibility(View.VISIBLE);

                setDefault((EditText) profil.findViewById(R.id.company_name), c.invoice_company);
                setDefault((EditText) profil.findViewById(R.id.invoice_activity),c.invoice_activity);

                setDefault((EditText) profil.findViewById(R.id.vatregno),        c.vatregno);
                setDefault((EditText) profil.findViewById(R.id.invoice_doy),     c.invoice_doy);

                setDefault((EditText) profil.findViewById(R.id.invoice_address), c.invoice_address);
                setDefault((EditText) profil.findViewById(R.id.invoice_area),    c.invoice_area);
                setDefault((EditText) profil.findViewById(R.id.invoice_zipcode), c.invoice_zipcode);
                setDefault((EditText) profil.findViewById(R.id.invoice_phone),   c.invoice_phone);
                setDefault((EditText) profil.findViewById(R.id.invoice_notes),   c.invoice_notes);
            }
            else{
                timologio.setChecked(false);
                apodiksi.setChecked(true);
            }
        }
        else
        {
            //Show login/register option
            profil.findViewById(R.id.pin_layout).setVisibility(View.GONE);
            profil.findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
            // Comparing with the literal first works for any socialEnabled value, including null.
            if("1".equals(socialEnabled)){
                facebookSetup(profil);
                GoogleSetup();
            }
            TextView loginview = (TextView) profil.findViewById(R.id.loginpage);
            loginview.setOnClickListener(new View.OnClickListener()
            {
                 @Override
                 public void onClick(View v)
                 {
                    ((MainActivity)MainActivity.con).replaceFragment(Login.newInstance());
                 }
            });

            String email = new CMDeviceInfo(getActivity().getApplicationContext()).getEmail();
            // The device email placeholder is cleared, so the field starts empty instead of
            // showing it.
            if (email.equals("noemail@noemail.com")) email = "";
            setDefault((EditText) profil.findViewById(R.id.email), email);

        }

        // Applied after all views exist, so the font reaches every view in the inflated tree.
        RobotoFont.setRobotoFont(getActivity().getApplicationContext(),profil);

        // Each radio toggles the invoice form on click; the null checks guard against the fields
        // being unset.
        timologio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (timologio != null && timologio.isChecked()){
                    if (timologio_form != null) timologio_form.setVisibility(View.VISIBLE);
                }
                else{
                    if (timologio_form != null) timologio_form.setVisibility(View.GONE);
                }
            }
        });
        apodiksi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (apodiksi != null && apodiksi.isChecked()){
                    if (timologio_form != null) timologio_form.setVisibility(View.GONE);
                }
                else{
                    if (timologio_form != null) timologio_form.setVisibility(View.VISIBLE);
                }
            }
        });

        // Validates the form, builds a customer from the fields, registers or updates it, and may
        // then continue the checkout flow.
        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CMSQLCustomer customers = new CMSQLCustomer(getActivity().getApplicationContext());
                CMCustomer c = new CMCustomer();
                c.id = customer_id;

                // Reset before each scan, because requiredFields can only clear the flag.
                flag = true;
                requiredFields(profil_info);
                if (!flag)
                {
                    CMBaseActivity.showToast(getActivity().getResources().getString(R.string.required_fields));
                }
                else
                {
                    c.first = ((EditText)profil.findViewById(R.id.name)).getText().toString();
                    c.last = ((EditText)profil.findViewById(R.id.surname)).getText().toString();
                    c.email = ((EditText)profil.findViewById(R.id.email)).getText().toString();
                    c.phone = ((EditText)profil.findViewById(R.id.phone)).getText().toString();
                    // Invoice mode adds a second required-field pass over the invoice form.
                    if (timologio.isChecked()){
                        flag = true;
                        requiredFields(timologio_form);
                        if (!flag)
                        {
                            CMBaseActivity.showToast(getActivity().getResources().getString(R.string.required_fields));
                            // Returning here stops the whole save, so nothing is registered or
                            // updated with incomplete invoice data.
                            return;
                        }
                        else
                        {
                            c.customer_type = 1;

                            c.invoice_company     = ((EditText)profil.findViewById(R.id.company_name)).getText().toString();
                            c.invoice_activity     = ((EditText)profil.findViewById(R.id.invoice_activity)).getText().toString();

                            c.vatregno            = ((EditText)profil.findViewById(R.id.vatregno)).getText().toString();
                            c.invoice_doy         = ((EditText)profil.findViewById(R.id.invoice_doy)).getText().toString();
                            c.invoice_address     = ((EditText)profil.findViewById(R.id.invoice_address)).getText().toString();
                            c.invoice_zipcode     = ((EditText)profil.findViewById(R.id.invoice_zipcode)).getText().toString();
                            c.invoice_area        = ((EditText)profil.findViewById(R.id.invoice_area)).getText().toString();
                            c.invoice_phone       = ((EditText)profil.findViewById(R.id.invoice_phone)).getText().toString();
                            c.invoice_notes       = ((EditText)profil.findViewById(R.id.invoice_notes)).getText().toString();
                        }
                    }
                    else{
                        // In receipt mode every invoice field is sent as an empty string, which
                        // replaces any invoice data stored earlier.
                        c.customer_type = 0;
                        c.invoice_company = "";
                        c.invoice_activity = "";
                        c.vatregno = "";
                        c.invoice_doy = "";
                        c.invoice_address = "";
                        c.invoice_zipcode = "";
                        c.invoice_area = "";
                        c.invoice_phone = "";
                        c.invoice_notes = "";
                    }

                    // The table is queried again at save time to choose between register and
                    // update; customer_id is not used for this choice.
                    ArrayList<CMCustomer> customer_list2 = customers.getCustomers("","", 0,0);
                    if (customer_list2.size() == 0){ //Check if profile exist
                        CMApiClient2.RegisterCustomer(c);
                    }
                    else { //Check if profile exist
                        // The PIN is read only for an update; a new registration is sent without
                        // one.
                        c.pin = ((EditText)profil.findViewById(R.id.pin)).getText().toString();
                        CMApiClient2.UpdateCustomer(c.id, c);
                    }

                    // Looks at the second-to-last fragment in the manager. With 4 fragments, index
                    // = 2; with 2 or fewer, f stays null and nothing more happens after saving.
                    List<Fragment> fs = getActivity().getSupportFragmentManager().getFragments();
                    Fragment f = null;
                    int index = 0;

                    if(fs.size() > 2) {
                        index = fs.size() - 2;
                        f = fs.get(index);
                    }

                    //Cart
                    if(f!=null && f instanceof Cart){
                        int addresses = ((new CMSQLAddress(getActivity().getApplicationContext()).getAddresses("", "",0,0)).size());
                        if (addresses == 0){
                            //Show map page
                            AddressMap tmp_frag = AddressMap.newInstance(0, true);
                            ((MainActivity)MainActivity.con).replaceFragment(tmp_frag);
                        }
                        else{
                            //BACK TO RESTAURANT
                            getFragmentManager().popBackStack();
                        }
                    }
                }
            }
        });
        return profil;
    }

    /**
     * Gets an OAuth token for an account name off the main thread.
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String accountName = params[0];
            // GoogleAuthUtil takes scopes as "oauth2:" followed by space-separated scope names.
            String scopes = "oauth2:profile email";
            String token = null;
            try {
                token = GoogleAuthUtil.getToken(getActivity().getApplicationContext(), accountName, scopes);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                // Start user recoverable for this error to be handled
                // in onActivityResult()
                startActivityForResult(e.getIntent(), RC_SIGN_IN);
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            // Returns null when any of the caught exceptions occurred.
            return token;
        }

        /**
         * Runs on the main thread and overwrites access_token with the result, which may be null.
         */
        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);
            //Got the token here
            access_token = token;
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out through the client and calls updateUI(false) when the result arrives.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }

    /**
     * Revokes access through the client and calls updateUI(false) when the result arrives.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }

    /**
     * The dialog is created once, on first use, and reused afterwards.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity().getApplicationContext());
            mProgressDialog.setMessage("Αναμονή");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    /**
     * hide keeps the dialog instance, so the next showProgressDialog shows the same dialog again.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    private void updateUI(boolean signedIn) {

    }

    /**
     * Does nothing when no view has focus; otherwise it hides the keyboard using the focused
     * view's window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null ) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Walks the view tree recursively. Every view except EditTexts gets a touch listener that
     * hides the keyboard, so tapping outside a field dismisses it.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so buttons and other views
                    // still handle it normally.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                // Recursion goes into every ViewGroup, so nested layouts are covered at any depth.
                setupUI(innerView);
            }
        }
    }

    // Clears flag if any required EditText (all except email, invoice notes and invoice phone) is empty
    private void requiredFields( ViewGroup tmp_layout)
    {
        int count = tmp_layout.getChildCount();
        // Scanning from the last child backwards gives the same result as forwards, because the
        // flag is only ever cleared.
        for (int i = count - 1; i >= 0; i--)
        {
            final View child = tmp_layout.getChildAt(i);
            // Only LinearLayout children are scanned recursively; EditTexts inside other container
            // types are not checked.
            if (child instanceof LinearLayout) requiredFields((LinearLayout) child);
            if (child instanceof EditText && (child.getId() != R.id.email && child.getId() != R.id.invoice_notes && child.getId() != R.id.invoice_phone))
            {
                String data = ((EditText) child).getText().toString();
                // isEmpty only rejects zero length, so a field holding just spaces counts as
                // filled.
                if (data.isEmpty()) flag = false;
            }
        }
    }

}
