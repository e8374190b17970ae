// Stand-in for Matisse (not served here): only the members this app calls.
package com.zhihu.matisse.filter;

/** Base of the picker's item filters; the app's filters override nothing. */
public abstract class Filter {
}
