package com.torbedor.iReader.statistics;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;

final class StaleFileFilter implements FileFilter {
	final DataCollector owner;
	private final HashSet keepNames;

	StaleFileFilter (DataCollector owner, HashSet keepNames) {
		this.owner = owner;
		this.keepNames = keepNames;
	}

	// deletes files not in the keep set; never accepts any file
	@Override
	public final boolean accept(File pathname) {
		if (!keepNames.contains(pathname.getName()))
			pathname.delete();
		return false;
	}

}
