/*
 * Base for the app's activities: it removes the title bar, forwards onCreate, onPause, onResume
 * and onDestroy to SocializeUtils, and exposes a Handler whose messages go to the overridable
 * handleThreadMessage.
 */
package com.cyvotia.app708848.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app708848.socialize.SocializeUtils;

public class BaseActivity extends Activity {
    /**
     * Built without a Looper argument, the Handler binds to the thread that constructs the
     * activity, the main thread, so handleThreadMessage runs on the UI thread.
     */
    protected final Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	BaseActivity.this.handleThreadMessage(msg);
        }
    };
    
    

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, so subclasses call super.onCreate
		// before setting their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SocializeUtils.onCreate(this, savedInstanceState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SocializeUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocializeUtils.onResume(this);
	}

	@Override
	protected void onDestroy() {
		SocializeUtils.onDestroy(this);
		super.onDestroy();
	}
    
    protected void handleThreadMessage(Message msg)
    {
    	//do nothing by default -- subclasses override to handle messages
    }
    
    public final Handler getMessageHandler()
    {
    	return m_Handler;
    }
    
}
