/*
 * Drives LoginActivity under Robolectric against the local stub server. For each kind of login
 * failure it checks the dialog message and what stays in the form, then that a valid user finishes
 * the screen and starts MainActivity. start passes the login URL through an intent extra. submit
 * types the credentials and clicks. failureShown waits for the outcome dialog that follows the
 * progress dialog. Every test begins with CoreTestSupport.freshStart, and tearDown both closes the
 * activity and destroys SystemManager state so the next test loads its config again.
 */
package com.cyvotia.app708848.login;

import static com.cyvotia.app708848.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.cyvotia.app708848.CoreTestSupport;
import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.MainActivity;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LocalServer;

/** J11: LoginActivity posts the credentials to the host's /login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept in a field so tearDown can close the activity even when an assertion fails partway.
     */
    private ActivityController<LoginActivity> controller;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.close(controller);
        // the login screen loaded the config itself; drop it for the next test
        SystemManager.getInstance().onDestroy(RuntimeEnvironment.getApplication());
    }

    private LoginActivity start(String url) {
        // The extra carries the URL the activity posts the credentials to.
        Intent intent = new Intent().putExtra("com.cyvotia.app708848.UiExtra.URL", url);
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return controller.get();
    }

    private static void submit(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.login_activity_username_field)).setText(user);
        // With only the username typed and the password field empty, the submit button must still
        // be disabled. Callers therefore clear the password first when one is left from an earlier
        // attempt.
        assertFalse(activity.findViewById(R.id.login_activity_submission_button).isEnabled());
        ((EditText) activity.findViewById(R.id.login_activity_password_field)).setText(password);
        // performClick returns true only when a click listener ran, so this also asserts the
        // button became enabled.
        assertTrue(activity.findViewById(R.id.login_activity_submission_button).performClick());
    }

    private static String failureShown() throws InterruptedException {
        // the progress dialog is an AlertDialog too: wait for the one after it
        waitUntil("outcome dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The wait guarantees this latest dialog is the outcome dialog and is showing, so its
        // message can be read through the shadow.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void eachFailureShowsItsOwnMessageThenTheValidUserOpensMainActivity() throws Exception {
        // freshStart returns the stub server on port 8708, which the login URL below points at.
        LocalServer server = CoreTestSupport.freshStart();
        LoginActivity activity = start("http://localhost:8708/login");
        submit(activity, "demo", "wrong");
        // Wrong credentials show the invalid-credentials message. They then clear the password but
        // keep the username.
        assertEquals(activity.getString(R.string.login_activity_invalid_credentials_error_notification), failureShown());
        assertEquals("", ((EditText) activity.findViewById(R.id.login_activity_password_field)).getText().toString());
        assertEquals("demo", ((EditText) activity.findViewById(R.id.login_activity_username_field)).getText().toString());
        // Dismissing the dialog matters: failureShown requires a showing dialog, so the next wait
        // cannot be satisfied by this stale one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        // Forcing a 503 on /login must produce the server-error message rather than the
        // invalid-credentials one.
        server.serve("/login", 503);
        submit(activity, "demo", "secret");
        assertEquals(activity.getString(R.string.login_activity_server_error_notification), failureShown());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // A server error leaves the login screen open.
        assertFalse(activity.isFinishing());

        // reset drops the 503 override, so /login answers with the stub's default behaviour, under
        // which demo/secret succeeds.
        server.reset();
        ((EditText) activity.findViewById(R.id.login_activity_password_field)).setText("");
        submit(activity, "demo", "secret");
        waitUntil("main activity", activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The request log records entries as "METHOD path", and the last one must be the POST that
        // logged in.
        assertEquals("POST /login", server.requests().get(server.requests().size() - 1));
    }

    @Test
    public void serverDownShowsNetworkError() throws Exception {
        CoreTestSupport.freshStart();
        // Binding to port 0 and closing at once yields a local port with no listener, so the
        // connection is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LoginActivity activity = start("http://localhost:" + port + "/login");
        submit(activity, "demo", "secret");
        assertEquals(activity.getString(R.string.login_activity_network_error_notification), failureShown());
        // A network error keeps the typed password, unlike the invalid-credentials case.
        assertEquals("secret", ((EditText) activity.findViewById(R.id.login_activity_password_field)).getText().toString());
    }
}
