package com.cyvotia.app708848.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.StringUtils;

/**
 * Callback for feed loads, since it's asynch.
 */
public class FeedLoadCallBack implements ICallback<Feed> {
    /**
     * Allows UI to stop this callback from passing on load results and status messages.
     */
    private boolean cancelled = false;

    private BaseActivity source;
    private String url;
    private String section;
    private int listViewId;
    private int sectionViewId;
    private int loadedMessage;
    private boolean recordHistory;
    private int errorMessage;

    /**
     * @param source -
     *            the activity to communicate with.
     * @param url -
     *            feed url.
     * @param section -
     *            section name.
     * @param listViewId -
     *            list view id.
     * @param sectionViewId -
     *            section view id.
     * @param loadedMessage -
     *            loaded message id.
     * @param errorMessage -
     *            error message id.
     * @param recordHistory -
     *            whether the view was recorded in the history.
     */
    public FeedLoadCallBack(BaseActivity source, String url, String section, int listViewId,
                            int sectionViewId, int loadedMessage, int errorMessage, boolean recordHistory) {
        super();
        this.source = source;
        this.section = section;
        this.url = url;
        this.listViewId = listViewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
        this.recordHistory = recordHistory;
    }

    /**
     * Stop passing on load results and status messages, allowing the UI to handle them itself.
     */
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public void onCompleteImmediate(Feed object, Integer result) {
        // Nothing is forwarded after cancel(). The result is unboxed below, so a null result would
        // throw.
        if (!cancelled) {
            // feed load error message
            int msg = 10006;

            // offline result gets its own message
            if (result == Result.RESULT_FAIL_NO_CONNECTION) {
                msg = 10008;
            }

            // success flag set
            if ((result & Result.MASK) == Result.SUCCESS) {
                msg = loadedMessage;
            } else {
                LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result) + "]");

                // On failure, the history entry is popped only when this load recorded one, so the
                // stack stays matched.
                if (recordHistory) {
                    // means we failed so pop the currently failed view off the history stack
                    SystemManager.getInstance().getHistorySystem().popPrevious();
                }
            }

            // pass along the result
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("section", section);
            data.putInt("view", listViewId);
            data.putInt("section_view", sectionViewId);
            data.putInt("result", result);

            Message message = new Message();
            message.setData(data);
            message.what = msg;

            source.getMessageHandler().sendMessage(message);

            // This is the same test as above, so the title status is sent only together with the
            // loaded message.
            if ((result & Result.MASK) == Result.SUCCESS) {
                // pass along feed title
                Bundle statusData = new Bundle();
                statusData.putString("text", getFeedTitleText(object));

                Message statusMessage = new Message();
                statusMessage.setData(statusData);
                // status update message
                statusMessage.what = 10099;

                source.getMessageHandler().sendMessage(statusMessage);
            }
        }
    }

    @Override
    public void onCompleteUI(Feed output, Integer result) {
    }

    /**
     * This is suppressed after cancel(), which also silences the "Error" text sent from onError.
     */
    @Override
    public void onMessage(String message) {
        if (!cancelled) {
            Bundle statusData = new Bundle();
            statusData.putString("text", message);

            Message statusMessage = new Message();
            statusMessage.setData(statusData);
            // status update message
            statusMessage.what = 10099;
            source.getMessageHandler().sendMessage(statusMessage);
        }
    }

    @Override
    public void onError(Exception e, Integer result) {
        // onError does not check cancelled, so the error message is still delivered after
        // cancel().
        onMessage("Error");

        ErrorHandler.handleException(e);

        // pass along the error
        Message msg = new Message();
        msg.what = errorMessage;

        Bundle data = new Bundle();
        // The description is resolved here, with the activity as context, so the receiver can show
        // the text as given.
        data.putString("text", Result.getResultDescription(source, result));
        data.putInt("result", result);
        data.putInt("view", listViewId);
        data.putString("section", section);

        msg.setData(data);
        source.getMessageHandler().sendMessage(msg);
    }

    /**
     * Get the feed title text: the section name if set, otherwise the feed title.
     */
    private String getFeedTitleText(Feed feed) {
        String text;

        // feed is dereferenced only when section is empty. On the success path the caller passes
        // the loaded feed.
        if (!StringUtils.isEmpty(section)) {
            text = section;
        } else {
            text = feed.getTitle();
        }

        return text;
    }
}
