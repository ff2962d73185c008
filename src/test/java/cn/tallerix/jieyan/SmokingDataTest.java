/*
 * Robolectric tests for the smoking-data tab, the detail charts and the report screens, run
 * against a user whose lighter records are posted to the backend in user(). Every record time and
 * expected date comes from TODAY through at and md, so the expected counts follow from that fixed
 * set of six records. Screens are read through small helpers (text, row, width), and asynchronous
 * results are awaited with Wait.until.
 */
package cn.tallerix.jieyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tallerix.jieyan.activity.BindAsyncActivity;
import cn.tallerix.jieyan.activity.DetailActivity;
import cn.tallerix.jieyan.activity.ErCodeCaptureActivity;
import cn.tallerix.jieyan.activity.MainActivity;
import cn.tallerix.jieyan.activity.ReportActivity;
import cn.tallerix.jieyan.activity.ReportGalleryActivity;
import cn.tallerix.jieyan.activity.ReportGetActivity;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The smoking-data tab, its details and the reports, for a user with known use records. */
@RunWith(RobolectricTestRunner.class)
public class SmokingDataTest {
    /**
     * Captured once when the class loads; all record times and expected date labels are derived
     * from it.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private static long at(LocalDate d, int hour) {
        // Local midnight of the day in the system zone plus the given hours, in epoch
        // milliseconds; at(TODAY, 0) is today's midnight.
        return d.atStartOfDay(ZoneId.systemDefault()).plusHours(hour).toInstant().toEpochMilli();
    }

    /** A logged-in user with a bound lighter, the 中华 tobacco and records: 3 today at 0 h, 1 a day, 3, 10 days ago. */
    private static String user() throws Exception {
        Host.start();
        String token = Backend.loggedIn();
        // The MAC is A0E6F8 followed by Backend.newPhone() from index 5 on.
        Backend.post("/lighter/bind", "{\"mac\":\"A0E6F8" + Backend.newPhone().substring(5) + "\"}", token);
        Backend.post("/tobacco/6901028075022/get", "{}", token);
        long t = at(TODAY, 0);
        // The six records, as one comma-separated string, are midnight, midnight plus 1 minute and
        // plus 30 minutes today, 20:00 yesterday, 08:00 three days ago and 09:00 ten days ago.
        Backend.post("/lighter/sync", "{\"timestamps\":\"" + t + "," + (t + 60000) + "," + (t + 1800000) + ","
                + at(TODAY.minusDays(1), 20) + "," + at(TODAY.minusDays(3), 8) + "," + at(TODAY.minusDays(10), 9) + "\"}", token);
        // Marks the lighter as bound on the app side as well as on the backend.
        ExampleApplication.getInstance().setBind(true);
        return token;
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a table row's cells, comma-separated. */
    private static String row(Activity a, int id) {
        ViewGroup row = a.findViewById(id);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View c = row.getChildAt(i);
            // A cell is either a TextView or a group whose first child is the TextView.
            out.add(((TextView) (c instanceof TextView ? c : ((ViewGroup) c).getChildAt(0))).getText().toString());
        }
        return String.join(",", out);
    }

