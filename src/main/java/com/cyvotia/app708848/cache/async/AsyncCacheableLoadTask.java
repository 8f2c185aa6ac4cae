/*
 * Runs one queued cacheable load on an AsyncTask. loadData and the immediate callback run on the
 * background thread, and the UI callback runs after the task finishes. The queue's runner waits on
 * get for each task before starting the next. The load's result code is stored on the cacheable,
 * and AsyncTTLCache.get reads it to decide whether to reload.
 */
package com.cyvotia.app708848.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;

  public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>,
          K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer> {

    private CacheableLoadDataTask<T, C, K> ref;

    @Override
    protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
      // Any exception, including one thrown by the immediate callback, ends with
      // RESULT_FAIL_UNKNOWN.
      int result = Result.RESULT_FAIL_UNKNOWN;
      try {
        // Only the first task is loaded; an empty array throws here and leaves ref null.
        ref = params[0];
        result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());
        ref.getCacheable().setLastResult(result);
        if (ref.getCallback() != null) {
          ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
        }
      } catch (Exception e) {
        ErrorHandler.handleException(e);
        result = Result.RESULT_FAIL_UNKNOWN;
      }
      return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
      // ref is still null if doInBackground failed before assigning it, and then no UI callback is
      // made.
      if (ref != null && ref.getCallback() != null) {
        ref.getCallback().onCompleteUI(ref.getCacheable(), result);
      }
    }

  }
