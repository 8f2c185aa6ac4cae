package com.cyvotia.app708848.ads;

import android.app.Activity;
import android.view.View;

/**
 * Factory interface for constructing ad providers. <br/>
 * 
 * Ad providers are used in Activities at which point, they essentially become views in those activities. 
 * Factories create an ad view with {@link #createAdView(Activity, View)} based on the context and actual 
 * view passed in. <br/> In all other regards, you should
 * treat ad views as any other view in your application. <br/>
 * 
 * Consumers of this interface can trigger updates in the ad view. The request is asynchronous however 
 * {@link IAdUpdateCallback#onAdUpdateSucceeded()} or {@link IAdUpdateCallback#onAdUpdateFailed(int, String)} will 
 * be fired based on the result of the update. <br/>
 *
 * @param <T> Extras type associated with the factory.
 * @param <V> The type of ad view to create.
 * 
 * @see IAdUpdateCallback
 * 
 */
public interface IAdViewFactory<T, V extends View> {

	/**
	 * Creates a new ad view that can be embedded into another view.
	 * 
	 * @param context Context in which this view will be created.
	 * @param activityView The underlying view that will be using this new ad view.
	 * 
	 * @return A new ad view based on <b>context</b>. 
	 * Implementations may throw InvalidParameterException if context is null.
	 */
	public V createAdView(Activity context, View activityView);
	
	/**
	 * Triggers an update in the ad view, typically a new ad request, but handled by the actual implentation.
	 * 
	 * @param adView The view to trigger the update in.
	 * @param callback The callback to execute when the update completes. This will contain success or failure information.
	 */
	public void triggerAdUpdate(V adView, IAdUpdateCallback callback);

	/**
	 * Indicates whether the ad factory is supported on the current device/platform.
	 * 
	 * @return true if supported, otherwise false.
	 */
	public boolean isSupported();
}
