/*
 * Base activity that keeps the most recently created instance in the static con, also copies it to
 * MainActivity.con, and offers static helpers built on it. The helpers show a custom toast through
 * an activity, and show, update and dismiss a tagged progress dialog fragment. initiliaze starts
 * RegistrationIntentService when no gcm_regId is stored and Play Services and the network are
 * available, then starts ReloadService unless the "updated" preference is set. The static helpers
 * all use or cast con, so an instance's onCreate must have run before they are called.
 */
package gr.selratro.onikolas;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class CMBaseActivity extends AppCompatActivity
{
    static Context con;
    public static int firsttime=2;
    /**
     * Holds the last dialog fragment shown or looked up by tag; dismissDialog resets it to null.
     */
    public static ProgressDialogFragment dialogFrag=null;
    private static final String TAG = "Loader";
    /**
     * Request code passed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    protected SharedPreferences.Editor edt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con=this;
        MainActivity.con=this;

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * Shows the message by starting the CustomToast activity with text and secondColor extras; the
     * overload below leaves secondColor out.
     */
    public static void showToast(String msg, boolean secondColor)
    {
        Intent myIntent = new Intent(con, CustomToast.class);
        myIntent.putExtra("secondColor", secondColor);
        myIntent.putExtra("text", msg);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(myIntent);
    }
    public static void showToast(String msg)
    {
        Intent myIntent = new Intent(con, CustomToast.class);
        myIntent.putExtra("text", msg);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(myIntent);
    }

    /**
     * Shows a progress dialog that cannot be cancelled, under the given tag. An
     * IllegalStateException from show, as when the activity's state is already saved, is swallowed
     * and no dialog appears, yet dialogFrag still holds the new fragment.
     */
    public static void showDialog(String tag, int option)
    {
        FragmentManager fragmentManager = ((CMBaseActivity)con).getFragmentManager();
        dialogFrag = ProgressDialogFragment.newInstance(option);
        dialogFrag.setCancelable(false);
        try
        {
            dialogFrag.show(fragmentManager, tag);
        } catch (IllegalStateException e)
        {

        }
    }

    /**
     * Finds the dialog by tag and sets its progress to progressStatus * 10, so 7 gives 70. Nothing
     * happens if the tag is not found.
     */
    public static void setDialogProgress(String tag, int progressStatus)
    {
        FragmentManager fragmentManager = ((CMBaseActivity)con).getFragmentManager();
        dialogFrag = (ProgressDialogFragment) fragmentManager.findFragmentByTag(tag);
        try
        {
            Log.d("PROGRESSSTATUS",progressStatus+"//");
            if (dialogFrag != null)
                ((ProgressDialog) dialogFrag.getDialog()).setProgress(progressStatus * 10);
        }
        catch (IllegalStateException e)
        {

        }
    }

    /**
     * Dismisses the inner dialog if it is showing, then the fragment itself. A missing tag or an
     * IllegalStateException is ignored, and dialogFrag is null afterwards in every case.
     */
    public static void dismissDialog(String tag)
    {

        FragmentManager fragmentManager = ((CMBaseActivity)con).getFragmentManager();
        dialogFrag = (ProgressDialogFragment) fragmentManager.findFragmentByTag(tag);
        try
        {
            if (dialogFrag != null)
            {
                Dialog dialog = dialogFrag.getDialog();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialogFrag.dismiss();
            }
        }
        catch (IllegalStateException e)
        {

        }
        dialogFrag = null;
    }

    public static void initiliaze()
    {

        SharedPreferences pref = con.getSharedPreferences("DELIVERYAPI", Context.MODE_PRIVATE);
        CMDeviceInfo di=new CMDeviceInfo(con.getApplicationContext());
        Log.d("CM Delivery APi","NOTIFICATION initiliaze " + pref.getString("gcm_regId",""));

        // Registration runs only while no gcm_regId is stored and needs both Play Services and
        // connectivity; when it does not run, the same check repeats on the next call.
        if (!pref.contains("gcm_regId"))
        {
            Log.d("CM Delivery APi","NOTIFICATION !pref.contains(\"regId\")");
            // First check if we have Google Play Services
            if (((CMBaseActivity)con).checkPlayServices())
            {
                Log.d("CM Delivery APi","NOTIFICATION (CMBaseActivity)con).checkPlayServices()");
                // If so then start the intent service to register for
                // notifications
                di=new CMDeviceInfo(con.getApplicationContext());
                if (di.hasInternetConnectivity())
                {
                Log.d("CM Delivery APi","NOTIFICATION Start IntentService to register this application with GCM.");
                 Intent intent = new Intent(con, RegistrationIntentService.class);
                 con.startService(intent);
                }
            }
        }

        // While "updated" is false, a missing connection only shows a toast; with a connection,
        // ReloadService starts with the SYNC action.
        if(!pref.getBoolean("updated",false))
        {

            if(!di.hasInternetConnectivity())
            {
                showToast(con.getResources().getString(R.string.no_internet_connection));
            }
            else
            {
                Log.d("CM Delivery APi", "Starting Reload Service");
                Intent i = new Intent("android.intent.action.SYNC", null, con, ReloadService.class);
                con.startService(i);
            }

        }

    }
    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows the Play
     * Services error dialog, and any other error finishes this activity; both cases return false.
     */
    public boolean checkPlayServices()
    {
        boolean train;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (apiAvailability.isUserResolvableError(resultCode))
            {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            train=false;
        }
        else
        {
            train=true;
        }

        return train;
    }



}
