/*
 * Bottom popup holding four Line_SeekBar controls named line, duan, ud and lr, inflated again on
 * every show. One SeekListener is handed to all four bars. It must be set through setListener
 * before show, because show passes the stored reference and a later setListener does not reach
 * bars already built. Each set...Range method configures one bar with a maximum, a minimum of
 * zero, a current value and two marker BoxItems. These methods use the bar fields, so they only
 * work after show has run.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.ViewGroup;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.SeekListener;

public final class DistancePopup extends BottomPopup {

    public Line_SeekBar lineSeekBar;
    public Line_SeekBar duanSeekBar;
    public Line_SeekBar udSeekBar;
    public Line_SeekBar lrSeekBar;
    /**
     * Shared by all four bars, which makes one callback receive events from every bar.
     */
    private SeekListener listener;

    public DistancePopup(Context activity) {
        super(activity);
    }

    @Override
    public final void show(int title) {
        super.show(title);
        markOpen();

        // A fresh view tree is inflated on each show, replacing the four bar references.
        ViewGroup linesRoot = (ViewGroup) inflater.inflate(R.layout.pop_read_distance_custom, null);
        lineSeekBar = (Line_SeekBar) linesRoot.findViewById(R.id.read_line);
        duanSeekBar = (Line_SeekBar) linesRoot.findViewById(R.id.read_duan);
        udSeekBar = (Line_SeekBar) linesRoot.findViewById(R.id.read_ud);
        lrSeekBar = (Line_SeekBar) linesRoot.findViewById(R.id.read_lr);
        lineSeekBar.setSeekListener(listener);
        duanSeekBar.setSeekListener(listener);
        lrSeekBar.setSeekListener(listener);
        udSeekBar.setSeekListener(listener);
        setContent(linesRoot);
    }

    /**
     * Puts the marker items at positions -1 and +1 with zero ids and fixes the minimum at 0. The
     * last argument is false here, whereas JumpPopup passes true.
     */
    public final void setLineRange(int max, int current) {
        BoxItem tobe1 = new BoxItem(0, 0, 0);
        BoxItem tobe2 = new BoxItem(0, 0, 0);
        tobe1.position = -1;
        tobe2.position = 1;
        lineSeekBar.setup(max, 0, current, tobe1, tobe2, false);
    }

    public final void setListener(SeekListener seekListener) {
        listener = seekListener;
    }

    /**
     * Same configuration as setLineRange, applied to the duan bar.
     */
    public final void setDuanRange(int max, int current) {
        BoxItem tobe1 = new BoxItem(0, 0, 0);
        BoxItem tobe2 = new BoxItem(0, 0, 0);
        tobe1.position = -1;
        tobe2.position = 1;
        duanSeekBar.setup(max, 0, current, tobe1, tobe2, false);
    }

    /**
     * Same configuration as setLineRange, applied to the ud bar.
     */
    public final void setUdRange(int max, int current) {
        BoxItem tobe1 = new BoxItem(0, 0, 0);
        BoxItem tobe2 = new BoxItem(0, 0, 0);
        tobe1.position = -1;
        tobe2.position = 1;
        udSeekBar.setup(max, 0, current, tobe1, tobe2, false);
    }

    /**
     * Same configuration as setLineRange, applied to the lr bar.
     */
    public final void setLrRange(int max, int current) {
        BoxItem tobe1 = new BoxItem(0, 0, 0);
        BoxItem tobe2 = new BoxItem(0, 0, 0);
        tobe1.position = -1;
        tobe2.position = 1;
        lrSeekBar.setup(max, 0, current, tobe1, tobe2, false);
    }
}
