/*
 * Registers a new account from a name, an email and a password typed twice. It validates the
 * fields on the device and posts a join request. On success it stores the returned account fields
 * through UserData the same way the sign-in screen does, then closes. The loading dialog is shown
 * in onClick and hidden by whichever of the three NetworkHandler.ResultListener callbacks answers.
 */
package com.veldador.beautipop.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.hwj4477.androidlib.utilities.DeviceUtil;
import com.hwj4477.androidlib.utilities.StringHelper;
import com.loopj.android.http.RequestParams;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity implements View.OnClickListener, NetworkHandler.ResultListener {
	private Context context;
	/**
	 * All four are looked up in onCreate and read in onClick when submit is pressed.
	 */
	private EditText etName, etEmail, etPassword, etPassConfirm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		
		context = this;
		
		etName = (EditText)findViewById(R.id.etName);
		etEmail = (EditText)findViewById(R.id.etEmail);
		etPassword = (EditText)findViewById(R.id.etPassword);
		etPassConfirm = (EditText)findViewById(R.id.etPassConfirm);
		
		etName.addTextChangedListener(new DisableBlankTextWatcher(etName));
		etEmail.addTextChangedListener(new DisableBlankTextWatcher(etEmail));
		etPassword.addTextChangedListener(new DisableBlankTextWatcher(etPassword));
		etPassConfirm.addTextChangedListener(new DisableBlankTextWatcher(etPassConfirm));
		
		ImageButton btnSubmit = (ImageButton)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
	}
	
	/**
	 * The OK listener is empty because the button press already dismisses the dialog; cancelable
	 * lets back or an outside tap close it too.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// All four fields must be non-empty; otherwise only ALERT_PLEASE_INPUT_JOIN is shown.
			if (etName.getText().toString().length() > 0 && 
					etEmail.getText().toString().length() > 0 && 
					etPassword.getText().toString().length() > 0 &&
					etPassConfirm.getText().toString().length() > 0
					) {
				
				if (!StringHelper.isEmail(etEmail.getText().toString())) {
					showErrorAlert(getString(R.string.ALERT_ERROR_EMAIL));
				} else if (!etPassword.getText().toString().equals(etPassConfirm.getText().toString())) {
					showErrorAlert(getString(R.string.ALERT_ERROR_PASS));
				} else {
					ProgressDialogHelper.getInstance().showLoading(context);
					
					String encryptionPass = null;
					 try {
						 // This is the same getMD5-then-getSha1 chain that sign-in uses, so a
						 // password joined here is sent in the same form at login.
						 encryptionPass = EncryptionHelper.getSha1(EncryptionHelper.getMD5(etPassword.getText().toString()));
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					
					RequestParams params = new RequestParams();
					// platform, user_type and image_url are fixed values. The email is sent twice,
					// as user_id and as email.
					params.put("platform", "Android");
					// Identifies the device that registered, through DeviceUtil.
					params.put("user_udid", DeviceUtil.getUniqueID(context));
					params.put("name", etName.getText().toString());
					params.put("user_id", etEmail.getText().toString());
					params.put("user_pass", encryptionPass);
					params.put("user_type", "BEAUTIPOP");
					params.put("image_url", "http://media.example/www/upload/user/" + "default.png");
					params.put("email", etEmail.getText().toString());
					
					// The response id 1 comes back to the callbacks unused.
					NetworkHandler.getInstance(context).requestUserJoin(1, params, this);
				}
			} else {
				showErrorAlert(getString(R.string.ALERT_PLEASE_INPUT_JOIN));
			}
			break;
		}
	}

	@Override
	public void getResult(int responseID, Object result) throws JSONException {
		// Hidden before parsing so that a JSONException from a missing key does not leave the
		// dialog up.
		ProgressDialogHelper.getInstance().hideLoading();
		
		JSONObject jsonResult = new JSONObject(result.toString());
		// Stores the same four keys as sign-in: user_id, user_pass, image_url and user_type.
		UserData.setUserId(context, jsonResult.getString("user_id"));
		UserData.setUserPass(context, jsonResult.getString("user_pass"));
		UserData.setImageUrl(context, jsonResult.getString("image_url"));
		UserData.setUserType(context, jsonResult.getString("user_type"));
		
		finish();
		
		Toast.makeText(context, getString(R.string.ALERT_JOIN_SUCCESS), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void resultError(int responseID) {
		// A server-side rejection and a failed request (error below) show the same
		// ALERT_JOIN_FAILED message.
		ProgressDialogHelper.getInstance().hideLoading();
		
		showErrorAlert(getString(R.string.ALERT_JOIN_FAILED));
	}

	@Override
	public void error(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		
		showErrorAlert(getString(R.string.ALERT_JOIN_FAILED));
	}

}
