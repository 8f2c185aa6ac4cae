/*
 * Submits a username and password as a form-encoded HTTP POST on a background thread, reads the
 * authenticated flag from the JSON reply, and reports the outcome to a callback on the main
 * thread. doInBackground sets an error code in a field whenever it returns false, and
 * onPostExecute passes that code to onOperationFailed. A replacement client must be supplied
 * through setClient before execute, because the background step reads the field when it runs.
 */
package com.cyvotia.app708848.login;

import android.os.AsyncTask;

import com.cyvotia.app708848.IOperationCallback;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.ConnectionUtils;
import com.cyvotia.app708848.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {

	public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
	public static final int SERVER_ERROR_CODE = 2;
	public static final int SECURE_CONNECTION_ERROR_CODE = 3;
	public static final int NETWORK_ERROR_CODE = 4;
	
	/**
	 * Set only on the failure paths in doInBackground and read by onPostExecute, so it stays 0
	 * after a success.
	 */
	private int errorCode;
	/**
	 * Defaults to a plain client; setClient swaps it, for example for one with different SSL
	 * certificate handling.
	 */
	private HttpClient client = new DefaultHttpClient();
	private final String url;
	private final String username;
	private final String password;
	private final IOperationCallback callback;

	public LoginAsyncTask(String url, String username, String password,
			IOperationCallback callback) {
		super();
		// Blank or whitespace-only values are rejected up front; the callback may be null, in
		// which case the outcome is never reported.
		if (url == null || url.trim().length() == 0 || username == null
				|| username.trim().length() == 0 || password == null
				|| password.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean didLoginSucceed;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			HttpPost post = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			post.setEntity(entity);
			// @debugging-start
			LogSystem.getLogger().debug(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));
			// @debugging-end
			HttpResponse response = client.execute(post);
			// The status is checked before the body is read; a non-success status maps to
			// SERVER_ERROR_CODE without parsing anything.
			int statusCode = response.getStatusLine().getStatusCode();
			if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
				// @debugging-start
				LogSystem.getLogger().debug(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
				// @debugging-end
				try {
					InputStream content = response.getEntity().getContent();
					// The body must be a JSON object carrying a boolean authenticated key; a
					// missing key or malformed JSON falls to the generic catch below and counts as
					// a server error.
					boolean areCredentialsValid = JSONUtils.read(content).getBoolean("authenticated");
					if (areCredentialsValid) {
						didLoginSucceed = true;
						// @debugging-start
						LogSystem.getLogger().debug("login succeeded");
						// @debugging-end
					} else {
						didLoginSucceed = false;
						errorCode = INVALID_CREDENTIALS_ERROR_CODE;
						// @debugging-start
						LogSystem.getLogger().debug("login failed due to invalid credentials");
						// @debugging-end
					}
				} catch (IOException e) {
					didLoginSucceed = false;
					errorCode = SERVER_ERROR_CODE;
					// @debugging-start
					LogSystem.getLogger().debug("login failed because the server response content could not be represented as a stream of data");
					// @debugging-end
				} catch (Exception e) {
					didLoginSucceed = false;
					errorCode = SERVER_ERROR_CODE;
					// @debugging-start
					LogSystem.getLogger().debug("login failed because the server response is not in the correct JSON format");
					// @debugging-end
				}
			} else {
				didLoginSucceed = false;
				errorCode = SERVER_ERROR_CODE;
				// @debugging-start
				LogSystem.getLogger().debug(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
				// @debugging-end
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it has to be caught before
			// the broader IOException handler; both map to NETWORK_ERROR_CODE.
			didLoginSucceed = false;
			errorCode = NETWORK_ERROR_CODE;
			// @debugging-start
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
			// @debugging-end
		} catch (IOException e) {
			didLoginSucceed = false;
			// SSLException also extends IOException, so handshake and certificate failures are
			// split off here and reported as SECURE_CONNECTION_ERROR_CODE.
			if (e instanceof SSLException) {
				errorCode = SECURE_CONNECTION_ERROR_CODE;
				// @debugging-start
				LogSystem.getLogger().debug(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
				// @debugging-end
			} else {
				errorCode = NETWORK_ERROR_CODE;
				// @debugging-start
				LogSystem.getLogger().debug(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
				// @debugging-end
			}
		}
		return didLoginSucceed;
	}

	@Override
	protected void onPostExecute(Boolean didLoginSucceed) {
		if (callback != null) {
			// Runs on the main thread, so the callback may update views; every path in
			// doInBackground assigns the result, so unboxing is safe on normal completion.
			if (didLoginSucceed) {
				callback.onOperationSucceeded();
			} else {
				callback.onOperationFailed(errorCode);
			}
		}
	}
	
	public void setClient(HttpClient client) {
		this.client = client;
	}

}
