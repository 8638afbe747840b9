/*
 * Shows a login dialog with a button for the app's own sign-in, a Kakao login button and a
 * Facebook login button, and turns a successful social login into a server login request. Creating
 * the dialog logs out any Kakao session and clears the Facebook token, so a new user has to sign
 * in. Each SDK callback hashes the social user id, builds RequestParams and calls
 * NetworkHandler.requestSNSUserLogin with request id 1. The shared networkResultListener stores
 * the returned account in UserData and closes the dialog. The lifecycle overrides forward to
 * UiLifecycleHelper, which the Facebook SDK needs to track its session and receive activity
 * results.
 */
package com.veldador.beautipop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.veldador.beautipop.data.UserData;
import com.veldador.beautipop.member.SignInActivity;
import com.veldador.beautipop.network.NetworkHandler;
import com.hwj4477.androidlib.security.EncryptionHelper;
import com.hwj4477.androidlib.utilities.DeviceUtil;
import com.kakao.APIErrorResult;
import com.kakao.LoginActivity;
import com.kakao.LogoutResponseCallback;
import com.kakao.MeResponseCallback;
import com.kakao.SessionCallback;
import com.kakao.UserManagement;
import com.kakao.UserProfile;
import com.kakao.exception.KakaoException;
import com.loopj.android.http.RequestParams;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialogActivity extends Activity implements View.OnClickListener {

	private UiLifecycleHelper uiHelper;
	/**
	 * Bundle key under which pendingAction is saved and restored when the activity is recreated.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";	
	private LoginButton btnFacebook;
	private com.kakao.widget.LoginButton btnKakao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		// The anonymous callbacks read _context when they fire, so it has to be assigned before
		// any SDK flow can call back.
		_context = this;
		
		// Set buttons' event
		((Button)findViewById(R.id.btnBeautipop)).setOnClickListener(this);
		
		btnKakao = (com.kakao.widget.LoginButton)findViewById(R.id.btnKakao);
		btnKakao.setBackgroundResource(R.drawable.signin_kakao);
		// Requesting a logout on every create drops an earlier Kakao session so the button starts
		// a fresh login; the outcome is only logged.
		UserManagement.requestLogout(logoutCallback);
		
		btnKakao.setLoginSessionCallback(kakaoSessionCallback);
		// No status callback is registered, so Facebook login results reach this activity only
		// through the button's user-info callback below.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			// The name comes from onSaveInstanceState, which always writes a valid constant name.
			pendingAction = PendingAction.valueOf(name);
		}
		
		btnFacebook = (LoginButton) findViewById(R.id.btnFacebook);
		// Set for New user signIn
		Session.getActiveSession().closeAndClearTokenInformation();
		
		btnFacebook.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			@Override
			public void onUserInfoFetched(GraphUser user) {
				Session.getActiveSession();
				
				// A null user means no one is logged in, and then nothing is sent to the server.
				if (user != null) {
					String encryptionPass = null;
					try {
						// The password is the SHA-1 of the MD5 of the id string, so the same
						// account always produces the same value; if an algorithm is unavailable
						// it stays null.
						encryptionPass = EncryptionHelper.getSha1(EncryptionHelper.getMD5(String.valueOf(user.getId())));
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					// send to server
					
					RequestParams params = new RequestParams();
					params.put("platform", "Android");
					params.put("user_udid", DeviceUtil.getUniqueID(_context));
					params.put("user_type", "FACEBOOK");
					// The prefix keeps ids from different platforms apart, so Facebook id 123
					// becomes "fb_123" and Kakao id 123 becomes "kko_123".
					params.put("user_id", "fb_" + user.getId());
					params.put("user_pass", encryptionPass);
					params.put("name", user.getName());
					params.put("image_url", String.format("https://graph.facebook.com/%s/picture", user.getId()));
					try {
						// The email comes from the raw graph map; a NullPointerException while
						// reading it falls back to an empty string.
						params.put("email", user.asMap().get("email"));
					}
					catch (NullPointerException e) {
						params.put("email", "");
					}
					NetworkHandler.getInstance(_context).requestSNSUserLogin(1, params, networkResultListener);
				}
			}
		});
		
		btnFacebook.setBackgroundResource(R.drawable.signin_facebook);
	}
	
	
	/**
	 * Expects a JSON object with user_id, user_pass, user_type and image_url. A missing key makes
	 * getString throw before finish, so the dialog stays open, and both error callbacks also leave
	 * it open.
	 */
	private NetworkHandler.ResultListener networkResultListener = new NetworkHandler.ResultListener() {
		@Override
		public void getResult(int responseID, Object result) throws JSONException {
			JSONObject jsonResult = new JSONObject(result.toString());
			UserData.setUserId(_context, jsonResult.getString("user_id"));
			UserData.setUserPass(_context, jsonResult.getString("user_pass"));
			UserData.setUserType(_context, jsonResult.getString("user_type"));
			UserData.setImageUrl(_context, jsonResult.getString("image_url"));
			finish();
			Toast.makeText(_context, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void resultError(int responseID) {
		}
		
		@Override
		public void error(int responseID) {
		}
	};
	
	/**
	 * Starts as NONE and survives recreation through PENDING_ACTION_BUNDLE_KEY.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	private enum PendingAction {
		NONE,
		POST_PHOTO,
		POST_STATUS_UPDATE
	}
	
	private SessionCallback kakaoSessionCallback = new SessionCallback() {
		@Override
		public void onSessionOpened() {
			// Once the Kakao session opens, the profile is fetched; only onSuccess contacts the
			// server, and the other outcomes just log.
			UserManagement.requestMe(new MeResponseCallback() {
				
				@Override
				protected void onSuccess(UserProfile userProfile) {
					String encryptionPass = null;
					try {
						encryptionPass = EncryptionHelper.getSha1(EncryptionHelper.getMD5(String.valueOf(userProfile.getId())));
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					// send to server
					
					RequestParams params = new RequestParams();
					params.put("platform", "Android");
					params.put("user_udid", DeviceUtil.getUniqueID(_context));
					params.put("user_type", "KAKAO");
					params.put("user_id", "kko_" + userProfile.getId());
					params.put("user_pass", encryptionPass);
					params.put("name", userProfile.getNickname());
					// Kakao supplies a thumbnail path as the image and no email, so an empty email
					// is sent.
					params.put("image_url", userProfile.getThumbnailImagePath());
					params.put("email", "");
					NetworkHandler.getInstance(_context).requestSNSUserLogin(1, params, networkResultListener);
				}
				
				@Override
				protected void onSessionClosedFailure(APIErrorResult errorResult) {
					Log.d("veldador","requestMe onSessionClosedFailure");
				}
				
				@Override
				protected void onNotSignedUp() {
					Log.d("veldador","requestMe onNotSignedUp");
				}
				
				@Override
				protected void onFailure(APIErrorResult errorResult) {
					Log.d("veldador","requestMe onFailure : " + errorResult);
					
				}
			});
		}
		
		@Override
		public void onSessionClosed(final KakaoException exception) {
			// A closed Kakao session sends the user to the Kakao SDK's own login screen.
			Intent intent = new Intent(_context, LoginActivity.class);
			_context.startActivity(intent);
			
		}
	
	};
	private LogoutResponseCallback logoutCallback  = new LogoutResponseCallback() {
	    @Override
	    protected void onSuccess(long userId) {
	    	Log.d("glortrek","logout success");
	    }

	    @Override
	    protected void onFailure(APIErrorResult errorResult) {
	    }
	};

	private Context _context;
	
	/**
	 * Passed to uiHelper.onActivityResult; both outcomes are only logged.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			Log.d("HelloFacebook", "Success!");
		}
	};
	
	@Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
        
        AppEventsLogger.activateApp(this);

        Session.getActiveSession();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);

        // Written here so that onCreate can restore it after recreation.
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets the Facebook SDK finish a login that ran in another activity.
        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The app's own sign-in opens SignInActivity and closes this dialog, so going back does
		// not return here.
		case R.id.btnBeautipop :
			_context.startActivity(new Intent(_context, SignInActivity.class));
			finish();
			break;
		}
		
	}

	
}
