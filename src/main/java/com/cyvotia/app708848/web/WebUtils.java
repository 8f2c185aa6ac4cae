/*
 * Opens a URL in whichever installed activity handles a view action for it, either plainly or for
 * a result. Both launch methods build the intent through getIntentForLink and return false without
 * launching when no activity can handle the URL.
 */
package com.cyvotia.app708848.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {
    public boolean goToLink(Context source, String url) {
        Intent intent = getIntentForLink(source, url);
        if (intent != null) {
            source.startActivity(intent);
            return true;
        } else {
            return false;
        }

    }
    
    public boolean goToLinkForResult(Activity source, String url, int requestCode) {
        Intent intent = getIntentForLink(source, url);
        if (intent != null) {
            source.startActivityForResult(intent, requestCode);
            return true;
        } else {
            return false;
        }
    }
    
    public Intent getIntentForLink(Context source, String url) {
        Uri intentUri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(intentUri);
        
        // resolveActivity gives null when no activity matches, and returning null lets callers
        // skip startActivity, which would otherwise throw ActivityNotFoundException.
        if (intent.resolveActivity(source.getPackageManager()) == null) {
        	intent = null;
        }

        return intent;
    }
}
