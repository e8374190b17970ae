package com.branobex.patient.view.sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose items are grouped under headers (StickyListHeadersAdapter): each group's header stands above its first
 * item, and the header of the group at the top stays pinned there while the group scrolls by.
 */
public class StickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
	}

	StickyListHeadersAdapter mAdapter;
	final Rows mRows = new Rows();
	private OnHeaderClickListener mHeaderClickListener;
	private View mSticky;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int row = position - getHeaderViewsCount();
				if (row >= 0 && row < mRows.getCount() && mRows.isHeader(row) && mHeaderClickListener != null) {
					int item = mRows.item(row);
					mHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, view, item, mAdapter.getHeaderId(item), false);
				}
			}
		});
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		adapter.registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				mRows.notifyDataSetChanged();
			}
		});
		mRows.notifyDataSetChanged();
		super.setAdapter(mRows);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mHeaderClickListener = listener;
	}

	/** Whether the items of this group are shown; all are here, the expandable list hides some. */
	boolean isExpanded(long headerId) {
		return true;
	}

	/** Pins the header of the top group, pushed up by the next group's header as it comes. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (mAdapter == null || getChildCount() == 0 || first < 0 || first >= mRows.getCount()) {
			return;
		}
		mSticky = mAdapter.getHeaderView(mRows.item(first), mSticky, this);
		mSticky.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mSticky.layout(0, 0, getWidth(), mSticky.getMeasuredHeight());
		int top = 0;
		if (getChildCount() > 1 && first + 1 < mRows.getCount() && mRows.isHeader(first + 1)) {
			top = Math.min(0, getChildAt(1).getTop() - mSticky.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(0, top);
		mSticky.draw(canvas);
		canvas.restore();
	}

	/** The rows on screen: a header row before each group, then the group's items unless it is collapsed. */
	class Rows extends BaseAdapter {
		/** Item position of each row; a header row holds -1 - the position of its group's first item. */
		private final List<Integer> rows = new ArrayList<>();

		@Override
		public void notifyDataSetChanged() {
			rows.clear();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				long id = mAdapter.getHeaderId(i);
				if (i == 0 || id != mAdapter.getHeaderId(i - 1)) {
					rows.add(-1 - i);
				}
				if (isExpanded(id)) {
					rows.add(i);
				}
			}
			super.notifyDataSetChanged();
		}

		boolean isHeader(int row) {
			return rows.get(row) < 0;
		}

		/** The item position of a row; for a header row, its group's first item. */
		int item(int row) {
			int item = rows.get(row);
			return item < 0 ? -1 - item : item;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int row) {
			return mAdapter.getItem(item(row));
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int row) {
			return isHeader(row) ? 1 : 0;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			return isHeader(row) ? mAdapter.getHeaderView(item(row), convertView, parent)
					: mAdapter.getView(item(row), convertView, parent);
		}
	}
}
