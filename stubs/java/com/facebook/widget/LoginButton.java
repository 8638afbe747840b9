// Stand-in for the Facebook SDK (not rebuilt here): a plain button that keeps its user-info callback; a click signs nobody in.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.model.GraphUser;

public class LoginButton extends Button {
    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }

    private UserInfoChangedCallback userInfoChangedCallback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        // The callback is only stored; the SDK's button calls it once it has fetched the signed-in
        // user.
        userInfoChangedCallback = callback;
    }

    /** For tests, which fire the callback themselves. */
    public UserInfoChangedCallback getUserInfoChangedCallback() {
        return userInfoChangedCallback;
    }
}
