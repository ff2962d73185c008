/*
 * When NoSmokeFragment's pager changes page, selects the same index in its tab widget and recolors
 * the labels so that only the selected one uses the theme red.
 */
package cn.tallerix.jieyan.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.tallerix.jieyan.R;

final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
    final NoSmokeFragment fragment;

    TabPageChangeListener(NoSmokeFragment noSmokeFragment)
    {
        fragment = noSmokeFragment;
    }

    @Override
    public final void onPageSelected(int page)
    {
        fragment.tabWidget.setCurrentTab(page);
        // Every entry of tabLabels must be a TextView; a page index beyond the label count leaves
        // all labels black.
        for (int i = 0; i < fragment.tabLabels.size(); i++)
        {
            TextView label = (TextView) fragment.tabLabels.get(i);
            if (i == page)
            {
                label.setTextColor(fragment.getResources().getColor(R.color.app_theme_red));
            }
            else
            {
                label.setTextColor(Color.BLACK);
            }
        }
    }
}
