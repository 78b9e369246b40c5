package com.torbedor.iReader.ui.extension.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The button row of the confirm dialogs, set up the way ButtonGroupDialog.showGroupButtons does.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupButtonUnSelectedTest {

	@Test
	public void everyTapIsReportedWithItsValueAlsoARepeatedOne() {
		GroupButtonUnSelected row = new GroupButtonUnSelected(RuntimeEnvironment.getApplication());
		final List<String> heard = new ArrayList<String>();
		row.setCompoundChangeListener(new ButtonChangeListener() {
			public void onChange(int index, Object value) {
				heard.add(index + "=" + value);
			}
		});
		row.setColor(R.color.color_font_alert_hint);
		row.setColorLeft(Color.RED);
		row.setColorRight(Color.BLUE);
		row.setItemValue(new Object[] { "yes", "no" });
		row.show(R.array.alert_btn_d);

		assertEquals(2, row.getChildCount());
		assertEquals(Color.RED, ((TextView) row.getChildAt(0)).getCurrentTextColor());
		assertEquals(Color.BLUE, ((TextView) row.getChildAt(1)).getCurrentTextColor());

		row.getChildAt(0).performClick();
		row.getChildAt(0).performClick();
		row.getChildAt(1).performClick();
		assertEquals("[0=yes, 0=yes, 1=no]", heard.toString());
	}
}
