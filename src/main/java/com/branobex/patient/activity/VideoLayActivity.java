/*
 * Runs a four-step tap-through guide and then reports the finished test to the server. onCreate
 * first resolves the image URL for the last step from the shared AppUtil.basicParams list,
 * fetching that list over HTTP if it is not loaded yet. It then binds the views. Each tap in
 * onClick hides the current step and shows the next, from window_imageView_half through test_2 and
 * test_3 to test_4. Tapping test_4 calls sendVideoTestOk, which on any response marks the guide
 * done and returns RESULT_OK, and on error just closes the screen.
 */
package com.branobex.patient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.vo.Base2Vo;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class VideoLayActivity extends Base2Activity implements View.OnClickListener,View.OnTouchListener{

    private ImageView window_imageView_half,window_imageView_baby;
    private ImageView window_imageView_test_1,window_imageView_test_2,window_imageView_test_3;
  private NetworkImageView window_imageView_test_4;
  private LinearLayout window_linear_video,window_linear_share;
    private TextView window_textView_leave;
    private RelativeLayout window_relative_bg;
    private static final String TAG=VideoLayActivity.class.getSimpleName();
    private long videoTimer;

    private TextView lay_textViewDS_time;
    private long timer;
    private boolean isUpdateTimer;
    private String userId;
    /**
     * Taken from the parameter whose okey is app_pic_redpacket; stays null when no such entry
     * exists or the fetch fails.
     */
    private String leaveImportImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolay);
        // initUtil must come first: in the cached case it only sets leaveImportImgUrl, and
        // initViews applies that URL once the image view exists.
        initUtil();
        initViews();
    }


    /**
     * 初始化参数
     */
    private void initUtil() {
      userId = getIntent().getStringExtra("userId");
        // The list lives in the static AppUtil.basicParams, so it is fetched only while that is
        // null; a failed fetch leaves it null, and the next creation of this screen tries again.
        if (AppUtil.basicParams == null) {
            Map<String, String> params = new HashMap<>();
            params.put("v", "0.1");
            params.put("okey","");
            params.put("type","2");
            VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.1:8280/warmdoc/app/opera/get.ap", params, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    MoreParamVo moreParamVo = JSONObject.parseObject(response,MoreParamVo.class);
                    // Only a success code stores the list and sets the image; any other code
                    // leaves basicParams null and the last step on its default drawable.
                    if (moreParamVo.getCode() == Constants.CODE_BASE2VO_OK){
                        AppUtil.basicParams = moreParamVo.getMessage();
                        for (BasicParam temp : AppUtil.basicParams){
                            if ("app_pic_redpacket".equals(temp.getOkey())) {
                                leaveImportImgUrl = temp.getOvalue();
                                // Sets the URL on the view directly because initViews has already
                                // run with a null URL; this relies on window_imageView_test_4
                                // being assigned before the response is handled.
                                window_imageView_test_4.setImageUrl(leaveImportImgUrl, VolleyHepler.getInstance().getImageLoader());
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("CollaborateActivity", "-->" + volleyError.getMessage());
                }
            });
        } else {
            // The loop does not stop at the first match, so the last entry with okey
            // app_pic_redpacket wins; the view is not touched here because initViews has not
            // created it yet.
            for (BasicParam temp : AppUtil.basicParams){
                if ("app_pic_redpacket".equals(temp.getOkey())) {
                    leaveImportImgUrl = temp.getOvalue();
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
      window_imageView_half = (ImageView)findViewById(R.id.window_imageView_half);
      window_imageView_baby = (ImageView)findViewById(R.id.window_imageView_baby);
      window_imageView_test_1 = (ImageView)findViewById(R.id.window_imageView_test_1);
      window_imageView_test_2 = (ImageView)findViewById(R.id.window_imageView_test_2);
      window_imageView_test_3 = (ImageView)findViewById(R.id.window_imageView_test_3);
      window_imageView_test_4 = (NetworkImageView)findViewById(R.id.window_imageView_test_4);
      window_linear_video = (LinearLayout)findViewById(R.id.window_linear_video);
      window_linear_share = (LinearLayout)findViewById(R.id.window_linear_share);
      window_textView_leave = (TextView)findViewById(R.id.window_textView_leave);
      window_relative_bg = (RelativeLayout)findViewById(R.id.window_relative_bg);
        // Set before any URL, so this drawable shows while loading, on a failed load, or when no
        // URL is found.
        window_imageView_test_4.setDefaultImageResId(R.drawable.img_guide_ok_8_def);
        window_imageView_test_4.setErrorImageResId(R.drawable.img_guide_ok_8_def);
        if(leaveImportImgUrl != null) {
          window_imageView_test_4.setImageUrl(leaveImportImgUrl, VolleyHepler.getInstance().getImageLoader());
        }
      window_imageView_test_1.setVisibility(View.VISIBLE);
      window_imageView_half.setOnClickListener(this);
      window_imageView_test_2.setOnClickListener(this);
      window_imageView_test_3.setOnClickListener(this);
      window_imageView_test_4.setOnClickListener(this);
    }

    /**
     * Tells the server that this user passed the test; the response code is only logged, so any
     * parsed reply counts as success.
     */
    private void sendVideoTestOk() {
        Map<String, String> params = new HashMap<>();
        params.put("v", "0.1");
        params.put("userId", userId);
        VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.1:8280/warmdoc/app/video/mark.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Base2Vo base2Vo = JSONObject.parseObject(response,Base2Vo.class);
                Log.i(TAG,"------- base2Vo"+base2Vo.getCode() + base2Vo.getReason());
                SharePreferenceUtil sp = new SharePreferenceUtil(getApplicationContext(), "test");
                // Writes isGuide to the preference file named test with commit before finishing,
                // and hands the caller RESULT_OK with its own intent.
                sp.getEditor().putBoolean("isGuide", true).commit();
                setResult(RESULT_OK,getIntent());
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "-->" + volleyError.getMessage());
                // On a network error the screen closes without setResult, so the caller gets the
                // default cancelled result and isGuide is not written.
                finish();
            }
        });
    }

  @Override
  public void onClick(View view) {
    // Each case is one step that hides the current step's views and shows the next ones, so the
    // steps advance only in the order half, test_2, test_3, test_4.
    switch (view.getId()) {
      case R.id.window_imageView_half:
        window_relative_bg.setVisibility(View.VISIBLE);
        window_imageView_baby.setVisibility(View.VISIBLE);
        window_imageView_test_1.setVisibility(View.GONE);
        window_imageView_test_2.setVisibility(View.VISIBLE);
        window_linear_video.setVisibility(View.VISIBLE);
        // The half image stays on screen but stops taking clicks, so step one cannot be replayed.
        window_imageView_half.setFocusable(false);
        window_imageView_half.setClickable(false);
        break;
      case R.id.window_imageView_test_2:
        window_imageView_test_2.setVisibility(View.GONE);
        window_linear_video.setVisibility(View.INVISIBLE);
        window_imageView_test_3.setVisibility(View.VISIBLE);
        window_linear_share.setVisibility(View.VISIBLE);
        break;
      case R.id.window_imageView_test_3:
        window_imageView_test_3.setVisibility(View.GONE);
        window_linear_share.setVisibility(View.INVISIBLE);
        window_imageView_test_4.setVisibility(View.VISIBLE);
        window_textView_leave.setVisibility(View.VISIBLE);
        break;
      case R.id.window_imageView_test_4:
        window_imageView_test_4.setVisibility(View.GONE);
        window_textView_leave.setVisibility(View.GONE);
        window_imageView_half.setVisibility(View.GONE);
        window_relative_bg.setVisibility(View.GONE);
        ToastUtil.showSortToast(getApplicationContext(), "恭喜您！测试通过！");
        sendVideoTestOk();
        break;
    }

  }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Centres lay_textViewDS_time on the touch point: with rawX 300 and a measured width of
        // 100, leftMargin becomes 250.
        LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) lay_textViewDS_time.getLayoutParams();
        pa.gravity = (Gravity.LEFT | Gravity.TOP);
        pa.leftMargin = (int) event.getRawX() - lay_textViewDS_time.getMeasuredWidth() / 2;

        // When isScreenChange is false, MainActivity.stateHight is also subtracted, because raw
        // coordinates count from the top of the screen.
        if (AppUtil.isScreenChange(getApplicationContext())){
            pa.topMargin = (int) event.getRawY() - lay_textViewDS_time.getMeasuredHeight() / 2;
        } else {
            pa.topMargin = (int) event.getRawY() - lay_textViewDS_time.getMeasuredHeight() / 2 - MainActivity.stateHight;
        }

        // Returns false so the touch is not consumed.
        return false;
    }
}
