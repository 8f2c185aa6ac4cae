package com.cyvotia.app708848.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app708848.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * This system is largely for keeping track of and switching between the various views that can be
 * displayed within the app. Given the type of a section it returns the view id to use for it.
 * 
 */
public class ViewSystem extends BaseSystem {
	
	public static final int ALBUM = R.id.albumview;
	public static final int FEED = R.id.feedview;    
	public static final int LOADING = R.id.loaderview;
	public static final int FEED_ERROR = R.id.errorview;
	
	/**
	 * Initialized to -100
	 */
	public static final int PHONEGAP = -100;
	/**
	 * Initialized to -101
	 */
	public static final int MESSAGE_POSTAGE = -101;
	
	/**
	 * Maps a section type to the view id to show. The negative constants are not layout ids.
	 */
	private static final Map<String,Integer> sectionMap;

	static {
		sectionMap = new TreeMap<String, Integer>();
		sectionMap.put("album", R.id.albumview);
		sectionMap.put("rss", R.id.feedview);
		sectionMap.put("message", MESSAGE_POSTAGE);
		sectionMap.put("html", PHONEGAP);				
	}
	
	private Activity context;
	private ViewFlipper flipper;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// Creation succeeds only for an Activity whose content already contains
		// main_content_flipper.
		boolean created = false;
		if (context instanceof Activity) {			
			this.context = (Activity) context;
			flipper = (ViewFlipper) this.context.findViewById(R.id.main_content_flipper);
			if(flipper != null) {			
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			created = flipper != null;
		}
		return created;
	}

	/**
	 * Convenience method to avoid cluttering the view call with the tag information.
	 * @see showView(int, Object...)
	 * @param viewId
	 * @return The view which has just been displayed.
	 */
	public final View showView(int viewId) {
		// The cast passes null as the whole array rather than as one null element, so no tag gets
		// set.
		return showView(viewId, (Object[])null);
	}
	
	/**
	 * If a list of data objects (of any type or length) is passed, then those objects will be 
	 * set as the tag of the view that is to be displayed.
	 * @param viewId
	 * @param datas
	 * @return The view which has just been displayed.
	 */
	public final View showView(int viewId, Object... datas) {
	    // Retries the flipper lookup before use.
	    assertFlipper();
		View target = getView(viewId);
		if (datas != null) {
			// The whole argument array becomes the tag, even when it holds a single object.
			target.setTag(datas);						
		}
		// indexOfChild gives -1 when the target is not a direct child of the flipper, while
		// getView also finds deeper descendants.
		int pos =  flipper.indexOfChild(target);
		LogSystem.getLogger().info("Showing view " + viewId + " at index " + pos);		
		flipper.setDisplayedChild(pos);
		return target;
	}

	public final View getView(int viewId) {
	    assertFlipper();
		// Searches the flipper's subtree, so the result may not be a direct child.
		return flipper.findViewById(viewId);
	}

	/** 
	 * @param type
	 * @return The id of the defined view for this section type. To define this mapping, go to the map in this class "sectionMap".
	 * Defaults to "rss".
	 */
	public final int getViewForType(String type) {
		// Null or unknown types fall back to FEED. "message" and "html" return the negative
		// constants, not view ids.
		int v = FEED;
		if(type!=null&&sectionMap.containsKey(type)) {
			v = sectionMap.get(type);
		}
		return v;
	}
	
    public final ViewFlipper getFlipper() {
        return flipper;
    }
    
    /**
     * Method safety and also provides a fallback if the flipper becomes null somehow.
     */
    private final void assertFlipper() {
        // Retries the lookup when the flipper was missing at creation. Without a stored Activity
        // it does nothing.
        if(flipper == null && context != null) {
            flipper = (ViewFlipper) this.context.findViewById(R.id.main_content_flipper);
        }
    }

}
