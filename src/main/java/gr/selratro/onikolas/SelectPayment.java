/*
 * A payment-choice dialog holding a context, a position that starts at -1, and a nonce.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.support.v4.app.DialogFragment;

public class SelectPayment extends DialogFragment {

    Context con;
    int position=-1;
    String nonce;

}
