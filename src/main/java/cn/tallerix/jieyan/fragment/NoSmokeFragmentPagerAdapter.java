package cn.tallerix.jieyan.fragment;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import cn.tallerix.jieyan.fra.article.ArticleListFragment;

class NoSmokeFragmentPagerAdapter extends android.support.v4.app.r {
    private HashMap<String, ArticleListFragment> fragments = new HashMap<>();
    final NoSmokeFragment fragment;

    public NoSmokeFragmentPagerAdapter(NoSmokeFragment tabsNoSmokeFragment, android.support.v4.app.m fm) {
        super(fm);
        fragment = tabsNoSmokeFragment;
    }

    @Override
    public final Fragment a(int position) {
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
    public final Object a(ViewGroup container, int position) {
        Log.e(NoSmokeFragment.TAG, "instantiateItem" + position);
        return super.a(container, position);
    }

    @Override
    public final void a(Parcelable state, ClassLoader loader) {
        Log.e(NoSmokeFragment.TAG, "restoreState");
        super.a(state, loader);
    }

    @Override
    public final void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
        Log.e(NoSmokeFragment.TAG, "destroyItem" + position);
    }

    @Override
    public final boolean a(View view, Object object) {
        Log.e(NoSmokeFragment.TAG, "isViewFromObject");
        return super.a(view, object);
    }

    @Override
    public final Parcelable b() {
        Log.e(NoSmokeFragment.TAG, "saveState");
        return super.b();
    }

    @Override
    public final int c() {
        return fragment.tabTitles.size();
    }
}
