/*
 * Lets the user pick up to num photos from a grid and keeps the picks in the static list
 * BitmapListUtil.tempSelectBitmap, which the grid adapter also receives. On start the activity
 * copies that list into oldImageItems, so the back button can restore it, while the menu button
 * leaves it as edited and returns RESULT_OK. One AlbumActivityListener instance handles the button
 * clicks, the grid's toggle events and the choices in the album drop-down list. An album choice
 * refills dataList from contentList and refreshes both adapters. The done button's label and
 * clickability, and the preview link's visibility, follow the size of the selection.
 */
package com.branobex.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branobex.patient.R;
import com.branobex.patient.adapter.AlbumGridViewAdapter;
import com.branobex.patient.adapter.AlbumSeleceAdapter;
import com.branobex.patient.entity.ImageBucket;
import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BitmapListUtil;
import com.branobex.patient.utils.MyApplication;
import com.branobex.patient.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Base2Activity {

	private TextView album_textView_notPhoto, album_textView_selectAlbum;
	private Context mContext;
	private Button title_button_menu;

	private AlbumGridViewAdapter gridImageAdapter;

	private ArrayList<ImageItem> oldImageItems;
	private ArrayList<ImageItem> dataList;
	private GridView album_gridView_album;
	/**
	 * Selection limit used by every label and by the check in the grid handler; for example, with
	 * 12 images picked, a tap on an unpicked image is refused.
	 */
	private static int num = 12;
	/**
	 * 所有的照片墙加立标签
	 */
	public List<ImageBucket> contentList;

	/**
	 * Adapter for the drop-down album list; it shows contentList, where row 0 is the all-albums
	 * entry and bucket i sits at row i + 1.
	 */
	private AlbumSeleceAdapter seleceAdapter;
	private LinearLayout album_linear_select;
	private ListView album_list_albumList;

	/**
	 * A single instance serves every click source, so the handlers switch on view id or use the
	 * callback's signature.
	 */
	private AlbumActivityListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		mContext = this;
		// Order matters: initDataAndUtil creates the listener and lists that initView hands to the
		// adapters, and isShowOkBt needs the button that initView looks up.
		initDataAndUtil();
		initView();
		isShowOkBt();
	}

	private void initDataAndUtil() {
		mListener = new AlbumActivityListener();
		dataList = new ArrayList<ImageItem>();
		contentList = new ArrayList<ImageBucket>();
		oldImageItems = new ArrayList<ImageItem>();
		// A new list holding the entry-time references, so later edits to the shared list leave
		// this snapshot unchanged for the back button.
		oldImageItems.addAll(BitmapListUtil.tempSelectBitmap);
	}

	private void updateData() {
		// Runs on every resume; with contentList empty, the album toggle in onClick returns early.
		contentList.clear();
	}

	private void initView() {
		((ImageButton) findViewById(R.id.album_ib_back)).setOnClickListener(mListener);
		title_button_menu = (Button) findViewById(R.id.title_button_menu);
		title_button_menu.setText("完成(" + BitmapListUtil.tempSelectBitmap.size()
				+ "/" + num + ")");
		title_button_menu.setOnClickListener(mListener);
		album_gridView_album = (GridView) findViewById(R.id.album_gridView_album);
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
				BitmapListUtil.tempSelectBitmap);
		album_gridView_album.setAdapter(gridImageAdapter);
		gridImageAdapter.setOnItemClickListener(mListener);
		album_textView_notPhoto = (TextView) findViewById(R.id.album_textView_notPhoto);
		// The no-photo text is shown whenever dataList is empty.
		album_gridView_album.setEmptyView(album_textView_notPhoto);
		album_textView_selectAlbum = (TextView) findViewById(R.id.album_textView_selectAlbum);
		album_textView_selectAlbum.setText("全部相册");
		album_textView_selectAlbum.setOnClickListener(mListener);
		// The tag holds the drop-down's open state as a Boolean; onClick casts it, so it must be
		// set before any click.
		album_textView_selectAlbum.setTag(false);
		// The cover view shares the album label's case in onClick, so tapping it also toggles the
		// drop-down.
		findViewById(R.id.album_view_cover).setOnClickListener(mListener);
		album_linear_select = (LinearLayout) findViewById(R.id.album_linear_select);
		album_list_albumList = (ListView) findViewById(R.id.album_list_albumList);
		seleceAdapter = new AlbumSeleceAdapter(this, contentList);
		album_list_albumList.setAdapter(seleceAdapter);
		album_list_albumList.setOnItemClickListener(mListener);
		findViewById(R.id.album_textView_preview).setOnClickListener(mListener);
	}

	/**
	 * Removes by equals, not by path, and updates the label; the return value tells the limit
	 * branch in onItemClick whether to show the limit toast.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (BitmapListUtil.tempSelectBitmap.contains(imageItem)) {
			BitmapListUtil.tempSelectBitmap.remove(imageItem);
			title_button_menu.setText("完成("
					+ BitmapListUtil.tempSelectBitmap.size() + "/" + num + ")");
			return true;
		}
		return false;
	}

	/**
	 * Both branches write the same label and differ only in clickability and preview visibility;
	 * with 0 picks the label reads (0/12), the button ignores taps and the preview link is gone.
	 */
	public void isShowOkBt() {
		if (BitmapListUtil.tempSelectBitmap.size() > 0) {
			title_button_menu.setText("完成("
					+ BitmapListUtil.tempSelectBitmap.size() + "/" + num + ")");
			title_button_menu.setClickable(true);
			findViewById(R.id.album_textView_preview).setVisibility(View.VISIBLE);
		} else {
			title_button_menu.setText("完成("
					+ BitmapListUtil.tempSelectBitmap.size() + "/" + num + ")");
			title_button_menu.setClickable(false);
			findViewById(R.id.album_textView_preview).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		// Brings the label and preview link in line with the shared list whenever the activity
		// returns to the front.
		isShowOkBt();
		super.onRestart();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onResume(this);
		updateData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
		MyApplication.getApplication().popActivity(this);
	}

	class AlbumActivityListener implements View.OnClickListener,
			AlbumGridViewAdapter.OnItemClickListener, AdapterView.OnItemClickListener {
		private int viewId;

		public AlbumActivityListener() {
			super();
		}

		public AlbumActivityListener(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void onClick(View v) {
			int viewID = v.getId();
			switch (viewID) {
				case R.id.album_textView_preview :
					// Opens the preview screen with action addPatient, starting at index 0 of the
					// selection.
					startActivity(new Intent(AlbumActivity.this,
							LookImageActivity.class).setAction("addPatient")
									.putExtra("selection", 0));
					break;
				case R.id.album_ib_back :
					// Clear and addAll restore the entry-time picks in the same list object, which
					// the grid adapter still holds.
					BitmapListUtil.tempSelectBitmap.clear();
					BitmapListUtil.tempSelectBitmap.addAll(oldImageItems);
					finish();
					break;
				case R.id.title_button_menu :
					// Hands back the incoming intent unchanged; the picks reach the caller only
					// through the static list.
					setResult(RESULT_OK, getIntent());
					finish();
					break;
				case R.id.album_textView_selectAlbum :
				case R.id.album_view_cover :
					// With no albums loaded, there is nothing to show in the drop-down.
					if (contentList.size() == 0) {
						return;
					}
					if ((Boolean) album_textView_selectAlbum.getTag()) {
						album_linear_select.setVisibility(View.GONE);
						album_textView_selectAlbum.setTag(false);
					} else {
						album_linear_select.setVisibility(View.VISIBLE);
						album_textView_selectAlbum.setTag(true);
					}
					break;
			}
		}

		@Override
		public void onItemClick(ToggleButton toggleButton, int position,
				boolean isChecked, ImageButton chooseBt) {
			// Index in the selection of the image whose path matches the tapped one; the loop
			// doesn't stop early, so the last match wins, and -1 means not selected.
			int towPosition = -1;
			for (int i = 0; i < BitmapListUtil.tempSelectBitmap.size(); i++) {
				String strTemp = BitmapListUtil.tempSelectBitmap.get(i).imagePath;
				if (dataList.get(position).imagePath.equals(strTemp)) {
					towPosition = i;
				}
			}
			// When the list is full and the tapped image is not in it, the toggle is reverted; for
			// example, with 12 picked, a thirteenth tap unchecks the image and shows the toast.
			if (BitmapListUtil.tempSelectBitmap.size() >= num
					&& towPosition == -1) {
				toggleButton.setChecked(false);
				chooseBt.setVisibility(View.GONE);
				if (!removeOneData(dataList.get(position))) {
					ToastUtil
							.showSortToast(AlbumActivity.this, "最多只能选择12张图片");
				}
				return;
			}

			if (isChecked) {
				chooseBt.setVisibility(View.VISIBLE);
				BitmapListUtil.tempSelectBitmap.add(dataList.get(position));
				title_button_menu.setText("完成("
						+ BitmapListUtil.tempSelectBitmap.size() + "/" + num
						+ ")");
			} else {
				// Removes by the index found above, so an entry with a matching path is removed
				// even if it is a different ImageItem object.
				BitmapListUtil.tempSelectBitmap.remove(towPosition);
				chooseBt.setVisibility(View.GONE);
				title_button_menu.setText("完成("
						+ BitmapListUtil.tempSelectBitmap.size() + "/" + num
						+ ")");
			}
			// isShowOkBt rewrites the same label and sets clickability, and the following block
			// repeats its preview visibility rule.
			isShowOkBt();

			if (BitmapListUtil.tempSelectBitmap.size() > 0) {
				findViewById(R.id.album_textView_preview).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.album_textView_preview).setVisibility(
						View.GONE);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			album_linear_select.setVisibility(View.GONE);
			album_textView_selectAlbum.setTag(false);
			seleceAdapter.setSelection(position);
			dataList.clear();
			int size = 0;
			if (position != 0) {
				// Row 0 is all albums, so other rows are offset by one; for example, row 3 shows
				// contentList.get(2).
				dataList.addAll(contentList.get(position - 1).imageList);
				album_textView_selectAlbum
						.setText(contentList.get(position - 1).bucketName);
			} else {
				// Joins the images of every bucket in list order for the all-albums view.
				size = contentList.size();
				for (int i = 0; i < size; i++) {
					ImageBucket bucket = contentList.get(i);
					dataList.addAll(bucket.imageList);
				}
				album_textView_selectAlbum.setText("全部相册");
			}
			gridImageAdapter.notifyDataSetChanged();
			seleceAdapter.notifyDataSetChanged();
		}

	}
}
