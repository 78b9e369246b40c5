/*
 * Sets up the about layout from the package manager. The application label goes into the name
 * view, and the version name is formatted into the version string resource.
 */
package com.torbedor.iReader.app.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

/**
 * The about screen: the app's name and the version the manifest gives.
 */
public class ActivityAbout extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_about);
		((TextView) findViewById(R.id.ui_about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup still fills the version placeholder, with empty text.
			version = "";
		}
		((TextView) findViewById(R.id.ui_about_version)).setText(getString(R.string.ui_about_version, version));
	}
}
