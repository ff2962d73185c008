/*
 * Supplies the tab pages of NoSmokeFragment's view pager, one ArticleListFragment per entry in the
 * fragment's tabTitles list. getCount reads that list on every call, and getItem creates a page on
 * first request and caches it in a map keyed by title. Every other override only logs at error
 * level under NoSmokeFragment.TAG and delegates to FragmentPagerAdapter.
 */
package cn.tallerix.jieyan.fragment;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import cn.tallerix.jieyan.fra.article.ArticleListFragment;

class NoSmokeFragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * Keyed by tab title, not position, so two tabs with the same title share one fragment,
     * created with the position of whichever tab was requested first.
     */
    private HashMap<String, ArticleListFragment> fragments = new HashMap<>();
    final NoSmokeFragment fragment;

    public NoSmokeFragmentPagerAdapter(NoSmokeFragment tabsNoSmokeFragment, android.support.v4.app.FragmentManager fm) {
        super(fm);
        fragment = tabsNoSmokeFragment;
    }

    @Override
    public final Fragment getItem(int position) {
        Log.e(NoSmokeFragment.TAG, "getItem" + position);
        String tag = fragment.tabTitles.get(position);
        // One page fragment per tab title, created on first request
        ArticleListFragment fragmentLocal = fragments.get(tag);
        if (fragmentLocal == null) {
            fragmentLocal = ArticleListFragment.newInstance(tag, position);
            fragments.put(tag, fragmentLocal);
        }
        return fragmentLocal;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Log.e(NoSmokeFragment.TAG, "instantiateItem" + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
        Log.e(NoSmokeFragment.TAG, "restoreState");
        super.restoreState(state, loader);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        Log.e(NoSmokeFragment.TAG, "destroyItem" + position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        Log.e(NoSmokeFragment.TAG, "isViewFromObject");
        return super.isViewFromObject(view, object);
    }

    @Override
    public final Parcelable saveState() {
        Log.e(NoSmokeFragment.TAG, "saveState");
        return super.saveState();
    }

    @Override
    public final int getCount() {
        return fragment.tabTitles.size();
    }
}
