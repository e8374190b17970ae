// Stand-in for SuperAdapter (not served here): only the members this app calls.
package org.byteam.superadapter;

/** Chooses a layout per item for adapters with several item types. */
public interface IMulItemViewType<T> {
    int getViewTypeCount();

    int getItemViewType(int position, T item);

    int getLayoutId(int viewType);
}
