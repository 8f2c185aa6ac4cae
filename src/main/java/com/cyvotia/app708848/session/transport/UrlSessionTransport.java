/*
 * Delivers sessions as HTTP GET requests to one of two URLs that init builds from app and system
 * config. init must run before send. It either builds both URLs with the same device, app, build
 * and k query values, or turns sending off when the session.enabled property is false or no host
 * is set. send picks the URL by session type and returns false only for a non-200 status. When
 * sending is off it returns true without making any request.
 */
package com.cyvotia.app708848.session.transport;

import android.content.Context;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.config.AppConfig;
import com.cyvotia.app708848.session.ISessionTransport;
import com.cyvotia.app708848.session.Session;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.HashUtils;
import com.cyvotia.app708848.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {

    /**
     * Starts true; only init clears it.
     */
    private boolean sendOk = true;
    private String downloadUrl;
    private String openUrl;

    public void init(Context ctx) {
        AppConfig conf = SystemManager.getInstance().getConfigSystem().getAppConfig();
        if (SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true) &&
                !StringUtils.isNull(conf.getCyvotiaHost())) {

            String secret = "YOUR_MD5_SECRET";
            String deviceId = conf.getDeviceID();
            int appId = conf.getAppID();
            String buildId = conf.getBuildID();
            // k is the uppercase MD5 of the secret, device ID and app ID joined in that order;
            // both URLs carry the same value.
            String k = HashUtils.getMd5Hash(secret + deviceId + appId).toUpperCase();
            // Host, then the configured path or the default shown, then the query string.
            downloadUrl = conf.getCyvotiaHost() + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user") + "?udid=" + deviceId + "&app=" + appId + "&build=" + buildId + "&k=" + k;
            openUrl = conf.getCyvotiaHost() + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session") + "?udid=" + deviceId + "&app=" + appId + "&build=" + buildId + "&k=" + k;
        } else {
            sendOk = false;
        }
    }

    @Override
    public boolean send(Context context, Session session) throws Exception {

        // Never changed, so a transport with sending off reports success.
        boolean sent = true;

        if (sendOk) {

            DefaultHttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();
                String url = openUrl;
                switch (session.getSessionType()) {
                    case DOWNLOAD:
                        url = downloadUrl;
                        break;
                    default:
                        url = openUrl;
                        break;
                }

                LogSystem.getLogger().info("Calling session api [" + url + "]");
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                // Any status other than 200, including other 2xx codes, counts as not delivered.
                Integer code = response.getStatusLine().getStatusCode();
                if (code != 200) {
                    LogSystem.getLogger().warn("Session api responded with [" + code + "].  Session will be queued");
                    return false;
                }
            } finally {
                // Runs after every attempt: on success, on the false return and when execute
                // throws, in which case the exception still reaches the caller.
                httpclient.getConnectionManager().shutdown();
            }
        }

        return sent;
    }
}
