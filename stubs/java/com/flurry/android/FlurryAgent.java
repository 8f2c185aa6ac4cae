// Stand-in for the Flurry analytics SDK's com.flurry.android.FlurryAgent (not served in a usable
// form): it sends nothing, it records what it receives so a test can read it back.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	/** One logged event: its name and a copy of its parameters. */
	public static final class Event {
		public final String name;
		public final Map<String, String> params;

		Event(String name, Map<String, String> params) {
			this.name = name;
			this.params = params;
		}
	}

	private static String apiKey;
	/** Contexts whose session was started and not yet ended. */
	private static int openContexts;
	private static final List<Event> events = new ArrayList<Event>();
	/** Each reported error as {errorId, message, errorClass}. */
	private static final List<String[]> errors = new ArrayList<String[]>();

	private FlurryAgent() {
	}

	/** Sessions here are only counted, so there is nothing to continue. */
	public static synchronized void setContinueSessionMillis(long millis) {
	}

	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
		openContexts++;
	}

	public static synchronized void onEndSession(Context context) {
		if (openContexts > 0) {
			openContexts--;
		}
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		Map<String, String> copy = parameters == null ? null : new HashMap<String, String>(parameters);
		events.add(new Event(eventId, copy));
	}

	public static synchronized void onError(String errorId, String message, String errorClass) {
		errors.add(new String[] { errorId, message, errorClass });
	}

	// ---- read back by tests ----

	public static synchronized boolean isSessionActive() {
		return openContexts > 0;
	}

	/** The key given to the last onStartSession. */
	public static synchronized String getApiKey() {
		return apiKey;
	}

	public static synchronized List<Event> getEvents() {
		return Collections.unmodifiableList(new ArrayList<Event>(events));
	}

	public static synchronized List<String[]> getErrors() {
		return Collections.unmodifiableList(new ArrayList<String[]>(errors));
	}

	/** Forgets everything received (state is static, so it outlives a test). */
	public static synchronized void reset() {
		apiKey = null;
		openContexts = 0;
		events.clear();
		errors.clear();
	}
}
