package com.cyvotia.app708848.cache.remote;

import android.content.Context;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.cache.async.IAsyncCacheable;
import com.cyvotia.app708848.cache.store.AndroidCachePersistable;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.provider.IProvidable;
import com.cyvotia.app708848.systems.ConnectionSystem;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic wrapper for remote data calls. Wraps data calls and supports local storage of result data
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable<String> implements
		IAsyncCacheable<String>, IProvidable {
	
	protected String url;
	/**
	 * Initial code, kept until a load or deserialize sets it.
	 */
	protected int lastResult = Result.RESULT_NEW;
	protected int attempts = 0;
	protected long lastTimeLoadedFromProvider = -1;

	public String getUrl() {return url;}

	public void setUrl(String url) {this.url = url;}

	public int getLastResult() {return lastResult;}

	public void setLastResult(int lastResult) {this.lastResult = lastResult;}

	@Override
	public String getFileName() {
		// The file name is derived from url, so url must be set before getFile first resolves and
		// caches the file.
		return HashUtils.getMd5Hash(url);
	}
	
	@Override
	public void deserialize(Context context, Map<String, String> data) {
		// Throws NumberFormatException if "result" or "lastTimeLoadedFromProvider" is missing,
		// since parseInt and parseLong reject null.
		lastResult = Integer.parseInt(data.get("result"));
		lastTimeLoadedFromProvider = Long.parseLong(data.get("lastTimeLoadedFromProvider"));
		url = data.get("url");
	}

	@Override
	public Map<String, String> serialize(Context context) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("result", String.valueOf(lastResult));
		data.put("url", url);
		data.put("lastTimeLoadedFromProvider", String.valueOf(lastTimeLoadedFromProvider));
		return data;
	}

	/**
	 * Tries the local store first. A local result whose MASK bits equal RESULT_FAIL goes on
	 * to the provider. A result of exactly RESULT_SUCCESS_EXPIRED forces a provider reload. The
	 * load time is stamped only when the provider result's masked bits equal SUCCESS. In the
	 * expired case the local result is returned otherwise.
	 */
	@Override
	public <T> int loadData(Context context, ICallback<T> callback) {
		int result = loadFromLocalStore(context, callback);
		if ((result & Result.MASK) == Result.RESULT_FAIL) {
			result = doProviderLoad(context, callback);
			if ((result & Result.MASK) == Result.SUCCESS) {
				lastTimeLoadedFromProvider = System.currentTimeMillis();
			}
		} else if (result == Result.RESULT_SUCCESS_EXPIRED) {
			LogSystem.getLogger().info(url + " has expired, force load from provider...");
			int newResult = doProviderLoad(context, callback);
			if ((newResult & Result.MASK) == Result.SUCCESS) {
				lastTimeLoadedFromProvider = System.currentTimeMillis();
				result = newResult;
			}
		}
		
		return result;
	}
	
	private final <T> int doProviderLoad(Context context, ICallback<T> callback) {
		ConnectionSystem.State state = SystemManager.getInstance().getConnectionSystem().getConnectionState();
		// Unless the state is CONNECTED, the provider is never called and the fixed code
		// RESULT_FAIL_NO_CONNECTION is returned.
		return state.equals(ConnectionSystem.State.CONNECTED) ? loadFromProvider(context, callback) : Result.RESULT_FAIL_NO_CONNECTION;
	}

	@Override
	public boolean restore(Context context) throws Exception {
		// Overrides the file read, so onGet never reads the file for this type.
		return true;
	}

	@Override
	public String getKey() {
		return url;
	}

	public final int getAttempts() {
		return attempts;
	}

	public final void incrementAttempts() {
		attempts += 1;
	}
	
	public final long getLastTimeLoadedFromProvider() {
		return lastTimeLoadedFromProvider;
	}
	
	protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);
	protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);
}
