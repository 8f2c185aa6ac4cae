/*
 * Base for app systems whose final onCreate and onDestroy guard the subclass hooks. doOnCreate
 * runs until it returns true, and doOnDestroy runs only while the system counts as created. The
 * start, stop, pause and resume hooks default to no-ops for subclasses to override.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

public abstract class BaseSystem implements IAppSystem {

    /**
     * Package-private and set from doOnCreate's result, so returning false lets the next onCreate
     * call try again.
     */
    boolean created = false;

    public BaseSystem() {

    }

    @Override
    public final void onCreate(Context sourceContext) throws Exception {
        if (!created) {
            created = doOnCreate(sourceContext);
        }
    }

    @Override
    public final void onDestroy(Context sourceContext) throws Exception {
        if (created) {
            // Cleared before doOnDestroy runs. If doOnDestroy throws, the system still counts as
            // destroyed and can be created again.
            created = false;
            doOnDestroy(sourceContext);
        }
    }

    @Override
    public void onStart(Context sourceContext) throws Exception {

    }

    @Override
    public void onStop(Context sourceContext) throws Exception {

    }

    @Override
    public void onPause(Context sourceContext) throws Exception {

    }

    @Override
    public void onResume(Context sourceContext) throws Exception {

    }

    protected abstract boolean doOnCreate(Context sourceContext) throws Exception;

    protected void doOnDestroy(Context sourceContext) throws Exception {

    }

    @Override
    public boolean isAutoInit() {
        return true;
    }

}
