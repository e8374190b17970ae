/*
 * Keeps the ids of collapsed groups and overrides isExpanded so that the base class's row list
 * leaves out their items. Example: header ids 5,5,7,7,9 give the rows
 * header,0,1,header,2,3,header,4; collapse(7) rebuilds them as header,0,1,header,header,4, keeping
 * the group's header row.
 */
package com.branobex.patient.view.sticky;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

/**
 * A sticky-header list whose groups fold: a collapsed group shows only its header; expanding it brings its items
 * back, animated by the AnimationExecutor.
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {
	private final Set<Long> mCollapsed = new HashSet<>();
	private AnimationExecutor mAnimExecutor;

	public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimExecutor(AnimationExecutor executor) {
		mAnimExecutor = executor;
	}

	public boolean isHeaderCollapsed(long headerId) {
		return mCollapsed.contains(headerId);
	}

	@Override
	boolean isExpanded(long headerId) {
		return !mCollapsed.contains(headerId);
	}

	public void collapse(long headerId) {
		// Collapsing a group that is already collapsed changes nothing, so no rebuild follows.
		if (mCollapsed.add(headerId)) {
			mRows.notifyDataSetChanged();
		}
	}

	public void expand(final long headerId) {
		if (!mCollapsed.remove(headerId)) {
			return;
		}
		mRows.notifyDataSetChanged();
		if (mAnimExecutor != null) {
			// Posted, so the fade is applied on a later turn of the UI thread rather than during
			// this call; only item rows whose item belongs to the expanded group fade, header rows
			// never do.
			post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < getChildCount(); i++) {
						int row = getFirstVisiblePosition() + i;
						if (row < mRows.getCount() && !mRows.isHeader(row) && mAdapter.getHeaderId(mRows.item(row)) == headerId) {
							mAnimExecutor.executeAnim(getChildAt(i));
						}
					}
				}
			});
		}
	}
}
