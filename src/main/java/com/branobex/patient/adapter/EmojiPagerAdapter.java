package com.branobex.patient.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.branobex.patient.entity.rong.Emoji;

import java.util.List;

/**
 * The emoji panel's pages: a grid of 20 emoji each and a delete key at the end. An item's tag is
 * its Emoji, -1 for the delete key or 0 for a blank cell.
 */
public class EmojiPagerAdapter extends PagerAdapter {
	private static final int PER_PAGE = 20, COLUMNS = 7;
	private final Context context;
	private final List<Emoji> emojis;
	private EmojiItemClickListener listener;

	public interface EmojiItemClickListener extends AdapterView.OnItemClickListener {
	}

	public EmojiPagerAdapter(Context context, ViewPager pager, List<Emoji> emojis) {
		this.context = context;
		this.emojis = emojis;
	}

	public void setEmojiItemClickListener(EmojiItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return (emojis.size() + PER_PAGE - 1) / PER_PAGE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return PER_PAGE + 1;
			}

			@Override
			public Object getItem(int position) {
				int index = page * PER_PAGE + position;
				if (position == PER_PAGE) {
					return -1;
				}
				return index < emojis.size() ? emojis.get(index) : (Object) 0;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(24);
				Object item = getItem(position);
				cell.setTag(item);
				if (item instanceof Emoji) {
					cell.setText(new String(Character.toChars(((Emoji) item).getCode())));
				} else if (item.equals(-1)) {
					cell.setText("⌫");
				}
				return cell;
			}
		});
		grid.setOnItemClickListener(listener);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
