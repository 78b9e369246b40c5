/*
 * Tab-bar listener that sends the chosen tab index to the activity's ViewPager. It is the reverse
 * of PageChangeListener, which moves the tab indicator when a page is selected.
 */
package com.torbedor.iReader.plugin2.ui;

import com.torbedor.iReader.View.box.HLineSwitchAnimation;

final class TabSwitchListener implements HLineSwitchAnimation.ListenerSwitchTab
{
    final ActivityPlugin_SF activity;

    TabSwitchListener(ActivityPlugin_SF activityPlugin_SF)
    {
        activity = activityPlugin_SF;
    }

    @Override
    public final void onSwitchTab(int i)
    {
        activity.viewPager.setCurrentItem(i);
    }
}
