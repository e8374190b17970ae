// Stand-in for RxGalleryFinal (not served here): only the members this app calls.
package cn.finalteam.rxgalleryfinal.d;

/** Receives the gallery's result event (a = onEvent). */
public abstract class b<T> {

	protected abstract void a(T event) throws Exception;
}
