/*
 * Keeps the two page indicators of SmartFragmentPullRefresh in step with its pager. In pageMode 1,
 * the selected page's dot gets the enabled drawable and the other dot the disabled one. In mode 0
 * the indicator row is hidden, so selections change nothing.
 */
package cn.tallerix.jieyan.fragment;

import android.support.v4.view.ViewPager;

import cn.tallerix.jieyan.R;

public final class SmartPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
    final SmartFragmentPullRefresh fragment;
     
    public SmartPageChangeListener(SmartFragmentPullRefresh smartfragment)
    {
        fragment = smartfragment;
    }
    
    @Override
    public final void onPageSelected(int page)
    {
        if(fragment.pageMode == 1)
        {
            // Mode 1 has only pages 0 and 1; any other index leaves both indicators as they are.
            switch (page)
            {
                case 0:
                    fragment.indicatorOne.setImageResource(R.drawable.nav_nav_enabled);
                    fragment.indicatorTwo.setImageResource(R.drawable.nav_nav_disabled);
                    break;
                case 1:
                    fragment.indicatorTwo.setImageResource(R.drawable.nav_nav_enabled);
                    fragment.indicatorOne.setImageResource(R.drawable.nav_nav_disabled);
                    break;
            }             
        }
    }
}
