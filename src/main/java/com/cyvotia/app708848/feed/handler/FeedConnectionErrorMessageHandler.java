/*
 * Reacts to a feed connection failure message. It puts a fixed no-connection text into both the
 * error text and the slider text, swaps the slider progress indicator for the refresh control, and
 * then shows the error view for the list view id and section carried in the message bundle.
 */
package com.cyvotia.app708848.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.message.IMessageHandler;

/**
 * Handle feed connection errors. Changes the text and shows the error view.
 */
public class FeedConnectionErrorMessageHandler implements IMessageHandler {
    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);

        // These are the same "view" and "section" keys that FeedLoadCallBack writes into its
        // result bundle, so a message built there can be handled here.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = "No Internet Connection";
        error.setText(resultDescription);
        txt.setText(resultDescription);

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.GONE);

        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
