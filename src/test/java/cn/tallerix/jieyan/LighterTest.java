/*
 * Robolectric tests of binding, syncing and unbinding a lighter and of the test-data screen. Each
 * test logs in a fresh user, keeps its token for server queries, creates a Lighter with a random
 * MAC at firmware 3, switches Bluetooth on, and starts the service through Host.start so
 * activities can bind to it. The helpers advance the main looper, open the activity the previous
 * one started, press buttons on the latest alert dialog, bind through the application broadcast,
 * and record lighter uses. savedTimes reads back the records stored on the phone. Tests drive the
 * real screens and then check the app state, the local provider rows, the lighter's recorded
 * writes and the server's view of the user.
 */
package cn.tallerix.jieyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.Time;
import android.widget.ListView;
import android.widget.TextView;

import cn.tallerix.jieyan.activity.BindAsyncActivity;
import cn.tallerix.jieyan.activity.DeviceListActivity;
import cn.tallerix.jieyan.activity.MainActivity;
import cn.tallerix.jieyan.activity.TestDataShowActivity;
import cn.tallerix.jieyan.infor.BluetoothDeviceVo;
import cn.tallerix.jieyan.provider.DeviceContract;
import cn.tallerix.jieyan.provider.SaveNumsContract;

import com.example.lighter.Lighter;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding, syncing, unbinding the lighter and the test-data screen, with the lighter stand-in in range. */
@RunWith(RobolectricTestRunner.class)
public class LighterTest {
    private final ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();
    private Lighter lighter;
    private String token;

    @Before
    public void setUp() throws Exception {
        // The token is kept to ask the server for the user and its uploaded lighter records.
        token = Backend.loggedIn();
        Random r = new Random();
        lighter = new Lighter(String.format("C4:BE:84:%02X:%02X:%02X", r.nextInt(256), r.nextInt(256), r.nextInt(256)),
                "JY-Lighter", 3);
        Lighter.bluetooth(true);
        // Host.start makes bindService return the service, which activities need in order to talk
        // to the lighter.
        Host.start();
    }

