/*
 * Handles a reload error message by replacing the slider progress indicator with the refresh
 * control. It then shows an error dialog whose text comes from the bundle's "text" key, the key
 * that FeedLoadCallBack.onError fills with the result description.
 */
package com.cyvotia.app708848.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.message.IMessageHandler;
import com.cyvotia.app708848.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {
    @Override
    public void handleMessage(BaseActivity activity,
                              Message message) {
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        String msg = message.getData().getString("text");
        DialogUtils.errorDialog(activity, msg);
    }
}
