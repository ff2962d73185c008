/*
 * Robolectric tests of firmware updates for a bound lighter. setUp logs in a fresh user, creates a
 * Lighter with a random MAC running firmware 1, switches Bluetooth on, and stores that MAC as the
 * bound device. The first test sets the server's advertised firmware to 2 and lets the service
 * find the update and open FirmwareUpdateActivity itself. The others build that screen directly
 * from a check answer whose urlB is redirected to a failing, truncated or length-less download.
 * The @After method resets the server's firmware versionCode to 1. version() polls the device
 * table so tests can wait for the service to report what the lighter runs.
 */
package cn.tallerix.jieyan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import cn.tallerix.jieyan.activity.FirmwareUpdateActivity;
import cn.tallerix.jieyan.provider.DeviceContract;
import cn.tallerix.jieyan.service.BluetoothMultiService;

import com.example.lighter.Lighter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Over-the-air firmware update (TI OAD) of a bound lighter, with the lighter stand-in in range. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    private final ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();
    private Lighter lighter;

    /** A lighter running firmware 1 (image A), bound earlier; the service starts and reconnects to it. */
    @Before
    public void setUp() throws Exception {
        // The emulated SystemClock is set to the host's wall clock here, because this class starts
        // the service itself instead of through Host.start.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Backend.loggedIn();
        Random r = new Random();
        // Random last three bytes give each test its own MAC, so version() reads only this
        // lighter's row in the device table.
        lighter = new Lighter(String.format("C4:BE:84:%02X:%02X:%02X", r.nextInt(256), r.nextInt(256), r.nextInt(256)),
                "JY-Lighter", 1);
        Lighter.bluetooth(true);
        // Saving the MAC and the bound flag makes the lighter look bound earlier, so the service
        // reconnects to it instead of waiting for a bind.
        app.setConfigParam("currentmac", lighter.device.getAddress());
        app.setBind(true);
    }

    @After
    public void noUpdateForOthers() throws Exception {
        // Runs after every test, even a failed one, so the server's firmware versionCode is back
        // at 1, the version the lighter runs.
        Backend.post("/_test/version", "{\"type\":\"firmware\",\"versionCode\":1}", null);
    }

    /**
     * Returns the version column of the row whose mac is this lighter's address, or null while the
     * service has written no such row.
     */
    private String version() {
        Cursor c = app.getContentResolver().query(DeviceContract.CONTENT_URI, null, "mac=?",
                new String[] { lighter.device.getAddress() }, null);
        String v = c.moveToFirst() ? c.getString(c.getColumnIndex("version")) : null;
        c.close();
        return v;
    }

    @Test
    public void olderLighterGetsTheImageItDoesNotRun() throws Exception {
        // The server now advertises versionCode 2, one above the lighter's firmware 1, so the
        // service should offer an update.
        Backend.post("/_test/version", "{\"type\":\"firmware\",\"versionCode\":2}", null);
        Robolectric.setupService(BluetoothMultiService.class).onBind(null);
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda hand the started Intent out, because a lambda may
        // only capture effectively final locals.
        Wait.until("update screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(FirmwareUpdateActivity.class.getName(), started[0].getComponent().getClassName());
        // The friminfo extra carries the check answer as JSON, and its update object must hold the
        // advertised version 2.
        JsonObject info = new Gson().fromJson(started[0].getStringExtra("friminfo"), JsonObject.class);
        assertEquals(2, info.getAsJsonObject("update").get("versionCode").getAsInt());

        FirmwareUpdateActivity page = Robolectric.buildActivity(FirmwareUpdateActivity.class, started[0]).setup().get();
        TextView text = (TextView) page.findViewById(R.id.progress_text);
        String done = page.getString(R.string.firmware_update_done);
        // The progress text changes while polling, so every value seen goes into a set; reading it
        // once at the end would show only the done text.
        Set<String> seen = new HashSet<String>();
        Wait.until("programmed", () -> {
            seen.add(text.getText().toString());
            return seen.contains(done);
        });
        // The regex accepts 1% to 99% but not 0% or 100%, so at least one intermediate percentage
        // must have been shown.
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.matches("[1-9][0-9]?%")));
        File dir = new File(app.getFilesDir(), "firmware");
        // Image A is downloaded as well, and must be the full 4096 bytes.
        assertEquals(4096, new File(dir, "ImageA-release02.bin").length());
        byte[] image = Files.readAllBytes(new File(dir, "ImageB-release02.bin").toPath());
        // Each block write carries 16 image bytes at offsets 2 to 17. For example, block 3 must
        // equal image bytes 48 to 63. A 4096-byte image gives 256 blocks.
        List<byte[]> blocks = lighter.writes(Lighter.BLOCK);
        assertEquals(image.length / 16, blocks.size());
        for (int i = 0; i < blocks.size(); i++)
            assertArrayEquals(Arrays.copyOfRange(image, i * 16, i * 16 + 16), Arrays.copyOfRange(blocks.get(i), 2, 18));
        // The lighter now runs version 2.
        assertEquals(2, lighter.version);
        Wait.until("new version reported", () -> "2".equals(version()));
        // Advancing the main looper by 1.5 s runs the page's delayed close, after which the page
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(page.isFinishing());
    }

    /** The update screen for the lighter's own firmware 1, image B fetched from the given path. */
    private FirmwareUpdateActivity updateWithImageB(String path) throws Exception {
        Robolectric.setupService(BluetoothMultiService.class).onBind(null);
        // Waiting until the service records version 1 ensures the lighter is connected before the
        // update screen opens.
        Wait.until("version reported", () -> "1".equals(version()));
        // The check answer includes an update object. Only its urlB is replaced, so only the image
        // B download is affected.
        JsonObject answer = Backend.post("/app/firmware/0/check", "", null);
        answer.getAsJsonObject("update").addProperty("urlB", Backend.BASE + path);
        Intent intent = new Intent(app, FirmwareUpdateActivity.class).putExtra("friminfo", answer.toString());
        return Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
    }

    @Test
    public void failedDownloadShowsItsMessage() throws Exception {
        // A path the server does not have makes the image B download fail.
        FirmwareUpdateActivity page = updateWithImageB("/static/fw/1/missing.bin");
        String failed = page.getString(R.string.firmware_download_failed);
        Wait.toast(failed);
        // A failed download must leave the lighter with no block written.
        assertTrue(lighter.writes(Lighter.BLOCK).isEmpty());
    }

    @Test
    public void downloadCutShortShowsTheFailedMessage() throws Exception {
        // The cut query makes the server end the body early. This must count as a failed download,
        // not as a short image to flash.
        FirmwareUpdateActivity page = updateWithImageB("/static/fw/1/ImageB-release02.bin?cut");
        Wait.toast(page.getString(R.string.firmware_download_failed));
        assertTrue(lighter.writes(Lighter.BLOCK).isEmpty());
    }

    @Test
    public void imageSentWithoutLengthIsFlashedWhole() throws Exception {
        // The chunked query sends the image without a length. The whole 4096 bytes must still be
        // saved and flashed as 256 blocks.
        FirmwareUpdateActivity page = updateWithImageB("/static/fw/1/ImageB-release02.bin?chunked");
        TextView text = (TextView) page.findViewById(R.id.progress_text);
        Wait.until("programmed", () -> page.getString(R.string.firmware_update_done).equals(text.getText().toString()));
        assertEquals(4096, new File(app.getFilesDir(), "firmware/ImageB-release02.bin").length());
        assertEquals(4096 / 16, lighter.writes(Lighter.BLOCK).size());
    }
}
