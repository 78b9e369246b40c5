package com.torbedor.iReader.app.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    @Test
    public void showsTheAppNameAndTheManifestVersion() {
        APP.init(RuntimeEnvironment.getApplication());
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        TextView name = (TextView) about.findViewById(R.id.ui_about_name);
        TextView version = (TextView) about.findViewById(R.id.ui_about_version);
        assertEquals(about.getString(R.string.app_name), name.getText().toString());
        assertEquals("Version 1.0", version.getText().toString());
    }
}
