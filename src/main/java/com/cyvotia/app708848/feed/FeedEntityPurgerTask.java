/*
 * Background task that trims stored feed entries to the "max.entries" system setting, default 100,
 * using FeedEntryPurger built from the first Context passed to execute(). SQL errors are reported
 * through ErrorHandler instead of ending the task.
 */
package com.cyvotia.app708848.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... args) {

        try {
            // execute() needs at least one Context argument; with none, args[0] throws.
            FeedEntryPurger purger = new FeedEntryPurger(args[0]);
            int max = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty(
                    "max.entries", 100);
            purger.purge(max);
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }

        return null;
    }
}
