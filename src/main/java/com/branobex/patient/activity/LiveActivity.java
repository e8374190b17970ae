/*
 * Shows a two-column grid of live broadcasts fetched over HTTP. The list is filtered by a status
 * chosen in a radio group, and further pages load when the user scrolls to the bottom. initView
 * reads the user id and phone from the launching intent, logs in to TUILogin, loads the first page
 * and wires up the scroll and filter listeners. Each first-page load builds a new LiveAdapter, and
 * tapping an item joins a running broadcast: it posts an enter request, logs in to TRTCLiveRoom,
 * sets a profile, fetches the viewer count, enters the room and broadcasts the count three seconds
 * later. The id returned by the enter request is kept so onResume can post one quit request when
 * the user comes back.
 */
package com.branobex.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.rtc.GenerateTestUserSig;
import com.branobex.patient.adapter.LiveAdapter;
import com.branobex.patient.entity.Livelistdate;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseRTCActivity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;
import com.tencent.liteav.liveroom.TUILiveRoom;
import com.tencent.liteav.liveroom.model.TRTCLiveRoom;
import com.tencent.liteav.liveroom.model.TRTCLiveRoomCallback;
import com.tencent.liteav.liveroom.model.TRTCLiveRoomDef;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * showProgress and cancelProgress are inherited through BaseRTCActivity; they bracket the steps
 * started from a list tap.
 */
public class LiveActivity extends BaseRTCActivity implements View.OnClickListener {
    @BindView(R.id.myE_imageButton_back)
    ImageButton myE_imageButton_back;
    @BindView(R.id.radio_0)
    RadioButton radio_0;
    @BindView(R.id.radio_1)
    RadioButton radio_1;
    @BindView(R.id.radio_2)
    RadioButton radio_2;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.radiog)
    RadioGroup radiog;
    /**
     * Items currently shown. Each first-page load replaces the list and each later page extends it
     * in place. The adapter's item listener reads this field at tap time, so positions index into
     * the grown list.
     */
    List<Livelistdate> livelist;
    public LiveAdapter liveAdapter;
    private View floatingView;
    private boolean slide = true;
    private String liveurl;
    protected String mUserID;
    /**
     * Id returned by a successful enter request. It is reset to null at the start of each join, so
     * out() sends nothing if the enter request failed or has not answered yet.
     */
    private String message;
    private final static int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Static, so it is shared by all instances; it holds the time of the previous isFastClick
     * call.
     */
    private static long lastClickTime;
    /**
     * Viewer count text from the numbers endpoint. The delayed broadcast sends whatever value is
     * set when its timer fires, possibly null.
     */
    String mannumber;
    /**
     * Last six characters of the phone extra, used as the suffix of the live-room nickname.
     */
    protected String phone;
    /**
     * Number of the last page requested, starting at 1; every filter change resets it to 1.
     */
    private int i = 1;
    /**
     * Set when a live item is tapped, so the next onResume posts exactly one quit request.
     */
    boolean floatype = false;
    private TextView textView;
    private TextView textView1;
    private List<Livelistdate> newlivelist;
    private int CODE_WINDOW =101;
    /**
     * Status filter sent with each list request: both statuses by default, or a single status
     * chosen in the radio group.
     */
    private String livetype ="0,1";
    /**
     * Kept so onDestroy can unregister the same listener instance that initView added.
     */
    private TUILoginListener loginListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before out() so later resumes do not repeat the quit request.
        if (floatype == true) {
            floatype = false;
            out();
        }
    }

    /**
     * Results from launched activities are ignored; this override does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in initView so it is not called after the activity is
        // gone.
        TUILogin.removeLoginListener(loginListener);
        super.onDestroy();
    }

    /**
     * Builds a hidden overlay window that is drawn above other apps. TYPE_APPLICATION_OVERLAY
     * needs the draw-over-other-apps permission; without it, addView throws. Tapping the overlay
     * opens DoctorInfoActivity for a fixed doctor and hides the overlay again.
     */
    private void floa() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        floatingView = inflater.inflate(R.layout.aa, null);
        floatingView.setBackgroundColor(R.color.transparency);
