// Stand-in for Braintree's drop-in PaymentRequest (Braintree is not served): builds the intent of
// the drop-in screen, which the BraintreePaymentActivity stand-in answers.
package com.braintreepayments.api;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {
    public static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";
    public static final String EXTRA_AMOUNT = "com.braintreepayments.api.dropin.EXTRA_AMOUNT";

    private String clientToken, amount, currencyCode, submitButtonText;

    public PaymentRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public PaymentRequest amount(String amount) {
        this.amount = amount;
        return this;
    }

    public PaymentRequest currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public PaymentRequest submitButtonText(String submitButtonText) {
        this.submitButtonText = submitButtonText;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, BraintreePaymentActivity.class)
                .putExtra(EXTRA_CLIENT_TOKEN, clientToken)
                .putExtra(EXTRA_AMOUNT, amount)
                .putExtra("currencyCode", currencyCode)
                .putExtra("submitButtonText", submitButtonText);
    }
}
