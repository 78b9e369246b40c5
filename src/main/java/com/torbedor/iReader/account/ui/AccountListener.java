package com.torbedor.iReader.account.ui;

import com.torbedor.iReader.account.ReadStats;

/**
 * Hands the experience statistics to the screen: message 6001 when there is reading to show, 6003
 * when there is none.
 */
public final class AccountListener {
    final AccountExperienceActivity activity;

    public AccountListener(AccountExperienceActivity activity) {
        this.activity = activity;
    }

    public final void onStatsLoaded(ReadStats stats) {
        boolean hasData = stats != null && DurationUtil.parseFloat(stats.readNum) > 0;
        activity.handler.obtainMessage(hasData ? 6001 : 6003, stats).sendToTarget();
    }
}
