/*
 * Robolectric tests of the articles tab, the second tab of MainActivity, which shows one
 * pull-to-refresh list per category in a ViewPager. Tests find a category's page by the fragment
 * tag that FragmentPagerAdapter gives it and wait on the list's article count. They check titles,
 * summaries, thumbnails, paging, refresh, the cache and opening an article. Seed thumbnails are
 * told apart by a white bar whose height encodes the row index.
 */
package cn.tallerix.jieyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.tallerix.jieyan.activity.ArticleActivity;
import cn.tallerix.jieyan.activity.MainActivity;
import cn.tallerix.jieyan.data.cache.ArticleStore;
import cn.tallerix.jieyan.infor.Article;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** Articles: the "knowledge" tab lists the articles of five categories; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    /**
     * Category names in tab order; the titles in each start with the name followed by 第n期.
     */
    private static final String[] CATEGORIES = {"误区", "危害", "好处", "方法", "资讯"};

    /** A logged-in user's main screen (its service bound as the system binds it), on the articles tab. */
    private static MainActivity articlesTab() throws Exception {
        Backend.loggedIn();
        Host.start();
        return openTab();
    }

    private static MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).performClick();
        return main;
    }

    private static PullToRefreshListView ptr(MainActivity main, int category) {
        // Waits until the ViewPager has created the fragment and its view.
        Wait.until("page " + category, () -> page(main, category) != null && page(main, category).getView() != null);
        return (PullToRefreshListView) page(main, category).getView().findViewById(R.id.pull_refresh_list);
    }

    private static Fragment page(MainActivity main, int category) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + category);
    }

    /** Waits for the list to hold n articles and lays it out. */
    private static void waitFor(int n, ListView list) {
        Wait.until(n + " articles", () -> articles(list) == n);
        // The extra 100 ms lets the list lay out the new rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int articles(ListView list) {
        // Header and footer rows are not articles: 12 items with one header and one footer are 10
        // articles.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Article article(ListView list, int i) {
        // Positions include the header rows, so article i sits at i + header count.
        return (Article) list.getItemAtPosition(i + list.getHeaderViewsCount());
    }

    /** Seed thumbnails carry a white bar 8 + 3 * (index in category) pixels high in column 48. */
    private static int thumbIndex(Drawable d) {
        // A drawable that is not a bitmap returns -1, which matches no row index.
        if (!(d instanceof BitmapDrawable)) {
            return -1;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int white = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            // Counts opaque white pixels down column 48.
            white += b.getPixel(48, y) == 0xffffffff ? 1 : 0;
        }
        // Inverts 8 + 3 × index: 14 white pixels give (14 − 8) / 3 = 2.
        return (white - 8) / 3;
    }

    private static boolean rowsShowTheirThumbs(ListView list) {
        int rows = 0;
        for (int c = 0; c < list.getChildCount(); c++) {
            View row = list.getChildAt(c);
            if (row.findViewById(R.id.thumb_image) != null) {
                rows++;
                // The row's article index, header rows excluded.
                int index = list.getPositionForView(row) - list.getHeaderViewsCount();
                if (thumbIndex(((ImageView) row.findViewById(R.id.thumb_image)).getDrawable()) != index) {
                    return false;
                }
            }
        }
        // At least one row must carry a thumbnail, so an empty list does not pass.
        return rows > 0;
    }

    private static void scrollToEnd(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        // Scrolling one list height per item is more than enough to reach the bottom.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight());
        }
        // Reports the scroll as idle to the pull-to-refresh view, as a finished fling would.
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // A touch near the top, dragged down in 30-pixel steps to y 600 and released there; all
        // events share one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /**
     * Each of the five tabs is labelled with its category; its first page holds 10 articles
     * numbered 1 to 10 with matching thumbnails, and the first row shows the first article's title
     * and summary.
     */
    @Test
    public void eachCategoryListsItsArticlesWithTheirThumbnails() throws Exception {
        MainActivity main = articlesTab();
        TabWidget tabs = (TabWidget) main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            TextView label = (TextView) ((ViewGroup) tabs.getChildTabViewAt(i)).getChildAt(0);
            assertTrue(label.getText().toString(), label.getText().toString().contains(CATEGORIES[i]));
            tabs.getChildTabViewAt(i).performClick();
            final ListView list = ptr(main, i).getRefreshableView();
            Wait.until("first page and thumbnails of " + CATEGORIES[i],
                    () -> articles(list) == 10 && rowsShowTheirThumbs(list));
            for (int k = 0; k < 10; k++) {
                assertTrue(article(list, k).getTitle(), article(list, k).getTitle().startsWith(CATEGORIES[i] + "第" + (k + 1) + "期"));
            }
            // The first article's row is at child index header count minus the first visible
            // position.
            View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
            assertEquals(article(list, 0).getTitle(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(article(list, 0).getSummary(), ((TextView) row.findViewById(R.id.tv_summary)).getText().toString());
            assertTrue(article(list, 0).getSummary().contains(CATEGORIES[i]));
        }
    }

    /**
     * A pull refresh keeps the first page at 10, scrolling to the end adds the 2 articles of the
     * second page, and a further scroll adds none.
     */
    @Test
    public void pullRefreshesAndScrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        MainActivity main = articlesTab();
        PullToRefreshListView ptr = ptr(main, 0);
        ListView list = ptr.getRefreshableView();
        waitFor(10, list);

        pullDown(ptr);
        assertTrue(ptr.isRefreshing());
        // 4 s of looper time lets the refresh finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ptr.isRefreshing());
        assertEquals(10, articles(list));

        scrollToEnd(ptr);
        waitFor(12, list);
        assertTrue(article(list, 10).getTitle().startsWith("误区第11期"));
        assertTrue(article(list, 11).getTitle().startsWith("误区第12期"));
        scrollToEnd(ptr);
        // Waits in real time rather than looper time, giving any further load a chance to arrive
        // before the count is checked.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, articles(list));
    }

    /**
     * A new MainActivity starts the first category again at page 1 and can still load page 2, even
     * after another instance loaded it.
     */
    @Test
    public void theFirstCategoryReopensOnItsFirstPage() throws Exception {
        PullToRefreshListView ptr = ptr(articlesTab(), 0);
        waitFor(10, ptr.getRefreshableView());
        scrollToEnd(ptr);
        waitFor(12, ptr.getRefreshableView());

        PullToRefreshListView again = ptr(openTab(), 0);
        ListView list = again.getRefreshableView();
        waitFor(10, list);
        assertTrue(article(list, 0).getTitle().startsWith("误区第1期"));
        scrollToEnd(again);
        waitFor(12, list);
        assertTrue(article(list, 11).getTitle().startsWith("误区第12期"));
    }

    @Test
    public void aCategoryWithCachedArticlesShowsThem() throws Exception {
        // Clearing the singleton makes the next getInstance build a new store; the test clears it
        // again at the end so later tests do not share it.
        Field store = ArticleStore.class.getDeclaredField("instance"); // a new process: the store reads this app's cache
        store.setAccessible(true);
        store.set(null, null);
        // Saves a one-article reply under the cache name that the second category reads; commit
        // writes it before the screen opens.
        ExampleApplication.getInstance().getSharedPreferences("articles", 0).edit().putString("吸烟危害",
                "{\"code\":0,\"items\":[{\"id\":1,\"title\":\"缓存的文章\",\"image\":\"" + Backend.BASE + "/static/img/a1.png\"}]}").commit();
        ListView list = ptr(articlesTab(), 1).getRefreshableView();
        waitFor(1, list);
        // This title can only have come from the seeded cache.
        assertEquals("缓存的文章", article(list, 0).getTitle());
        store.set(null, null);
    }

    /**
     * Tapping the second article opens ArticleActivity with that article's title in its header and
     * its HTML in the web view.
     */
    @Test
    public void tappingAnArticleOpensItsPage() throws Exception {
        MainActivity main = articlesTab();
        ListView list = ptr(main, 0).getRefreshableView();
        waitFor(10, list);
        // Position of the second article, after the header rows.
        int position = list.getHeaderViewsCount() + 1;
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performItemClick delivers the tap straight to the list's item listener.
        list.performItemClick(row, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        ArticleActivity page = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        assertEquals("误区第2期：少抽几支就不伤身吗", ((TextView) page.findViewById(R.id.header_title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.article_webview);
        // The page's HTML arrives through loadDataWithBaseURL, so the test waits until it has been
        // called.
        Wait.until("article html", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2>误区第2期：少抽几支就不伤身吗</h2>") && html.contains("关于“少抽几支就不伤身吗”的误区知识"));
    }
}
