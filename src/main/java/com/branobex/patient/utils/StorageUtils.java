package com.branobex.patient.utils;

import android.os.Environment;

import java.io.File;

/** Where the app keeps its files. */
public class StorageUtils {
	/** The app's picture folder on external storage, made if missing. */
	public static String getImageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "sunbeam/images");
		dir.mkdirs();
		return dir.getPath();
	}
}
