package cn.tallerix.jieyan.fragment;

import android.graphics.Color;
import android.support.v4.view.bb;
import android.widget.TextView;

import cn.tallerix.jieyan.R;

final class TabPageChangeListener implements bb
{
    final NoSmokeFragment fragment;

    TabPageChangeListener(NoSmokeFragment noSmokeFragment)
    {
        fragment = noSmokeFragment;
    }

    @Override
    public final void a(int page)
    {
        fragment.tabWidget.setCurrentTab(page);
        for (int i = 0; i < fragment.tabLabels.size(); i++)
        {
            TextView label = (TextView) fragment.tabLabels.get(i);
            if (i == page)
            {
                label.setTextColor(fragment.d().getColor(R.color.app_theme_red));
            }
            else
            {
                label.setTextColor(Color.BLACK);
            }
        }
    }
}
