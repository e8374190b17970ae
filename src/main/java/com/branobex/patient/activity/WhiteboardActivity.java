/*
 * Screen for a whiteboard session in a room given by the launching intent, with buttons to leave,
 * undo and clear. initView reads the user id, signature, nickname and numeric room id from the
 * intent. Leaving quits the IM group first and logs out only if that succeeds. Clearing is allowed
 * only after mHistroyDataSyncCompleted is set by the history-sync callback, and the board view is
 * taken out of its container on destroy.
 */
package com.branobex.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branobex.patient.R;
import com.branobex.patient.utils.BaseRTCActivity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.whiteboard.IMManager;
import com.tencent.teduboard.TEduBoardController;

public class WhiteboardActivity extends BaseRTCActivity implements View.OnClickListener{
	@BindView(R.id.but_whiteboardout) Button but_whiteboardout;		//退出
	@BindView(R.id.but_cancel) Button but_cancel;						//撤销
	@BindView(R.id.but_white) Button but_white;						//清除
	protected String mUserID;
	protected String mUserSig;
	protected String mNickName;
	protected int mRoomId;

	@BindView(R.id.board_view_container)
	FrameLayout mBoardContainer;

	/**
	 * Guards clear(): the button does nothing until onTEBHistroyDataSyncCompleted sets this flag.
	 */
	boolean mHistroyDataSyncCompleted = false;
	boolean mCanRedo = true;
	boolean mCanUndo = true;
	TEduBoardController mBoard;
	View boardview;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whiteboard);
		ButterKnife.bind(this);
		initView();
	}

	/** 
	 *    
	 * @Title: initView
	 * @Description: 初始化界面与逻辑
	 *  
	 */
	private void initView() {
		but_whiteboardout.setOnClickListener(this);//退出
		but_cancel.setOnClickListener(this);//撤销
		but_white.setOnClickListener(this);//清除
		mUserID = getIntent().getStringExtra("USER_ID");
		mUserSig = getIntent().getStringExtra("USER_SIG");
		// The room id must be a decimal string; a missing or non-numeric "wroomid" makes parseInt
		// throw and creation fails.
		mRoomId = Integer.parseInt(getIntent().getStringExtra("wroomid"));
		mNickName = getIntent().getStringExtra("USER_NAME");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_whiteboardout:
			// Leaving needs two steps in sequence. If the group quit fails, the screen still
			// finishes without logging out. If the logout fails, the screen stays open and shows
			// the error code.
			IMManager.getInstance().quitIMGroup(String.valueOf(mRoomId), new IMManager.IMCallBack() {
				@Override
				public void onComplete(int code, String msg) {
					if (code == 0) {
						IMManager.getInstance().logout(new IMManager.IMCallBack() {
							@Override
							public void onComplete(int code, String msg) {
								if (code == 0) {
									ToastUtil.showLongToast(WhiteboardActivity.this, mUserID + ":登出成功");
									finish();
								} else {
									ToastUtil.showLongToast(WhiteboardActivity.this, "登出失败, err:" + code + " msg: " + msg);
								}
							}
						});
					} else {
						//提示组聊退出失败
						ToastUtil.showLongToast(WhiteboardActivity.this, "组聊退出失败quitClassroom#onError: errCode = " + code + "  description " + msg);
						finish();
					}
				}
			});
			break;
			case R.id.but_cancel:
				// Undo is skipped while no board controller exists, but the toast is shown either
				// way.
				if (mBoard != null) mBoard.undo();
				ToastUtil.showLongToast(WhiteboardActivity.this,"撤销");
			break;
			case R.id.but_white:
				if(mHistroyDataSyncCompleted) {
				mBoard.clear(true);
				ToastUtil.showLongToast(WhiteboardActivity.this,"清空");
				}
			break;
			default:break;
			}
		}

		@Override
		protected void onDestroy() {
			// The render view is detached before the superclass teardown, while the container
			// reference is still set.
			removeBoardView();
			super.onDestroy();
		}

		/**
		 * Fills the container with the board's render view.
		 */
		void addBoardView() {
			boardview = mBoard.getBoardRenderView();
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			mBoardContainer.addView(boardview);
		}

		private void removeBoardView() {
			if(mBoard == null)
				return;
			View boardRenderView = mBoard.getBoardRenderView();
			if (mBoardContainer != null && boardRenderView != null) {
				mBoardContainer.removeView(boardRenderView);
			}
		}

		private void onTEBHistroyDataSyncCompleted(){
			mHistroyDataSyncCompleted = true;
			ToastUtil.showLongToast(WhiteboardActivity.this, "白板数据同步完成");
		}

}
