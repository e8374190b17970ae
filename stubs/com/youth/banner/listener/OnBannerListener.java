// Stand-in for Banner 1.x (not served here): only the members this app calls.
package com.youth.banner.listener;

/** Told which picture of the banner was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
