/*
 * Contract for delivering one Session; returns whether delivery succeeded.
 */
package com.cyvotia.app708848.session;

import android.content.Context;

public interface ISessionTransport {
    boolean send(Context context, Session session) throws Exception;
}
