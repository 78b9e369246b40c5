/*
 * Callback that receives the stroke width chosen in a ThicknessPicker.
 */
package com.torbedor.iReader.PDF.ui;

public interface ThicknessListener
{
    void onThicknessPicked(float thickness);
}
