/*
 * Click handler that finishes the ActivityPlugin_Main it was built with whenever its view is
 * clicked.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;

final class MainCloseClickListener implements android.view.View.OnClickListener
{
    final ActivityPlugin_Main activity;

    MainCloseClickListener(ActivityPlugin_Main activityPlugin_Main)
    {
        activity = activityPlugin_Main;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
