package cn.tallerix.jieyan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Test helper: runs the main looper until a condition holds (network answers arrive on other threads). */
public final class Wait {
    private Wait() {
    }

    /**
     * Polls for up to 20 s of wall time; an exception from the condition ends the wait at once as
     * an AssertionError.
     */
    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs what other threads posted to the main looper before each check.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for: " + what);
    }

    /** Runs the main looper until the latest toast shows the text. */
    public static void toast(String text) {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
