/*
 * Main screen: starts the system and ORM managers, applies the theme, and wires up the sliding
 * drawer, with its status text and refresh icon, the optional ad, and the grid, list and
 * error-button listeners and sections. It then opens the last history entry or the home section.
 * Each lifecycle callback forwards to SystemManager and its ORM system inside a try, so failures
 * go to ErrorHandler and the super call still runs. Thread messages with code 10099 set the status
 * text, and all others go to the message system. doRefresh reloads the current section's feed
 * asynchronously and triggers an ad update.
 */
package com.cyvotia.app708848.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.ads.IAdUpdateCallback;
import com.cyvotia.app708848.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app708848.config.AppConfig;
import com.cyvotia.app708848.config.Section;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.error.ErrorPageButtonClickListener;
import com.cyvotia.app708848.feed.FeedManager;
import com.cyvotia.app708848.feed.callback.FeedLoadCallBack;
import com.cyvotia.app708848.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app708848.section.SectionOnClickListener;
import com.cyvotia.app708848.section.Sections;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.ui.CustomImageView;
import com.cyvotia.app708848.util.ConnectionUtils;
import com.cyvotia.app708848.util.DialogUtils;
import com.cyvotia.app708848.util.DisplayUtils;
import com.cyvotia.app708848.util.StringUtils;

public class MainActivity extends BaseActivity {

