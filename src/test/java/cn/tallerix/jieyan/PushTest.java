/*
 * Robolectric tests that feed push messages into the push agent's deliver method and check what
 * the app stores, which main-screen indicators change, whether an alert dialog shows and which
 * screen a tap starts. Each test builds its message through push, which runs the main looper
 * afterwards so work posted during delivery is done before any assertion. stored reads the message
 * table newest first, and assertIndicators compares the drawable resource behind three views.
 * Whether the app counts as in the foreground is set through the shadow activity manager's process
 * list.
 */
package cn.tallerix.jieyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import cn.tallerix.jieyan.activity.LoginActivity;
import cn.tallerix.jieyan.activity.MainActivity;
import cn.tallerix.jieyan.activity.MsgListActivity;
import cn.tallerix.jieyan.provider.MessageContract;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push messages: the push service hands messages and notification taps to the app's handlers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application singleton, used for its content resolver, its isMsgIn flag and the shadowed
     * queue of started activities.
     */
    private final ExampleApplication app = ExampleApplication.getInstance();

    /** The main screen of a logged-in user, bound to the service as Android binds it. */
    private ActivityController<MainActivity> main() throws Exception {
        // Login and host start come before the activity is built, so its create, start and resume
        // all run against a logged-in user.
        Backend.loggedIn();
        Host.start();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Builds a UMessage whose ticker and title are both title, whose text is title plus " text"
     * and whose custom field is passed through; clicked tells deliver whether the message arrives
     * as a tap. For example push("notification", "Plain", "", false) yields title "Plain", text
     * "Plain text" and custom "".
     */
    private void push(String type, String title, String custom, boolean clicked) throws Exception {
        JSONObject body = new JSONObject().put("ticker", title).put("title", title).put("text", title + " text")
                .put("custom", custom).put("after_open", "go_app");
        PushAgent.getInstance(app).deliver(new UMessage(new JSONObject().put("display_type", type).put("body", body)), clicked);
        // Without idling, handlers posted by delivery would not have run when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> stored() {
        List<String> rows = new ArrayList<String>();
        // Sorting by _id descending puts the most recently inserted row at index 0, which is what
        // stored().get(0) relies on.
        Cursor c = app.getContentResolver().query(MessageContract.CONTENT_URI, null, null, null, "_id DESC");
        while (c.moveToNext()) {
            // Each row becomes title|text|custom, so an empty custom leaves a trailing bar, as in
            // "Plain|Plain text|".
            rows.add(c.getString(c.getColumnIndex("title")) + "|" + c.getString(c.getColumnIndex("text")) + "|"
                    + c.getString(c.getColumnIndex("custom")));
        }
        c.close();
        return rows;
    }

    private static int indicator(MainActivity main, int id) {
        // Returns the resource id the view's background was inflated from, so callers compare it
        // with R.drawable constants.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void assertIndicators(MainActivity main, int drawable) {
        assertEquals(drawable, indicator(main, R.id.usingStatus));
        assertEquals(drawable, indicator(main, R.id.newMessage));
        assertEquals(drawable, indicator(main, R.id.profile));
    }

    private static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that exists but is no longer showing counts as none, so an earlier dismissed
        // alert does not leak into a later check.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void notificationIsStoredLightsIndicatorsAndAlertsOnlyMessageAlerts() throws Exception {
        MainActivity main = main().get();
        assertIndicators(main, R.drawable.msg);

        push("notification", "Plain", "", false);
        assertEquals(Collections.singletonList("Plain|Plain text|"), stored());
        // One stored notification switches all three indicators from msg to check_grey and sets
        // isMsgIn.
        assertIndicators(main, R.drawable.check_grey);
        assertTrue(app.isMsgIn());
        // An empty custom field stores the message but raises no alert.
        assertNull(alertTitle());

        // Only the custom value message_alert makes an alert appear, titled with the message
        // title.
        push("notification", "Alert", "message_alert", false);
        assertEquals("Alert|Alert text|message_alert", stored().get(0));
        assertEquals("Alert", alertTitle());
    }

    @Test
    public void messagesBeforeAnyScreenAreStoredWithoutAlert() throws Exception {
        // No activity has been built here, so both a custom and a notification message are stored
        // while isMsgIn stays false and no dialog shows.
        push("custom", "Silent", "message_alert", false);
        assertEquals(Collections.singletonList("Silent|Silent text|message_alert"), stored());
        assertFalse(app.isMsgIn());
        assertNull(alertTitle());

        push("notification", "Early", "message_alert", false);
        assertEquals("Early|Early text|message_alert", stored().get(0));
        assertNull(alertTitle());
    }

    @Test
    public void tapLaunchesAppAndShowsAlertOnlyFromTheBackground() throws Exception {
        ActivityController<MainActivity> main = main();
        // A single process entry for the app's package; only its importance is changed later to
        // move the app between foreground and background.
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ShadowActivityManager processes = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        processes.setProcesses(Collections.singletonList(process));
        // A tap while the app is foreground starts nothing and shows no alert.
        push("notification", "Front", "message_alert", true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(alertTitle());

        // With the main screen stopped and the process cached, the same kind of tap must launch
        // LoginActivity and show the alert titled "Tapped".
        main.pause().stop();
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        processes.setProcesses(Collections.singletonList(process));
        push("notification", "Tapped", "message_alert", true);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Tapped", alertTitle());
    }

    @Test
    public void messageListShowsStoredMessagesAndOpeningItClearsIndicators() throws Exception {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        push("notification", "First", "", false);
        push("custom", "Second", "", false);
        assertIndicators(main, R.drawable.check_grey);

        // Clicking the new-message view resets all three indicators, clears isMsgIn and starts the
        // message list in one step.
        main.findViewById(R.id.newMessage).performClick();
        assertIndicators(main, R.drawable.msg);
        assertFalse(app.isMsgIn());
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MsgListActivity.class.getName(), list.getComponent().getClassName());
        controller.pause().stop();
        String screen = Screen.text(Robolectric.buildActivity(MsgListActivity.class, list).setup().get());
        // The index checks require "Second", then "Second text", then "First" in screen order, so
        // the list must show the newest message first.
        assertTrue(screen, screen.indexOf("Second text") > screen.indexOf("Second")
                && screen.indexOf("First") > screen.indexOf("Second text") && screen.contains("First text"));

        // Returning to the main screen must not turn the indicators back on for messages already
        // seen.
        controller.start().resume();
        assertIndicators(main, R.drawable.msg);
    }
}
