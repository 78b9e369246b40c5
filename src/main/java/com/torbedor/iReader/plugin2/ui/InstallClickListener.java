/*
 * Handles the install button of a plugin row. With no network, as reported by a net type of -1, it
 * only shows a toast. Otherwise it reads the row position from the clicked view's tag. A plugin
 * whose applyVersion is above a fixed value gets an upgrade prompt and an update check. If not,
 * the plugin's download status picks the action: remove the plugin, install or replace the PDF
 * library, or cancel the plugin.
 */
package com.torbedor.iReader.plugin2.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.download.task.PdfLibUtil;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.update.UpdateManager;
import com.torbedor.iReader.update.UpdateResultPoster;
import com.torbedor.iReader.util.FileUtil;

final class InstallClickListener implements View.OnClickListener {

    InstallClickListener(PluginListAdapter listAdapter) {
        adapter = listAdapter;
    }

    @Override
    public final void onClick(View v) {

        Integer pos;
        PluginInfo info;

        if (-1 == Device.getNetType(APP.getAppContext())) {
            APP.showToast(APP.getString(R.string.tip_net_error));
        } else {
            pos = (Integer) v.getTag();
            info = (PluginInfo) adapter.plugins.get(pos);

            if (info != null) {

                // The fixed value is compared with the plugin's parsed applyVersion. For example,
                // an applyVersion of "701004" parses to 701004.0, which is greater, so the prompt
                // is shown.
                int fanChaSo = Integer.parseInt("701003");
                float banBen = 0;

                try {
                    if (info.applyVersion != null) {
                        banBen = Float.parseFloat(info.applyVersion);
                    }

                    // 插件要求的客户端版本高于当前版本时提示升级
                    if (fanChaSo < banBen) {

                        APP.showToast(R.string.plugin_update_software);
                        UpdateManager.getInstance().checkUpdate(
                                new UpdateResultPoster());
                        return;
                    }

                } catch (Exception e) {
                }

            }

            if (info != null) {

                switch (info.info.status) {
                    case 0:
            // Status 0 first requires the API level check to pass. Otherwise a dialog is shown and
            // the plugin is not removed.
            if (!PluginListAdapter.isApiLevel8OrAbove()) {
                APP.showDialog(APP.getString(R.string.ask_tital),
                        APP.getString(R.string.pdf_rom_Level_error), null, null);
                return;
            }
                        PluginManager.getInstance().removePlugin(
                                info.getPath());
                        break;
                    case 4:
                        // Status 4 acts only on plugin_pdf. Any other plugin name only gets an
                        // install-failed toast.
                        if (info.fileName.equalsIgnoreCase("plugin_pdf")) {

                            if (PdfLibUtil.hasPdfLib()) {
                                boolean pdfFlag;

                                pdfFlag = PdfLibUtil.isVersionOlder(info.version);

                                // The task is paused and the plugin removed only when
                                // the installed library is older than this plugin. The pause comes before the removal.
                                if (pdfFlag) {
                                    PluginManager.getInstance();
                                    PluginManager.pauseTask(
                                            info.getPath());
                                    PluginManager.getInstance().removePlugin(
                                            info.getPath());
                                }

                            } else {
                                PdfLibUtil.installPdfLib(info.getPath());
                            }
                        } else {
                            APP.showToast("安装失败,请更新到最新客户端版本。");
                        }

                        break;

                    // Every other status cancels the plugin through PluginManager.
                    default:
                        PluginManager.getInstance().cancelPlugin(
                                info.getPath());
                        break;
                }
            }
        }
    }

    final PluginListAdapter adapter;
}
