/*
 * Collects an email and password, checks them on the device, and sends a login request. When the
 * response arrives, the returned account fields are stored through UserData and the screen closes.
 * onClick validates the input, shows the loading dialog and starts the request. Exactly one of
 * getResult, resultError or error then comes back through NetworkHandler.ResultListener, and each
 * of them hides that dialog. onResume closes the screen whenever UserData already reports a login,
 * so a login recorded while another screen was on top also ends this one.
 */
package com.veldador.beautipop.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.veldador.beautipop.R;
import com.veldador.beautipop.data.UserData;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.hwj4477.androidlib.security.EncryptionHelper;
import com.hwj4477.androidlib.utilities.StringHelper;
import com.loopj.android.http.RequestParams;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends Activity implements View.OnClickListener, NetworkHandler.ResultListener {
	/**
	 * Set to the activity itself in onCreate, and passed to dialogs, UserData and NetworkHandler.
	 */
	private Context context;

	private EditText etEmail, etPassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		
		context = this;
		
		ImageButton btnSubmit = (ImageButton)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		ImageButton btnSignup = (ImageButton)findViewById(R.id.btnSignup);
		btnSignup.setOnClickListener(this);
		
		etEmail = (EditText)findViewById(R.id.etEmail);
		etPassword = (EditText)findViewById(R.id.etPassword);
		
		// Each field gets its own watcher instance, bound to that field.
		etEmail.addTextChangedListener(new DisableBlankTextWatcher(etEmail));
		etPassword.addTextChangedListener(new DisableBlankTextWatcher(etPassword));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This check runs on the first show and again on every return, such as coming back from
		// SignUpActivity.
		if (UserData.isLogin(context)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// The checks run in order and only the first failure is shown: both fields non-empty,
			// then email form, then a password of at least 4 characters. For example, a valid
			// email with the password "abc" (length 3) gets ALERT_ERROR_PASS.
			if (etEmail.getText().toString().length() > 0 && etPassword.getText().toString().length() > 0) {
				if (!StringHelper.isEmail(etEmail.getText().toString())) {
					showErrorAlert(getString(R.string.ALERT_ERROR_EMAIL));
				} else if (etPassword.getText().toString().length() < 4) {
					showErrorAlert(getString(R.string.ALERT_ERROR_PASS));
				} else {
					// Shown before the request starts; every callback below hides it again.
					ProgressDialogHelper.getInstance().showLoading(context);
					
					String encryptionPass = null;
					 try {
						 // The password text goes through the getMD5 helper, and that result
						 // through getSha1, before it leaves the device.
						 encryptionPass = EncryptionHelper.getSha1(EncryptionHelper.getMD5(etPassword.getText().toString()));
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					
					RequestParams params = new RequestParams();
					params.put("user_id", etEmail.getText().toString());
					params.put("user_pass", encryptionPass);
					// The response id 1 is handed back to the callbacks, which do not read it.
					NetworkHandler.getInstance(context).requestUserLogin(1, params, this);
				}
			} else {
				showErrorAlert(getString(R.string.ALERT_PLEASE_INPUT_LOGIN));
			}
			break;

		case R.id.btnSignup:
			// Sign-up opens on top of this screen, which stays in the back stack and re-runs its
			// onResume check when sign-up closes.
			startActivity(new Intent(SignInActivity.this, SignUpActivity.class));
			break;
		}
	}
	
	/**
	 * The OK listener is empty because clicking the button already dismisses the dialog. Being
	 * cancelable also lets back or an outside tap dismiss it.
	 */
	private void showErrorAlert(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton(R.string.ALERT_BUTTON_OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {

			}
		});

		alertDialogBuilder.setCancelable(true);

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void getResult(int responseID, Object result) throws JSONException {
		// The loading dialog is hidden first, so it is gone even if parsing below throws. If any
		// of the four keys is missing, getString throws before the toast and finish, and the
		// screen stays open.
		ProgressDialogHelper.getInstance().hideLoading();
		
		JSONObject jsonResult = new JSONObject(result.toString());
		UserData.setUserId(context, jsonResult.getString("user_id"));
		UserData.setUserPass(context, jsonResult.getString("user_pass"));
		UserData.setImageUrl(context, jsonResult.getString("image_url"));
		UserData.setUserType(context, jsonResult.getString("user_type"));
		
		Toast.makeText(context, getString(R.string.ALERT_LOGIN_SUCCESS), Toast.LENGTH_SHORT).show();
		
		finish();
	}

	@Override
	public void resultError(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		
		showErrorAlert(getString(R.string.ALERT_TITLE_LOGIN_FAILED));
	}

	@Override
	public void error(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		
		showErrorAlert(getString(R.string.ALERT_TITLE_LOGIN_FAILED));
	}

}
