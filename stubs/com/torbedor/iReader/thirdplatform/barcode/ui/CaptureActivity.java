/*
 * Stand-in for the barcode scanner screen (camera capture and decoding), which is not in the tree
 * and needs a camera device: it shows that no scanner is available and closes on back.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No barcode scanner on this device");
        setContentView(text);
    }
}
