// Stand-in for the Kakao SDK (not rebuilt here): a plain button that keeps its session callback; a click signs nobody in.
package com.kakao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.kakao.SessionCallback;

public class LoginButton extends Button {
    private SessionCallback loginSessionCallback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoginSessionCallback(SessionCallback callback) {
        loginSessionCallback = callback;
    }

    /** For tests, which fire the callback themselves. */
    public SessionCallback getLoginSessionCallback() {
        return loginSessionCallback;
    }
}
