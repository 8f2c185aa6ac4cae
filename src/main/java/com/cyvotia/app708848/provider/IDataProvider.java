/*
 * Loads data of type T for a providable P, returning it in a result R; init and destroy take a
 * context.
 */
package com.cyvotia.app708848.provider;

import android.content.Context;

import com.cyvotia.app708848.event.ICallback;

public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {

	public void init(Context context);
	public R getData (Context context, P providable, ICallback<?> downloadListener);	
	public void destroy(Context context);
}
