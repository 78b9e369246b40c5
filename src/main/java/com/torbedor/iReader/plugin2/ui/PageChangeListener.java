/*
 * ViewPager listener for ActivityPlugin_SF that ignores scroll callbacks. On each page selection
 * it moves the tab indicator to the new index, and it also refreshes the activity when page 1 is
 * chosen.
 */
package com.torbedor.iReader.plugin2.ui;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final ActivityPlugin_SF activity;

    PageChangeListener(ActivityPlugin_SF activityPlugin_SF)
    {
        activity = activityPlugin_SF;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        activity.tabLayout.animateTo(i);
        if (1 == i)
        {
            activity.refreshPage();
        }
    }
}
