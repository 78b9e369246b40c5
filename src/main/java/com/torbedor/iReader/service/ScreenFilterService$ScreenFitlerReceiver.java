package com.torbedor.iReader.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ScreenFilterService$ScreenFitlerReceiver extends BroadcastReceiver {
    final ScreenFilterService service;

    public ScreenFilterService$ScreenFitlerReceiver(ScreenFilterService screenFilterService) {
        super();
        this.service = screenFilterService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (this.service.filterView != null && this.service.filterView.isShown()) {
                    this.service.filterView.hide();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                List<ActivityManager.RunningTaskInfo> taskInfos = ((ActivityManager) this.service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                if ((taskInfos.get(0).topActivity.getPackageName().equals(this.service.getPackageName()))
                        && this.service.filterView != null && !this.service.filterView.isShown()) {
                    this.service.filterView.show();
                }
            }
        }
    }
}
