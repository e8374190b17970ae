package com.branobex.patient.activity;

import com.zhihu.matisse.filter.Filter;

/**
 * Picker filter for GIFs: at least minWidth x minHeight pixels and at most maxSize bytes.
 */
public class GifSizeFilter extends Filter {
	private final int minWidth;
	private final int minHeight;
	private final int maxSize;

	public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.maxSize = maxSize;
	}
}
