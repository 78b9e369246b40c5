/*
 * Shows the app downloads in two expandable lists, one per tab, which reload fills from the plugin
 * manager's type-4 entries. reload runs at creation and again on messages for progress, a finish,
 * a removal, a cancel or deletion, or a restart; a restart also switches to tab 0. showTab keeps
 * the lists' visibility, the tab bar's animation and currentTab in step.
 */
package com.torbedor.iReader.download.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;

import java.util.ArrayList;

/**
 * Download manager: tab 0 lists the app downloads still running, paused or waiting, tab 1 the
 * finished ones. The "tab" extra chooses the tab shown first.
 */
public class ActivityDownloadManager extends ActivityBase
{
    private HLineSwitchAnimation tabLayout;
    ExpandableListView leftList;
    ExpandableListView rightList;
    LeftDownloadAdapter leftAdapter;
    RightDownloadAdapter rightAdapter;
    int currentTab;

    /**
     * Splits the type-4 plugins into running (any state but 4) and finished (state 4).
     */
    final void reload()
    {
        ArrayList running = new ArrayList();
        ArrayList finished = new ArrayList();
        ArrayList downloads = PluginManager.getInstance().getPluginsByType(Integer.valueOf(4));
        for (int i = 0; i < downloads.size(); i++)
        {
            PluginInfo info = (PluginInfo) downloads.get(i);
            // Only status 4 counts as finished; every other status, including unknown ones, goes
            // to the running list.
            if (info.info.status == 4)
                finished.add(info);
            else
                running.add(info);
        }
        leftAdapter.setItems(running);
        rightAdapter.setItems(finished);
    }

    final void showTab(int tab)
    {
        currentTab = tab;
        // Any tab other than 0 shows the right list, so the two lists are never visible together.
        leftList.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        rightList.setVisibility(tab == 0 ? View.GONE : View.VISIBLE);
        tabLayout.animateTo(tab);
    }

    @Override
    protected void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 8006: // progress, or a download finished
        case 8008: // a download removed
        case 9003: // a row cancelled or deleted
            reload();
            break;
        // A download restarted from the finished list belongs in the running list, so the view
        // moves to tab 0 after the split.
        case 9005: // a finished download started again
            reload();
            showTab(0);
            break;
        default:
            // Other messages go to ActivityBase's handling.
            super.handleMessage(msg);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager);

        findViewById(R.id.download_close).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        tabLayout = (HLineSwitchAnimation) findViewById(R.id.download_tabs);
        ArrayList tabs = new ArrayList();
        tabs.add(new BoxItem(APP.getString(R.string.download_tab_running), 0, 0));
        tabs.add(new BoxItem(APP.getString(R.string.download_tab_done), 0, 1));
        tabLayout.setItems(tabs, 0xFF2980B9);
        tabLayout.setListener(new HLineSwitchAnimation.ListenerSwitchTab()
        {
            public void onSwitchTab(int index)
            {
                showTab(index);
            }
        });

        leftList = (ExpandableListView) findViewById(R.id.download_left_list);
        rightList = (ExpandableListView) findViewById(R.id.download_right_list);
        // A null group indicator removes the default expand arrow from each group row.
        leftList.setGroupIndicator(null);
        rightList.setGroupIndicator(null);
        // The adapters start empty and must exist before reload, which calls setItems on both.
        leftAdapter = new LeftDownloadAdapter(new ArrayList(), leftList);
        rightAdapter = new RightDownloadAdapter(new ArrayList(), rightList);
        leftList.setAdapter(leftAdapter);
        rightList.setAdapter(rightAdapter);
        reload();
        // Only an extra of 1 opens the finished tab; a missing extra or any other value, such as
        // 2, opens tab 0.
        showTab(getIntent().getIntExtra("tab", 0) == 1 ? 1 : 0);
    }
}
