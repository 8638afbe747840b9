// Stand-in for the Kakao SDK (not rebuilt here): the sign-in screen, which closes at once.
package com.kakao;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
