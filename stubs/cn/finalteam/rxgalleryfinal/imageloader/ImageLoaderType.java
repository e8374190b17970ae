// Stand-in for RxGalleryFinal (not served here): only the members this app calls.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
