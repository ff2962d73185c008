/*
 * Robolectric tests of the Me tab, with native graphics so bitmaps have real pixels to compare.
 * Most tests log in a fresh user, then open the tab through me(), which starts the service with
 * Host.start and selects tab 2. The avatar test answers the picker, camera and crop intents itself
 * and registers MediaScanner under the media authority for the camera path. The update test
 * changes the app version the server advertises and restores it in finally blocks so other tests
 * see no update. The other tests drive the nickname, email, feedback, about and message screens
 * and check toasts, results and the server's stored user.
 */
package cn.tallerix.jieyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.*;

import cn.tallerix.jieyan.activity.*;
import cn.tallerix.jieyan.provider.MessageContract;
import cn.tallerix.jieyan.util.AppUtils;

import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** The Me tab: avatar, nickname, email, lighter introduction, update check, feedback, about, messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest {
    /** The system's media scanner, a host: it gives the camera's output file a content Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Whatever method is called, the returned Bundle holds the same content Uri under
         * EXTRA_STREAM. The other provider methods store and return nothing.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The Me tab of the main screen, bound to the service as Android binds it. */
    private static MainActivity me() {
        // The service is started before MainActivity is built, so that its bindService receives
        // the service.
        Host.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the third tab view selects the Me tab.
        main.<TabHost>findViewById(R.id.tabHost).getTabWidget().getChildTabViewAt(2).performClick();
        return main;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> c) {
        // Pending started intents are drained first, so the one read after the click is the
        // click's own.
        while (shadowOf(from).getNextStartedActivity() != null) { }
        from.findViewById(id).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Picks the choice in the photo dialog; the host (picker or camera) answers, then the crop host answers. */
    private static void avatar(MainActivity main, int choice, Intent hostResult, int color) {
        while (shadowOf(main).getNextStartedActivity() != null) { }
        main.findViewById(R.id.icon).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(choice).performClick();
        // Choosing a source must close the photo dialog.
        assertFalse(d.isShowing());
        Intent host = shadowOf(main).getNextStartedActivity();
        // An album pick answers with a media Uri, while the camera answers with a null Intent.
        shadowOf(main).receiveResult(host, Activity.RESULT_OK, hostResult);
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is asked for the picked Uri when the host answered with data, and otherwise for
        // the camera's temp file icontmp.png.
        assertTrue(crop.getData().toString().endsWith(hostResult == null ? "/icontmp.png" : "/media/7"));
        // The crop result is a 120 by 120 bitmap in one colour, so the shown icon can be checked
        // by its centre pixel. Toasts are reset so Wait.toast sees only the new one.
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(color);
        ShadowToast.reset();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Wait.toast("用户头像修改成功");
    }

    @Test
    public void avatarFromAlbumAndCameraIsCroppedUploadedShownAndKept() throws Exception {
        String token = Backend.loggedIn();
        MainActivity main = me();
        avatar(main, R.id.ChoosePhoto, new Intent().setData(Uri.parse("content://media/external/images/media/7")), Color.RED);
        assertEquals(Color.RED, centre(((BitmapDrawable) main.<ImageView>findViewById(R.id.icon).getDrawable()).getBitmap()));
        String url = avatarUrl(token);
        // The server must store the uploaded avatar under /static/avatar/.
        assertTrue(url, url.contains("/static/avatar/"));

        // The camera path needs the media provider, so it is registered only now.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        avatar(main, R.id.TakePhoto, null, Color.BLUE);
        assertFalse(avatarUrl(token).equals(url));
        // The locally kept icon is deleted, so the next Me tab has to load the avatar from the
        // server.
        File kept = new File(AppUtils.iconPath);
        assertTrue(kept.length() > 0);
        assertTrue(kept.delete());

        // A new Me tab must fetch the blue avatar from the server and save it as iconimg.png.
        ImageView icon = me().findViewById(R.id.icon);
        Wait.until("avatar from the server", () -> icon.getDrawable() instanceof BitmapDrawable
                && centre(((BitmapDrawable) icon.getDrawable()).getBitmap()) == Color.BLUE);
        assertTrue(new File(icon.getContext().getFilesDir(), "iconimg.png").length() > 0);
    }

    private static String avatarUrl(String token) throws Exception {
        return Backend.post("/user", "{}", token).getAsJsonObject("user").get("avatar").getAsString();
    }

    /**
     * Returns the pixel at half width and half height, for example (60, 60) for the 120 by 120
     * crop.
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void type(Activity a, String text) {
        a.<EditText>findViewById(R.id.change_input).setText(text);
        a.findViewById(R.id.submit).performClick();
    }

    @Test
    public void nicknameEmailAndLighterIntroductionScreens() throws Exception {
        String token = Backend.loggedIn();
        MainActivity main = me();
        TextView nick = main.findViewById(R.id.nick);
        // A fresh user is shown the default nickname.
        assertEquals("匿名用户", nick.getText().toString());
        ChangeNickActivity change = open(main, R.id.nick, ChangeNickActivity.class);
        // A lone space is refused as an empty nickname, and the screen stays open.
        type(change, " ");
        Wait.toast("昵称不能为空");
        assertFalse(change.isFinishing());
        type(change, "小明 Lee");
        Wait.until("nick saved", change::isFinishing);
        Wait.until("nick shown", () -> "小明 Lee".equals(nick.getText().toString()));
        // A newly opened Me tab must show the saved nickname too.
        assertEquals("小明 Lee", me().<TextView>findViewById(R.id.nick).getText().toString());

        ChangeEmailActivity email = open(main, R.id.edit_email, ChangeEmailActivity.class);
        assertEquals(main.getString(R.string.warning_email),
                email.<EditText>findViewById(R.id.change_input).getHint().toString());
        // An address that ends after the @ sign is refused.
        type(email, "ming@");
        Wait.toast("邮箱格式不正确");
        type(email, "ming@example.cn");
        Wait.until("email saved", email::isFinishing);
        // The email screen hands the new address back as an OK result under the content extra.
        assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
        assertEquals("ming@example.cn", shadowOf(email).getResultIntent().getStringExtra("content"));
        JsonObject user = Backend.post("/user", "{}", token).getAsJsonObject("user");
        // The server keeps the nickname URL-encoded, so it is decoded as UTF-8 before comparing.
        assertEquals("小明 Lee", URLDecoder.decode(user.get("nickName").getAsString(), "utf-8"));
        assertEquals("ming@example.cn", user.get("email").getAsString());

        String intro = Screen.text(open(main, R.id.lighter_view_introduce, LighterIntroduceActivity.class));
        assertTrue(intro, intro.contains("智能打火机"));
    }

    /**
     * A null query is written as the JSON literal null, and any other value is quoted. For
     * example, query "chunked" ends the body with "query":"chunked"}.
     */
    private static void version(int code, String name, String description, String query) throws Exception {
        Backend.post("/_test/version", "{\"type\":\"android\",\"versionCode\":" + code + ",\"versionName\":\""
                + name + "\",\"description\":\"" + description + "\",\"query\":" + (query == null ? null : "\"" + query + "\"") + "}", null);
    }

    private static AlertDialog newDialog(AlertDialog old) {
        // The wait is for a dialog other than the previous one that is also showing, so a stale or
        // dismissed dialog does not count.
        Wait.until("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != old
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(d).getTitle().toString());
        // The message is built from the advertised version name 1.9 and its description.
        assertEquals("最新版本：1.9\n\n更新内容：\n修复若干问题", shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void checkForUpdateOffersDownloadsAndInstallsNewerVersionOrSaysNone() throws Exception {
        Backend.loggedIn();
        MainActivity main;
        ProgressDialog progress;
        // External storage is reported as mounted, so the downloaded package has somewhere to be
        // saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        version(2, "1.9", "修复若干问题", null);  // restored to 1 below, so that other tests see no update
        // The finally block restores version 1 even if an assertion fails, so a failure here
        // cannot leave an update for other tests.
        try {
            main = me();
            // Opening the Me tab checks for updates by itself; the negative button dismisses the
            // offer.
            AlertDialog d = newDialog(null);
            d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(d.isShowing());
            // A manual check must offer the same update again.
            main.findViewById(R.id.check_version).performClick();
            d = newDialog(d);
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Accepting starts the download, and its progress dialog is the latest dialog.
            progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        } finally {
            version(1, "1.0", "当前版本", null);
        }
        Intent[] apk = new Intent[1];
        Wait.until("install intent", () -> (apk[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, apk[0].getAction());
        assertEquals("application/vnd.android.package-archive", apk[0].getType());
        // The package must be larger than 8192 bytes, and the progress bar must end full at
        // exactly the file's size, then close.
        long size = new File(apk[0].getData().getPath()).length();
        assertTrue(size > 8192);
        assertEquals(size, progress.getMax());
        assertEquals(size, progress.getProgress());
        assertFalse(progress.isShowing());

        version(3, "1.9", "修复若干问题", "chunked"); // the file sent without its length
        try {
            main.findViewById(R.id.check_version).performClick();
            newDialog(ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Wait.until("install intent", () -> (apk[0] = shadowOf(main).getNextStartedActivity()) != null);
        } finally {
            version(1, "1.0", "当前版本", null);
        }
        // Sent without a length, the package must still arrive whole.
        assertTrue(new File(apk[0].getData().getPath()).length() > 8192);

        ShadowToast.reset();
        // With the version back at 1, a manual check only says the app is up to date.
        main.findViewById(R.id.check_version).performClick();
        Wait.toast("当前已是最新版本");
    }

    @Test
    public void feedbackIsSentAndAboutPageShown() throws Exception {
        Backend.loggedIn();
        MainActivity main = me();
        FeedbackActivity feedback = open(main, R.id.feedback, FeedbackActivity.class);
        // An empty submission is refused by the minimum-length check.
        feedback.findViewById(R.id.submit).performClick();
        Wait.toast("留言内容不得少于五个字");
        feedback.<EditText>findViewById(R.id.feedback_input).setText("戒烟助手很好用 thanks");
        feedback.findViewById(R.id.submit).performClick();
        // After sending, the success view replaces the form.
        Wait.until("feedback sent", () -> feedback.findViewById(R.id.success).isShown());
        assertFalse(feedback.findViewById(R.id.form).isShown());

        AboutActivity about = open(main, R.id.about_us, AboutActivity.class);
        WebView web = about.findViewById(R.id.about_webview);
        // The about page is loaded through loadDataWithBaseURL, so the test waits for that call.
        Wait.until("about page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("戒烟助手"));
    }

    private static void message(String title, String text, long date) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("text", text);
        v.put("date", date);
        ExampleApplication.getInstance().getContentResolver().insert(MessageContract.CONTENT_URI, v);  // as push does
    }

    @Test
    public void messagesListedNewestFirstOpenedAndCleared() throws Exception {
        Backend.loggedIn();
        // The second message has the later date, so it must be listed first.
        message("旧消息", "第一条内容", 1451649600000L);
        message("新消息", "第二条内容", 1451736000000L);
        MsgListActivity list = open(me(), R.id.newMessage, MsgListActivity.class);
        ListView rows = list.findViewById(R.id.msglist);
        assertEquals(2, rows.getAdapter().getCount());
        String screen = Screen.text(list);
        assertTrue(screen, screen.indexOf("新消息") < screen.indexOf("旧消息"));

        // Because the list is newest first, row 1 is the older message.
        rows.getChildAt(1).findViewById(R.id.msg_container).performClick();
        String content = Screen.text(Robolectric.buildActivity(MsgContActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get());
        // The content page shows the title, the date on the next line, and then the body.
        assertTrue(content, content.contains("旧消息\n2016-01-0") && content.contains("第一条内容"));

        list.findViewById(R.id.clearAll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing both messages reports a count of 2 and empties the list.
        Wait.toast("共清空2条记录");
        assertEquals(0, rows.getAdapter().getCount());
        // A second clear finds nothing and says so.
        list.findViewById(R.id.clearAll).performClick();
        Wait.toast("无可清空的消息");
    }
}
