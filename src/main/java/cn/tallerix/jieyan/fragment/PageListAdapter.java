package cn.tallerix.jieyan.fragment;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class PageListAdapter extends android.support.v4.view.aa
{
    public List<View> pageViews;

    public PageListAdapter(List<View> pageViews)
    {
        this.pageViews = pageViews;
    }

    @Override
    public final Object a(View view, int position)
    {
        ((ViewPager) view).addView(this.pageViews.get(position), 0);
        return this.pageViews.get(position);
    }

    @Override
    public final void a(Parcelable state, ClassLoader loader)
    {
    }

    @Override
    public final boolean a(View view, Object object)
    {
        return view == object;
    }

    @Override
    public final Parcelable b()
    {
        return null;
    }

    @Override
    public final void b(View view, int position)
    {
        ((ViewPager) view).removeView(this.pageViews.get(position));
    }

    @Override
    public final int c()
    {
        return this.pageViews.size();
    }
}