    /**
     * idleFor runs every main-looper task due within ms while advancing the clock, so delayed
     * posts such as scans and uploads run.
     */
    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * getNextStartedActivity takes the next recorded start Intent. The activity is then built from
     * that very Intent, so its extras reach it. If nothing was started, getComponent fails on
     * null.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * After the click, idling the main looper runs whatever the button's handler posted.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bind() {
        // Binding goes through the application's broadcast with the lighter's device, then polls
        // until the app reports itself bound.
        app.broadcastBindDevice(new BluetoothDeviceVo(lighter.device));
        Wait.until("bound", () -> app.isBind());
    }

    /** Lights the lighter n times, a minute apart, ending a minute ago; returns the times (whole seconds). */
    private List<Long> light(int n) {
        List<Long> times = new ArrayList<Long>();
        // Time is truncated to whole seconds, for example 1234567 ms becomes 1234000. For n = 2
        // the times are now minus 120000 and now minus 60000, oldest first, the order savedTimes
        // sorts by.
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = n; i > 0; i--) {
            times.add(now - i * 60000L);
            lighter.light(now - i * 60000L);
        }
        return times;
    }

    private List<Long> savedTimes() {
        List<Long> out = new ArrayList<Long>();
        // Rows are sorted by lasttime ascending, so the list can be compared directly with the one
        // light returns.
        Cursor c = app.getContentResolver().query(SaveNumsContract.CONTENT_URI, null, null, null, "lasttime");
        while (c.moveToNext()) out.add(c.getLong(c.getColumnIndex("lasttime")));
        c.close();
        return out;
    }

    @Test
    public void bindFromTheMeTab() throws Exception {
        // Bluetooth starts off, so the bind button must first ask to switch it on.
        Lighter.bluetooth(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_lighter).performClick();
        BindAsyncActivity bindPage = next(main, BindAsyncActivity.class);
        assertEquals(bindPage.getString(R.string.title_bind_lighter), text(bindPage, R.id.bind_header));

        bindPage.findViewById(R.id.bindBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("蓝牙处于关闭状态，是否打开", shadowOf(dialog).getMessage().toString());
        // While the dialog is open, no other activity may have been started.
        assertEquals(null, shadowOf(bindPage).getNextStartedActivity());
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button must actually enable the adapter.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        bindPage.findViewById(R.id.bindBtn).performClick();
        DeviceListActivity list = next(bindPage, DeviceListActivity.class);
        // Giving the scan 300 ms of looper time lets it find the lighter.
        pass(300);
        ListView devices = (ListView) list.findViewById(R.id.device_list);
        assertEquals(1, devices.getAdapter().getCount());
        assertTrue(Screen.text(list), Screen.text(list).contains("JY-Lighter"));
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);

        Wait.until("bound", () -> list.isFinishing());
        String mac = lighter.device.getAddress();
        assertTrue(app.isBind());
        assertEquals(mac, app.getConfigParam("currentmac"));
        // After binding, the lighter's first WRITE write must start with byte 0, and its clock
        // must have been set.
        assertEquals(0, lighter.writes(Lighter.WRITE).get(0)[0]);
        assertTrue(lighter.clock > 0);
        Cursor c = app.getContentResolver().query(DeviceContract.CONTENT_URI, null, "mac=?", new String[] { mac }, null);
        assertTrue(c.moveToFirst());
        assertEquals("3", c.getString(c.getColumnIndex("version")));
        // The device row must belong to the user who is logged in.
        assertEquals(String.valueOf(app.getUserId()), c.getString(c.getColumnIndex("userid")));
        c.close();
        assertEquals(app.getString(R.string.text_ble_normal), text(main, R.id.statusText));
        // Once bound, the bind page's header switches to the sync title.
        assertEquals(bindPage.getString(R.string.title_sync_data), text(bindPage, R.id.bind_header));
        JsonObject user = Backend.post("/user", "{}", token).getAsJsonObject("user");
        // The server must also mark the user as having a bound lighter.
        assertTrue(user.toString(), user.get("lighterStatus").getAsBoolean());
    }

    @Test
    public void unbondedLighterIsBondedWithoutAFailure() throws Exception {
        // The device starts unbonded, and setCreatedBond(true) makes the shadow's createBond
        // report success.
        shadowOf(lighter.device).setBondState(BluetoothDevice.BOND_NONE);
        shadowOf(lighter.device).setCreatedBond(true);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        pass(300);
        ListView devices = (ListView) list.findViewById(R.id.device_list);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        // The first click bonds the device without any error dialog. A second click is then needed
        // to bind it.
        assertEquals(BluetoothDevice.BOND_BONDED, lighter.device.getBondState());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        Wait.until("bound", () -> list.isFinishing());
    }

    @Test
    public void syncUploadsEachRecordOnceInBatches() throws Exception {
        bind();
        // 120 records are enough to need more than one upload batch, as the test name says.
        List<Long> times = light(120);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_bind).performClick();
        BindAsyncActivity page = next(main, BindAsyncActivity.class);

        page.findViewById(R.id.bluetooth_status).performClick();
        assertEquals(page.getString(R.string.auto_sync_in_progress), text(page, R.id.status_title));
        // All 120 uses must reach the local store, in the same order and with the same times.
        Wait.until("records", () -> savedTimes().size() == 120);
        assertEquals(page.getString(R.string.syncing_data), text(page, R.id.status_title));
        assertEquals(times, savedTimes());
        // After the read, the lighter holds no uses.
        assertTrue(lighter.uses.isEmpty());

        // After 1.1 s the upload runs. Uploaded rows leave the local store, and the server count
        // of exactly 120 shows none was sent twice.
        pass(1100);
        Wait.until("uploaded", () -> savedTimes().isEmpty());
        assertEquals("共同步120条数据", ShadowToast.getTextOfLatestToast());
        // Another 1.1 s lets the page refresh its subtitle, record count and last-sync time.
        pass(1100);
        assertEquals(page.getString(R.string.sync_all_uploaded), text(page, R.id.status_subtitle));
        assertEquals("120条", text(page, R.id.bind_records_label));
        assertEquals(app.getLastTime(), text(page, R.id.bind_last_sync));
        JsonObject use = Backend.post("/lighter/use", "{}", token);
        assertEquals(120, use.get("records").getAsInt());

        // With the lighter out of range, a new sync must end in the keep-near message after just
        // over 10 s.
        lighter.leave();
        page.findViewById(R.id.bluetooth_status).performClick();
        pass(10100);
        assertEquals(page.getString(R.string.keep_lighter_near), text(page, R.id.status_title));
    }

    @Test
    public void syncStartsWhenBluetoothIsTurnedOnFromTheSyncPage() throws Exception {
        bind();
        light(2);
        // Bluetooth is switched off after binding, so the sync page has to ask for it first.
        Lighter.bluetooth(false);
        BindAsyncActivity page = Robolectric.buildActivity(BindAsyncActivity.class).setup().get();
        page.findViewById(R.id.bluetooth_status).performClick();
        // Agreeing turns the adapter on, but the page waits for the state broadcast sent below
        // before syncing.
        click(DialogInterface.BUTTON_POSITIVE);
        // the system announces the radio on
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The broadcast alone must start the sync that stores both records.
        Wait.until("records", () -> savedTimes().size() == 2);
        assertTrue(lighter.uses.isEmpty());
    }

    @Test
    public void unbindFromTheMeTab() throws Exception {
        bind();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_lighter).performClick();
        // While bound, the my_lighter row asks for confirmation, and the positive button unbinds.
        click(DialogInterface.BUTTON_POSITIVE);
        Wait.until("unbound", () -> !app.isBind());
        assertEquals(app.getString(R.string.unbindsuccess), ShadowToast.getTextOfLatestToast());
        // The saved MAC may be removed or left empty; both count as cleared.
        assertTrue(app.getConfigParam("currentmac") == null || app.getConfigParam("currentmac").isEmpty());
        assertEquals(app.getString(R.string.text_ble_off), text(main, R.id.statusText));
        JsonObject user = Backend.post("/user", "{}", token).getAsJsonObject("user");
        assertFalse(user.get("lighterStatus").getAsBoolean());
        // Once unbound, the same row opens the bind page instead of a dialog.
        main.findViewById(R.id.my_lighter).performClick();
        next(main, BindAsyncActivity.class);
    }

    @Test
    public void testDataScreenListsRecordsAskedFromTheLighter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before binding, tapping the status text only shows a toast and opens nothing.
        main.findViewById(R.id.statusText).performClick();
        assertEquals("请先绑定设备", ShadowToast.getTextOfLatestToast());
        bind();
        List<Long> times = light(2);
        main.findViewById(R.id.statusText).performClick();
        TestDataShowActivity data = next(main, TestDataShowActivity.class);
        // The write button must send a WRITE whose first byte is 0xA1, which the lighter answers
        // with its records.
        data.findViewById(R.id.button_write).performClick();
        assertEquals((byte) 0xA1, lighter.writes(Lighter.WRITE).get(lighter.writes(Lighter.WRITE).size() - 1)[0]);
        Wait.until("listed", () -> ((ListView) data.findViewById(R.id.device_data)).getAdapter().getCount() == 2);
        String screen = Screen.text(data);
        for (long t : times) {
            // Each use time must appear on screen in Time.format2445 form.
            Time time = new Time();
            time.set(t);
            assertTrue(screen, screen.contains(time.format2445()));
        }
    }
}
