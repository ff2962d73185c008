/*
 * Robolectric tests for pack barcode scanning, the tobacco catalogue stored at start-up and the
 * lighter service application form. scan renders an EAN-13 code to a PNG, publishes its path in a
 * system property, fires the preview surface callbacks and advances the main looper until the
 * capture activity finishes. startUp drains both the HTTP request executor and the shared
 * ExecutorHolder executor, so catalogue rows are written before packs reads them. Private fields
 * (mediaPlayer, helper, executor) are reached by reflection.
 */
package cn.tallerix.jieyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.EditText;

import cn.tallerix.jieyan.activity.BaseActivity2;
import cn.tallerix.jieyan.activity.ErCodeCaptureActivity;
import cn.tallerix.jieyan.activity.MoreServiceActivity;
import cn.tallerix.jieyan.activity.SaoYanActivity;
import cn.tallerix.jieyan.activity.TransitionActivity;
import cn.tallerix.jieyan.provider.SmokeContract;
import cn.tallerix.jieyan.request.HttpRequester;
import cn.tallerix.jieyan.task.ExecutorHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Pack barcode scan, tobacco catalogue at start-up, lighter service form. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Puts an EAN-13 image before the capture stand-in's camera and runs the scanner until it finishes. */
    private static ErCodeCaptureActivity scan(String barcode) throws Exception {
        // The bit matrix is 400 by 200; each set bit becomes a black pixel (0) and every other
        // pixel white (0xffffff).
        BitMatrix m = new EAN13Writer().encode(barcode, BarcodeFormat.EAN_13, 400, 200);
        BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 200; y++)
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        // A fresh temp file per scan, removed when the JVM exits.
        File f = File.createTempFile("ean", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        // The path is set before the activity is built, so the capture code started during setup
        // finds the current image.
        System.setProperty("jieyan.capture.image", f.getPath());
        // Every media source reports a 60000 ms duration and no preparation delay, so the beep
        // player can be prepared and started without real audio.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        final ErCodeCaptureActivity a = Robolectric.buildActivity(ErCodeCaptureActivity.class).setup().get();
        SurfaceView preview = a.findViewById(R.id.preview_view);
        // Calls surfaceCreated on each callback registered with the preview's fake holder,
        // simulating the surface becoming ready.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(preview.getHolder());
        // Each poll advances the main looper by 100 ms of simulated time, and polling stops once
        // the capture activity is finishing.
        Wait.until("scan answered", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return a.isFinishing();
        });
        return a;
    }

    @Test
    public void scanningAPackShowsItsTobaccoAndChoosesIt() throws Exception {
        String token = Backend.loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        ErCodeCaptureActivity capture = scan("6901028075022");
        // mediaPlayer is private, so reflection is the only way to check that the beep reached the
        // STARTED state.
        Field beep = ErCodeCaptureActivity.class.getDeclaredField("mediaPlayer");
        beep.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) beep.get(capture)).getState());
        // The scan must also vibrate for exactly 200 ms.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Intent shown = shadowOf(capture).getNextStartedActivity();
        assertEquals(SaoYanActivity.class.getName(), shown.getComponent().getClassName());
        SaoYanActivity saoYan = Robolectric.buildActivity(SaoYanActivity.class, shown).setup().get();
        WebView web = saoYan.findViewById(R.id.webText);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("中华(硬)"));
        assertTrue(ExampleApplication.getInstance().getScanning());
        boolean sent = false;
        // ORs over every broadcast sent so far, so the saoyan action passes wherever it appears in
        // the list.
        for (Intent i : shadowOf(app).getBroadcastIntents()) sent |= "cn.tallerix.jieyan.saoyan".equals(i.getAction());
        assertTrue(sent);
        // Choosing the scanned pack must be visible on the backend as tobaccoStatus true for the
        // same token.
        assertTrue(Backend.post("/user", "{}", token).getAsJsonObject("user").get("tobaccoStatus").getAsBoolean());

        // EAN13Writer accepts 12 digits and appends the check digit itself, giving a valid
        // 13-digit code that the catalogue lacks, so a toast appears and no screen is started.
        capture = scan("690000000001"); // check digit added by the writer: not in the catalogue
        assertEquals("烟草资料不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    /** Opens the app as after a login; returns once its requests are answered and their rows stored. */
    private static void startUp() throws Exception {
        // Building TransitionActivity is what sends the start-up requests; its HttpRequester sits
        // in the private BaseActivity2.helper field.
        TransitionActivity t = Robolectric.buildActivity(TransitionActivity.class).setup().get();
        Field helper = BaseActivity2.class.getDeclaredField("helper");
        helper.setAccessible(true);
        Field pool = HttpRequester.class.getDeclaredField("executor");
        pool.setAccessible(true);
        ExecutorService requests = (ExecutorService) pool.get(helper.get(t));
        // shutdown still runs the requests already queued but accepts no new ones, so
        // awaitTermination returning true within 20 s means all of them finished.
        requests.shutdown();
        assertTrue(requests.awaitTermination(20, TimeUnit.SECONDS));
        // Idling the main looper runs the response callbacks the requests posted, which hand the
        // inserts to ExecutorHolder.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty task on the single-thread executor completes only after every insert queued
        // before it.
        ExecutorHolder.instance.executor.submit(() -> { }).get();
    }

    /** The stored packs: barcode to row id, each barcode once. */
    private static Map<String, Long> packs() {
        Map<String, Long> rows = new HashMap<String, Long>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SmokeContract.CONTENT_URI,
                new String[] {"barcode", "_id", "name"}, null, null, null);
        while (c.moveToNext()) {
            // Map.put returns the previous id for a repeated barcode, so assertNull fails with
            // that barcode as its message if it is stored twice.
            assertNull(c.getString(0), rows.put(c.getString(0), c.getLong(1)));
            if ("6901028075022".equals(c.getString(0))) assertEquals("中华(硬)", c.getString(2));
        }
        c.close();
        return rows;
    }

    @Test
    public void startUpStoresTheTobaccoCatalogueOncePerPack() throws Exception {
        Backend.loggedIn();
        // Replacing the shared holder with a single thread makes the empty task in startUp a
        // reliable barrier.
        ExecutorHolder.instance = new ExecutorHolder();
        ExecutorHolder.instance.executor = Executors.newSingleThreadExecutor(); // in order: startUp waits for the inserts
        startUp();
        Map<String, Long> first = packs();
        // The first start-up must store exactly five distinct barcodes.
        assertEquals(5, first.size());
        startUp();
        assertEquals(first, packs()); // nothing newer than the stored update time: no row stored again
        LogoutHelper.logout(RuntimeEnvironment.getApplication());
        Backend.loggedIn();
        startUp();
        // After logout and a new login only the set of barcodes is compared, so row ids may change
        // as long as no pack is missing or doubled.
        assertEquals(first.keySet(), packs().keySet());
    }

    @Test
    public void moreServiceFormChecksItsFieldsAndSendsTheApplication() throws Exception {
        Backend.loggedIn();
        MoreServiceActivity a = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        // fields and toasts are parallel arrays: on pass i every field from i on is still empty,
        // so submitting must report toasts[i] before field i is filled. On the first pass
        // everything is empty and input_tag_code is expected.
        int[] fields = {R.id.tag_code, R.id.contact, R.id.province, R.id.city, R.id.address};
        int[] toasts = {R.string.input_tag_code, R.string.input_contact, R.string.input_province, R.string.input_city,
                R.string.input_address};
        String code = Backend.newPhone();
        // The contact holds quotes and the address holds a backslash, so the log check also tests
        // that both survive unchanged.
        String[] values = {code, "王\"小明\"", "广东省", "深圳市", "南山区\\科技园"};
        for (int i = 0; i < fields.length; i++) {
            a.findViewById(R.id.submit).performClick();
            assertEquals(a.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.submit).performClick();
        Wait.toast("申请提交成功");
        // The expected log line joins province, city and address with no separator between them.
        assertTrue("application in backend.log", Backend.log().contains("application " + code + " from 王\"小明\", 广东省深圳市南山区\\科技园"));
    }
}
