package com.cyvotia.app708848.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app708848.IOperationCallback;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.activity.MainActivity;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.util.ConnectionUtils;

import java.security.InvalidParameterException;

import org.apache.http.client.HttpClient;

public class LoginActivity extends BaseActivity {

	// a boolean flag that indicates whether self-signed SSL certificates are allowed on the server
	private boolean allowUntrustedSslCertificates;

	// the identifier of an integer-representable error code associated with a failed login attempt
	private int errorCode;

	// the EditText view that holds the username
	private EditText usernameField;
	
	// the EditText view that holds the password
	private EditText passwordField;
	
	// the submission button that is clicked to send the user input (e.g. username & password) to the server
	private Button submissionButton;
	
	// a string representing the URL to which the login credentials are submitted
	private String url;
	
	// identifier of the dialog that will be presented to inform the user about the progress of the login process
	private static final int PROGRESS_DIALOG_ID = 0;
	
	// identifier of the dialog that will inform the user about a failed login process
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			Intent receivedIntent = getIntent();
			if (receivedIntent.hasExtra("com.cyvotia.app708848.UiExtra.URL")) {
				url = receivedIntent.getStringExtra("com.cyvotia.app708848.UiExtra.URL");
			} else {
				throw new InvalidParameterException();
			}
		} else {
			url = savedInstanceState.getString("com.cyvotia.app708848.UiExtra.URL");
		}
		
		if (url == null || url.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		// The login screen can come before MainActivity, so the config may not be loaded yet.
		try {
			SystemManager.getInstance().getConfigSystem().onCreate(this);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig()
				.getAllowUntrustedSslCertificates();
		
		// set the layout that will represent this Activity
		setContentView(R.layout.login_activity);
		
		// retrieve the input fields
		usernameField = (EditText) findViewById(R.id.login_activity_username_field);
		passwordField = (EditText) findViewById(R.id.login_activity_password_field);
		
		// retrieve the submission button
		submissionButton = (Button) findViewById(R.id.
				login_activity_submission_button);
		
		// this TextWatcher is used to control the state of the submission button depending on whether or not
		// there is text provided in the input fields
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				if (username == null || username.trim().length() == 0
						|| password == null || password.trim().length() == 0) {
					submissionButton.setEnabled(false);
				} else {
					submissionButton.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		};
		
		// add the TextWatcher to each input field
		usernameField.addTextChangedListener(textWatcher);
		passwordField.addTextChangedListener(textWatcher);
		
		// set listener that sends the user input to the server for authentication
		submissionButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				IOperationCallback callback = new IOperationCallback() {
				
					public void onOperationSucceeded() {
						// user has been successfully logged-in, so start the main Activity 
						// and close the current one
						Intent startedIntent = new Intent(LoginActivity.this, MainActivity.class);
						startedIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						LoginActivity.this.startActivity(startedIntent);
						LoginActivity.this.finish();
						
						// make the transition from the existing Activity to the Activity
						// that will be started next completely animation-free
						LoginActivity.this.overridePendingTransition(0, 0);
					}

					public void onOperationFailed(int errorCode) {
						// inform the user about the failed login outcome, enabling him to make
						// another attempt
						if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE) {
							// the password field can be emptied, keeping the username though
							passwordField.setText("");
						}
						LoginActivity.this.errorCode = errorCode;
						LoginActivity.this.removeDialog(PROGRESS_DIALOG_ID); // remove the progress dialog
						LoginActivity.this.removeDialog(FAILURE_OUTCOME_DIALOG_ID); // built anew for this errorCode
						LoginActivity.this.showDialog(FAILURE_OUTCOME_DIALOG_ID); // show the outcome dialog
					}
				};
				
				// the "wait, execution in progress" dialog is shown
				LoginActivity.this.showDialog(PROGRESS_DIALOG_ID);
				
				// send user's input to the server
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				LoginAsyncTask task = new LoginAsyncTask(url, username, password, callback);
				if (allowUntrustedSslCertificates) { // check if the system is configured to accept self-signed SSL certificates
					HttpClient client = ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate();
					task.setClient(client);
				}
				task.execute();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("com.cyvotia.app708848.UiExtra.URL", url); // put the URL to which the login credentials are submitted
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// show dialogs that reflect the state of the login process
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		
		// a progress dialog that indicates that the login process is in progress
		case PROGRESS_DIALOG_ID:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(this.getString(R.string.login_activity_progress_dialog_notification));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			dialog = progressDialog;
			break;
		
		// a standard alert dialog that appears to informs the user about the login failure
		case FAILURE_OUTCOME_DIALOG_ID:
			builder = new AlertDialog.Builder(this);
			builder.setCancelable(false)
				.setMessage(convertToNotification(errorCode))
				.setNeutralButton(this.getString(R.string.outcome_dialog_single_button_caption),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
				});
			dialog = builder.create();
			break;
			
		default:
			dialog = null;
		}
		return dialog;
	}
	
	private String convertToNotification(int errorCode) {
		String notification;
		switch (errorCode) {
		
		case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
			notification = this.getString(R.string.login_activity_invalid_credentials_error_notification);
			break;
			
		case LoginAsyncTask.SERVER_ERROR_CODE:
			notification = this.getString(R.string.login_activity_server_error_notification);
			break;
			
		case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
			notification = this.getString(R.string.login_activity_secure_connection_error_notification);
			break;
			
		case LoginAsyncTask.NETWORK_ERROR_CODE:
			notification = this.getString(R.string.login_activity_network_error_notification);
			break;
			
		default:
			notification = this.getString(R.string.login_activity_general_error_notification);
		}
		return notification;
	}

}