    /** The width of the image a gallery row shows, 0 for none. */
    private static int width(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.avatar)).getDrawable();
        // Gives 0 when the image view holds no BitmapDrawable or its bitmap is null.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    private static String md(LocalDate d) {
        // Zero-padded month and day, so 5 March gives "03-05".
        return String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth());
    }

    private static void swipe(View v, float from, float to) {
        // A down at x = from and an up at x = to, both at y 10; the detail tests use 100 to 500 to
        // step back in time and 500 to 100 to step forward.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void tabShowsTheUsersStatsAndWeekReport() throws Exception {
        user();
        MainActivity main = main();
        // Totals for six records: 3.0 mg nicotine for 3 today is 1.0 each, 66.0 mg tar for 6 is 11
        // each, 36.0 mg CO for 3 is 12 each, and 13.5 for 6 is 2.25 each.
        Wait.until("stats", () -> "6支".equals(text(main, R.id.smoke_total)));
        assertEquals("3支", text(main, R.id.smoke_today));
        assertEquals("3.0mg", text(main, R.id.nicotine_today));
        assertEquals("66.0mg", text(main, R.id.tar_total));
        assertEquals("36.0mg", text(main, R.id.co_today));
        assertEquals("13.5￥", text(main, R.id.money_total));
        WebView report = main.findViewById(R.id.webView);
        // The seven-day report counts 3 today, 1 yesterday and 1 three days ago; the record ten
        // days ago falls outside, giving 5.
        Wait.until("7-day report", () -> shadowOf(report).getLastLoadDataWithBaseURL() != null
                && shadowOf(report).getLastLoadDataWithBaseURL().data.contains("共5支"));
        assertTrue(report.isShown());
    }

    @Test
    public void statusBarFollowsTheServiceAndButtonsOpenTheirScreens() throws Exception {
        user();
        // Bluetooth is enabled before the main screen is built, so the status bar follows the
        // service broadcasts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = main();
        Application app = RuntimeEnvironment.getApplication();
        View bar = main.findViewById(R.id.bluetooth_status);
        // Each step names an action suffix and the string resources expected as title and
        // subtitle, looked up by name with getIdentifier.
        String[][] steps = {{"connecting", "auto_sync_in_progress", "please_wait"}, {"asyncdata", "syncing", "keep_lighter_near"},
                {"finishhalfasync", "syncing", "message_full_async"}, {"finishasync", "syncing", "message_sync_finish"},
                {"connecting", "auto_sync_in_progress", "please_wait"}, {"disconnect", "sync_failed", "lighter_not_connected"},
                {"connecting", "auto_sync_in_progress", "please_wait"}, {"nofindbledevice", "sync_failed", "lighter_not_connected"}};
        for (String[] s : steps) {
            Intent i = new Intent("cn.tallerix.jieyan." + s[0]);
            // finishasync is the only step that carries a result extra, asyncresult 3.
            if (s[0].equals("finishasync")) i.putExtra("asyncresult", 3);
            app.sendBroadcast(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(s[0], bar.isShown());
            assertEquals(s[0], main.getString(main.getResources().getIdentifier(s[1], "string", main.getPackageName()))
                    + "/" + main.getString(main.getResources().getIdentifier(s[2], "string", main.getPackageName())),
                    text(main, R.id.status_title) + "/" + text(main, R.id.status_subtitle));
            // The bar is clickable exactly in the two sync_failed states.
            assertEquals(s[0], s[1].equals("sync_failed"), bar.isClickable());
            if (s[0].equals("finishasync")) {
                // After a finished sync, two seconds of looper time hide the bar completely.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertEquals(View.GONE, bar.getVisibility());
            }
        }
        // Switching Bluetooth off overrides the sync text with an open-Bluetooth prompt, and the
        // bar becomes clickable.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.open_bluetooth) + "/" + main.getString(R.string.click_to_open),
                text(main, R.id.status_title) + "/" + text(main, R.id.status_subtitle));
        assertTrue(bar.isClickable());

        // buttons and screens are parallel arrays: clicking buttons[i] must start screens[i].
        int[] buttons = {R.id.iv_bind, R.id.layout_qrcode, R.id.unbind, R.id.bind_change};
        Class<?>[] screens = {BindAsyncActivity.class, ErCodeCaptureActivity.class, DetailActivity.class, ReportActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void detailsChartTheWeekAndTheDayAndSwipeBetweenDates() throws Exception {
        user();
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class).setup().get();
        // The first label is the day six days ago, followed by counts oldest first: nothing for 6,
        // 5 and 4 days ago, 1 three days ago, 0 two days ago, 1 yesterday and 3 today.
        String week = md(TODAY.minusDays(6)) + ",0,0,0,1,0,1,3";
        Wait.until("this week", () -> (row(d, R.id.date_label_row).split(",")[0] + "," + row(d, R.id.date_value_row)).equals(week));
        WebView web = d.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每日吸烟"));
        swipe(web, 100, 500);
        // One week back starts 13 days ago, so the record from 10 days ago is the fourth count.
        String before = md(TODAY.minusDays(13)) + ",0,0,0,1,0,0,0";
        Wait.until("week before", () -> (row(d, R.id.date_label_row).split(",")[0] + "," + row(d, R.id.date_value_row)).equals(before));
        swipe(web, 500, 100);
        Wait.until("this week again", () -> (row(d, R.id.date_label_row).split(",")[0] + "," + row(d, R.id.date_value_row)).equals(week));
        // Stepping forward from the current week only shows a toast.
        swipe(web, 500, 100);
        assertEquals("亲，今天还没过完哦", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.smokeTime).performClick();
        // The hourly view's first row covers 00 to 11; all three of today's records fall in hour
        // 00.
        Wait.until("today by hour", () -> row(d, R.id.hour_value_row).startsWith("支数,3,0,0"));
        assertEquals("时段,00,01,02,03,04,05,06,07,08,09,10,11", row(d, R.id.hour_header_row));
        swipe(web, 100, 500);
        // Yesterday's 20:00 record is the ninth value in the 12 to 23 row, and the morning row is
        // all zeros.
        Wait.until("yesterday by hour", () -> row(d, R.id.hour_value_row_second_half).equals("支数,0,0,0,0,0,0,0,0,1,0,0,0"));
        assertEquals("支数,0,0,0,0,0,0,0,0,0,0,0,0", row(d, R.id.hour_value_row));
    }

    @Test
    public void reportShowsItsImagesOrWhyNotAndOpensTheQuestionnaire() throws Exception {
        Host.start();
        Backend.loggedIn();
        // With no records posted yet, the report button yields a dialog instead of the gallery.
        ReportActivity empty = Robolectric.buildActivity(ReportActivity.class).setup().get();
        empty.findViewById(R.id.imageButton3).performClick();
        Wait.until("no-report dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("使用天数不足，暂时无法生成报告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // user() logs in again, so the token and records used below differ from the empty case.
        String token = user();
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class).setup().get();
        r.findViewById(R.id.imageButton3).performClick();
        Wait.until("gallery opened", () -> shadowOf(r).peekNextStartedActivity() != null);
        Intent images = next(r);
        assertEquals(2, images.getStringArrayListExtra("images").size());
        ReportGalleryActivity g = Robolectric.buildActivity(ReportGalleryActivity.class, images).setup().get();
        Gallery gallery = g.findViewById(R.id.gallery);
        Wait.until("both report images", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each poll advances the looper by 20 ms; the first row must show a 160-pixel image
            // and the second, built with no view to reuse, a 500-pixel one.
            return width(gallery.getChildAt(0)) == 160 && width(gallery.getAdapter().getView(1, null, gallery)) == 500;
        });
        // Passing row 0 as the view to reuse must still give image 1 at 500 pixels.
        assertEquals(500, width(gallery.getAdapter().getView(1, gallery.getChildAt(0), gallery))); // a reused row

        r.findViewById(R.id.imageButton5).performClick();
        ReportGetActivity q = Robolectric.buildActivity(ReportGetActivity.class, next(r)).setup().get();
        WebView web = q.findViewById(R.id.webView2);
        String url = shadowOf(web).getLastLoadedUrl();
        // The questionnaire page is loaded with the token as a header, and the test then fetches
        // the same URL with that header and expects all six records to be counted.
        assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
        URLConnection c = new URL(url).openConnection();
        c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("已记录 6 支"));
        }
    }
}
