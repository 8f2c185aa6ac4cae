/*
 * Records app sessions and sends them from a background thread. Creation restores the saved queue,
 * sets up a URL transport and starts a daemon Sender. It also queues a one-time NewDownload record
 * if none is saved. Each start restores the queue again, queues an OPEN session unless one was
 * queued in the last ten seconds, and wakes the Sender. The Sender sends queued sessions through
 * the transport, deletes the saved record of each one sent, and waits when the queue empties.
 * onSessionStart and getSessionQueueSize use the queue and sender, so doOnCreate must run first.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.session.ISessionTransport;
import com.cyvotia.app708848.session.NewDownload;
import com.cyvotia.app708848.session.Session;
import com.cyvotia.app708848.session.SessionQueue;
import com.cyvotia.app708848.session.SessionType;
import com.cyvotia.app708848.session.transport.UrlSessionTransport;

public class SessionSystem extends BaseSystem {

    private ISessionTransport transport;
    private SessionQueue queue;
    private Sender sender = null;   
    /**
     * Starting at -1 makes the first start always pass the ten-second check: any current time
     * minus -1 exceeds 10000.
     */
    private long lastTime = -1;

    public SessionSystem() {
        super();
    }

    public final ISessionTransport getTransport() {
        return transport;
    }

    public final void setTransport(ISessionTransport transport) {
        this.transport = transport;
    }

    public final void clear(Context context) {
        if (queue != null) {
            queue.destroy(context);
        }
    }

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {

        queue = new SessionQueue();
        queue.restore(context);

        UrlSessionTransport urlTransport = new UrlSessionTransport();        
        urlTransport.init(context);
        this.transport = urlTransport;

        // A sender from an earlier creation is finished, so it leaves its loops after the session
        // it is on instead of draining the new queue alongside the new thread.
        if (sender != null) {
            sender.finish();
        }

        sender = new Sender(context);
        // As a daemon thread, the sender does not keep the process alive on its own.
        sender.setDaemon(true);
        sender.start();
        
        NewDownload newUserSession = new NewDownload();             
             
        // The saved NewDownload record marks this one-time event, so it is queued only on a
        // creation where no such record exists yet.
        if(!newUserSession.exists(context)) {
          
            newUserSession.save(context);
            queue.enqueue(newUserSession);
            sender.wake();
        }							
                
        return true;
    }

    @Override
    public void onStart(Context context) throws Exception {
        super.onStart(context);
        onSessionStart(context);
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {

        if (sender != null) {
            sender.finish();
            sender = null;
        }
    }

    public void onSessionStart(Context context) throws Exception {

        queue.restore(context);
        
        long time = System.currentTimeMillis();

        // only start this session if the last one was started long enough ago. Helps with not recording
        // a ton of sessions if the phone is rotating or such
        if(time - lastTime > 10 * 1000) {
            lastTime = time;
            Session currentSession = new Session(SessionType.OPEN);
            currentSession.start();         
            currentSession.save(context);                   
            queue.enqueue(currentSession);
        }
        
        sender.wake();

    }

    public int getSessionQueueSize() {
        // Throws a NullPointerException if called before doOnCreate has created the queue.
        return queue.size();
    }

    /**
     * True from the sender's creation until finish is called.
     */
    public final boolean isRunning() {
        return this.sender != null && this.sender.running;
    }

    private final class Sender extends Thread {

        private Context context;
        /**
         * Starts true, so a finish that comes before the thread runs is not undone.
         */
        private boolean running = true;

        public Sender(Context context) {
            super("Session Sender");
            this.context = context;
        }

        @Override
        public void run() {

            // The outer loop keeps the thread alive between drains and exits only after finish has
            // cleared running.
            while (running) {

                while (!queue.isEmpty() && running) {
                    
                    // Left in the queue while it is sent, so a restore meanwhile does not queue
                    // its file again.
                    Session session = queue.getSessions().peek();

                    // Whether it is skipped here, fails to send or is sent, the session is removed
                    // from the queue below. Its saved record is deleted only after transport.send
                    // returns true, so unsent records stay on disk.
                    if (transport != null && session.shouldSend()) {

                        try {

                            LogSystem.getLogger().info(
                                    "Recording session of type [" + session.getSessionType()
                                            + "] " + session.getStartTimeMS());
                            
                            if (transport.send(context, session)) {
                                if (session.destroy(context)) {
                                    LogSystem.getLogger().info(
                                            "Destroyed local session record " + session.getStartTimeMS());
                                }
                            }
                        } catch (Exception e) {
                            ErrorHandler.handleSimpleWarning("Failed to record session", e);
                        }
                    } else {
                        LogSystem.getLogger().error("No transport for session recording");
                    }                   
                    queue.getSessions().remove(session);
                }

                // running and the queue are re-checked under the same lock that finish and wake
                // take, so a finish or a wake issued before this point is not lost waiting.
                synchronized (this) {
                    if (running && queue.isEmpty()) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }

        public synchronized void finish() {
            running = false;
            notifyAll();
        }

        public synchronized void wake() {
            notifyAll();
        }
    }
}
