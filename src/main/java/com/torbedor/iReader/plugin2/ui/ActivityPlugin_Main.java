package com.torbedor.iReader.plugin2.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.download.task.TaskListener;

import java.util.ArrayList;

/**
 * Plugin screen: the PDF plugins (type 3) with install, upgrade and uninstall, and the entries to
 * the skin and font store and to the download manager. The server's plugin list is fetched on
 * open and merged.
 */
public class ActivityPlugin_Main extends ActivityBase
{
    View skinFontEntryView;
    View downloadEntryView;
    private ListView listView;
    PluginListAdapter adapter;

    final void refreshList()
    {
        adapter = new PluginListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 8006: // download progress or finished
        case 8008: // download removed
        case 8007: // list fetched
            refreshList();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_main);

        findViewById(R.id.plugin_main_close).setOnClickListener(new MainCloseClickListener(this));

        final AliquotItemListener entryListener = new MainViewClickListener(this);
        View.OnClickListener entryClick = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                entryListener.onItemClick(v);
            }
        };
        skinFontEntryView = findViewById(R.id.plugin_main_skin_font);
        downloadEntryView = findViewById(R.id.plugin_main_download);
        skinFontEntryView.setOnClickListener(entryClick);
        downloadEntryView.setOnClickListener(entryClick);

        listView = (ListView) findViewById(R.id.plugin_main_list);
        refreshList();

        PluginManager.getInstance().setListener(new TaskListener()
        {
            public void onTasksChanged(ArrayList list)
            {
                PluginManager.getInstance().mergePlugins(list);
                APP.sendEmptyMessage(8007);
            }
        });
        PluginManager.getInstance().fetchList(PluginManager.getSourceUrl(3));
    }

    @Override
    protected void onDestroy()
    {
        PluginManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
