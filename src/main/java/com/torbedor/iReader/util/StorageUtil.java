/*
 * Reports the external storage root and its free space. When storage is not mounted the root
 * becomes "/", which getAvailableSpaceMB treats as zero space, so hasEnoughStorageSpace returns
 * false.
 */
package com.torbedor.iReader.util;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtil {
	public static boolean isExternalStorageMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean hasEnoughStorageSpace(){
		// Needs strictly more than 10 MB free.
		return getAvailableSpaceMB() > 10;
	}

	/**
	 * @return storage root path, ending with "/".
	 */
	public static String getStoragePath(){
		return buildStoragePath();
	}
	private static String buildStoragePath(){
	    String path = "";
        if(isExternalStorageMounted()){
        	path = Environment.getExternalStorageDirectory().toString();
        }
        return new StringBuilder(String.valueOf(path)).append("/").toString();
	}
	private static int getAvailableSpaceMB(){
		String path = buildStoragePath();
		if(path.equals("/")){
			return 0;
		}
		StatFs fs = new StatFs(path);
		long sizeSingle = fs.getBlockSize();
		long numAvailable = fs.getAvailableBlocks();
		
		// Block size times available blocks gives bytes; two divisions by 1024 give whole
		// megabytes, truncated.
		return ((int)(sizeSingle*numAvailable/1024/1024));
	}
}
