/*
 * Pager adapter over a fixed list of ready-made views. Each page's view is itself the key object:
 * it is added to the ViewPager when instantiated and removed when destroyed. No state is saved or
 * restored, so page contents come only from the list.
 */
package cn.tallerix.jieyan.fragment;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class PageListAdapter extends android.support.v4.view.PagerAdapter
{
    public List<View> pageViews;

    public PageListAdapter(List<View> pageViews)
    {
        this.pageViews = pageViews;
    }

    @Override
    public final Object instantiateItem(View view, int position)
    {
        ((ViewPager) view).addView(this.pageViews.get(position), 0);
        // Returning the view itself as the key is what lets isViewFromObject use a plain identity
        // comparison.
        return this.pageViews.get(position);
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public final Parcelable saveState()
    {
        // Null means the pager stores no adapter state, and restoreState is likewise a no-op.
        return null;
    }

    @Override
    public final void destroyItem(View view, int position, Object object)
    {
        ((ViewPager) view).removeView(this.pageViews.get(position));
    }

    @Override
    public final int getCount()
    {
        return this.pageViews.size();
    }
}
