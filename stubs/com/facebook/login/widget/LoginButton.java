// Stand-in for the Facebook SDK's LoginButton: a click starts the sign-in host's login for a
// result from the fragment it was given; the result goes to the registered callback manager.
package com.facebook.login.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private Fragment fragment;
    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(ACTION_LOGIN);
                login.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
                // Without setFragment this throws; the SDK's button falls back to the activity
                // holding it.
                fragment.startActivityForResult(login, REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }
}
