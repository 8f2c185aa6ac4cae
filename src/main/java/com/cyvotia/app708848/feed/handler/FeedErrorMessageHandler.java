/*
 * Reacts to a feed load failure message. The numeric result code from the bundle is turned into
 * readable text through Result.getResultDescription for the error text, and the slider text gets a
 * fixed heading. The progress indicator is then replaced by the refresh control, and the error
 * view is shown for the failing list view and section.
 */
package com.cyvotia.app708848.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.message.IMessageHandler;

/**
 * Handle feed load errors. Changes the text and shows the error view.
 */
public class FeedErrorMessageHandler implements IMessageHandler {
    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);

        // A missing "result" key reads as 0, and that value is still passed on to the description
        // lookup.
        int errorId = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = Result.getResultDescription(activity, errorId);
        error.setText(resultDescription);
        txt.setText("Aw Snap!");

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);

        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
