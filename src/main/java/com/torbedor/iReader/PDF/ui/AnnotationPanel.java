/*
 * Hosts the drawing overlay and its tool strip for annotating a PDF page. The constructor inflates
 * the layout and fills the strip with UiConfig's annotation items, which ToolClickListener
 * handles. It then sets the static anchor and screen metrics, starts a PdfRenderConfig drawing
 * view and adds it to drawPanel. toolArea holds the color or thickness picker, and colorPanelOpen
 * and thicknessPanelOpen record which one is open so a second tap can close it. Saving stores the
 * pen color and stroke width in AppPrefs, keeps or discards the drawing, and then broadcasts
 * EndEdit.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.AliquotGroupLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.database.AppPrefs;

public final class AnnotationPanel extends RelativeLayout
{
    private ViewGroup drawPanel;
    private Point anchor;

    ViewGroup toolArea;

    AliquotGroupLinearLayout_EX annotationAliquot;
    PdfRenderConfig drawView;

    boolean colorPanelOpen;
    boolean thicknessPanelOpen;

    public AnnotationPanel(Context context, Point anchor)
    {
        super(context);
        this.anchor = anchor;

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.pdf_annoctlpanel, this);
	
	toolArea = (ViewGroup) view.findViewById(R.id.toolArea);

	annotationAliquot = (AliquotGroupLinearLayout_EX) view.findViewById(R.id.annotation_aliquot);
	this.annotationAliquot.setItems(UiConfig.getAnnotationItems());
	this.annotationAliquot.setListener(new ToolClickListener(this));
	
	Button quitBtn = (Button) findViewById(R.id.panel_quit);
	quitBtn.setOnClickListener(new SaveClickListener(this));
	quitBtn.setTextColor(APP.themeManager.getColor(R.color.color_font_box_Subject));
	
	drawPanel = (ViewGroup) findViewById(R.id.drawPanel);
	
	drawView = new PdfRenderConfig(getContext());
	// setAnchor is static on PdfRenderConfig, so the anchor is held at class level rather than by
	// this one draw view.
	PdfRenderConfig.setAnchor(this.anchor);
	PdfScreenMetrics.init();
	PdfScreenMetrics.update();
	drawView.start();
	drawPanel.addView(drawView);
    }

    /**
     * Stays true during the slide-out animation, because toolArea only turns GONE when
     * HidePanelRunnable runs after that animation ends.
     */
    public boolean isPanelVisible()
    {
	return toolArea.getVisibility() == View.VISIBLE;
    }

    /**
     * Only broadcasts BeginEdit to the registered listeners; the panel's own state is left
     * unchanged.
     */
    public static void notifyBeginEdit() {
	AnnotationDispatcher.dispatchEvent(new AnnotationEvent(EditAction.BeginEdit));
    }
    
    /**
     * With no draw view this answers true.
     */
    public boolean hasUnsavedStrokes() {
	return drawView == null ? true : drawView.hasUnsavedStrokes();
    }

    public static void reset() {
	
    }
    
    public void addText(String text, Matrix matrix, Point absStartPoint) {
	if(drawView != null) {
	    drawView.addText(text, matrix, absStartPoint);
	}
    }

    /**
     * Color and stroke are written under drawing_anno_pencolor and drawing_anno_stroke whichever
     * way gochanges goes. true keeps the strokes and false throws them away, and EndEdit is
     * broadcast after either.
     */
    public void saveAnnotations(boolean gochanges) 
    {
	AppPrefs.getInstance().putInt("drawing_anno_pencolor", drawView.color);
	AppPrefs.getInstance().putFloat("drawing_anno_stroke", drawView.thickness);
	if(gochanges) {
	    drawView.saveDrawing();	    
	}else {
	    drawView.discardDrawing();
	}
	AnnotationDispatcher.dispatchEvent(new AnnotationEvent(EditAction.EndEdit));
    }

    public void save() {
	saveAnnotations(true);
    }
    
    /**
     * Only animates when toolArea holds a picker. The views are hidden and removed later, by
     * HidePanelRunnable once the slide-out ends.
     */
    public void hidePanel()
    {
	if(toolArea != null && toolArea.getChildCount() > 0) {
	    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_annotaton);
	    animation.setAnimationListener(new SlideOutListener(this));
	    toolArea.startAnimation(animation);
	}
    }

    public PdfRenderConfig getDrawView() {
	return drawView;
    }

}
