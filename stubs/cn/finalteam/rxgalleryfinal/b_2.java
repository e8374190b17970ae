// Stand-in for RxGalleryFinal (not served here): only the members this app calls.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;

/**
 * The gallery builder under the short names one version of the library goes by: a = with, then
 * image, multiple, maxSize, hideCamera, imageLoader, subscribe; h = openGallery. As in
 * {@link RxGalleryFinal}, there is no gallery screen, so nothing is picked and no event comes.
 */
public class b_2 {

	public static b_2 a(Context context) {
		return new b_2();
	}

	public b_2 a() {
		return this;
	}

	public b_2 d() {
		return this;
	}

	public b_2 a(int maxSize) {
		return this;
	}

	public b_2 f() {
		return this;
	}

	public b_2 a(ImageLoaderType type) {
		return this;
	}

	public b_2 a(cn.finalteam.rxgalleryfinal.d.b<?> subscriber) {
		return this;
	}

	public void h() {
	}
}
