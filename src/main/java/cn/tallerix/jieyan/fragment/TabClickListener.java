/*
 * Switches NoSmokeFragment's pager to the clicked tab by matching the clicked view, by identity,
 * against the first five entries of tabViews.
 */
package cn.tallerix.jieyan.fragment;

import android.view.View;

final class TabClickListener implements View.OnClickListener
{
    final NoSmokeFragment fragment;

    TabClickListener(NoSmokeFragment noSmokeFragment)
    {
        fragment = noSmokeFragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Checks run in order, so tabViews must hold an entry at each index checked before a
        // match, or get throws IndexOutOfBoundsException; a view matching none of the five does
        // nothing.
        if (view == fragment.tabViews.get(0))
        {
            fragment.viewPager.setCurrentItem(0);
        }
        else if (view == fragment.tabViews.get(1))
        {
            fragment.viewPager.setCurrentItem(1);
        }
        else if (view == fragment.tabViews.get(2))
        {
            fragment.viewPager.setCurrentItem(2);
        }
        else if (view == fragment.tabViews.get(3))
        {
            fragment.viewPager.setCurrentItem(3);
        }
        else if (view == fragment.tabViews.get(4))
        {
            fragment.viewPager.setCurrentItem(4);
        }
    }
}
