package com.torbedor.iReader.plugin2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.util.ArrayList;

/**
 * Skin and font store: page 0 lists the skins, page 1 the fonts (the default entry, the downloaded
 * or downloadable ones, and "more", which fetches the server's list). A tap applies an installed
 * skin or font, or starts, pauses or resumes its download.
 */
public class ActivityPlugin_SF extends ActivityBase
{
    FontListAdapter fontAdapter;
    SkinListAdapter skinAdapter;
    // fonts the caller needs (usingPlugName); they are downloaded once the font list arrives
    String[] fontNamesToRemove;
    HLineSwitchAnimation tabLayout;
    SkinFontViewPager viewPager;

    static boolean canHandleItem(PluginInfo item)
    {
        return item != null;
    }

    /**
     * Downloads need a network; without one the user is told so.
     */
    static boolean canDownload()
    {
        if (Device.getNetType() == -1)
        {
            APP.showToast(R.string.tip_net_error);
            return false;
        }
        return true;
    }

    /**
     * Applies the font file at path to the reader; an empty path goes back to the system font.
     */
    final void fontAction(String path)
    {
        String fontName = "";
        if (!TextUtils.isEmpty(path))
        {
            PluginInfo font = findFont(path);
            fontName = font == null ? "" : font.name;
        }
        new ReadConfigApplier().setFontFamily(fontName);
        fontAdapter.notifyDataSetChanged();
        Intent data = new Intent();
        data.putExtra("fontPath", path);
        setResult(RESULT_OK, data);
    }

    private PluginInfo findFont(String path)
    {
        ArrayList fonts = PluginManager.getInstance().getPluginsByType(Integer.valueOf(1));
        for (int i = 0; i < fonts.size(); i++)
        {
            PluginInfo info = (PluginInfo) fonts.get(i);
            if (path.equals(info.getFilePath()))
                return info;
        }
        return null;
    }

    /**
     * Applies the skin of this name (its folder in the skin dir) to the app and saves it as the
     * reader theme.
     */
    final void skinAction(String name)
    {
        SettingsHub.getInstance().getGeneral().setReaderTheme(name);
        APP.themeManager.setTheme(name);
        skinAdapter.notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    /**
     * Fetches the server's list of fonts (1) or skins (2); DataLoadCallback merges it.
     */
    final void openMoreDownloads(int type)
    {
        APP.showProgressDialog(APP.getString(R.string.plugin_comeon));
        PluginManager.getInstance().setListener(new DataLoadCallback(this, type));
        PluginManager.getInstance().fetchList(PluginManager.getSourceUrl(type));
    }

    final void refreshPage()
    {
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 8007: // list fetched: arg1 is the type
            if (msg.arg1 == 1)
                fontAdapter.notifyDataSetChanged();
            else
                skinAdapter.notifyDataSetChanged();
            break;
        case 8006: // download progress or finished
        case 8008: // download removed
            fontAdapter.notifyDataSetChanged();
            skinAdapter.notifyDataSetChanged();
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
        setContentView(R.layout.plugin_skin_font);

        Intent intent = getIntent();
        int currentIndex = intent.getIntExtra("currentIndex", 0);
        String usingPlugName = intent.getStringExtra("usingPlugName");
        if (!TextUtils.isEmpty(usingPlugName))
            fontNamesToRemove = new String[] { usingPlugName };

        findViewById(R.id.plugin_sf_close).setOnClickListener(new CloseClickListener(this));

        tabLayout = (HLineSwitchAnimation) findViewById(R.id.plugin_sf_tabs);
        ArrayList tabs = new ArrayList();
        tabs.add(new BoxItem(APP.getString(R.string.plugin_tab_skin), 0, 0));
        tabs.add(new BoxItem(APP.getString(R.string.plugin_tab_font), 0, 1));
        tabLayout.setItems(tabs, 0xFF2980B9);
        tabLayout.setListener(new TabSwitchListener(this));

        skinAdapter = new SkinListAdapter();
        GridView skinGrid = new GridView(this);
        skinGrid.setNumColumns(3);
        skinGrid.setAdapter(skinAdapter);
        skinGrid.setOnItemClickListener(new PluginItemClickListener(this));

        fontAdapter = new FontListAdapter();
        GridView fontGrid = new GridView(this);
        fontGrid.setNumColumns(3);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new FontItemClickListener(this));

        viewPager = (SkinFontViewPager) findViewById(R.id.plugin_sf_pager);
        viewPager.setAdapter(new SkinFontPagerAdapter(new View[] { skinGrid, fontGrid }));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setCurrentItem(currentIndex);
        tabLayout.animateTo(currentIndex);

        // A font the reader asked for is looked up in the server's list and downloaded.
        if (fontNamesToRemove != null)
            openMoreDownloads(1);
    }
}
