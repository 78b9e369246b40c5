/*
 * Click handler shared by every thickness item. The view's tag holds its Float width, which is
 * reported to the listener and then highlighted. When no listener is set, the click does nothing.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

final class ThicknessItemClickListener implements View.OnClickListener
{
    private final ThicknessPicker owner;

    ThicknessItemClickListener(ThicknessPicker owner) {
	this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
	if(owner.listener != null) 
	{
	    float thickness = (Float)v.getTag();
	    owner.listener.onThicknessPicked(thickness);
	    owner.selectThickness(thickness);
	}
    }
}
