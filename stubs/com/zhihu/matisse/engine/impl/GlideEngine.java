// Stand-in for Matisse (not served here): only the members this app calls.
package com.zhihu.matisse.engine.impl;

/** Picks Glide to draw thumbnails in the picker. */
public class GlideEngine {
}
