package cn.tallerix.jieyan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.SystemClock;
import android.widget.TabHost;

import cn.tallerix.jieyan.service.BluetoothMultiService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Test helper: what the Android host gives the app and Robolectric leaves out (shadows: robolectric.properties). */
public final class Host {
    private Host() {
    }

    /** The real TabHost: Robolectric's legacy shadow re-fires onTabChanged when the current tab is selected again. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Also empty, like RealTabHost, so TabSpec runs its own code with the real TabHost.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The phone's clock is now (not 1970), and bindService hands over BluetoothMultiService as Android does. */
    public static BluetoothMultiService start() {
        // Without this the clock reads near 1970, and timestamps sent or compared by the app would
        // be wrong.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        BluetoothMultiService service = Robolectric.setupService(BluetoothMultiService.class);
        // Activities that bind the service get this instance's binder, so test and app share one
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothMultiService.class),
                service.onBind(null));
        return service;
    }
}
