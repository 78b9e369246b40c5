/*
 * Click handler that finishes the ActivityPlugin_SF it was built with whenever its view is
 * clicked.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener
{
    final ActivityPlugin_SF activity;

    CloseClickListener(ActivityPlugin_SF activityPlugin_SF)
    {
        activity = activityPlugin_SF;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
