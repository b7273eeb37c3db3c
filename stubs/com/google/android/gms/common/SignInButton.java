// Stand-in for Google Play services' SignInButton: a plain button that the app gives its listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the real button changes its look.
     */
    public void setSize(int size) {
    }

    public void setScopes(Scope[] scopes) {
    }
}
