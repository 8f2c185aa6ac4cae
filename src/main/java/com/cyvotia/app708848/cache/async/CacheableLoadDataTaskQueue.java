package com.cyvotia.app708848.cache.async;

import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Runs load tasks strictly one at a time on a daemon thread, awaiting each AsyncTask before
 * polling the next.
 */
public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {

  private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue;
  private AsyncCacheableLoadTask<T, K, C> asynTask;
  private Runner runner;

  private boolean running = false;
  private boolean dead = false;

  public CacheableLoadDataTaskQueue() {
    queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();
  }

  public final boolean enqueue(CacheableLoadDataTask<T, C, K> data) {
    // Uses the runner's monitor because Runner waits on itself. start must run before enqueue, or
    // runner is null.
    synchronized (runner) {
      boolean added = queue.add(data);
      runner.notifyAll();
      return added;
    }
  }

  public final void start() {
    // Any previous runner is stopped before it is replaced.
    stop();
    runner = new Runner();
    runner.setDaemon(true);
    // Set before the thread runs, so a stop right after start finds the runner running.
    running = true;
    dead = false;
    runner.start();
  }

  public boolean isDead() {
    return dead;
  }

  public final void stop() {
    if (running) {
      synchronized (runner) {
        running = false;
        cancelAll();
        runner.notifyAll();
      }
    }
  }

  /**
   * Cancels only the task in flight; queued tasks still run.
   */
  public final void cancelLast() {
    if (asynTask != null) {
      asynTask.cancel(true);
    }
  }

  public final void cancelAll() {
    queue.clear();
    cancelLast();
  }

  private final class Runner extends Thread {
    public Runner() {
      super("CacheableLoadDataTaskQueue");
    }

    public void run() {
      CacheableLoadDataTask<T, C, K> ref;
      // A runner that start has replaced leaves, even though the flag is set again.
      while (running && runner == this) {
        while (!queue.isEmpty()) {
          ref = queue.poll();
          asynTask = new AsyncCacheableLoadTask<T, K, C>();
          asynTask.execute(ref);
          // wait for each task to finish before starting the next one
          try {
            // Blocks until the task ends. A cancelled or interrupted task just moves on to the
            // next.
            asynTask.get();
          } catch (InterruptedException ie) {
          } catch (CancellationException ce) {
          } catch (ExecutionException ee) {
            ErrorHandler.handleException(ee);
          } catch (Exception e) {
            ErrorHandler.handleException(e);
          }
        }
        if (running) {
          synchronized (this) {
            // Rechecked under the lock so stop or enqueue, which notify under that lock, cannot be
            // followed by a wait.
            if (running && queue.isEmpty()) {
              try {
                wait();
              } catch (InterruptedException ie) {
              }
            }
          }
        }
      }
      // AsyncTTLCache reads this to restart the queue; a replaced runner leaves it to the new one.
      dead = runner == this;
    }
  }

}
