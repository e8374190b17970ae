/*
 * Shows one doctor's profile page. It reads the doctor id from the launching intent and the user
 * id from shared preferences, builds a ViewPager of three or four info fragments, and fills the
 * header from a doctor-content request. The bottom button runs one of two flows. When
 * isSubscribeStatus is true it runs the booking flow: a card/member check, then a
 * doctor-constraint check, then ReservationActivity. Otherwise it shows a prompt whose button
 * submits an add-slot request. Follow and unfollow requests swap two attention layouts and update
 * the shared flag field. Two speech buttons share one TTSHelper, and each tracks its own play
 * state through a listener filtered by session id.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.alitts.TTSHelper;
import com.branobex.patient.entity.DoctorDetailHint;
import com.branobex.patient.entity.DoctorInfo;
import com.branobex.patient.entity.FirstActivity;
import com.branobex.patient.entity.HealthCard;
import com.branobex.patient.entity.OutServicesCeshi;
import com.branobex.patient.fragment.myinfo.FragmentDoctorInfoReward;
import com.branobex.patient.fragment.myinfo.Myinfo_Fragment1;
import com.branobex.patient.fragment.myinfo.Myinfo_Fragment2;
import com.branobex.patient.fragment.myinfo.Myinfo_Fragment3;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2FragmentActivity;
import com.branobex.patient.utils.BaseFragmentActivity;
import com.branobex.patient.utils.BitmapListUtil;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DialogUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.utils.rong.ServiceCtrl;
import com.branobex.patient.vo.BaseVo;
import com.branobex.patient.vo.DoctorInfoContentVo;
import com.branobex.patient.vo.FollowVo;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

//此页面后续的挂号处理逻辑根据isSubscribeStatus的状态决定，isSubscribeStatus == true时为预约，否则为申请加号；
public class DoctorInfoActivity extends Base2FragmentActivity implements View.OnClickListener {

    /**
     * Never null after onCreate, since a missing preference becomes an empty string. An empty
     * value means no user is logged in: the follow controls stay hidden and the add-slot and
     * service actions open the login prompt instead.
     */
    private String id;//用户ID
    /**
     * Held in its own field, unlike the other pages, because both play buttons read the text to be
     * spoken from this fragment.
     */
    private Myinfo_Fragment1 myInfoFragment1;

    private ViewPager myinfo_viewPager_pager;
    private LinearLayout myinfo_layout_title;
    private LinearLayout myinfo_layout_image;
    private ImageView myinfo_img_back;
    private TextView myinfo_textView_make;
    private ImageView myinfo_imageView_make;
    /**
     * Built in initArray from the title layout's children. Each TextView carries its own index as
     * a tag, so a tap can select the matching page.
     */
    private TextView[] titles;
    /**
     * One indicator image per page. It is recolored on each page change so that only the current
     * page's image is yellow.
     */
    private ImageView[] imgs;
    /**
     * The adapter's pages in tab order: fragment 1, 2 and 3, then the reward fragment only when a
     * certificate URL was passed in. The adapter uses this same list object.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Button aldog_button_make_prompt;
    private TextView aldog_textView_make_prompt;
    private Button aldog_button_go_yu_yue_prompt;
    /**
     * Starts as the intent extra, then is overwritten by the id in the doctor-content response.
     * The follow, add-slot and booking requests sent after that use the returned id.
     */
    private String doctorid;
    /**
     * Holds whichever of the add-slot prompt or the no-card dialog was created last. The add-slot
     * button handler in onClick dismisses this field.
     */
    private AlertDialog dialog;
    private AlertDialog childDialog;
    private LinearLayout myinfo_ll;
    private LinearLayout myinfo_ll_attention_1;
    private LinearLayout myinfo_ll_attention_2;
    /**
     * Set only by getscreen, just before noCard sizes its dialog. Despite the suffix, the value
     * comes straight from Display.getSize in pixels.
     */
    private int screenHeightDip;
    private int screenWidthDip;
    private BaseVo baseVo;
    private FollowVo followVo;
    private DoctorInfoContentVo contentVo;
    private SharePreferenceUtil sharePreferenceUtil;
    TextView textView;
    /**
     * True means the user does not follow the doctor yet, so a tap on either attention layout
     * sends a follow request; false sends an unfollow. It is set from the content response and
     * again after each successful toggle.
     */
    private boolean flag = true; //是否关注医生状态
    /**
     * Filled from the content response and returned by getDocName; it is null until that response
     * arrives.
     */
    private String docName;
    /**
     * Filled from the content response, loaded into the header image and returned by getImagePath;
     * it is null until that response arrives.
     */
    private String imagePath;

    /**
     * Shared Volley image loader that the header NetworkImageView uses to fetch imagePath.
     */
    private ImageLoader loader;

    /**
     * Family-doctor tip, hidden at start. It is shown only when the content response reports
     * isFamily 1, and tapping it opens a dialog with a stored tip text.
     */
    private TextView tv_sj_tip;
    /**
     * The three play states that each speech button moves through. A tap in STOP starts speech, a
     * tap in PLAYING pauses, and a tap in PAUSE resumes. Only the listener callbacks write the new
     * state back.
     */
    private static final int PLAYING_STATUS_STOP = 0;
    private static final int PLAYING_STATUS_PLAYING = 1;
    private static final int PLAYING_STATUS_PAUSE = 2;

    private TextView tv_play_pause_resume;
    /**
     * Play state of the resume-text button. Taps never change it directly; only listenerResume
     * changes it, when a callback arrives for session 12289.
     */
    private int resumePlayingStatus = PLAYING_STATUS_STOP;
    private TTSHelper.AudioPlayStatusListener listenerResume;

    private TextView tv_play_pause_good;
    /**
     * Play state of the "good at" text button. Only listenerGood changes it, when a callback
     * arrives for session 12290.
     */
    private int goodPlayingStatus = PLAYING_STATUS_STOP;
    private TTSHelper.AudioPlayStatusListener listenerGood;

    private TTSHelper ttsHelper;

    /**
     * Read from the intent with a default of true, so a launch without the extra books an
     * appointment. It picks both the bottom button's label and the flow that a tap on myinfo_ll
     * runs.
     */
    private boolean isSubscribeStatus;//是否加号或者预约的进入
    private boolean isSjDoc;//为true时不显示费用
    /**
     * Set from the content response as the string form of a double: a price of 50 gives "50.0". It
     * is handed to ReservationActivity and stays null until the response has arrived.
     */
    private String price;

    private static final String TAG = "DoctorInfoActivity";

    /**
     * Builds the page in a fixed order. initView must run before initArray and the adapter setup,
     * because both use the views it looks up. The two network requests return later and fill their
     * views from the response callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        Intent intent = getIntent();
        super.onCreate(savedInstanceState);

        // MODE 1 selects the landscape layout; in that mode initView also hides the service entry.
        // Both layouts must hold every view id looked up below.
        setContentView(Constants.MODE == 1 ? R.layout.activity_doctor_info_land : R.layout.activity_myinfo);
        sharePreferenceUtil = new SharePreferenceUtil(this, "users");
        // Normalized to an empty string so that later checks can call equals on id without a null
        // check.
        id = sharePreferenceUtil.getString("userid");
        if (id == null)
            id = "";

        doctorid = intent.getStringExtra("doctorid");
        Log.i("doctorid", doctorid);

        // The isSjDoc extra defaults to false, so the price row is shown unless the caller asks to
        // hide it.
        isSubscribeStatus = intent.getBooleanExtra("isSubscribeStatus", true);

        isSjDoc = intent.getBooleanExtra("isSjDoc", false);

        //荣医奖状图片地址
        String volunteerCertificateUrl = intent.getStringExtra("volunteerCertificateUrl");

        // Sent before initView. This is workable because the response callback looks up its
        // TextView by id itself, and Volley delivers responses later on the main thread, after
        // setContentView.
        getDoctorDetailHint();

        // Clears the shared selected-bitmap list held on BitmapListUtil before this page builds
        // its fragments.
        BitmapListUtil.tempSelectBitmap.clear();
        initView();
        initArray();

        FragmentManager fm = getSupportFragmentManager();
        myInfoFragment1 = new Myinfo_Fragment1();
        // Each fragment gets its own Bundle carrying the same doctorid, so no two fragments share
        // an arguments object.
        Bundle data = new Bundle();
        data.putString("doctorid", doctorid);
        myInfoFragment1.setArguments(data);
        Fragment fragment2 = new Myinfo_Fragment2();
        data = new Bundle();
        data.putString("doctorid", doctorid);
        fragment2.setArguments(data);
        Fragment fragment3 = new Myinfo_Fragment3();
        data = new Bundle();
        data.putString("doctorid", doctorid);
        fragment3.setArguments(data);

        fragments.add(myInfoFragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        // With no certificate URL, the fourth tab and its indicator are hidden and only three
        // pages are used. The offscreen limit of 3 then keeps every page alive, as the limit of 4
        // does in the other branch.
        if (TextUtils.isEmpty(volunteerCertificateUrl)) {
            findViewById(R.id.tv_info_tab4).setVisibility(View.GONE);
            findViewById(R.id.iv_info_tab4).setVisibility(View.GONE);
            if (fragments.size() > 3) {
                fragments.remove(3);
            }
            myinfo_viewPager_pager.setOffscreenPageLimit(3);
        } else {
            findViewById(R.id.tv_info_tab4).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_info_tab4).setVisibility(View.VISIBLE);
            FragmentDoctorInfoReward fragmentDoctorInfoReward = new FragmentDoctorInfoReward();
            Bundle bundle = new Bundle();
            ArrayList<String> imageUrlList = new ArrayList<>();
            imageUrlList.add(volunteerCertificateUrl);
            // The single URL is wrapped in a list and serialized with fastjson, so the reward
            // fragment receives a JSON array holding one string.
            bundle.putString("imageUrlListJSON", JSONObject.toJSONString(imageUrlList));
            fragmentDoctorInfoReward.setArguments(bundle);
            fragments.add(fragmentDoctorInfoReward);

            myinfo_viewPager_pager.setOffscreenPageLimit(4);
        }

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fm);
        adapter.setFragments(fragments);
        myinfo_viewPager_pager.setAdapter(adapter);
        // The indicator is refreshed whenever a page is selected. The layout must have at least as
        // many indicator images as there are pages, since the selected index is used to index
        // imgs.
        myinfo_viewPager_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            int i;

            @Override
            public void onPageSelected(int arg0) {
                // Every indicator is reset to white first, so only the newly selected page ends up
                // yellow.
                for (i = 0; i < myinfo_layout_image.getChildCount(); i++) {
                    imgs[i] = (ImageView) myinfo_layout_image.getChildAt(i);
                    imgs[i].setImageResource(R.drawable.bg_viewpager_white);
                }
                imgs[arg0].setImageResource(R.drawable.bg_viewpager_yellow);
            }

        });

        // Fires the content request that fills the header, the price, the activity banner and the
        // follow state.
        mGetMicroResume();

        //根据isSubscribeStatus显示预约或申请加号
        if (isSubscribeStatus) {
            myinfo_imageView_make.setImageResource(R.drawable.ic_immediately);
            myinfo_textView_make.setText("预约");
        } else {
            myinfo_imageView_make.setImageResource(R.drawable.ic_img_add);
            myinfo_textView_make.setText("申请加号");
        }

        loader = VolleyHepler.getInstance().getImageLoader();

        // A single TTSHelper instance serves both play buttons; each button's listener is told
        // apart only by session id.
        ttsHelper = TTSHelper.getInstance(DoctorInfoActivity.this);

        //设置主治、简历、医术详解 播放状态的监听
        listenerResume = new TTSHelper.AudioPlayStatusListener() {
            @Override
            public void onStartPlaying(int sessionId) {
                //开始播放
                if (12289 == sessionId) {
                    //记录播放状态
                    tv_play_pause_resume.setTextColor(Color.rgb(18, 150, 219));
                    resumePlayingStatus = PLAYING_STATUS_PLAYING;
                }
            }

            @Override
            public void onPause(int sessionId) {
                //暂停播放
                if (12289 == sessionId) {
                    //记录播放状态
                    tv_play_pause_resume.setTextColor(Color.WHITE);
                    resumePlayingStatus = PLAYING_STATUS_PAUSE;
                }
            }

            @Override
            public void onStop(int sessionId) {
                //停止播放
                if (12289 == sessionId) {
                    //记录播放状态
                    tv_play_pause_resume.setTextColor(Color.WHITE);
                    resumePlayingStatus = PLAYING_STATUS_STOP;
                }
            }
        };

        //设置擅长播放状态的监听
        listenerGood = new TTSHelper.AudioPlayStatusListener() {
            @Override
            public void onStartPlaying(int sessionId) {
                //开始播放
                if (12290 == sessionId) {
                    //记录播放状态
                    tv_play_pause_good.setTextColor(Color.rgb(18, 150, 219));
                    goodPlayingStatus = PLAYING_STATUS_PLAYING;
                }
            }

            @Override
            public void onPause(int sessionId) {
                //暂停播放
                if (12290 == sessionId) {
                    //记录播放状态
                    tv_play_pause_good.setTextColor(Color.WHITE);
                    goodPlayingStatus = PLAYING_STATUS_PAUSE;
                }
            }

            @Override
            public void onStop(int sessionId) {
                //停止播放
                if (12290 == sessionId) {
                    //记录播放状态
                    tv_play_pause_good.setTextColor(Color.WHITE);
                    goodPlayingStatus = PLAYING_STATUS_STOP;
                }
            }
        };

        //设置监听
        ttsHelper.addAudioPlayStatusListener(listenerResume);
        ttsHelper.addAudioPlayStatusListener(listenerGood);
    }

    /**
     * Looks up the views and wires their clicks. Both attention layouts start hidden. When a user
     * is logged in, the "follow" layout is shown and both layouts get click handlers; for guests
     * they stay hidden and without handlers.
     */
    protected void initView() {
        myinfo_viewPager_pager = (ViewPager) findViewById(R.id.myinfo_viewPager_pager);
        tv_sj_tip = (TextView) findViewById(R.id.tv_sj_tip);
        tv_sj_tip.setOnClickListener(this);
        /**默认隐藏*/
        tv_sj_tip.setVisibility(View.GONE);
        myinfo_layout_title = (LinearLayout) findViewById(R.id.myinfo_linearlayout_title);
        myinfo_layout_image = (LinearLayout) findViewById(R.id.myinfo_linearlayout_show);
        myinfo_img_back = (ImageView) findViewById(R.id.myinfo_img_back);
        myinfo_textView_make = (TextView) findViewById(R.id.myinfo_textView_make);
        myinfo_imageView_make = (ImageView) findViewById(R.id.myinfo_imageView_make);
        myinfo_img_back.setOnClickListener(this);
        myinfo_ll = (LinearLayout) findViewById(R.id.myinfo_ll);
        myinfo_ll.setOnClickListener(this);
        myinfo_ll_attention_1 = (LinearLayout) findViewById(R.id.myinfo_ll_attention_1);
        myinfo_ll_attention_1.setVisibility(View.GONE);
        myinfo_ll_attention_2 = (LinearLayout) findViewById(R.id.myinfo_ll_attention_2);
        myinfo_ll_attention_2.setVisibility(View.GONE);
        // id was normalized in onCreate, so this equals call cannot hit a null.
        if (!id.equals("")) {
            myinfo_ll_attention_1.setVisibility(View.VISIBLE);
            myinfo_ll_attention_1.setOnClickListener(this);
            myinfo_ll_attention_2.setOnClickListener(this);
        }

        if (1 == Constants.MODE)
            this.findViewById(R.id.myinfo_textview_service).setVisibility(View.GONE);

        tv_play_pause_resume = (TextView) this.findViewById(R.id.tv_play_pause_resume);
        tv_play_pause_resume.setOnClickListener(this);

        tv_play_pause_good = (TextView) this.findViewById(R.id.tv_play_pause_good);
        tv_play_pause_good.setOnClickListener(this);

    }

    /**
     * Builds the tab arrays. A tap on a title selects the page whose index is stored in its tag;
     * the tag holds a boxed Integer that is unboxed by the int cast. The first indicator starts
     * yellow, so the image layout needs at least one child.
     */
    public void initArray() {

        titles = new TextView[myinfo_layout_title.getChildCount()];

        for (int i = 0; i < myinfo_layout_title.getChildCount(); i++) {
            titles[i] = (TextView) myinfo_layout_title.getChildAt(i);
            titles[i].setTag(i);
            titles[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myinfo_viewPager_pager.setCurrentItem((int) v.getTag());
                }
            });
        }

        imgs = new ImageView[myinfo_layout_image.getChildCount()];
        //myinfo_linearlayout_show
        for (int i = 0; i < myinfo_layout_image.getChildCount(); i++) {
            imgs[i] = (ImageView) myinfo_layout_image.getChildAt(i);
            imgs[i].setImageResource(R.drawable.bg_viewpager_white);
        }
        imgs[0].setImageResource(R.drawable.bg_viewpager_yellow);

    }

    /**
     * Serves pages from a list that must be set through setFragments before setAdapter, because
     * getCount reads it right away. The list is the activity's own object, held by reference.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * Returns null until the content response has been handled.
     */
    public String getDocName() {
        return docName;
    }

    public String getImagePath() {
        return imagePath;
    }


    /**
     * Asks the server whether the doctor can be booked. Code "000" opens ReservationActivity with
     * the doctor id and price at once. Any other code shows the server message in showDialer,
     * whose button also goes on to ReservationActivity. A network error only shows a toast.
     */
    private void isChildDocter(final String docId, final String price) {
        Map<String, String> map = new HashMap<>();
        map.put("docId", docId);
        Log.d("devuser", "docId---------->" + docId);
        VolleyHttpClient httpClient = VolleyHttpClient.getInstance(getApplicationContext());
        httpClient.post("http://203.0.113.10:8280/warmdoc/app/doctor/doctorConstraint.ap", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                OutServicesCeshi outServicesCeshi = JSONObject.parseObject(s, OutServicesCeshi.class);
                String code = outServicesCeshi.getCode();
                String message = outServicesCeshi.getMessage();
                Log.d("devuser", "code---------->" + code);
                if (code.equals("000")) {
                    Intent intent = new Intent(DoctorInfoActivity.this, ReservationActivity.class);
                    intent.putExtra("doctorid", docId);
                    intent.putExtra("price", price);


                    startActivity(intent);
                } else {
                    showDialer(docId, price, message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "isChildDocter-->Error" + volleyError.getMessage());
                ToastUtil.showLongToast(DoctorInfoActivity.this, "网络请求失败，请重试");
            }
        });

    }


    /**
     * show() runs before setContentView so that the dialog has set up its window, whose content is
     * then replaced with the custom layout. Gravity 17 is Gravity.CENTER. The button's label is
     * set here rather than in the layout.
     */
    private void showDialer(final String docId, final String price, String message) {
        childDialog = new AlertDialog.Builder(this).create();
        childDialog.show();
        Window window = childDialog.getWindow();
        window.setContentView(R.layout.dialog_go_to_si_jia);
        window.setGravity(17);

        TextView textView = (TextView) window.findViewById(R.id.aldog_textView_pay_ok);
        textView.setText(message);


        Button btn = (Button) window.findViewById(R.id.aldog_button_go_yu_yue_prompt);
        btn.setText("我知道了");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorInfoActivity.this, ReservationActivity.class);
                intent.putExtra("doctorid", docId);
                intent.putExtra("price", price);
                startActivity(intent);
                childDialog.dismiss();
            }
        });

    }

    /**
     * Handles every click registered by this activity, switching on the view id. It covers back,
     * the bottom action, the add-slot prompt button, follow, service, the two speech buttons and
     * the family tip.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_img_back:
                finish();
                break;

            //执行“预约”和“申请加号”的操作；
            case R.id.myinfo_ll:
                // Booking flow. The card/member request comes first. An empty message goes
                // straight on to the constraint check, and a non-empty one asks the user to
                // continue or cancel. Any exception while parsing the response ends in a retry
                // toast.
                if (isSubscribeStatus) {

                    //以返回的message是否为空决定是否先提示用户；
                    showProgress();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("docId", doctorid);
                    // The user id for this request comes from AppUtil rather than from the id
                    // field.
                    params.put("userId", AppUtil.getUserId(this));
                    VolleyHttpClient.getInstance(this).post("http://203.0.113.10:8280/warmdoc/ordermember/getOrderCardOrMemberCardByUserId.ap", params, null,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    cancelProgress();
                                    try {
                                        String message = JSONObject.parseObject(s).getString("message");

                                        //没有提示信息，直接继续；
                                        if (TextUtils.isEmpty(message)) {
                                            // Passes the price field, which is set only after the
                                            // content response has arrived.
                                            isChildDocter(doctorid, price);

                                            //有提示信息，要让用户确定是要继续还是放弃；
                                        } else {
                                            showSelectPrompt("提示", message, "继续", "取消",
                                                    new BaseFragmentActivity.OnDialogCertianClickListener() {
                                                        @Override
                                                        public void OnDialogCertianClick(AlertDialog dialog, View v) {
                                                            isChildDocter(doctorid, price);
                                                        }
                                                    },
                                                    new BaseFragmentActivity.OnDialogDisClickListener() {
                                                        @Override
                                                        public void OnDialogDisClick(final AlertDialog dialog, View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        }
                                    } catch (Exception e) {
                                        ToastUtil.showLongToast(DoctorInfoActivity.this, "网络请求失败，请重试");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    cancelProgress();
                                    ToastUtil.showLongToast(DoctorInfoActivity.this, "网络请求失败，请重试");
                                }
                            });
                } else {
                    makeDoctor();
                }
                break;

            // Button inside the add-slot prompt from makeDoctor. It closes that dialog and sends
            // the add-slot request for a logged-in user, or shows the login prompt for a guest.
            case R.id.aldog_button_make_prompt:
                dialog.dismiss();
                if (id != null && !id.equals("")) {
                    memberAllPatientList();
                } else {
                    login();
                }
                break;
            // Both layouts share one handler; flag decides whether the tap follows or unfollows
            // the doctor.
            case R.id.myinfo_ll_attention_1:
            case R.id.myinfo_ll_attention_2:
                if (flag) {
                    memberfollowdocter();
                } else {
                    userremovefolllowdoctor();
                }
                break;
            // A guest gets the login prompt. Otherwise a progress indicator shows until
            // ServiceCtrl reports a result, whatever that result is.
            case R.id.myinfo_textview_service:
                if (StringUtils.isEmpty(id)) {
                    login();
                } else {
                    showProgress();
                    ServiceCtrl.getInstance().start(DoctorInfoActivity.this, id, new ServiceCtrl.OnServiceStartResultListener() {
                        @Override
                        public void onStartResult(int result) {
                            cancelProgress();
                        }
                    });
                }
                break;
            // Taps step through the play states: STOP starts speech with the fragment's resume
            // text, PLAYING pauses and PAUSE resumes. The new state arrives later through
            // listenerResume.
            case R.id.tv_play_pause_resume: {
                //播放（继续播放）主治，简历，医术详解
                if (null != ttsHelper) {
                    switch (resumePlayingStatus) {
                        case PLAYING_STATUS_PAUSE:
                            ttsHelper.resume();
                            break;
                        case PLAYING_STATUS_PLAYING:
                            ttsHelper.pause();
                            break;
                        case PLAYING_STATUS_STOP:
                            if (null != myInfoFragment1)
                                ttsHelper.start(myInfoFragment1.getResumeText(), 12289);
                            break;
                    }
                }
            }
            break;
            // Same three-way handling as the resume button, but it speaks the fragment's "good at"
            // text under session 12290.
            case R.id.tv_play_pause_good: {
                //播放（继续播放）擅长
                if (null != ttsHelper) {
                    switch (goodPlayingStatus) {
                        case PLAYING_STATUS_PAUSE:
                            ttsHelper.resume();
                            break;
                        case PLAYING_STATUS_PLAYING:
                            ttsHelper.pause();
                            break;
                        case PLAYING_STATUS_STOP:
                            if (null != myInfoFragment1)
                                ttsHelper.start(myInfoFragment1.getGoodText(), 12290);
                            break;
                    }
                }
            }

            break;
            case R.id.tv_sj_tip:
                DialogUtil dialogUtil = new DialogUtil(this);
                // The dialog text is read from the stored app_family_tip value; an empty string is
                // used when nothing is stored.
                dialogUtil.showDialog(this, SharePreferenceUtil.getValue(this, "app_family_tip", ""), "去看看");
                break;
        }
    }

    /**
     * Add-slot prompt. The activity itself is the button's click listener, so the tap lands in the
     * aldog_button_make_prompt case of onClick, which dismisses this dialog through the dialog
     * field.
     */
    private void makeDoctor() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_make_prompt);
        window.setGravity(17);
        aldog_button_make_prompt = (Button) window.findViewById(R.id.aldog_button_make_prompt);
        aldog_textView_make_prompt = (TextView) window.findViewById(R.id.aldog_textView_make_prompt);
        aldog_textView_make_prompt.setText("当您点击了申请加号，温暖医生平台会请医生放出新的时间，同时会短信通知您！");
        aldog_button_make_prompt.setOnClickListener(this);
    }

    /**
     * Asks the user to log in. Confirming opens LoginActivity, and a null view makes the confirm
     * handler do nothing. No cancel handler is passed.
     */
    private void login() {

        showSelectPrompt("请登录", "您还没有登录\n您需要注册或登录温暖医生账户。", "登录", "取消", new BaseFragmentActivity.OnDialogCertianClickListener() {
            @Override
            public void OnDialogCertianClick(AlertDialog dialog, View v) {

                if (v == null)
                    return;
                Intent intent = new Intent(DoctorInfoActivity.this, LoginActivity.class);
                startActivity(intent);

            }
        }, null);

    }

    /**
     * Loads the doctor's content, sending userId as empty for guests. When status is true it fills
     * the header, hides or shows the price, sets the activity banner and the follow state, and
     * replaces doctorid. When status is false it shows a no-data toast. A network error only logs
     * the message after the progress indicator is cancelled.
     */
    private void mGetMicroResume() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("doctorId", doctorid);
        map.put("userId", id);
        VolleyHttpClient httpClient = VolleyHttpClient.getInstance(getApplicationContext());
        httpClient.post("http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/findDoctorContentForUser", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                cancelProgress();
                DoctorInfoContentVo vo = JSONObject.parseObject(s, DoctorInfoContentVo.class);
                if (vo.isStatus()) {
                    DoctorInfo info = vo.getDoctorInfo();

                    // Only the value 1 shows the family tip; any other value hides it.
                    if (vo.getIsFamily() == 1) {
                        tv_sj_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_sj_tip.setVisibility(View.GONE);
                    }

                    NetworkImageView img = (NetworkImageView) findViewById(R.id.myinfo_img_hendimg);
                    TextView name = (TextView) findViewById(R.id.doctorInfo_tv_name);
                    TextView title = (TextView) findViewById(R.id.doctorInfo_tv_job);
                    TextView hospital = (TextView) findViewById(R.id.myinfo_tv_hospital);
                    TextView depart = (TextView) findViewById(R.id.myinfo_tv_type);
                    TextView price = (TextView) findViewById(R.id.myinfo_tv_price);
                    if (isSjDoc) {
                        price.setVisibility(View.GONE);
                    } else {
                        price.setVisibility(View.VISIBLE);
                    }
                    TextView activity = (TextView) findViewById(R.id.myinfo_tv_activ);

                    docName = info.getRealname();
                    name.setText(docName);
                    title.setText(vo.getJobtitleName());
                    hospital.setText(vo.getHospitalName());
                    depart.setText(vo.getDepartName());

                    // The outer field is named in full because the local TextView called price
                    // shadows it. A price of 120 becomes "120.0" and is shown as "¥ 120.0".
                    DoctorInfoActivity.this.price = String.valueOf(info.getPrice().doubleValue());
                    price.setText("¥ " + DoctorInfoActivity.this.price);

                    imagePath = info.getHeadPortrait();
                    // Later follow, add-slot and booking requests use this id from the server
                    // rather than the intent extra.
                    doctorid = info.getId();
                    img.setDefaultImageResId(R.drawable.ic_logo_patint);
                    img.setErrorImageResId(R.drawable.ic_logo_patint);
                    img.setImageUrl(imagePath, loader);

                    FirstActivity firstActivity = vo.getActivity();
                    // The banner shows only when an activity object exists and its money field is
                    // non-empty. The text shown is the activity's content, not the money field.
                    boolean first = null != firstActivity && !StringUtils.isEmpty(firstActivity.getActivityMoney());
                    if (first) {
                        activity.setVisibility(View.VISIBLE);
                        activity.setText(firstActivity.getContent());
                    } else {
                        activity.setVisibility(View.GONE);
                    }

                    // The follow state is applied only for a logged-in user. For guests both
                    // layouts stay hidden and flag keeps its initial value of true.
                    boolean isattention = vo.isUserIsFollow();
                    if (!id.equals("")) {
                        if (isattention) {
                            myinfo_ll_attention_1.setVisibility(View.GONE);
                            myinfo_ll_attention_2.setVisibility(View.VISIBLE);
                            flag = false;
                        } else {
                            myinfo_ll_attention_1.setVisibility(View.VISIBLE);
                            myinfo_ll_attention_2.setVisibility(View.GONE);
                            flag = true;
                        }
                    }
                } else {
                    ToastUtil.showLongToast(DoctorInfoActivity.this, "没有数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i("DoctorInfoActivity", "-->" + volleyError.getMessage());
            }
        });
    }

    /**
     * Fetches a hint message for the doctor and puts it in the message TextView when it is not
     * null. A null message is only logged.
     */
    private void getDoctorDetailHint() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("docId", doctorid);
        VolleyHttpClient httpClient = VolleyHttpClient.getInstance(getApplicationContext());
        httpClient.post("http://203.0.113.10:8280/warmdoc/app/usercard/getDoctorDetailHint.ap", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                cancelProgress();
                DoctorDetailHint vo = JSONObject.parseObject(s, DoctorDetailHint.class);
                if (vo.getMessage() != null) {
                    TextView name = (TextView) findViewById(R.id.myinfo_tv_message);
                    name.setText(vo.getMessage());
                } else {
                    Log.i("DoctorInfoActivity", "getDDHint-->" + vo.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i("DoctorInfoActivity", "-->" + volleyError.getMessage());
            }
        });
    }

    /**
     * Follows the doctor. On success it swaps to the "following" layout, shows a toast and sets
     * flag to false, so the next tap unfollows. A failed status shows a no-data toast, and a
     * network error is only logged.
     */
    private void memberfollowdocter() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("doctorId", doctorid);
        VolleyHttpClient httpClient = VolleyHttpClient.getInstance(getApplicationContext());
        httpClient.post("http://203.0.113.10:8080/warmdoctor/mobile/patinet/memberFollowDocter", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                cancelProgress();
                followVo = JSONObject.parseObject(s, FollowVo.class);
                if (followVo.isStatus()) {
                    myinfo_ll_attention_1.setVisibility(View.GONE);
                    myinfo_ll_attention_2.setVisibility(View.VISIBLE);

                    ToastUtil.showSortToast(DoctorInfoActivity.this, "已关注");
                    flag = false;
                } else {
                    ToastUtil.showLongToast(DoctorInfoActivity.this, "没有数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i("DoctorInfoActivity", "-->" + volleyError.getMessage());
            }
        });
    }

    /**
     * Reverse of memberfollowdocter. On success it shows the "follow" layout again and sets flag
     * back to true.
     */
    private void userremovefolllowdoctor() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("doctorId", doctorid);
        VolleyHttpClient httpClient = VolleyHttpClient.getInstance(getApplicationContext());
        httpClient.post("http://203.0.113.10:8080/warmdoctor/mobile/patinet/userRemoveFolllowDoctor", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                cancelProgress();
                followVo = JSONObject.parseObject(s, FollowVo.class);
                if (followVo.isStatus()) {
                    myinfo_ll_attention_1.setVisibility(View.VISIBLE);
                    myinfo_ll_attention_2.setVisibility(View.GONE);

                    ToastUtil.showSortToast(DoctorInfoActivity.this, "已取消关注");
                    flag = true;
                } else {
                    ToastUtil.showLongToast(DoctorInfoActivity.this, "没有数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i("DoctorInfoActivity", "-->" + volleyError.getMessage());
            }
        });
    }

    /**
     * Submits the add-slot request. Whether the status is true or false, the user is sent to
     * MainActivity; only the toast differs, with success or a duplicate-request notice. A network
     * error only logs.
     */
    private void memberAllPatientList() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("doctorId", doctorid);
        VolleyHttpClient httpClient = VolleyHttpClient.getInstance(getApplicationContext());
        httpClient.post("http://203.0.113.10:8080/warmdoctor/mobile/patinet/userAddRegister", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                cancelProgress();
                // The response is parsed as PatientVo and stored in the BaseVo field; only
                // isStatus is read afterwards.
                baseVo = JSONObject.parseObject(s, PatientVo.class);
                if (baseVo.isStatus()) {
                    ToastUtil.showLongToast(DoctorInfoActivity.this, "提交申请成功!");
                    Intent intent = new Intent(DoctorInfoActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showLongToast(DoctorInfoActivity.this, "请勿重复加号!");
                    Intent intent = new Intent(DoctorInfoActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i("DoctorInfoActivity", "-->" + volleyError.getMessage());
            }
        });
    }

    /**
     * Stops any speech when the page leaves the foreground, but only once TTSHelper reports itself
     * initialized. The listeners stay registered until onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (null != ttsHelper && ttsHelper.isInitialized())
            ttsHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Stops any speech, then removes the two listeners added in onCreate from the shared
     * TTSHelper. The null check is separate from the initialized check, so the listeners are
     * removed even when the helper never finished initializing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != ttsHelper && ttsHelper.isInitialized()) {
            ttsHelper.stop();
        }
        if (null != ttsHelper) {
            ttsHelper.removeAudioPlayStatusListener(listenerResume);
            ttsHelper.removeAudioPlayStatusListener(listenerGood);
        }
    }


    /**
     * Checks the user's cards before booking. The doctorid and price parameters shadow the fields
     * of the same name. An empty body or a null parse result shows an error toast and stops. A
     * card that qualifies opens ReservationActivity; an empty list or one with no qualifying card
     * opens the no-card dialog.
     */
    private void getMyCardList(final String doctorid, final String price) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userId", id);
        VolleyHttpClient httpClient = VolleyHttpClient.getInstance(getApplicationContext());
        httpClient.post("http://203.0.113.10:8280/warmdoc/app/usercard/getMyCardList.ap", maps, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showLongToast(DoctorInfoActivity.this, "请求ok，但数据有误");
                    return;
                }

                List<HealthCard> cardList = JSONArray.parseArray(s, HealthCard.class);

                if (cardList == null) {
                    ToastUtil.showLongToast(DoctorInfoActivity.this, "数据有误");
                    return;
                }

                if (cardList.size() > 0) {

                    boolean isYYKGJP = false;

                    for (HealthCard healthCard : cardList) {
                        boolean isOverdue = healthCard.getOrderCardBean().isOverdue();
                        String docId = healthCard.getOrderCardBean().getDocId();
                        int userSurplusCount = healthCard.getOrderCardBean().getUserSurplusCount();
                        // A card qualifies when its order-card bean is overdue, has no docId and
                        // has a surplus count above zero. For example, overdue true, docId null
                        // and count 2 qualifies, and the loop stops at the first such card.
                        if (isOverdue && docId == null && userSurplusCount > 0) {
                            isYYKGJP = true;
                            break;
                        }
                    }

                    if (isYYKGJP) {
                        Intent intent = new Intent();
                        intent.setClass(DoctorInfoActivity.this, ReservationActivity.class);
                        intent.putExtra("doctorid", doctorid);
                        intent.putExtra("price", price);
                        startActivity(intent);
                    } else {
                        noCard();
                    }
                } else {
                    noCard();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "getMyCardList-->Error" + volleyError.getMessage());
            }
        });
    }


    /**
     * Shows the no-card dialog sized from the display. The width is two thirds of the display and
     * the height is 11/22, which is half: a 1080x1920 display gives 720x960. The attributes are
     * set after show() and before the content view is replaced.
     */
    private void noCard() {
        getscreen();
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = screenWidthDip * 2 / 3;
        params.height = screenHeightDip * 11 / 22;
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_go_to_yu_yue);
        window.setGravity(17);

        aldog_button_go_yu_yue_prompt = (Button) window.findViewById(R.id.aldog_button_go_yu_yue_prompt);
        aldog_button_go_yu_yue_prompt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the two screen fields with the display size in pixels, as reported by Display.getSize.
     */
    private void getscreen() {
        Point out = new Point();
        DoctorInfoActivity.this.getWindowManager().getDefaultDisplay().getSize(out);
        screenWidthDip = out.x;
        screenHeightDip = out.y;

    }
}
