package com.branobex.patient;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A picture file decoded as on a device (an ImageView showing a file, MediaStore.insertImage): Robolectric's legacy
 * ImageDecoder has no decoder for a file descriptor on SDK 35 and answers null; it reads the file as a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoderShadow extends ShadowImageDecoder {
	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
			throws IOException {
		return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
	}
}
