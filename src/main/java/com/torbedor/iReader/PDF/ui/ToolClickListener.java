/*
 * Runs the annotation tool strip's actions, choosing by the tapped item's startY code. Code 1
 * toggles brush and eraser. Codes 2 and 3 open or close the color and thickness pickers in the
 * panel's toolArea. Code 4 deletes the drawing after confirmation, and other codes are ignored.
 * Each action reaches the drawing through AnnotationDispatcher events. Picker choices come back
 * through ColorPickListener and ThicknessPickListener, which hold this listener to reach the
 * panel.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

import java.util.ArrayList;

final class ToolClickListener implements AliquotEventListener
{
    final AnnotationPanel panel;
    
    ToolClickListener(AnnotationPanel panel) {
	this.panel = panel;
    }

    @Override
    public void onItemSelected(TextLayoutInfo item) 
    {
	if (item != null) {
	    switch(item.startY) {
	    case 3: // thickness
		panel.annotationAliquot.getSelectedItem();
		// A second tap closes the thickness picker only when it is the one currently showing;
		// otherwise any open picker is replaced.
		if(panel.toolArea != null 
		&& panel.toolArea.getChildCount() > 0 
		&& panel.thicknessPanelOpen) {
		    panel.thicknessPanelOpen = false;
		    panel.hidePanel();
		}else {
		    // Clearing colorPanelOpen keeps the two flags in line with the single picker now in
		    // toolArea.
		    panel.colorPanelOpen = false;
		    panel.thicknessPanelOpen = true;
		    
		    float[] thicknesses = PdfRenderConfig.thicknesses;
		    // The widths are boxed so indexOf can find the current one. Float.equals needs an
		    // exact match, so a width not in the array gives -1.
		    ArrayList<Float> values = new ArrayList<Float>();
		    for(int i=0; i<thicknesses.length; i++) {
			values.add(thicknesses[i]);
		    }
		    
		    // ThicknessPicker draws icons[i] for thicknesses[i], so this array needs at least as
		    // many entries as PdfRenderConfig.thicknesses.
		    int[] icons = new int[] {
			R.drawable.brush_annotation_size_5,
			R.drawable.brush_annotation_size_4,
			R.drawable.brush_annotation_size_3,
			R.drawable.brush_annotation_size_2,
			R.drawable.brush_annotation_size_1};
		    
		    int index = values.indexOf(panel.drawView.thickness);
		    ThicknessPicker thicknessPicker = new ThicknessPicker(panel.getContext(), thicknesses, index, new ThicknessPickListener(this), icons);
		    // Any previous picker is removed before the new one slides in from the bottom.
		    panel.toolArea.removeAllViews();
		    panel.toolArea.setVisibility(View.VISIBLE);
		    panel.toolArea.startAnimation(AnimationUtils.loadAnimation(panel.getContext(), R.anim.slide_in_bottom));
		    panel.toolArea.addView(thicknessPicker);
		}
		break;
	    case 1: // toggle between brush and eraser
		// The item's width holds its icon id and acts as the mode flag. With the brush icon
		// showing, a tap sends Palette with the current color and shows the eraser icon. Otherwise
		// the tap sends Eraser and shows the brush icon.
		if(item.width == R.drawable.icon_brush_annotation) {
		    item.width = R.drawable.icon_pdf_eraser;
		    AnnotationEvent event = new AnnotationEvent(EditAction.Palette);
		    event.setColor(panel.drawView.color);
		    AnnotationDispatcher.dispatchEvent(event);
		    panel.hidePanel();
		}else {
		    item.width = R.drawable.icon_brush_annotation;
		    AnnotationDispatcher.dispatchEvent(new AnnotationEvent(EditAction.Eraser));
		    panel.hidePanel();
		}
		// The changed icon id is passed back to the strip.
		panel.annotationAliquot.updateItem(item);
		break;
	    case 2: // color
		if(panel.toolArea != null 
		&& panel.toolArea.getChildCount() > 0 
		&& panel.colorPanelOpen) {
		    panel.colorPanelOpen = false;
		    panel.hidePanel();
		}else {
		    panel.thicknessPanelOpen = false;
		    panel.colorPanelOpen = true;
		    
		    // Colors come from the brush_colors resource. indexOf on the boxed list finds the draw
		    // view's current color, and gives -1 when that color is not in the list.
		    int[] colors = panel.getResources().getIntArray(R.array.brush_colors);
		    ArrayList<Integer> values = new ArrayList<Integer>();
		    for(int i=0; i<colors.length; i++) {
			values.add(colors[i]);
		    }

		    int index = values.indexOf(panel.drawView.color);
		    ColorPickerView colorPicker = new ColorPickerView(panel.getContext(), colors, index, new ColorPickListener(this));
		    panel.toolArea.removeAllViews();
		    panel.toolArea.setVisibility(View.VISIBLE);
		    panel.toolArea.startAnimation(AnimationUtils.loadAnimation(panel.getContext(), R.anim.slide_in_bottom));
		    panel.toolArea.addView(colorPicker);
		}
		break;
	    case 4: // delete
		// When hasNoStrokes() is true, editing just ends. Otherwise deletion waits for the confirm
		// dialog.
		if(panel.drawView.hasNoStrokes()) {
		    panel.hidePanel();
		    AnnotationDispatcher.dispatchEvent(new AnnotationEvent(EditAction.EndEdit));
		}else {
		    // The dialog's answer goes to DeleteConfirmListener, which deletes only on a confirmed
		    // result.
		    APP.showDialog(APP.getString(R.string.ask_tital),
			    APP.getString(R.string.tanks_tip_all_delete_draw_annotation),
			    R.array.alert_btn_d,
			    new DeleteConfirmListener(this));
		}
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * onItemSelected has run the tool; nothing follows it.
     */
    @Override
    public void onPostSelect(View v, TextLayoutInfo item) {
    }
}
