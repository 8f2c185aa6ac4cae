/*
 * Lifecycle contract that every app system implements. It has create and destroy plus start, stop,
 * pause and resume callbacks, each given a Context, and an isAutoInit flag that BaseSystem answers
 * true for.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

public interface IAppSystem {

    void onCreate(Context sourceContext) throws Exception;

    void onDestroy(Context sourceContext) throws Exception;

    void onStart(Context sourceContext) throws Exception;

    void onStop(Context sourceContext) throws Exception;

    void onPause(Context sourceContext) throws Exception;

    void onResume(Context sourceContext) throws Exception;

    boolean isAutoInit();

}