	private TextView statusBar;
	private View adView;
	/**
	 * Used only if onCreate fails before replacing it; the ad success callback adds it to the
	 * content flipper's bottom margin.
	 */
	private int adMargin = 50;
	/** The drawer's touch listener; dispatchTouchEvent hands it each press first. */
	private View.OnTouchListener sliderTouchListener;
	/** Whether the current press started on the refresh icon. */
	private boolean refreshPress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main);

			// SystemManager is started before its ORM system and before any of its sub-systems are
			// read below; onDestroy stops them in reverse order.
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);

			// Replaces the default with the result of DisplayUtils.getDIP(50).
			adMargin = DisplayUtils.getDIP(50);
			
			AppConfig appConfig = SystemManager.getInstance()
					.getConfigSystem().getAppConfig();
			
			appConfig.getTheme().apply(this,appConfig.getAppName());

			final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);
			final View sliderText = findViewById(R.id.slider_text);
			final CustomImageView sliderRefresh = (CustomImageView) findViewById(R.id.slider_refresh);			
			final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
		
			// Shared hit rectangle for the refresh icon: the layout, drawer-open and drawer-close
			// listeners recompute it, and the touch listener reads it. An empty Rect contains no
			// point, so presses do nothing until the first layout.
			final Rect imageRect = new Rect();
			
			sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener() {
				
				public void onLayout(Rect rect) {
					getRefreshRect(sliderRefresh, imageRect);					
				}
			});
			
			// This listener is not attached to the drawer; dispatchTouchEvent calls it directly
			// with each ACTION_DOWN.
			sliderTouchListener = new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if(LogSystem.getLogger().isDebugEnabled())
							LogSystem.getLogger().debug("Slider touch at [" + (int)event.getRawX() + "," + (int)event.getRawY() + "]");
						// A press inside the refresh area refreshes and is consumed up to its release
						// (see dispatchTouchEvent), so the drawer does not toggle. All other touches go
						// on to the drawer.
						if(imageRect.contains((int)event.getRawX(), (int)event.getRawY()))
						{
							if(LogSystem.getLogger().isDebugEnabled())
								LogSystem.getLogger().debug("Refresh touched");
							
							doRefresh();
							
							// Returning true makes dispatchTouchEvent set refreshPress and consume
							// the rest of the gesture.
							return true;
						}
					}
					
					return false;
				}
			};
			
			// Opening or closing the drawer moves the refresh icon on screen, so the hit rectangle
			// is recomputed after each.
			slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				
				public void onDrawerOpened() {
					getRefreshRect(sliderRefresh, imageRect);					
				}
			});
			
			slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
				
				public void onDrawerClosed() {
					getRefreshRect(sliderRefresh, imageRect);					
				}
			});
			
			// hook up the status bar text view
			statusBar = (TextView) sliderText;

			if (SystemManager.getInstance().getAdSystem().isEnabled()) {
				LogSystem.getLogger().info("Creating ad view...");
				adView = SystemManager.getInstance().getAdSystem()
						.createAdView(this, marker);

				// The success handler mounts the ad view and makes room for it; the failure
				// handler hides the marker and logs the code and message.
				IAdUpdateCallback callback = new IAdUpdateCallback() {

					public void onAdUpdateFailed(int errorCode, String message) {
						marker.setVisibility(LinearLayout.GONE);
						LogSystem.getLogger().warn(
								"Failed to retrieve ad.  Code [" + errorCode
										+ "], Msg [" + message + "]");
					}

					public void onAdUpdateSucceeded() {

						// adView is added to the marker only after an ad has loaded, so a failed
						// load leaves the layout untouched.
						marker.addView(adView);
						marker.setVisibility(LinearLayout.VISIBLE);

						ViewGroup mainContentFlipper = (ViewGroup) findViewById(R.id.main_content_flipper);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContentFlipper.getLayoutParams();
						// Raises the content flipper's bottom edge by adMargin to leave room for
						// the ad marker.
						params.bottomMargin += adMargin;
						
						mainContentFlipper.setLayoutParams(params);

					}
				};

				SystemManager.getInstance().getAdSystem()
						.triggerAdUpdate(adView, callback);
			} else {
				if (LogSystem.getLogger().isDebugEnabled())
					LogSystem.getLogger()
							.debug(
									"Ads disabled.  See previous log messages for reason.");
			}
					

			GridView gridView = (GridView) findViewById(R.id.albumview);
			gridView.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));			

			ListView listView = (ListView) findViewById(R.id.feedview);
			listView.setOnItemClickListener(new FeedEntryOnClickListener(this));
			findViewById(R.id.error_button).setOnClickListener(new ErrorPageButtonClickListener(this));

			// adView is null here when ads are disabled.
			SectionOnClickListener clickListener = new SectionOnClickListener(this, adView);
			Sections.initSections(this,clickListener);
			
			// show the progress indicator in the slider
			showSliderProgress();

			// Reopens the last history entry if there is one; otherwise it opens the home section,
			// with its view type looked up from the section type.
			if (SystemManager.getInstance().getHistorySystem().getLast() != null) {
				SystemManager
						.getInstance()
						.getHistorySystem()
						.go(this,
								SystemManager.getInstance()
										.getHistorySystem().getLast());
			} else {
				Section homeSection = SystemManager.getInstance()
					.getConfigSystem().getAppConfig().getHomeSection();
				
				int vs = SystemManager.getInstance().getViewSystem().getViewForType(homeSection.getSectionType());
				SystemManager.getInstance().getHistorySystem().go(this, homeSection.getUrl(), homeSection.getSectionName(), vs);
			}
		} catch (Exception e) {

			ErrorHandler.handleException(e);
		}
	}

	@Override
	protected void handleThreadMessage(Message msg) {
		// Code 10099 carries status text in the "text" bundle field; null or empty text leaves the
		// status bar unchanged.
		if (msg.what == 10099) {
			String text = msg.getData().getString("text");
			
			if(!StringUtils.isEmpty(text))
				statusBar.setText(text);						
		} else {
			SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ORM system before SystemManager, the reverse of onCreate. It then detaches the
		// ad view, destroying it first if it is a WebView.
		try {
			SystemManager.getInstance().getORMSystem().onDestroy(this);
			SystemManager.getInstance().onDestroy(this);

			if (adView != null) {
				ViewGroup adParent = (ViewGroup) adView.getParent();
				if (adParent != null) {
					adParent.removeView(adView);
					if (adView instanceof WebView)
						((WebView) adView).destroy();
				}
				adView = null;
			}

		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		// Runs outside the try, so the activity's own teardown completes even if the calls above
		// throw.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		try {
			SystemManager.getInstance().onPause(this);
			SystemManager.getInstance().getORMSystem().onPause(this);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			SystemManager.getInstance().onResume(this);
			SystemManager.getInstance().getORMSystem().onResume(this);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		try {
			SystemManager.getInstance().onStart(this);
			SystemManager.getInstance().getORMSystem().onStart(this);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			SystemManager.getInstance().onStop(this);
			SystemManager.getInstance().getORMSystem().onStop(this);
		} catch (Exception e) {

			ErrorHandler.handleException(e);
		}

		super.onStop();
	}

	/**
	 * The drawer starts tracking a press on its handle before any touch listener sees it, and
	 * toggles on the release; a refresh press therefore never reaches it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// refreshPress is decided on each ACTION_DOWN and kept for the following move and up
		// events. Example: a press inside the refresh rectangle makes the listener return true, so
		// every event until the next press is consumed here and the drawer never toggles. The null
		// check covers an onCreate that threw before the listener was built.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			refreshPress = sliderTouchListener != null && sliderTouchListener.onTouch(findViewById(R.id.slider), event);
		return refreshPress || super.dispatchTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open drawer and also steps back in history. Only when there is no
		// previous entry does the default handling run.
		final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);

		if (slider != null && slider.isOpened())
			slider.animateClose();

		if (!SystemManager.getInstance().getHistorySystem()
				.goToPrevious(MainActivity.this)) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}

	/**
	 * Any transition this activity requests, including the framework's, is replaced with none.
	 */
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to true; only ids not listed below set it to false so the framework can handle
		// them.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.mnu_sections:
			SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
			if (slider != null)
				slider.animateOpen();
			break;
		case R.id.mnu_refresh:
			doRefresh();
			break;
		default:
			handled = false;
		}

		return handled;
	}

	/**
	 * Reloads the section the user is on. It takes the URL and name from the last history entry,
	 * or from the home section if there is none. The section type then picks the view: "album"
	 * uses the album grid and code 10003, and any other type uses the feed list and code 10001.
	 * Both pass the slider, 10007 and false. Without a network connection it shows an error dialog
	 * instead.
	 */
	private void doRefresh() {
		if (ConnectionUtils.isNetworkAvailable(this)) {
			showSliderProgress();

			final String url;
			final String sectionName;

			if (SystemManager.getInstance().getHistorySystem().getLast() != null) {
				url = SystemManager.getInstance().getHistorySystem()
						.getLast().url;
				sectionName = SystemManager.getInstance()
						.getHistorySystem().getLast().section;
			} else {
				Section homeSection = SystemManager.getInstance()
					.getConfigSystem().getAppConfig().getHomeSection();
				url = homeSection.getUrl();
				sectionName = homeSection.getSectionName();
			}
			
			FeedLoadCallBack feedLoadCallBack;
			Section sec = SystemManager.getInstance().getConfigSystem()
				.getAppConfig().getSections().get(url);
			
			if (sec.getSectionType().equals(
					"album")) {
				feedLoadCallBack = new FeedLoadCallBack(this,
						url, sectionName, R.id.albumview,
						R.id.slider, 10003,
						10007, false);
			} else {
				feedLoadCallBack = new FeedLoadCallBack(this,
						url, sectionName, R.id.feedview,
						R.id.slider, 10001,
						10007, false);
			}

			// The ad update that follows gets no callback, so the marker and margin handlers from
			// onCreate are not run again.
			FeedManager.getInstance().updateFeedAsync(this, url,
					feedLoadCallBack);

			//force the ad to refresh as well
			if(adView != null)
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
			
		} else
			DialogUtils.errorDialog(this, "No Internet Connection");
	}

	/**
	 * Shows the progress bar in place of the refresh icon.
	 */
	private final void showSliderProgress() {
		final View imgRefresh = findViewById(R.id.slider_refresh);
		final View pbRefresh = findViewById(R.id.slider_progress);

		pbRefresh.setVisibility(LinearLayout.VISIBLE);
		imgRefresh.setVisibility(LinearLayout.GONE);
	}
	
	private final void getRefreshRect(CustomImageView aivRefresh, Rect imageRect)
	{
		// Writes into the shared rectangle in place, then grows it by 4 px on each side. Example:
		// (100,10,140,50) becomes (96,6,144,54).
		aivRefresh.getGlobalVisibleRect(imageRect);		
		//add padding so the touch target is a little larger than the image
		imageRect.inset(-4, -4);
	}
	
}
