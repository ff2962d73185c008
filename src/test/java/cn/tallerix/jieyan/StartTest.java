/*
 * Checks under Robolectric that the package's launch intent opens LoginActivity, under
 * ExampleApplication, with the user name, password and login views shown.
 */
package cn.tallerix.jieyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.tallerix.jieyan.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher activity of the manifest, under the app's own Application; prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsToTheLoginScreen() throws Exception {
        // Resolves the manifest's launcher activity. If there is none, this is null and the next
        // line fails with a NullPointerException, not an assertion.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.tallerix.jieyan");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are visible
        // before the isShown checks.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertTrue(activity.getApplication() instanceof ExampleApplication);
        String screen = Screen.text(activity);
        System.out.println("---- screen: " + activity.getClass().getSimpleName() + " ----\n" + screen + "\n----");
        // The screen text is the failure message, so a failed check shows what was displayed.
        assertTrue(screen, activity.findViewById(R.id.userName).isShown());
        assertTrue(screen, activity.findViewById(R.id.password).isShown());
        assertTrue(screen, activity.findViewById(R.id.login).isShown());
    }
}
