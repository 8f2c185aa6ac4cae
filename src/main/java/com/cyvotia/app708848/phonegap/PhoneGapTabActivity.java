/*
 * Shows a section's web content in a single-tab host. The "section" extra labels the slider, and
 * the only tab runs PhoneGapActivityGroup with the same extras. The section list is wired to
 * PhoneGapSectionOnClickListener, so a pick ends this activity with the position as its result.
 * When the ad system is enabled, an ad view is created but attached to the marker layout only
 * after an update succeeds; onDestroy detaches it and, for a WebView ad, destroys it.
 */
package com.cyvotia.app708848.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.ads.IAdUpdateCallback;
import com.cyvotia.app708848.section.Sections;
import com.cyvotia.app708848.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {
	private View adView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        
        final Window win = getWindow();   

        // Window animations are off to match the zero-animation transitions used on back and on a
        // section pick.
        win.setWindowAnimations(0);
        
        // The intent must carry extras, since getExtras is dereferenced here; the section name
        // itself may be absent and then only the slider label is skipped.
        String section = getIntent().getExtras().getString("section");        
        if (section != null) {
        	TextView sliderText = (TextView) findViewById(R.id.slider_text);
            sliderText.setText(section);        	
        }        
        
        TabHost tabHost = getTabHost();
        

        // Create an Intent to launch an Activity for the tab (to be reused)
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        // Every extra is forwarded so the group, and in turn PhoneGapActivity, can read the
        // "section" name.
        intent.putExtras(getIntent().getExtras());

        // Initialize a TabSpec for the tab and add it to the TabHost
        TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup",
        getResources().getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);

        tabHost.setCurrentTab(0);
        
      //setup use of external view for ads
        final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);


        // With ads disabled, adView stays null; the click listener and onDestroy both accept that
        // null.
        if (SystemManager.getInstance().getAdSystem().isEnabled()) {
            adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);	            

            IAdUpdateCallback callback = new IAdUpdateCallback() {	            	
            	@Override
            	public void onAdUpdateSucceeded() {
            		// The view joins the layout only once an ad has arrived, so a failed update
            		// leaves the marker untouched and is merely logged.
            		marker.addView(adView);
            		marker.setVisibility(View.VISIBLE);
            	}
            	@Override
            	public void onAdUpdateFailed (int code, String msg) {
                	LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + code + "], Msg [" + msg + "]");
            	}
	        }; 
    		SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);

        }
                
        //initialize sections for slider
        final PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this, adView);
        // The listener gets adView so that each section pick can request a fresh ad.
        Sections.initSections(this, listener);

    }

    @Override
    protected void onDestroy() {
    	if (adView != null) {
            // The ad view is detached from its parent, if an ad attached it, before the WebView is
            // destroyed.
            ViewGroup parent = (ViewGroup)adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
    		if (adView instanceof WebView) {
    			((WebView) adView).destroy();
    		}
    		adView = null;
    	}
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// Back finishes without an exit animation and sets no result, unlike a section pick, which
    	// returns the position.
    	this.finish();
        overridePendingTransition(0, 0);
    }
}
