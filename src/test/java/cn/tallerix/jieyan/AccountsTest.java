/*
 * Robolectric tests of the account flows: register with an SMS code, log in, reset a password,
 * start up as a logged-in user and log out. Each test drives real activities by typing into fields
 * and clicking, runs the main looper's clock on by hand, and follows new screens through the
 * intents an activity starts. Results are checked in four places: toasts, the login state in
 * ExampleApplication, the rows of the UserContract provider, and replies from Backend.
 */
package cn.tallerix.jieyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import cn.tallerix.jieyan.activity.FeedbackActivity;
import cn.tallerix.jieyan.activity.FindPwdActivity;
import cn.tallerix.jieyan.activity.LoginActivity;
import cn.tallerix.jieyan.activity.MainActivity;
import cn.tallerix.jieyan.activity.RegisterActivity;
import cn.tallerix.jieyan.activity.TransitionActivity;
import cn.tallerix.jieyan.provider.UserContract;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Accounts: register, log in, find password, start-up of a logged-in user, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * One day in milliseconds, for checks that an expiry lies more than a day ahead.
     */
    private static final long DAY = 86400000L;

    private static ExampleApplication app() {
        return ExampleApplication.getInstance();
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** MainActivity, with the Bluetooth service it binds. */
    private static MainActivity main(Intent intent) {
        Host.start();
        return start(MainActivity.class, intent);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the clock on until the activity starts an activity of the class; returns its intent. */
    private static Intent next(Activity a, Class<?> c) {
        // One-element array so the lambda can set the result.
        Intent[] found = new Intent[1];
        Wait.until(c.getSimpleName() + " started", () -> {
            // Each poll runs 100 ms of main-looper time, then drains every intent started so far
            // and keeps the last one for class c; intents for other classes are consumed and lost.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (c.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The splash screen opened by the intent goes on to MainActivity. */
    private static Intent toMain(Intent transition) {
        TransitionActivity t = start(TransitionActivity.class, transition);
        Intent main = next(t, MainActivity.class);
        // The splash screen must finish itself once it has started MainActivity.
        assertTrue(t.isFinishing());
        return main;
    }

    private static LoginActivity login(LoginActivity a, String phone, String password) {
        type(a, R.id.userName, phone);
        type(a, R.id.password, password);
        a.findViewById(R.id.login).performClick();
        return a;
    }

    private static int auth(String phone, String password) throws Exception {
        // The code field of Backend's login reply, 0 on success.
        return Backend.login(phone, password).get("code").getAsInt();
    }

    private static int users() {
        // Counts rows in the user provider; the tests expect 1 while logged in and 0 after logout.
        Cursor c = app().getContentResolver().query(UserContract.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * The code button counts down for 60 s, a wrong code is refused, and the right one logs in and
     * leads through the splash screen to MainActivity.
     */
    @Test
    public void registerWithSmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.register).performClick();
        RegisterActivity reg = start(RegisterActivity.class, next(login, RegisterActivity.class));
        String phone = Backend.newPhone();
        type(reg, R.id.editText1, phone);
        Button send = (Button) reg.findViewById(R.id.button2);
        send.performClick();
        // Waits for the label to read 60 seconds, then checks the button stays disabled while
        // counting.
        Wait.until("60 s countdown", () -> "60秒".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        // After 61 s of looper time the countdown is over and the button is usable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(reg.getString(R.string.send_code), send.getText().toString());
        assertTrue(send.isEnabled());

        String code = Backend.lastCode(phone);
        // Picks a code that cannot match: 111111 when the real one is 000000, otherwise 000000.
        type(reg, R.id.editText2, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.editText3, "secret9");
        reg.findViewById(R.id.button4).performClick();
        Wait.toast("验证码错误");
        // The refused attempt must not log anyone in.
        assertFalse(app().isLoggedIn());

        type(reg, R.id.editText2, code);
        reg.findViewById(R.id.button4).performClick();
        Intent transition = next(reg, TransitionActivity.class);
        assertEquals(reg.getString(R.string.success_register), ShadowToast.getTextOfLatestToast());
        // Success closes both the login and the register screen.
        assertTrue(login.isFinishing() && reg.isFinishing());
        assertTrue(app().isLoggedIn());
        // Exactly one user row is stored.
        assertEquals(1, users());
        toMain(transition);
        // The server accepts the new account's password.
        assertEquals(0, auth(phone, "secret9"));
    }

    /**
     * Empty phone and empty password are refused with their own messages, a wrong password keeps
     * the user logged out, and the right one stores a token that the server accepts.
     */
    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String phone = Backend.register("pass123");
        LoginActivity a = start(LoginActivity.class, null);
        login(a, "", "pass123");
        assertEquals(a.getString(R.string.no_phone), ShadowToast.getTextOfLatestToast());
        login(a, phone, "");
        assertEquals(a.getString(R.string.no_password), ShadowToast.getTextOfLatestToast());
        login(a, phone, "wrong12");
        Wait.toast(a.getString(R.string.login_failed));
        assertNull(app().getToken());

        login(a, phone, "pass123");
        Intent transition = next(a, TransitionActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(0, Backend.post("/user", "{}", app().getToken()).get("code").getAsInt());
        assertTrue(app().isLoggedIn());
        // Login sets expiresIn in the "config" preferences to more than a day ahead.
        assertTrue(app().getSharedPreferences("config", 0).getLong("expiresIn", 0) > System.currentTimeMillis() + DAY);
        assertEquals(1, users());
        toMain(transition);
        // Inserting an empty row returns a URI whose query yields exactly one row.
        Uri other = app().getContentResolver().insert(UserContract.CONTENT_URI, new ContentValues());
        Cursor one = app().getContentResolver().query(other, null, null, null, null);
        assertEquals(1, one.getCount());
        one.close();
    }

    @Test
    public void findPasswordWithSmsCode() throws Exception {
        String phone = Backend.register("oldpass");
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.findPwd).performClick();
        FindPwdActivity f = start(FindPwdActivity.class, next(login, FindPwdActivity.class));
        type(f, R.id.phone, phone);
        Button send = (Button) f.findViewById(R.id.send_code);
        send.performClick();
        Wait.until("60 s countdown", () -> "60秒".equals(send.getText().toString()));
        type(f, R.id.code, Backend.lastCode(phone));
        type(f, R.id.password, "newpass");
        // "newpas" differs from "newpass" by one letter, so the mismatch message must appear.
        type(f, R.id.password_confirm, "newpas");
        f.findViewById(R.id.commit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(f, R.id.password_confirm, "newpass");
        f.findViewById(R.id.commit).performClick();
        Intent transition = next(f, TransitionActivity.class);
        assertTrue(login.isFinishing() && f.isFinishing());
        assertEquals(0, Backend.post("/user", "{}", app().getToken()).get("code").getAsInt());
        toMain(transition);
        assertEquals(0, auth(phone, "newpass"));
        // The old password is now refused with code 1001.
        assertEquals(1001, auth(phone, "oldpass"));
    }

    @Test
    public void loggedInUserStartsThroughTransitionToMain() throws Exception {
        Backend.loggedIn();
        // Expiry only one minute ahead, so just a refresh during start-up can push it past the
        // one-day check below.
        app().setExpiresIn(System.currentTimeMillis() + 60000);
        assertFalse(app().hasDeviceToken());
        LoginActivity login = start(LoginActivity.class, null);
        // With a session, LoginActivity finishes at once without showing its form, so userName is
        // never found.
        assertTrue(login.isFinishing());
        assertNull(login.findViewById(R.id.userName));
        TransitionActivity t = start(TransitionActivity.class, next(login, TransitionActivity.class));
        Wait.until("user refreshed, device registered", () -> app().hasDeviceToken()
                && app().getSharedPreferences("config", 0).getLong("expiresIn", 0) > System.currentTimeMillis() + DAY);
        MainActivity main = main(next(t, MainActivity.class));
        assertTrue(main.findViewById(R.id.tabHost).isShown());
        assertFalse(main.isFinishing());

        TransitionActivity again = start(TransitionActivity.class, new Intent());
        // Feeds the splash screen a failed reply with request code 114; it must still start
        // MainActivity exactly once.
        again.onResult(null, 114); // a start-up request that fails
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Counts MainActivity starts among all intents the second splash screen started.
        int mains = 0;
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; ) {
            mains += MainActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }

    @Test
    public void logOutFromMeTabAndOnUnknownToken() throws Exception {
        String token = Backend.loggedIn();
        MainActivity main = main(new Intent());
        ((TabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(2).performClick();
        assertTrue(main.findViewById(R.id.exit).isShown());
        main.findViewById(R.id.exit).performClick();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(app().getToken());
        // Logout removes the stored user row.
        assertEquals(0, users());
        // Once logout reaches the server, the old token is refused with code 100.
        Wait.until("token dropped on the server",
                () -> Backend.post("/user", "{}", token).get("code").getAsInt() == 100);

        Backend.loggedIn();
        // A token the server does not know makes the feedback request fail with the
        // session-expired message, which logs the user out and returns to LoginActivity.
        app().setToken("unknown");
        FeedbackActivity f = start(FeedbackActivity.class, new Intent());
        type(f, R.id.feedback_input, "戒烟很有帮助");
        f.findViewById(R.id.submit).performClick();
        next(f, LoginActivity.class);
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
        assertNull(app().getToken());
        assertFalse(app().isLoggedIn());
        assertEquals(0, users());
    }
}
