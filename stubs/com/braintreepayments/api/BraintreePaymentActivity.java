// Stand-in for Braintree's drop-in payment screen, a billing service: it answers unpaid (a cancel).
// Only a test's own call to payNextWith makes it answer paid, once, with that nonce.
package com.braintreepayments.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class BraintreePaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT_METHOD_NONCE = "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE";

    private static String nextNonce;

    public static void payNextWith(String nonce) {
        nextNonce = nonce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nextNonce == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_METHOD_NONCE, new PaymentMethodNonce(nextNonce)));
            nextNonce = null;
        }
        // Finishes at once with no form, unlike Braintree's drop-in.
        finish();
    }
}