//自定义view的间距！
        floatingView.setPadding(AppUtil.dip2px(LiveActivity.this,10),AppUtil.dip2px(LiveActivity.this,10),AppUtil.dip2px(LiveActivity.this,10),AppUtil.dip2px(LiveActivity.this,10));
        floatingView.setVisibility(View.GONE);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();    //系统提示类型,重要
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // 设置透明度
        layoutParams.alpha = 0.5f;
        // Not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are offsets from that corner: 20 dp to the right and 80
        // dp down.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = AppUtil.dip2px(LiveActivity.this,20);
        layoutParams.y = AppUtil.dip2px(LiveActivity.this,80);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatingView, layoutParams);

        textView = floatingView.findViewById(R.id.tv_data);
        textView1 = floatingView.findViewById(R.id.tv_data1);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DoctorInfoActivity.class);
                intent.putExtra("doctorid", "57a2a32f0cf23f9c3d672af0");
                intent.putExtra("isSubscribeStatus", true);
                intent.putExtra("isSjDoc", false);
                String volunteerCertificateUrl = null;
                if (!TextUtils.isEmpty(null)) {
                    intent.putExtra("volunteerCertificateUrl", volunteerCertificateUrl);
                }
                startActivity(intent);
                floatingView.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        myE_imageButton_back.setOnClickListener(this);
        // Both extras are required. A null phone makes substring throw NullPointerException, and a
        // phone shorter than six characters throws StringIndexOutOfBoundsException; a ten-digit
        // value keeps its last six digits.
        mUserID = getIntent().getStringExtra("id");
        phone=getIntent().getStringExtra("phone");
        phone=phone.substring(phone.length()-6);
        // Starts the first-page load before the login below; the two run independently of each
        // other.
        WdLIVElist();

        // Each callback only defers to the default behavior. The instance is stored so onDestroy
        // can remove it.
        TUILogin.addLoginListener(loginListener = new TUILoginListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
            }

            @Override
            public void onConnectFailed(int i, String s) {
                super.onConnectFailed(i, s);
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
            }
        });
        String LoginUser = mUserID;
        // The user signature is computed locally by GenerateTestUserSig for the user id. Failures
        // are only logged and success does nothing, so the list loads either way.
        TUILogin.login(this, 1400381376, LoginUser, GenerateTestUserSig.genTestUserSig(LoginUser), new TUICallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.d("LookImageActivity", "errorCode: " + errorCode + " errorMsg:" + errorMsg);
            }

            @Override
            public void onSuccess( ) {
            }
        });
        // Two vertical columns, in which items of different heights are staggered.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling has stopped and the list cannot scroll further down,
                // meaning the bottom has been reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        // Ignores a trigger that comes within two seconds of the previous check;
                        // isFastClick returns true only when enough time has passed.
                        if(!isFastClick()){
                            return;
                        }
                        // a page shorter than the page size means the last page was reached
                        if(livelist == null || livelist.size()/i<50){
                            ToastUtil.showLongToast(LiveActivity.this,"没有更多直播啦！");
                            return;
                        }else {
                            // The page number is advanced before the request; WdLIVElistdown rolls
                            // it back when the reply has a non-zero code.
                            i=i+1;
                            WdLIVElistdown();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        radiog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The parameter i is the checked id and shadows the page field, hence
                // LiveActivity.this.i. Each choice resets paging to page 1 and reloads the list
                // with its own status filter.
                switch (i){
                    case R.id.radio_0:
                        LiveActivity.this.i= 1;
                        livetype = "0,1";
                        WdLIVElist();
                        break;
                    case R.id.radio_1:
                        LiveActivity.this.i= 1;
                        livetype = "1";
                        WdLIVElist();
                        break;
                    case R.id.radio_2:
                        LiveActivity.this.i= 1;
                        livetype = "2";
                        WdLIVElist();
                        break;
                }
            }
        });
    }
    /**
     * Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call, and
     * records the current time on every call. The first call is true because lastClickTime starts
     * at 0. Calls at T, T+1500 and T+3600 give true, false, then true, since 3600 − 1500 = 2100 ≥
     * 2000.
     */
    public static boolean isFastClick(){
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if((curClickTime-lastClickTime)>=MIN_CLICK_DELAY_TIME){
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myE_imageButton_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Requests the first page (50 items, no page number) for livetype. On code 0 it replaces
     * livelist and installs a fresh adapter; any other code leaves the old list on screen.
     */
    private void WdLIVElist() {
        Map<String , String> map=new HashMap<>();
        map.put("liveStatusList",livetype);
        map.put("pageSize","50");
        liveurl = "https://userapp.clinic.example/warm/lives";
        VolleyHttpClient.getInstance(this).getJson(liveurl,map, null,new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = JSONObject.parseObject(response);
                            // getInteger returns null when code is absent; comparing that null
                            // with 0 unboxes it and throws, and the catch below handles it.
                            if (object.getInteger("code") == 0) {

                                // Re-serializes the data.itemLst array and parses it back into
                                // Livelistdate objects.
                                String string = JSONArray.toJSONString(object.getJSONObject("data").getJSONArray("itemLst"));
                                livelist = new ArrayList<>();
                                livelist = JSONArray.parseArray(string, Livelistdate.class);
                                liveAdapter = new LiveAdapter(LiveActivity.this, livelist);
                                recyclerView.setAdapter(liveAdapter);
                                liveAdapter.notifyDataSetChanged();

                                // Only items whose status is "1" react; a tap on any other status
                                // does nothing.
                                liveAdapter.setOnItemClickListener(position -> {
                                    if (livelist.get(position).getLiveStatus().equals("1")) {
                                        floatype = true;
                                        // Doctor type "1" joins with the warm doctor id; every
                                        // other type joins with the plain doctor id.
                                        if (livelist.get(position).getDoctorType().equals("1")) {
                                            join(livelist.get(position).getLiveId(), livelist.get(position).getWarmDoctorId());
                                        } else {
                                            join(livelist.get(position).getLiveId(), livelist.get(position).getDoctorId());
                                        }
                                        // This progress indicator is cleared when the room login
                                        // fails, or by the timer below after the room is entered.
                                        showProgress();
                                        final TUILiveRoom mLiveRoom = TUILiveRoom.sharedInstance(LiveActivity.this);
                                        final TRTCLiveRoom trtcLiveRoom = TRTCLiveRoom.sharedInstance(LiveActivity.this);
                                        // The room login must succeed before the profile is set; a
                                        // non-zero code ends the flow here.
                                        trtcLiveRoom.login(1400381376, mUserID, GenerateTestUserSig.genTestUserSig(mUserID), new TRTCLiveRoomDef.TRTCLiveRoomConfig(false, null), new TRTCLiveRoomCallback.ActionCallback() {
                                            @Override
                                            public void onCallback(int code, String msg) {
                                                if (code != 0) {
                                                    cancelProgress();
                                                    return;
                                                }
                                                // The nickname is a fixed prefix plus the
                                                // six-character phone suffix, and the avatar is the
                                                // item's head image. The steps inside run whatever
                                                // code this call returns.
                                                trtcLiveRoom.setSelfProfile("温暖_" + phone, livelist.get(position).getHeadImg(), new TRTCLiveRoomCallback.ActionCallback() {
                                                    @Override
                                                    public void onCallback(int code, String msg) {
                                                        // Fetching the viewer count and entering the room do
                                                        // not wait for each other; mannumber is filled in
                                                        // asynchronously.
                                                        WdLIVEnumber(livelist.get(position).getLiveId());
                                                        mLiveRoom.enterRoom(livelist.get(position).getRoomKey());
                                                        // After 3000 ms, on the Timer's own thread, this
                                                        // clears the progress indicator and sends the viewer
                                                        // count as the extra seenumber in a local broadcast.
                                                        // The timer then cancels itself so its thread ends.
                                                        Timer timer = new Timer();
                                                        timer.schedule(new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                cancelProgress();
                                                                Intent intent = new Intent("com.example.broadcast.MY_BROADCAST");
                                                                intent.putExtra("seenumber",mannumber);
                                                                LocalBroadcastManager.getInstance(LiveActivity.this).sendBroadcast(intent); // 发送本地广播
                                                                timer.cancel();
                                                            }
                                                        }, 3000);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            cancelProgress();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();
                        cancelProgress();
                    }
                });
    }

    /**
     * Requests page i (50 items) for livetype, appends the result to livelist and refreshes the
     * existing adapter. livelist and liveAdapter are dereferenced here, so a successful WdLIVElist
     * must have run first.
     */
    private void WdLIVElistdown() {
        showProgress();
        Map<String , String> map=new HashMap<>();
        map.put("liveStatus",livetype);
        map.put("pageSize","50");
        map.put("pageNo",i+"");
        liveurl = "https://userapp.clinic.example/warm/lives";
        VolleyHttpClient.getInstance(this).getJson(liveurl,map, null,new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject object= JSONObject.parseObject(response);
                            if(object.getInteger("code")==0){

                                String string= JSONArray.toJSONString(object.getJSONObject("data").getJSONArray("itemLst"));
                                newlivelist=new ArrayList<>();
                                newlivelist= JSONArray.parseArray(string,Livelistdate.class);
                                livelist.addAll(newlivelist);
                                liveAdapter.notifyDataSetChanged();
                                cancelProgress();
                            } else {
                                // Restores the page number so the next scroll to the bottom
                                // requests the same page again.
                                i = i - 1;
                                cancelProgress();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            cancelProgress();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();
                        cancelProgress();
                    }
                });
    }
    /**
     * Posts the enter request for this user, live and doctor. message is cleared first, so an id
     * from an earlier join is never reused. Only a reply with code 200 stores the returned id; the
     * list endpoints use 0 instead. Errors are swallowed.
     */
    final void join(String liveId,String doctorId){
        Map<String ,String> map=new HashMap<>();
        map.put("liveId",liveId);
        map.put("doctorId",doctorId);
        map.put("userId",mUserID);
        message = null;
        liveurl = "http://203.0.113.10:8280/warmdoc/enterLive.ap";
        VolleyHttpClient.getInstance(this).post(liveurl, map,null, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = JSONObject.parseObject(response);
                    if (200==object.getInteger("code")) {
                        message=object.getString("message");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();

            }
        });
    }
    /**
     * Posts the quit request with the id saved by join, and does nothing if join got no id. The
     * code in the reply is read but not acted on.
     */
    private void out() {
        if (message == null) {
            return;
        }
        Map<String ,String> map=new HashMap<>();
        map.put("id",message);
        map.put("userId",mUserID);
        liveurl = "http://203.0.113.10:8280/warmdoc/quitLive.ap";
        VolleyHttpClient.getInstance(this).post(liveurl, map,null, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject.parseObject(response).getInteger("code").intValue();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();

            }
        });
    }

    /**
     * Fetches the viewer count for liveId, which goes in the URL path. On code 0 the data string
     * becomes mannumber; otherwise the previous value stays.
     */
    final void  WdLIVEnumber(String liveId){
        liveurl = "https://userapp.clinic.example/warm/lives/"+liveId+"/numbers";

        VolleyHttpClient.getInstance(this).getJson(liveurl, null,null,new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject object= JSONObject.parseObject(response);
                            if(object.getInteger("code")==0){
                                mannumber=object.getString("data");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();

                    }
                });
    }
}
