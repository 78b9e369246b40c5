/*
 * Value object carried through AnnotationDispatcher. Its EditAction is fixed when it is built,
 * while thickness and color are optional extras that read as 0 if never set.
 */
package com.torbedor.iReader.PDF.ui;

public final class AnnotationEvent {

    private EditAction action;

    private float thickness;
    private int color;

    public AnnotationEvent(EditAction action) {
        this.action = action;
    }

    public EditAction getAction() {
        return action;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public void setColor(int color) {
        this.color = color;
    }
    
    public int getColor() {
        return color;
    }

    public float getThickness() {
        return thickness;
    }
}
