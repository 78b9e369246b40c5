/*
 * The kinds of AnnotationEvent; BeginEdit and EndEdit bracket an editing session.
 */
package com.torbedor.iReader.PDF.ui;

public enum EditAction
{
    BeginEdit,Eraser, Palette, Thickness, Delete, EndEdit;
}
