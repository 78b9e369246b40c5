/*
 * Applies a stroke width chosen in the thickness picker: it stores the width on the panel's draw
 * view, broadcasts a Thickness event carrying it, and closes the picker. Like ColorPickListener,
 * it also switches a selected item that shows the brush icon to the eraser icon.
 */
package com.torbedor.iReader.PDF.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;

final class ThicknessPickListener implements ThicknessListener
{
    private final ToolClickListener owner;
    
    ThicknessPickListener(ToolClickListener owner) {
	this.owner = owner;
    }

    @Override
    public void onThicknessPicked(float thickness) {
	AnnotationEvent event = new AnnotationEvent(EditAction.Thickness);
	owner.panel.drawView.thickness = thickness;
	event.setThickness(thickness);
	AnnotationDispatcher.dispatchEvent(event);
	owner.panel.hidePanel();

	TextLayoutInfo item = owner.panel.annotationAliquot.getSelectedItem();
	if(item.width == R.drawable.icon_brush_annotation) {
	    item.width = R.drawable.icon_pdf_eraser;
	    owner.panel.annotationAliquot.updateItem(item);
	}
    }
}
