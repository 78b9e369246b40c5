/*
 * Bottom popup that shows a single search icon on a transparent bar. Its click listener must be
 * set before show, because show attaches the stored reference. hitTest narrows the bar's touch
 * area to the icon's horizontal span.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public final class SearchQuickPopup extends BottomPopup {

    private ImageView searchButton;
    public android.view.View.OnClickListener clickListener;

    public SearchQuickPopup(Context activity) {
        super(activity);
    }

    @Override
    public final void show(int title) {
        super.show(title);
        markOpen();

        ViewGroup searchRoot = (ViewGroup) inflater
                .inflate(R.layout.pop_read_search_quick, null);
        searchButton = (ImageView) searchRoot.findViewById(R.id.search_quick);
        searchButton.setOnClickListener(clickListener);
        // bottomBar comes from BottomPopup. Only its background is changed here.
        bottomBar.setBackgroundResource(R.drawable.transparent);
        setContent(searchRoot);
    }

    public final void setClickListener(android.view.View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected final boolean hitTest(float x, float y) {
        // Returns true only for touches that the bar claims and whose x lies strictly between the
        // icon's left and right edges. For example, with edges 100 and 180, x = 150 is claimed
        // while x = 100 is not.
        boolean isTouchOnBottomBar = super.hitTest(x, y);
        if (isTouchOnBottomBar) {
            if (x > searchButton.getLeft() && x < searchButton.getRight()) {
                return true;
            }
            return false;
        }
        return isTouchOnBottomBar;
    }
}
