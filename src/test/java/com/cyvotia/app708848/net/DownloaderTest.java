/*
 * Checks that HttpClientDownloader and URLDownloader report the same Result code for each outcome.
 * The outcomes are success with the exact bytes, an unserved path, a 500, a malformed or non-http
 * URL, a closed port, an oversize body, no active network and a server that never answers. A last
 * test checks that FallbackDownloader returns the second downloader's result after the first
 * fails, and the first's success otherwise. setUp builds fresh downloaders against the stub server
 * for each test. The HTTP client one needs init before use and destroy in tearDown, while the URL
 * one needs neither.
 */
package com.cyvotia.app708848.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.event.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/** The downloaders' Result codes, and the fallback between them. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /**
     * Served from stubs/data/feeds/news.xml, whose bytes the tests read directly to compare
     * against.
     */
    private static final String NEWS = "http://localhost:8708/feeds/news.xml";

    private Context context;
    private LocalServer server;
    private HttpClientDownloader http;
    private URLDownloader plain;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = LocalServer.start();
        // Clears path overrides and the request log that other tests may have left on the shared
        // server.
        server.reset();
        http = new HttpClientDownloader(context);
        http.init(context);
        plain = new URLDownloader(context);
    }

    @After
    public void tearDown() {
        http.destroy(context);
        server.reset();
    }

    /**
     * Discards the body and returns only the code. The callback is null because none of these
     * checks need progress.
     */
    private static int get(IDownloader downloader, String url) {
        return downloader.get(url, new ByteArrayOutputStream(), null);
    }

    @Test
    public void resultCodesOfBothDownloaders() throws Exception {
        byte[] news = Files.readAllBytes(Paths.get("stubs/data/feeds/news.xml"));
        // A 500 must map to the IO-error code, distinct from not-found.
        server.serve("/feeds/broken.xml", 500);
        // A port that was bound and released has no listener, which gives the no-connection code.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (IDownloader downloader : new IDownloader[] { http, plain }) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertEquals(Result.RESULT_SUCCESS, downloader.get(NEWS, out, null));
            assertArrayEquals(news, out.toByteArray());
            // The stub server does not serve missing.xml, and that must map to not-found.
            assertEquals(Result.RESULT_FAIL_NOT_FOUND, get(downloader, "http://localhost:8708/feeds/missing.xml"));
            assertEquals(Result.RESULT_FAIL_IO_ERROR, get(downloader, "http://localhost:8708/feeds/broken.xml"));
            assertEquals(Result.RESULT_FAIL_INVALID_URL, get(downloader, "not a url"));
            // An ftp URL counts as invalid, just like text that is not a URL at all.
            assertEquals(Result.RESULT_FAIL_INVALID_URL, get(downloader, "ftp://localhost/feeds/news.xml"));
            assertEquals(Result.RESULT_FAIL_NO_CONNECTION, get(downloader, "http://localhost:" + closedPort + "/"));
        }
    }

    @Test
    public void sizeLimitAndOffline() {
        // A 100-byte cap is below the size of news.xml, so both downloaders must stop with the
        // too-large code.
        http.setMaxDataSizeBytes(100);
        plain.setMaxDataSizeBytes(http.getMaxDataSizeBytes());
        assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, get(http, NEWS));
        assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, get(plain, NEWS));

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // Clears the requests made by the size-limit checks, so the count below only sees the
        // offline attempts.
        server.reset();
        assertEquals(Result.RESULT_FAIL_NO_CONNECTION, get(http, NEWS));
        assertEquals(Result.RESULT_FAIL_NO_CONNECTION, get(plain, NEWS));
        // No request reached the server, so both downloaders check for an active network before
        // connecting.
        assertEquals(0, server.requests().size());
    }

    @Test
    public void silentServerTimesOut() throws Exception {
        // accepts the connection (backlog) but never answers
        try (ServerSocket silent = new ServerSocket(0)) {
            final String url = "http://localhost:" + silent.getLocalPort() + "/";
            // Two threads let both requests wait out their timeouts at the same time rather than
            // one after the other. Each Future.get blocks until its downloader gives up.
            ExecutorService pool = Executors.newFixedThreadPool(2);
            Future<Integer> viaHttp = pool.submit(() -> get(http, url));
            Future<Integer> viaPlain = pool.submit(() -> get(plain, url));
            assertEquals(Result.RESULT_FAIL_TIMEOUT, viaHttp.get().intValue());
            assertEquals(Result.RESULT_FAIL_TIMEOUT, viaPlain.get().intValue());
            pool.shutdown();
        }
    }

    @Test
    public void fallbackAsksSecondOnlyWhenFirstFails() throws Exception {
        // Writes "partial" to the stream and then reports failure. The comparison below shows that
        // these bytes do not end up in the fallback's output.
        IDownloader failing = new IDownloader() {
            public void init(Context context) {
            }

            public int get(String url, OutputStream out, ICallback<?> callback) {
                try {
                    out.write("partial".getBytes());
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                return Result.RESULT_FAIL_IO_ERROR;
            }

            public void destroy(Context context) {
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The failing downloader comes first, so success here is the URL downloader's result, with
        // the body equal to news.xml alone.
        assertEquals(Result.RESULT_SUCCESS, new FallbackDownloader(failing, plain).get(NEWS, out, null));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/feeds/news.xml")), out.toByteArray());

        server.reset();
        // With the working downloader first, the result is success and the server sees a single
        // request.
        assertEquals(Result.RESULT_SUCCESS, get(new FallbackDownloader(plain, failing), NEWS));
        assertEquals(1, server.requests().size());
    }
}
