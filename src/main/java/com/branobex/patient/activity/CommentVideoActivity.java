/*
 * Lists every user comment fetched from the server and lets a row's button open the video player
 * for that comment's video. Opening the screen also clears the "isDotOfComment" flag in the
 * "users" preferences. The request result is appended to mDatas, which the adapter displays, and
 * the same list is indexed when a row button is tapped.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.CommentVideoAdapter;
import com.branobex.patient.entity.UserComment;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.ReqListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentVideoActivity extends Base2Activity implements
		View.OnClickListener, CommentVideoAdapter.OnViewButtonClickListener {

	private ListView comment_lv_list;
	private SharePreferenceUtil sharePreferenceUtil;
	private List<UserComment> mDatas;
	private CommentVideoAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_comment);
		
		sharePreferenceUtil = new SharePreferenceUtil(this, "users");
		// commit writes the flag synchronously before the list loads.
		sharePreferenceUtil.getEditor().putBoolean("isDotOfComment", false).commit();
		
		initViews();
		getValue();
	}

	private void initViews() {
		findViewById(R.id.comment_imageButton_back).setOnClickListener(this);
		comment_lv_list = (ListView) findViewById(R.id.comment_lv_list);
		mDatas = new ArrayList<UserComment>();
		mAdapter = new CommentVideoAdapter(CommentVideoActivity.this, mDatas);
		comment_lv_list.setAdapter(mAdapter);
		mAdapter.setOnViewButtonClickListener(this);
	}
	

	private void getValue() {
		
		String path = "http://203.0.113.10:8080/warmdoctor/mobile/user/getAllUserComment";
		
		Map<String, String> params = new HashMap<String, String>();
		
		// The listener receives a code in what. 100 carries the body in str, and 101 carries the
		// error in err.
		appReqToGet(path, params, new ReqListener() {
			
			@Override
			public void resData(int what, String str, VolleyError err) {
				switch (what) {

				case 100:
					List<UserComment> users = JSONArray.parseArray(str,
							UserComment.class);
					// Rows are appended, not replaced. Since the activity loads only once, mDatas
					// holds just this response.
					if(users!=null){
						mDatas.addAll(users);
					}
					mAdapter.notifyDataSetChanged();
					break;

				// Case 101 has no break, so it falls into default: after logging the error it also
				// logs str and shows the retry toast, as any unknown code does.
				case 101:
					Log.e(getClass().getSimpleName(),
							"-- GETFINDUSERINFO err:" + err.getMessage());
				default:
					Log.e(getClass().getSimpleName(),
							"-- GETFINDUSERINFO res:" + str);
					ToastUtil.showSortToast(CommentVideoActivity.this, "请稍后重试");
					break;
				}
				
				// Set after every outcome, so the placeholder shows whenever nothing was added.
				comment_lv_list.setEmptyView(findViewById(R.id.comment_relative_null));

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_imageButton_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because mAdapter is created only in initViews.
		if (mAdapter != null) {
			mAdapter.clear();
		}
	}

	@Override
	public void onClick(View view, int position) {
		// position comes from the adapter, which shares mDatas, so it indexes the same comment
		// shown in that row.
		UserComment userComment = mDatas.get(position);
		String path = userComment.getVideoPath();
		String title = userComment.getTitle();
		String frameUrl = userComment.getVideoDiyizhen();
		// The player receives the video path, the title, and the value of getVideoDiyizhen as
		// frameUrl.
		startActivity(new Intent(CommentVideoActivity.this, VideoPlayActivity.class)
			.putExtra("videoPath", path)
			.putExtra("title", title)
			.putExtra("frameUrl", frameUrl));
		
	}
}
