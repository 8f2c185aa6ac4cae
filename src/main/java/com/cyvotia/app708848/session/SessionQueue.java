/*
 * Keeps sessions waiting for delivery in a thread-safe queue and mirrors them to files in the
 * app's internal files directory. enqueue adds at the tail and dequeue takes from the head. save
 * asks each queued session to save itself. restore reads every file accepted by SessionFileFilter
 * back into the queue, skipping files whose session is already queued. destroy deletes those files
 * and leaves the in-memory queue unchanged.
 */
package com.cyvotia.app708848.session;

import android.content.Context;

import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {

    /**
     * ConcurrentLinkedQueue lets save and getSessions iterate while other threads add or poll,
     * without taking this object's lock.
     */
    private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

    public final Queue<Session> getSessions() {
        return sessions;
    }

    public synchronized void enqueue(Session session) {
        sessions.add(session);
    }

    public synchronized Session dequeue() {
        return sessions.poll();
    }

    /**
     * A failure saving one session is reported, and the loop goes on with the rest.
     */
    public final void save(Context ctx) {
        if (!sessions.isEmpty()) {
            for (Session session : sessions) {
                try {
                    session.save(ctx);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final synchronized void restore(Context ctx) {
        File[] files = ctx.getFilesDir().listFiles(new SessionFileFilter());
        if (files != null) {
            // Built only to learn the download record's file name; since only that one name
            // matches, this instance is queued at most once per restore.
            NewDownload download = new NewDownload();
            for (File f : files) {
                // A file whose session is still queued (or being sent) is not queued twice.
                boolean queued = false;
                for (Session q : sessions) {
                    // Compares file names only, so each file is checked against every queued
                    // session.
                    queued |= q.getFilePath(ctx).getName().equals(f.getName());
                }
                if (queued) {
                    continue;
                }
                try {
                    // The file name is passed as the key; type and times come from the stored
                    // data. The download record comes back as a NewDownload, which is sent once.
                    Session s = f.getName().equals(download.getFilePath(ctx).getName()) ? download : new Session(f.getName());
                    LogSystem.getLogger().info("Restoring session from file [" + f.getName() + "]");
                    s.restore(ctx);
                    sessions.add(s);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    /**
     * Only the files go; queued sessions remain, and a later save would write them again.
     */
    public final void destroy(Context ctx) {
        File f = ctx.getFilesDir();
        if (f != null) {
            File[] files = f.listFiles(new SessionFileFilter());
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }

    public int size() {
        return sessions.size();
    }
}
