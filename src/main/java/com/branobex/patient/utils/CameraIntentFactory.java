package com.branobex.patient.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Intents for the system camera. */
public class CameraIntentFactory {
	/** Takes a photo into the file at output. */
	public static Intent createCaptureIntent(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return intent;
	}
}
