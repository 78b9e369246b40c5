/*
 * Applies a color chosen in the color picker: it sets the color on the panel's draw view,
 * broadcasts a Palette event carrying it, and closes the picker.
 */
package com.torbedor.iReader.PDF.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;

final class ColorPickListener implements ColorListener
{
    private final ToolClickListener owner;
    
    ColorPickListener(ToolClickListener owner) {
	this.owner = owner;
    }

    @Override
    public void onColorPicked(int color) {
	AnnotationEvent event = new AnnotationEvent(EditAction.Palette);
	owner.panel.drawView.color = color;
	event.setColor(color);
	AnnotationDispatcher.dispatchEvent(event);
	owner.panel.hidePanel();

	// The selected item's width holds its icon id. If that is the brush icon, it becomes the
	// eraser icon, the same icon ToolClickListener shows after it sends Palette.
	TextLayoutInfo item = owner.panel.annotationAliquot.getSelectedItem();
	if(item.width == R.drawable.icon_brush_annotation) {
	    item.width = R.drawable.icon_pdf_eraser;
	    owner.panel.annotationAliquot.updateItem(item);
	}
    }
}
