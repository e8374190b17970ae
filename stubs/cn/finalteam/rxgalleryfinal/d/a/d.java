// Stand-in for RxGalleryFinal (not served here): only the members this app calls.
package cn.finalteam.rxgalleryfinal.d.a;

import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/** The pictures chosen in a multiple-selection gallery (a = getResult). */
public class d {
	private final List<MediaBean> result;

	public d(List<MediaBean> result) {
		this.result = result;
	}

	public List<MediaBean> a() {
		return result;
	}
}
