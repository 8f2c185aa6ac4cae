/*
 * Sends the typed text as a form post and reports the result in a dialog. onCreate takes the url
 * from the launch intent or the saved bundle and wires the field and the button. A click shows a
 * progress dialog and starts MessagePostageTask, whose callback lands in showOutcome. showOutcome
 * stores the code, drops the progress dialog and rebuilds the outcome dialog, whose text
 * onCreateDialog picks through convertToNotification.
 */
package com.cyvotia.app708848.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.cyvotia.app708848.login.LoginAsyncTask;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.ConnectionUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts a message (form field "message") to the section's URL, given in the
 * "com.cyvotia.app708848.UiExtra.URL" extra, and shows the outcome in a dialog. Works as
 * LoginActivity does: the send button is enabled only while there is text.
 */
public class MessagePostageActivity extends BaseActivity {

	/**
	 * The same key names both the launch extra and the saved-state entry.
	 */
	private static final String URL_EXTRA = "com.cyvotia.app708848.UiExtra.URL";

	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int OUTCOME_DIALOG_ID = 1;

	private String url;
	/**
	 * Read once in onCreate; a config change while the screen is open is not seen until it is
	 * recreated.
	 */
	private boolean allowUntrustedSslCertificates;
	private EditText messageField;
	private Button sendButton;

	// outcome of the last post: 0 when it succeeded, else one of LoginAsyncTask's error codes
	private int errorCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On first creation the url comes from the intent; after recreation it comes from the
		// bundle written by onSaveInstanceState.
		if (savedInstanceState == null) {
			Intent receivedIntent = getIntent();
			if (receivedIntent.hasExtra(URL_EXTRA)) {
				url = receivedIntent.getStringExtra(URL_EXTRA);
			} else {
				throw new InvalidParameterException();
			}
		} else {
			url = savedInstanceState.getString(URL_EXTRA);
		}

		// Also rejects a url that is present but blank, on either path.
		if (url == null || url.trim().length() == 0) {
			throw new InvalidParameterException();
		}

		allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig()
				.getAllowUntrustedSslCertificates();

		setContentView(R.layout.message_postage);

		messageField = (EditText) findViewById(R.id.message_postage_field);
		sendButton = (Button) findViewById(R.id.message_postage_send_button);

		messageField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The check trims, but the text sent does not: "   " disables the button, while "
				// hi " enables it and is posted with its spaces.
				sendButton.setEnabled(s.toString().trim().length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				IOperationCallback callback = new IOperationCallback() {

					public void onOperationSucceeded() {
						// The field is cleared only on success, so a failed message can be sent
						// again unchanged.
						messageField.setText("");
						showOutcome(0);
					}

					public void onOperationFailed(int errorCode) {
						showOutcome(errorCode);
					}
				};

				MessagePostageActivity.this.showDialog(PROGRESS_DIALOG_ID);

				// The text is taken at click time; edits made during the post do not change what
				// is sent.
				MessagePostageTask task = new MessagePostageTask(url, messageField.getText().toString(), callback);
				if (allowUntrustedSslCertificates) {
					// Replaces the task's default client before execute; the field is
					// package-visible for this.
					task.client = ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate();
				}
				task.execute();
			}
		});
	}

	private void showOutcome(int errorCode) {
		// Set before showDialog because onCreateDialog reads this field when it builds the outcome
		// dialog.
		this.errorCode = errorCode;
		removeDialog(PROGRESS_DIALOG_ID);
		// rebuilt each time, so the dialog carries this outcome's text
		removeDialog(OUTCOME_DIALOG_ID);
		showDialog(OUTCOME_DIALOG_ID);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the url is saved; errorCode is not.
		outState.putString(URL_EXTRA, url);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case PROGRESS_DIALOG_ID:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.message_postage_progress_dialog_notification));
			// Not cancelable, so it stays up until showOutcome removes it.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			dialog = progressDialog;
			break;

		case OUTCOME_DIALOG_ID:
			// showDialog builds this once per id and reuses it; the removeDialog in showOutcome
			// forces a rebuild with the new text.
			dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(convertToNotification(errorCode))
				.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
				})
				.create();
			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Maps 0 to the success text and each LoginAsyncTask code to the login screen's matching text;
	 * any other code gets the general error text.
	 */
	private String convertToNotification(int errorCode) {
		switch (errorCode) {
		case 0:
			return getString(R.string.message_postage_success_notification);
		case LoginAsyncTask.SERVER_ERROR_CODE:
			return getString(R.string.login_activity_server_error_notification);
		case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
			return getString(R.string.login_activity_secure_connection_error_notification);
		case LoginAsyncTask.NETWORK_ERROR_CODE:
			return getString(R.string.login_activity_network_error_notification);
		default:
			return getString(R.string.login_activity_general_error_notification);
		}
	}

	/**
	 * POSTs the message in the background and reports to the callback on the UI thread.
	 */
	static class MessagePostageTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Each task gets a fresh default client unless onClick swaps it before execute.
		 */
		HttpClient client = new DefaultHttpClient();
		private final String url;
		private final String message;
		private final IOperationCallback callback;

		MessagePostageTask(String url, String message, IOperationCallback callback) {
			this.url = url;
			this.message = message;
			this.callback = callback;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int errorCode;
			try {
				// The body is one url-encoded field in UTF-8, for example message=hello+world.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("message", message));
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = client.execute(post);
				int statusCode = response.getStatusLine().getStatusCode();
				// The response body is read and discarded; only the status decides the outcome.
				EntityUtils.consume(response.getEntity());
				// Any status that verifyRawResponseSuccess rejects becomes SERVER_ERROR_CODE.
				errorCode = ConnectionUtils.verifyRawResponseSuccess(statusCode) ? 0 : LoginAsyncTask.SERVER_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("message posted to %s (StatusCode=%s)", url, statusCode));
			} catch (SSLException e) {
				errorCode = LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an SSLException occurred while posting a message: %s", e.getMessage()));
			} catch (IOException e) {
				errorCode = LoginAsyncTask.NETWORK_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an IOException occurred while posting a message: %s", e.getMessage()));
			}
			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			// onPostExecute runs on the UI thread, so the callbacks may touch views and dialogs.
			if (errorCode == 0) {
				callback.onOperationSucceeded();
			} else {
				callback.onOperationFailed(errorCode);
			}
		}
	}
}
