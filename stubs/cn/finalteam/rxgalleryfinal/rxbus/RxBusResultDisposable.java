// Stand-in for RxGalleryFinal (not served here): only the members this app calls.
package cn.finalteam.rxgalleryfinal.rxbus;

/** Receives the gallery's result event. */
public abstract class RxBusResultDisposable<T> {

    protected abstract void onEvent(T event) throws Exception;
}
