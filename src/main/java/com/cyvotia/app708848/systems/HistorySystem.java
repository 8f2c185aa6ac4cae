/*
 * Drives navigation between views and keeps a back stack. go records an entry, except for message
 * postage and PhoneGap views, and then dispatches. Message postage and PhoneGap start their own
 * activities, feed and album views go through FeedManager, and any other view id is shown by the
 * view system. goToPrevious, popPrevious and sneakPrevious move back or peek without recording.
 * last tracks the location most recently recorded or returned to. Recording dereferences the
 * History built in doOnCreate, so navigation needs the system created first.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.feed.FeedManager;
import com.cyvotia.app708848.history.History;
import com.cyvotia.app708848.history.HistoryLocation;
import com.cyvotia.app708848.messagepostage.MessagePostageActivity;
import com.cyvotia.app708848.phonegap.PhoneGapActivity;

public class HistorySystem extends BaseSystem {

    private History history;
    /**
     * Set by go when it records and by the back methods; reload leaves it unchanged.
     */
    private HistoryLocation last;

    @Override
    protected boolean doOnCreate(Context sourceContext) throws Exception {
        history = new History();
        return true;
    }

    public boolean goToPrevious(BaseActivity source) {
        boolean ok = false;
        if (history != null) {
            HistoryLocation previous = history.previous();
            if (previous != null) {
                last = previous;
                // Navigates with recordHistory false, so going back does not push a new entry.
                go(source, previous.url, previous.section, previous.view, false);
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Performs the same history step as goToPrevious and updates last, but shows nothing.
     */
    public boolean popPrevious() {
        if (history != null) {
            HistoryLocation previous = history.previous();
            if (previous != null) {
                last = previous;
                return true;
            }
        }
        return false;
    }

    public boolean popPrevious(String url) {
        if (history != null) {
            HistoryLocation previous = history.peekPrevious();
            // Pops only when the previous entry's url equals the given one. popPrevious("a") with
            // a previous url of "b" returns false and leaves the history as it was.
            if (previous != null && previous.url.equals(url)) {
                return popPrevious();
            }
        }
        return false;
    }

    public boolean sneakPrevious(BaseActivity source) {
        boolean ok = false;
        if (history != null) {
            // Uses peekPrevious instead of previous, then navigates without recording, like
            // goToPrevious.
            HistoryLocation previous = history.peekPrevious();
            if (previous != null) {
                last = previous;
                go(source, previous.url, previous.section, previous.view, false);
                ok = true;
            }
        }
        return ok;
    }

    public final void go(BaseActivity source, HistoryLocation location) {
        // Goes through the four-argument go, so this records an entry.
        go(source, location.url, location.section, location.view);
    }

    /**
     * Shows the location without adding an entry or changing last.
     */
    public final void reload(BaseActivity source, String url, String section, int view) {
        go(source, url, section, view, false);
    }

    /**
     * Adds a history entry, unless the view is MESSAGE_POSTAGE or PHONEGAP.
     */
    public final void go(BaseActivity source, String url, String section, int view) {
        go(source, url, section, view, true);
    }

    /**
     * recordHistory is also passed to FeedManager for feed and album views, so back and reload
     * navigation load them without recording.
     */
    private final void go(BaseActivity source, String url, String section, int view, boolean recordHistory) {
        // neither message postage nor PhoneGap is kept in history
        if (recordHistory && view != ViewSystem.MESSAGE_POSTAGE && view != ViewSystem.PHONEGAP) {
            // The entry is added before dispatch, so it stays in history even if the dispatch
            // below throws.
            last = history.add(url, section, view);
        }

        switch (view) {
            case ViewSystem.MESSAGE_POSTAGE:
                Intent messagePostageIntent = new Intent(source, MessagePostageActivity.class);
                messagePostageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                messagePostageIntent.putExtra("com.cyvotia.app708848.UiExtra.URL", url);
                source.startActivity(messagePostageIntent);
                break;
            case ViewSystem.PHONEGAP:
                Intent intentToPass = new Intent(source, PhoneGapActivity.class);
                intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle args = new Bundle();
                args.putString("section", section);
                intentToPass.putExtras(args);
                source.startActivity(intentToPass);
                break;
            case R.id.feedview:
                FeedManager.getInstance().loadFeed(source, url, section, recordHistory);
                break;
            case R.id.albumview:
                FeedManager.getInstance().loadAlbum(source, url, section, recordHistory);
                break;
            default:
                // Any view id not matched above is shown directly by the view system.
                SystemManager.getInstance().getViewSystem().showView(view);
                break;
        }
    }

    public final HistoryLocation getLast() {
        return last;
    }

}
