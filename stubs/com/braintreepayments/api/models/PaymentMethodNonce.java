// Stand-in for Braintree's PaymentMethodNonce (Braintree is not served): the nonce of a payment.
package com.braintreepayments.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentMethodNonce implements Parcelable {
    private final String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nonce);
    }

    public static final Creator<PaymentMethodNonce> CREATOR = new Creator<PaymentMethodNonce>() {
        @Override
        public PaymentMethodNonce createFromParcel(Parcel in) {
            return new PaymentMethodNonce(in.readString());
        }

        @Override
        public PaymentMethodNonce[] newArray(int size) {
            return new PaymentMethodNonce[size];
        }
    };
}
