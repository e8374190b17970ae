/*
 * Collects a patient's record (name, gender, birth date, residence, visit purpose, relation with
 * an emergency phone, a condition description and photos) and posts it to the clinic backend. It
 * either adds a record for a booked order or updates an existing patient, depending on the
 * launching Intent's action. Photos come from three pickers and from server URLs of a loaded
 * record; all of them end up in mediaBeanList, the grid adapter's data, while tempSelectBitmap
 * keeps the server-side ones so later picks are merged after them. Saving runs validate, fetches
 * an upload token, then compresses and uploads each local photo, gathers the resulting URLs in
 * imgKeys and calls memberaddpatient once a counter reaches the photo count. A text snapshot of
 * the form taken shortly after start is compared on back, to choose between closing and offering a
 * draft save (flag 1) instead of the full save (flag 0). A booking deadline from the Intent gates
 * saving and drives an on-screen countdown.
 */
package com.branobex.patient.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.ImageListAdapter;
import com.branobex.patient.adapter.MyWheelViewAdapter;
import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.entity.ImageItemJson;
import com.branobex.patient.entity.MedicalAttachment;
import com.branobex.patient.entity.MedicalRecord;
import com.branobex.patient.entity.Patient;
import com.branobex.patient.enums.RelationsEnum;
import com.branobex.patient.service.TimeCount;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.BaseTools;
import com.branobex.patient.utils.BitmapListUtil;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.KeyboardLayout;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.rong.ServiceCtrl;
import com.branobex.patient.view.BaseGridView;
import com.branobex.patient.view.ObservableScrollView;
import com.branobex.patient.view.input.InputGroupView;
import com.branobex.patient.vo.BaseVo;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.vo.RequestQiniuInfoMsg;
import com.branobex.patient.vo.UserMyOrderListVo;
import com.branobex.patient.vo.UserMyOrderVo;
import com.branobex.patient.vo.UserPc;
import com.branobex.patient.volly.VolleyHttpClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 新增/编辑患者信息
 */

public class AddPatientActivity extends Base2Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener,
        DatePicker.OnDateChangedListener, OnWheelChangedListener, InputGroupView.OnDateCtrlListener,
        InputGroupView.OnCityCtrlListener, InputGroupView.OnBaseCtrlListener {

    private static final String TAG = "AddPatientActivity";

    /**
     * Request code for picking an existing record in CasesActivity; the returned Intent is passed
     * to getValue, which replaces the form and the photos.
     */
    private static final int TAKE_CASE_SELECT = 1003;// 从列表选择患者信息返回
    /**
     * Picker kinds passed to initPicker and kept in pickerType; onChanged reacts only while
     * pickerType is WHELL_SELECT_OBJECTIVE.
     */
    private static final int WHELL_SELECT_BIRTHDAY = 2;// 出生日期
    private static final int WHELL_SELECT_ADDRESS = 3;// 选择居住地
    private static final int WHELL_SELECT_OBJECTIVE = 4;// 就诊目的
    /**
     * Message code for mHandler; when it arrives, the current form snapshot becomes the baseline
     * in oldData.
     */
    private static final int WHAT_PAGE_SAVEOLDDATA = 5;// 延迟记录初始值
    private static final int WHAT_DELECT_PHOTO = 1;

    /**
     * Static, so one value is shared by every instance of the screen; set from the Intent action
     * in initAction, it decides in memberaddpatient which endpoint receives the record and which
     * screen follows.
     */
    public static String mAction;
    /**
     * When true on resume, the order list is fetched again to find the order's patient; initAction
     * resets it, and onResume clears it before fetching, so one set triggers one fetch.
     */
    public static boolean isUpdate = false;

    private ImageListAdapter mAdapter;
    /**
     * Data of the photo grid adapter and the order in which photos are uploaded and joined; every
     * change is followed by a refresh through adjustImgView or getPictures.
     */
    private List<MediaBean> mediaBeanList;// 总选择集合
    /**
     * Photos picked in the album pickers; handed back to RxGalleryFinal as the preselection, and
     * the delete handler indexes it by grid position minus tempSelectBitmap's size.
     */
    private List<MediaBean> mediaBeanListTemp;// 选择图片临时集合
    /**
     * Photos that already have a server URL (from a loaded record or restored in onRestart); after
     * an album pick or a requestCode 188 result they sit at the head of mediaBeanList.
     */
    private List<MediaBean> tempSelectBitmap;// 选择拍照集合
    private List<MediaBean> tempSelectpic;// 选择拍照集合

    private InputMethodManager mInputMethodManager;

    /**
     * Static map from each visit purpose to its description, filled in initAction; because
     * objectivesDes holds only empty strings, each of the three purposes maps to an empty string.
     */
    public static HashMap<String, String> objectivesDesHash = new HashMap<String, String>();// 视频目的说明
    /**
     * Labels of the purpose wheel; the wheel index from onChanged indexes this array directly, and
     * initPicker looks up the current label's index in it.
     */
    private final String[] objectives = {"第二诊疗建议", "常规复诊", "其它"};
    private final String[] objectivesDes = {"", "", ""};
    private WheelView addpatient_wheel_objective;

    private EditText addpatient_et_name;
    private TextView addpatient_et_age;
    private TextView addpatient_tv_city;
    private EditText addpatient_et_describe;
    private Spinner addpatient_spinner_relation;
    private TextView addpatient_tv_objective;
    private LinearLayout addpatient_layout_tel;
    private EditText addpatient_et_tel;

    /**
     * Working copies of the form, refreshed from the views by updateData and written back to them
     * by setValue; gender is set by the radio listener, not by updateData.
     */
    private String name = "", gender = "", age = "", address = "";
    private String describe = "", objective = "", relationPhone = "", orderId = "";

    /**
     * Last committed picker values; a picker's cancel button (code 2) writes them back into the
     * field, undoing the live updates made while scrolling.
     */
    private String oldBirthday = "";
    private String oldObjective = "";
    private String oldAddress = "";

    private ImageButton addpatient_imgb_back;
    private ImageButton addpatient_imageButton_addImg;
    private TextView addpatient_imageButton_addImg_text;
    private RadioGroup addpatient_radiogroup_gender;
    private RadioButton addpatient_radiogroup_man, addpatient_radiogroup_woman;
    private BaseGridView addpatient_gridView_img;
    private LinearLayout addpatient_linear_save;
    private TextView addpatient_textView_prompt, addpatient_textViewDS_prompt_stop, addpatient_textView_save;
    private ObservableScrollView addpatient_scroll_page;
    private InputGroupView addpatient_inputGroup;

    /**
     * Relation labels from RelationsEnum in spinner order; spinner positions index this list, and
     * setValue finds a position from a label through it.
     */
    private List<String> relations;// 与患者关系

    /**
     * Relation code of the chosen label; code 0 hides the phone row and drops the phone from
     * validation and from the request.
     */
    private int relation;
    private int pickerType;// 选择框类型，生日，就诊目的等
    /**
     * 0 for a full save that moves on to payment, 1 for a draft save that closes the screen; read
     * in memberaddpatient's success branches and sent as is.
     */
    private int flag;

    private TimeCount mTimeCount;
    /**
     * Booking deadline in epoch milliseconds, or -1 for none; a missing extra gives 0, which is
     * already past, so back closes the screen directly and save shows the expired toast.
     */
    private long stopTime;

    private SharePreferenceUtil sharePreferenceUtil;
    private String id;
    private RequestQiniuInfoMsg infoMsg;
    private static final int REQUEST_CODE = 1;

    private int screenWidth;

    private String patientId;
    private static final int TAKE_ALBUM = 1002;
    private String images;

    private Button myE_btn_camera, myE_btn_gallery;
    private LinearLayout myE_linear_photo;
    private View myE_view_cancelPhoto;

    /**
     * Upload result per photo: the final URL, or null while pending or after a failed upload;
     * memberaddpatient joins the non-null values in mediaBeanList order.
     */
    private Map<MediaBean, String> imgKeys = new HashMap<MediaBean, String>();

    private AlertDialog.Builder mDialog;
    /**
     * Photos finished in the current upload run, whether already remote, uploaded, failed to
     * upload or failed to compress; reaching mediaBeanList.size() triggers the submit.
     */
    private int resCount = 0;

    /**
     * 1 sends a successful full save to PayPrivateDoctorActivity, any other value to PayActivity.
     */
    private int isFamily;// 是否是家庭医生服务包 1是,0不是

    /**
     * Main-thread handler whose only job is the delayed baseline snapshot posted in onCreate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PAGE_SAVEOLDDATA:
                    oldData = appendOldData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Baseline snapshot from appendOldData; null until the delayed message or a successful full
     * save sets it, and savePatientDraft treats null as nothing changed.
     */
    private String oldData;

    private LinearLayout lin_sv;
    private LinearLayout lin_bottom;
    private LinearLayout condition_description;
    private LinearLayout addPatient_linear_bottom;

    private KeyboardLayout main_ll;// 容器
    private int top;
    /**
     * Height of the condition block, measured in onWindowFocusChanged; it is 0 before the first
     * focus change, and scrollToBottom ignores 0.
     */
    private int top1;
    private boolean isTop = true;

    private LinearLayout relationPop;
    private EditText ji_name_nub;

    private boolean card;

    private TextView addPatient_tv_select;
    /**
     * Paths already added from Matisse, so a file picked again is not added a second time;
     * deleting a photo removes its path so it can be picked again.
     */
    private List<String> pathListold = new ArrayList<String>();
    /**
     * Request code under which the Matisse selection returns in onActivityResult.
     */
    private final static int PIC_NUMBER = 19913;
    /**
     * PictureSelector entries kept next to mediaBeanList; loaded server images get a placeholder
     * whose path is "url", so the requestCode 188 result can skip them.
     */
    private List<LocalMedia> selectList = new ArrayList<LocalMedia>();

    /**
     * Debounce for the proxy lookup: every name edit removes and reposts delayRunnable, so
     * getUserProxyCount runs with the current name only after one second without edits.
     */
    private Handler handler = new Handler();
    private Runnable delayRunnable = new Runnable() {

        @Override
        public void run() {
            getUserProxyCount(addpatient_et_name.getText().toString());
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addpatient);

        // 自定义状态栏
        initSystemBar(R.color.bg_grey_layout, false);

        // Tiny has to be initialised before uploadToQiNiu compresses photos with it.
        Tiny.getInstance().debug(true).init(getApplication());
        // Not read here; passed unchanged to whichever payment screen follows a full save.
        card = getIntent().getBooleanExtra("card", false);
        initView();
        initAction();

        // The user id is read before getUserIsPatient, which sends it; the requests started by
        // initAction do not send it.
        sharePreferenceUtil = new SharePreferenceUtil(this, "users");
        id = sharePreferenceUtil.getString("userid");
        getUserIsPatient();
        if (oldData == null) {
            // The snapshot is taken two seconds later, so field values that a patient load has
            // filled in within that time count as unchanged when back is pressed.
            mHandler.sendEmptyMessageDelayed(WHAT_PAGE_SAVEOLDDATA, 2000);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Image list stored under "mImageJson": null, "" or "[]" leave the grid alone, "empty"
        // clears it, and any other JSON array replaces both server-image lists with its items.
        String mImageJson = SharePreferenceUtil.getValue(this, "mImageJson", null);
        Log.e(TAG, "mImageJson:" + mImageJson);
        if (!TextUtils.isEmpty(mImageJson) && !"[]".equals(mImageJson) && !"empty".equals(mImageJson)) {
            mediaBeanList.clear();
            tempSelectBitmap.clear();

            // Each item becomes a MediaBean with a local path, a remote URL or both, and is added
            // to tempSelectBitmap as well, so later album picks are appended after it.
            List<ImageItemJson> imageItems = JSONArray.parseArray(mImageJson, ImageItemJson.class);
            for (ImageItemJson item : imageItems) {
                MediaBean mitem = new MediaBean();
                if (!TextUtils.isEmpty(item.getImagePath())) {
                    mitem.setOriginalPath(item.getImagePath());
                }
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    mitem.setImgUrl(item.getImageUrl());
                }
                mediaBeanList.add(mitem);
                tempSelectBitmap.add(mitem);
                Log.e(TAG, "mediaBeanList:" + mediaBeanList.size());
                Log.e(TAG, "tempSelectBitmap:" + tempSelectBitmap.size());
            }
            adjustImgView();
            // Resetting to "[]" makes the stored list apply only once, not on every restart.
            SharePreferenceUtil.putValue(this, "mImageJson", "[]");
        } else if ("empty".equals(mImageJson)) {
            mediaBeanList.clear();
            tempSelectBitmap.clear();

            adjustImgView();
            SharePreferenceUtil.putValue(this, "mImageJson", "[]");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (isUpdate) {
            isUpdate = false;
            getOrderOfUser();
        }
        // Runs on every resume, so on first start the request is sent twice: once from onCreate
        // and once here.
        getUserIsPatient();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 预约未过期时返回，先提示暂存
                if (stopTime - System.currentTimeMillis() >= 0 || stopTime == -1) {
                    savePatientDraft();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer writes into the prompt view after the screen is
        // gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }

        Log.i(TAG, "onDestroy");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        myE_view_cancelPhoto = (View) findViewById(R.id.myE_view_cancelPhoto);
        myE_view_cancelPhoto.setOnClickListener(this);
        myE_linear_photo = (LinearLayout) findViewById(R.id.myE_linear_photo);
        myE_btn_camera = (Button) findViewById(R.id.myE_btn_camera);
        myE_btn_camera.setOnClickListener(this);
        myE_btn_gallery = (Button) findViewById(R.id.myE_btn_gallery);
        myE_btn_gallery.setOnClickListener(this);

        relationPop = (LinearLayout) findViewById(R.id.relationPop);

        ji_name_nub = (EditText) findViewById(R.id.ji_name_nub);
        // The hint is sized at 15 dp through a span over the whole string, independently of the
        // field's text size.
        SpannableString ss = new SpannableString("请输入紧急联系人手机号");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);// 设置字体大小（true表示单位是dp）
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss2 = new SpannedString(ss);
        ji_name_nub.setHint(ss2);

        addpatient_imgb_back = (ImageButton) findViewById(R.id.addpatient_imgb_back);
        addpatient_imageButton_addImg = (ImageButton) findViewById(R.id.addpatient_imageButton_addImg);
        addpatient_et_name = (EditText) findViewById(R.id.addpatient_et_name);
        addpatient_et_name.setOnClickListener(this);
        addpatient_et_age = (TextView) findViewById(R.id.addpatient_et_age);
        addpatient_et_age.setOnClickListener(this);
        addpatient_tv_city = (TextView) findViewById(R.id.addpatient_tv_city);
        addpatient_tv_city.setOnClickListener(this);
        addpatient_et_describe = (EditText) findViewById(R.id.addpatient_et_describe);
        addpatient_radiogroup_gender = (RadioGroup) findViewById(R.id.addpatient_radiogroup_gender);
        addpatient_radiogroup_man = (RadioButton) findViewById(R.id.addpatient_radiogroup_man);
        addpatient_radiogroup_woman = (RadioButton) findViewById(R.id.addpatient_radiogroup_woman);
        addpatient_gridView_img = (BaseGridView) findViewById(R.id.addpatient_gridView_img);
        addpatient_linear_save = (LinearLayout) findViewById(R.id.addpatient_linear_save);
        addpatient_textView_prompt = (TextView) findViewById(R.id.addpatient_textView_prompt);
        addpatient_textViewDS_prompt_stop = (TextView) findViewById(R.id.addpatient_textViewDS_prompt_stop);
        addpatient_textView_save = (TextView) findViewById(R.id.addpatient_textView_save);
        addpatient_spinner_relation = (Spinner) findViewById(R.id.addpatient_spinner_relation);

        addpatient_tv_objective = (TextView) findViewById(R.id.addpatient_tv_objective);
        addpatient_tv_objective.setOnClickListener(this);
        addpatient_imageButton_addImg_text = (TextView) findViewById(R.id.addpatient_imageButton_addImg_text);
        addpatient_imageButton_addImg_text.setOnClickListener(this);
        addpatient_scroll_page = (ObservableScrollView) findViewById(R.id.addpatient_scroll_page);

        // This listener only logs scroll positions; nothing else depends on it.
        addpatient_scroll_page.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                Log.i(TAG, "y=" + y);
                Log.i(TAG, "getScrollY=" + addpatient_scroll_page.getScrollY());
                Log.i(TAG, "addpatient_et_describe.getBottom=" + addpatient_et_describe.getBottom());
            }
        });
        /* 键盘伸缩 */

        lin_sv = (LinearLayout) findViewById(R.id.lin_sv);
        lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
        condition_description = (LinearLayout) findViewById(R.id.condition_description);
        addPatient_linear_bottom = (LinearLayout) findViewById(R.id.addPatient_linear_bottom);

        main_ll = (KeyboardLayout) findViewById(R.id.main_ll);

        addPatient_tv_select = (TextView) findViewById(R.id.addPatient_tv_select);
        addPatient_tv_select.setOnClickListener(this);

        // The name watcher strips pattern matches and drives the proxy lookup debounce; the touch
        // listener schedules a scroll to top1 and returns false so the field still gets focus and
        // cursor placement.
        addpatient_et_name.addTextChangedListener(new AddPatientListener(addpatient_et_name.getId()));
        addpatient_et_name.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom(top1);
                return false;
            }
        });

        addpatient_et_describe.addTextChangedListener(new AddPatientListener(addpatient_et_describe.getId()));
        addpatient_et_describe.setOnClickListener(this);

        // 电话号码
        addpatient_layout_tel = (LinearLayout) findViewById(R.id.addpatient_layout_tel);
        addpatient_et_tel = (EditText) findViewById(R.id.addpatient_et_tel);

        addpatient_imgb_back.setOnClickListener(this);
        addpatient_imageButton_addImg.setOnClickListener(this);
        addpatient_linear_save.setOnClickListener(this);
        addpatient_radiogroup_gender.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());

        addpatient_gridView_img.setOnItemClickListener(this);
        addpatient_gridView_img.setOnItemLongClickListener(this);

        addpatient_inputGroup = (InputGroupView) findViewById(R.id.addpatient_inputGroup);

        // Spinner positions follow RelationsEnum.getRelations; onItemSelected and setValue map
        // between positions and relation codes through this list.
        relations = Arrays.asList(RelationsEnum.getRelations());
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
                R.layout.layout_spinner_list_item, relations);
        aa.setDropDownViewResource(R.layout.item_spinner_relation);
        addpatient_spinner_relation.setAdapter(aa);
        addpatient_spinner_relation.setOnItemSelectedListener(this);


        mediaBeanList = new ArrayList<MediaBean>();
        mediaBeanListTemp = new ArrayList<MediaBean>();
        tempSelectBitmap = new ArrayList<MediaBean>();
        tempSelectpic = new ArrayList<MediaBean>();
        // The adapter is built over mediaBeanList, and the code afterwards only changes that list
        // in place (clear, add, remove) before refreshing.
        mAdapter = new ImageListAdapter(this, mediaBeanList);
        addpatient_gridView_img.setAdapter(mAdapter);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        addpatient_et_name.requestFocus();
    }

    /**
     * 初始化动作
     */
    private void initAction() {
        // Static state can outlive an earlier instance of this screen, so the update flag and the
        // shared bitmap list are reset here.
        isUpdate = false;
        BitmapListUtil.tempSelectBitmap.clear();
        Intent intent = getIntent();
        mAction = intent.getAction();
        isFamily = intent.getIntExtra("isFamily", 0);
        // Three actions are handled: the add action loads the order summary, and both update
        // actions load the patient by id, with only the pay variant also keeping an orderId for
        // the payment screen. Any other action loads nothing, and memberaddpatient then sends
        // nothing.
        if ("action_addPatient".equals(mAction)) {
            orderId = intent.getStringExtra("orderId");
            Log.i(TAG, "----orderId:" + orderId);
            getOrderData();
        } else if ("action_updatePatient".equals(mAction) || "action_updatePatient_pay".equals(mAction)) {
            if ("action_updatePatient".equals(mAction)) {
                addpatient_textView_save.setText("保存");
            } else {
                orderId = intent.getStringExtra("orderId");
            }
            patientId = intent.getStringExtra("patientId");
            searchPatientInfo();
        }
        // 预约到期
        stopTime = intent.getLongExtra("stopTime", 0);
        Log.i(TAG, "----stopTime:" + stopTime);
        if (stopTime == -1) {
            addpatient_textViewDS_prompt_stop.setVisibility(View.GONE);
        } else {
            mTimeCount = new TimeCount(stopTime - System.currentTimeMillis(), 1000,
                    addpatient_textViewDS_prompt_stop, "请在 ", " 分钟内完成病历填写/支付");
            mTimeCount.start();
        }

        // Pairs each purpose with the description at the same index.
        for (int i = 0; i < objectives.length; i++) {
            objectivesDesHash.put(objectives[i], objectivesDes[i]);
        }
    }

    /**
     * 根据订单编号获取预约的医生和日期信息
     */
    private void getOrderData() {
        // Fills the prompt with the doctor's name, the weekday and the formatted start time of the
        // booked schedule; a false status or an error leaves the prompt hidden.
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8080/clinic/mobile/patinet/findOrderInfoAllByOid4App", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        cancelProgress();
                        PatientVo patientEvent = JSONObject.parseObject(arg0,
                                PatientVo.class);
                        if (patientEvent.isStatus()) {
                            String doctorName = patientEvent.getDoctorInfo().getRealname();
                            String date = BaseTools.formateDbDate(patientEvent.getDoctorSchedule().getStartTime());
                            String weekTime = BaseTools.getWeek(patientEvent.getDoctorSchedule().getStartTime());
                            addpatient_textView_prompt.setVisibility(View.VISIBLE);
                            addpatient_textView_prompt.setText("预约信息：" + doctorName + "  " + weekTime + "  " + date + " 开始");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        cancelProgress();
                        Log.i(TAG, "--GETUSERORDER>" + arg0.getMessage());
                    }
                });
    }

    /**
     * 设置患者信息
     *
     * @param object PatientVo 或选择已有病历返回的 Intent
     */
    private void getValue(Object object) {

        // All three image lists are cleared first, so a loaded record replaces the current photos
        // instead of adding to them.
        tempSelectBitmap.clear();
        mediaBeanList.clear();
        selectList.clear();
        if (object instanceof PatientVo) {
            PatientVo patientVo = (PatientVo) object;
            // Only attachments of type 1 become photos; each goes through setImage as a URL item.
            List<MedicalAttachment> medicalAttachments = patientVo.getListMedicalAttachments();
            for (int i = 0; i < medicalAttachments.size(); i++) {
                MedicalAttachment item = medicalAttachments.get(i);
                if (item.getType() == 1) {
                    setImage(item.getPathUrl());
                }
            }
            mAdapter.notifyDataSetChanged();
            Patient patient = patientVo.getPatient();
            name = patient.getRealname();
            age = patient.getAge();
            // isGender true maps to the woman label and false to the man label; setValue then
            // checks the matching radio button.
            gender = patient.isGender() ? "女" : "男";
            relation = patient.getRelation();

            relationPhone = patient.getRelationPhone();
            address = patient.getAddress();
            objective = patient.getTreatment();
            MedicalRecord medicalRecord = patientVo.getMedicalRecord();
            // Without a medical record, describe keeps whatever value it had before.
            if (medicalRecord != null) {
                describe = medicalRecord.getContent();
            }
            setValue();

        } else if (object instanceof Intent) {
            // Intent branch: fields come from the record chosen in CasesActivity, and images from
            // a comma-separated URL list, so "u1,u2" adds two URL items.
            showProgress();
            Intent data = (Intent) object;
            name = data.getStringExtra("name");
            age = data.getStringExtra("age");
            gender = data.getStringExtra("genders");
            relation = data.getIntExtra("relation", 0);
            address = data.getStringExtra("address");
            objective = data.getStringExtra("objective");
            describe = data.getStringExtra("content");
            String imgUrls = data.getStringExtra("imgs");
            if (!StringUtils.isEmpty(imgUrls)) {
                String p_c_path[] = imgUrls.split(",");
                for (int i = 0; i < p_c_path.length; i++) {
                    setImage(p_c_path[i]);
                }
            }
            // Looks up the emergency phone for the name; both the success and the error callback
            // fill the form through setValue, so the chosen record is shown even when the lookup
            // fails.
            String realname = name;// 患者姓名
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", id);
            params.put("realname", realname);
            VolleyHttpClient.getInstance(getApplicationContext()).post(
                    "http://203.0.113.10:8280/clinicapp/app/usercard/getUserProxyCount.ap", params, null,
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    if (!TextUtils.isEmpty(arg0)) {
                        UserPc userPc = JSONObject.parseObject(arg0, UserPc.class);
                        // The phone is taken only for code 200 with a non-empty value; otherwise
                        // relationPhone keeps its previous value.
                        if (userPc != null && 200 == userPc.getCode() && !TextUtils.isEmpty(userPc.getPhone())) {
                            relationPhone = userPc.getPhone();// 紧急联系人手机号
                        }
                    }
                    cancelProgress();
                    mAdapter.notifyDataSetChanged();
                    setValue();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    cancelProgress();
                    mAdapter.notifyDataSetChanged();
                    Log.i(TAG, "-->" + arg0.getMessage());
                    setValue();
                }
            });
        }
    }

    /**
     * Adds a server image: the same MediaBean goes into mediaBeanList and tempSelectBitmap, so
     * merge and delete logic can recognise remote items by position, and a "url" placeholder keeps
     * selectList in step with the grid.
     */
    private void setImage(String path) {
        MediaBean item = new MediaBean();
        item.setImgUrl(path);
        mediaBeanList.add(item);
        tempSelectBitmap.add(item);
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath("url");
        selectList.add(localMedia);
    }

    // 刷新图片列表
    private void adjustImgView() {
        // Does nothing before the adapter exists.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setValue() {
        // Only these four values are turned from null into empty text; objective and relationPhone
        // are set as they are.
        if (name == null) {
            name = "";
        }
        if (age == null) {
            age = "";
        }
        if (address == null) {
            address = "";
        }
        if (describe == null) {
            describe = "";
        }
        addpatient_et_name.setText(name);
        addpatient_et_age.setText(age);
        addpatient_et_describe.setText(describe);

        // Puts the cursor at the end of the description; any exception is printed and ignored.
        try {
            addpatient_et_describe.setSelection(describe.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        addpatient_tv_city.setText(address);
        addpatient_tv_objective.setText(objective);
        // Relation code to enum to label to position in relations; the spinner shows the label of
        // the stored code.
        addpatient_spinner_relation.setSelection(
                relations.indexOf(RelationsEnum
                        .getRelationsEnum(relation)
                        .getRelation()));
        addpatient_et_tel.setText(relationPhone);
        // A gender label matching neither radio button leaves the group as it was.
        if ("男".equals(gender)) {
            addpatient_radiogroup_gender.check(R.id.addpatient_radiogroup_man);
        } else if ("女".equals(gender)) {
            addpatient_radiogroup_gender.check(R.id.addpatient_radiogroup_woman);
        }
    }

    /**
     * 根据患者编号查询患者信息
     */
    private void searchPatientInfo() {
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("patientId", patientId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8080/clinic/mobile/patinet/memberFindPatientByPatientId", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        // A non-null parse closes the progress and hands the PatientVo to
                        // getValue, which rebuilds the photos and the form.
                        PatientVo patientEvent = JSONObject.parseObject(arg0,
                                PatientVo.class);
                        if (patientEvent != null) {
                            cancelProgress();
                            getValue(patientEvent);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        cancelProgress();
                        Log.i(TAG, "--MEMBERFINDPATIENTBYPATIENTID>" + arg0.getMessage());
                    }
                });
    }

    /**
     * 根据userId 获取该用户的预约，找到当前订单对应的患者
     */
    private void getOrderOfUser() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", id);
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8080/clinic/mobile/user/getUserOrder", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        UserMyOrderListVo userMyOrderlistVo = JSONObject
                                .parseObject(arg0,
                                        UserMyOrderListVo.class);
                        if (userMyOrderlistVo.isStatus()) {
                            List<UserMyOrderVo> uList = userMyOrderlistVo
                                    .getUserMyOrderVos();
                            // Each order whose id equals orderId starts a patient lookup with its
                            // patientId; orders with a null id are skipped before the comparison.
                            for (UserMyOrderVo vo : uList) {
                                if (vo.getOrderId() != null
                                        && orderId.equals(vo.getOrderId())) {
                                    patientId = vo.getPatientId();
                                    searchPatientInfo();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.i(TAG, "--GETUSERORDER>" + arg0.getMessage());
                    }
                });
    }

    /**
     * 查询是否显示“选择已有病历”入口
     */
    private void getUserIsPatient() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", id);
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8080/clinic/mobile/patinet/getUserIsPatient", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        BaseVo baseVo = JSONObject.parseObject(arg0, BaseVo.class);
                        // Status true shows the entry for choosing an existing record; false or a
                        // network error hides it.
                        if (baseVo.isStatus()) {// true表示显示可选择
                            addPatient_tv_select.setVisibility(View.VISIBLE);
                        } else {
                            addPatient_tv_select.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.i(TAG, "--GETUSERORDER>" + arg0.getMessage());
                        addPatient_tv_select.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * 从各可填项取值拼接生成字符串，用于判断可填项是否改变
     *
     * @return
     */
    private String appendOldData() {
        // The snapshot joins the field texts, both radio states, the spinner position and the
        // local path and URL of every photo; savePatientDraft compares two snapshots as plain
        // strings.
        StringBuilder builder = new StringBuilder();
        builder.append(addpatient_et_name.getText().toString());
        builder.append(addpatient_radiogroup_man.isChecked());
        builder.append(addpatient_radiogroup_woman.isChecked());
        builder.append(addpatient_et_age.getText().toString());
        builder.append(addpatient_spinner_relation.getSelectedItemPosition());
        // The phone text is part of the snapshot only at spinner position 0.
        if (addpatient_spinner_relation.getSelectedItemPosition() == 0) {
            builder.append(addpatient_et_tel.getText().toString());
        }
        builder.append(addpatient_tv_city.getText().toString());
        builder.append(addpatient_tv_objective.getText().toString());
        builder.append(addpatient_et_describe.getText().toString());
        for (int i = 0; i < mediaBeanList.size(); i++) {
            builder.append(mediaBeanList.get(i).getOriginalPath());
            builder.append(mediaBeanList.get(i).getImgUrl());
        }
        // An untouched form gives "false" + "false" + "0" with every text empty and no photos,
        // that is "falsefalse0"; it becomes "", which savePatientDraft treats as nothing to keep.
        if ("falsefalse0".equals(builder.toString())) {
            return "";
        }
        return builder.toString();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // The chosen record comes back through onActivityResult under TAKE_CASE_SELECT.
            case R.id.addPatient_tv_select:// 在已有病历中选择
                Intent intent = new Intent(this, CasesActivity.class);
                startActivityForResult(intent, TAKE_CASE_SELECT);
                break;
            case R.id.addpatient_et_age:// 出生日期
                initPicker(WHELL_SELECT_BIRTHDAY);
                break;
            case R.id.addpatient_et_describe:
                // The description scrolls to six times top1 and the name to top1; with a 120 px
                // condition block that is 720 and 120.
                scrollToBottom(top1 * 6);
                break;
            case R.id.addpatient_et_name:
                scrollToBottom(top1);
                break;
            case R.id.addpatient_imageButton_addImg_text:
            case R.id.addpatient_imageButton_addImg:
                // Only write-storage permission decides whether the consent prompt appears.
                // checkPermission asks for any of write storage, camera and read storage still
                // missing and returns false, so pic opens only when all three are already granted.
                boolean flag = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? true : false;
                if (!flag) {
                    showSelectPrompt("提示", "上传图片需要用到存储和相机权限。", "同意", "取消", new BaseActivity.OnDialogCertianClickListener() {
                        @Override
                        public void OnDialogCertianClick(AlertDialog dialog, View view) {
                            // On consent, checkPermission sends its own request for the missing
                            // permissions; a true result means nothing was missing.
                            if (checkPermission()) {
                                ActivityCompat.requestPermissions(AddPatientActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                dialog.dismiss();
                            }
                        }
                    }, new BaseActivity.OnDialogDisClickListener() {
                        @Override
                        public void OnDialogDisClick(AlertDialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }, null);
                } else {
                    if (checkPermission()) {
                        pic();
                    }
                }
                break;
            case R.id.addpatient_imgb_back:
                // 预约未过期时返回，先提示暂存
                if (stopTime - System.currentTimeMillis() >= 0 || stopTime == -1) {
                    savePatientDraft();
                } else {
                    finish();
                }
                break;
            case R.id.addpatient_linear_save:
                // Saving needs an open deadline or -1 and a passing validate. imgKeys is emptied
                // so results of an earlier run do not count, and this.flag names the field because
                // the image case above declares a local flag in the same switch block.
                if (stopTime - System.currentTimeMillis() >= 0 || stopTime == -1) {
                    if (validate()) {
                        imgKeys.clear();
                        this.flag = 0;
                        // Without photos the record is sent directly; otherwise the upload chain
                        // sends it once every photo is done.
                        if (mediaBeanList.size() == 0) {
                            memberaddpatient();
                        } else {
                            doUploadsToQiniu();
                        }
                    }
                } else {
                    ToastUtil.showLongToast(AddPatientActivity.this, "此预约已过期，无法编辑！");
                }
                break;
            case R.id.addpatient_textview_service:
                showProgress();
                // The progress stays up until the start callback reports, whatever its code.
                ServiceCtrl.getInstance().start(this, id, new ServiceCtrl.OnServiceStartResultListener() {
                            @Override
                            public void onStartResult(int code) {
                                cancelProgress();
                            }
                        }
                );
                break;
            case R.id.addpatient_tv_city:// 选择居住地
                initPicker(WHELL_SELECT_ADDRESS);
                break;
            case R.id.addpatient_tv_objective:// 就诊目的
                initPicker(WHELL_SELECT_OBJECTIVE);
                break;
            case R.id.myE_btn_camera:
                // 照相
                RxGalleryFinalApi.openZKCamera(this);
                myE_linear_photo.setVisibility(View.GONE);
                break;
            case R.id.myE_btn_gallery:
                openAlbum();
                myE_linear_photo.setVisibility(View.GONE);
                break;
            case R.id.myE_view_cancelPhoto:
                myE_linear_photo.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    private void pic() {
        // Matisse picker for JPEG and PNG, up to 999 images, with in-picker capture through the
        // app's file provider; the selection returns under PIC_NUMBER.
        Matisse.from(AddPatientActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(999)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.branobex.patient.myFileProvider", "test"))
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .forResult(PIC_NUMBER);
    }

    /**
     * Returns false as soon as one permission has no rationale to show; below Android M it always
     * returns true.
     */
    private boolean shouldShowRequestPermissionRationale(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 with its first result denied is handled. A denial with no rationale
        // is the case where Android no longer shows the request dialog, so the user is sent to the
        // app's settings page.
        if (requestCode == REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (!shouldShowRequestPermissionRationale
                    (new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                ToastUtil.showLongToast(AddPatientActivity.this, "请点击权限，允许权限返回即可！");
                Intent intent = new Intent(android.provider.Settings
                        .ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }
    }


    private void openAlbum() {
        // Album picker with up to 10 images and no camera tile; mediaBeanListTemp is passed as the
        // preselection, so earlier album picks stay ticked.
        RxGalleryFinal.with(getApplicationContext())
                .image()
                .multiple()
                .hideCamera()
                .maxSize(10)
                .selected(mediaBeanListTemp)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) {
                        // The result replaces all earlier album picks: mediaBeanList becomes
                        // tempSelectBitmap followed by the new selection. With 2 server images and
                        // 3 picked it holds 5 entries, and the server images are at positions 0
                        // and 1.
                        mediaBeanList.clear();
                        mediaBeanListTemp.clear();
                        mediaBeanListTemp.addAll(imageMultipleResultEvent.getResult());
                        mediaBeanList.addAll(mediaBeanListTemp);
                        Log.i(TAG, "tempSelectBitmap_size=" + tempSelectBitmap.size());
                        mediaBeanList.addAll(0, tempSelectBitmap);
                        Log.i(TAG, "getResult_size=" + imageMultipleResultEvent.getResult().size());
                        getPictures();
                    }
                })
                .openGallery();
    }

    /**
     * Clears focus and makes the field unfocusable, only when it is focusable now.
     */
    private void setFe(EditText et) {
        if (et.isFocusable()) {
            et.clearFocus();
            et.setFocusable(false);
        }
    }

    /**
     * 选择框
     */
    private void initPicker(int what) {
        pickerType = what;
        // The keyboard is hidden first so the picker is not covered by it.
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(
                    addpatient_et_name.getWindowToken(), 0);
        }
        switch (pickerType) {
            case WHELL_SELECT_ADDRESS:// 所在地
                // Address picker: the current text is kept for cancel, and choices come back
                // through the city onButtonClick.
                oldAddress = addpatient_tv_city.getText().toString().trim();
                addpatient_inputGroup.create(11).show(2, this);
                break;
            case WHELL_SELECT_BIRTHDAY:// 出生年月
                // Birthday picker: the current text is the start date, and "1980年01月01日" is
                // written into the field when it is empty. The range runs from 1900-01-01 to now,
                // with changes arriving through onDateChanged and the time onButtonClick.
                String sbiath = addpatient_et_age.getText().toString().trim();
                oldBirthday = sbiath;
                if (StringUtils.isEmpty(sbiath)) {
                    sbiath = "1980年01月01日";
                }
                addpatient_et_age.setText(sbiath);
                addpatient_inputGroup.create(10).show(DateUtil.setMSDate("yyyy年MM月dd日", sbiath),
                        System.currentTimeMillis(),
                        DateUtil.setMSDate("yyyy-MM-dd", "1900-01-01"), this,
                        this);
                break;
            case WHELL_SELECT_OBJECTIVE:// 就诊目的
                oldObjective = addpatient_tv_objective.getText().toString()
                        .trim();
                // A new wheel is built on each open, with 50 dp side margins and 20 dp vertical
                // margins, listing objectives.
                addpatient_wheel_objective = new WheelView(this);// 创建新得对象
                RelativeLayout.LayoutParams wlayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                wlayoutParams.leftMargin = AppUtil.dip2px(this, 50);
                wlayoutParams.rightMargin = AppUtil.dip2px(this, 50);
                wlayoutParams.topMargin = AppUtil.dip2px(this, 20);
                wlayoutParams.bottomMargin = AppUtil.dip2px(this, 20);
                addpatient_wheel_objective.setLayoutParams(wlayoutParams);// 给创建的对象添加参数
                addpatient_wheel_objective.addChangingListener(this);// 滚轮事件
                MyWheelViewAdapter adapter = new MyWheelViewAdapter(this,
                        objectives);
                addpatient_wheel_objective.setViewAdapter(adapter);
                addpatient_wheel_objective.addChangingListener(this);

                // With no current purpose the first label is written at once, so closing the
                // picker without scrolling still selects it; otherwise the wheel starts at the
                // current label's index.
                if (StringUtils.isEmpty(oldObjective)) {
                    addpatient_tv_objective.setText(objectives[0]);
                } else {
                    List<String> olist = Arrays.asList(objectives);
                    addpatient_wheel_objective.setCurrentItem(olist
                            .indexOf(oldObjective));
                }
                addpatient_inputGroup.create(12).show(
                        addpatient_wheel_objective, this);
                break;

            default:
                break;
        }
    }

    /**
     * 保存病例草稿
     */
    private void savePatientDraft() {
        // The working copies are refreshed first because a confirmed draft sends them; the
        // snapshots themselves are read from the views.
        updateData();
        Log.i(TAG, "---oldData:" + oldData + "|appendOldData():" + appendOldData());
        // Closes without asking when the form is untouched, when no baseline exists yet, or when
        // nothing changed since the baseline.
        if (StringUtils.isEmpty(appendOldData()) || oldData == null || appendOldData().equals(oldData)) {// 没有改动，直接返回
            finish();
        } else {
            showSelectPrompt("提示", "您是否需要暂存病历信息，\n需要进行暂存点击暂存。", "暂存", "取消",
                    new BaseActivity.OnDialogCertianClickListener() {
                        @Override
                        public void OnDialogCertianClick(AlertDialog dialog, View view) {
                            // A draft skips validate, so incomplete records can be sent with flag
                            // 1, and success then closes the screen; photos still go through the
                            // upload chain first.
                            flag = 1;
                            if (mediaBeanList.size() == 0) {
                                memberaddpatient();
                            } else {
                                doUploadsToQiniu();
                            }
                        }
                    }, new BaseActivity.OnDialogDisClickListener() {
                        @Override
                        public void OnDialogDisClick(AlertDialog dialog, View view) {
                            // A null view means the dialog closed without a button press; the
                            // screen then stays open.
                            if (view == null) return;
                            finish();
                        }
                    }, null);
        }
    }

    /**
     * 获取最新数据
     */
    private void updateData() {
        // All texts are trimmed; gender and relation are kept current by their own listeners.
        name = addpatient_et_name.getText().toString().trim();
        age = addpatient_et_age.getText().toString().trim();
        address = addpatient_tv_city.getText().toString().trim();
        describe = addpatient_et_describe.getText().toString().trim();
        objective = addpatient_tv_objective.getText().toString().trim();
        relationPhone = addpatient_et_tel.getText().toString().trim();
    }

    /**
     * 验证界面数据
     *
     * @return
     */
    private boolean validate() {
        // Checks stop at the first failure with a short toast: name, gender, birth date,
        // residence, purpose, description, phone, photos. The birth date, residence and purpose
        // checks also open the matching picker.
        updateData();
        if (StringUtils.isEmpty(name)) {
            ToastUtil.showSortToast(getApplicationContext(), "请输入姓名");
            return false;
        }
        // At most 8 characters after trimming; a 9-character name fails.
        if (name.length() > 8) {
            ToastUtil
                    .showSortToast(getApplicationContext(), "输入姓名过长");
            return false;
        }

        if (StringUtils.isEmpty(gender)) {
            ToastUtil.showSortToast(getApplicationContext(), "请选择性别");
            return false;
        }

        if (StringUtils.isEmpty(age)) {
            ToastUtil.showSortToast(getApplicationContext(), "请选择出生年月日");
            initPicker(WHELL_SELECT_BIRTHDAY);
            return false;
        }

        if (StringUtils.isEmpty(address)) {
            ToastUtil.showSortToast(getApplicationContext(), "请选择就诊人居住地");
            initPicker(WHELL_SELECT_ADDRESS);
            return false;
        }

        if (StringUtils.isEmpty(objective)) {
            ToastUtil.showSortToast(getApplicationContext(), "请选择视频目的");
            initPicker(WHELL_SELECT_OBJECTIVE);
            return false;
        }

        if (StringUtils.isEmpty(describe)) {
            ToastUtil.showSortToast(getApplicationContext(), "请输入病情描述");
            return false;
        }

        // At least 30 characters after trimming; a 29-character description fails.
        if (describe.length() < 30) {
            ToastUtil.showSortToast(getApplicationContext(), "病情描叙不能低于30个字");
            return false;
        }

        // The phone is required only for a relation code other than 0, and it must then pass
        // AppUtil.isMobileExact.
        if (relation != 0) {
            if (TextUtils.isEmpty(relationPhone)) {
                ToastUtil.showSortToast(getApplicationContext(), "请输入患者手机号");
                return false;
            } else if (!AppUtil
                    .isMobileExact(relationPhone)) {
                ToastUtil.showSortToast(getApplicationContext(), "请输入正确的患者手机号");
                return false;
            }
        }

        // At least one photo is needed, for the add and the update action alike.
        if (mediaBeanList.size() == 0) {
            ToastUtil.showSortToast(getApplicationContext(), "至少传一张图片");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case PIC_NUMBER:// 相册选择
                List<String> path = Matisse.obtainPathResult(data);
                Matisse.obtainResult(data);
                // Each Matisse path is added once per screen through pathListold; a new path goes
                // into mediaBeanList and mediaBeanListTemp, and the grid refreshes and scrolls
                // down.
                for (int i = 0; i < path.size(); i++) {
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setTitle("99999");
                    mediaBean.setOriginalPath(path.get(i));
                    if (!pathListold.contains(path.get(i))) {
                        pathListold.add(path.get(i));
                        mediaBeanList.add(mediaBean);
                        mediaBeanListTemp.add(mediaBean);
                        getPictures();
                    }
                }

                break;

            case 188:// PictureSelector 选择结果
                // A PictureSelector result rebuilds mediaBeanList as the server images followed by
                // the returned local paths; "url" placeholders are skipped because those images
                // are already in tempSelectBitmap.
                mediaBeanList.clear();
                for (MediaBean b : tempSelectBitmap) {
                    mediaBeanList.add(b);
                }

                selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    if (!media.getPath().equals("url")) {
                        MediaBean mediaBean = new MediaBean();
                        mediaBean.setOriginalPath(media.getPath());
                        mediaBeanList.add(mediaBean);
                    }
                }
                getPictures();
                break;
            case TAKE_CASE_SELECT:
                // The chosen record's Intent replaces the form and the photos.
                getValue(data);
                break;
            default:
                break;
        }
    }

    /**
     * 获取图片s
     */
    private void getPictures() {
        // Refreshes the grid, then jumps to the bottom so the newest photos are in view.
        adjustImgView();
        ScrollView scrollView = (ScrollView) findViewById(R.id.addpatient_scroll_page);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * 获取七牛token值
     */
    private void doUploadsToQiniu() {
        // The progress opened here stays open through upload and submit until memberaddpatient's
        // callback closes it. A null token closes it with the failure toast; a network error
        // closes it with only a log entry.
        showProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8080/clinic/mobile/qiniu/getQiniuPublicUploadToken", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        infoMsg = JSONObject.parseObject(arg0,
                                RequestQiniuInfoMsg.class);
                        if (infoMsg.getUploadToken() != null) {
                            uploadToQiNiu(infoMsg.getUploadToken());
                        } else {
                            cancelProgress();
                            ToastUtil.showLongToast(AddPatientActivity.this, "保存失败,请检查网络连接");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        cancelProgress();
                        Log.i(TAG, "-->" + arg0.getMessage());
                    }
                });
    }

    /**
     * 上传图片到七牛云
     *
     * @param qiniutoken
     */
    private void uploadToQiNiu(final String qiniutoken) {
        // The counter restarts for each run, and one UploadManager serves every put of the run.
        resCount = 0;
        final UploadManager uploadManager = new UploadManager();
        for (int i = 0; i < mediaBeanList.size(); i++) {
            final MediaBean imageItem = mediaBeanList.get(i);
            // An item that already has a URL counts as done at once, with that URL as its result;
            // when every item has one, the submit runs inside this loop at the last item.
            if (!TextUtils.isEmpty(imageItem.getImgUrl())) {
                imgKeys.put(imageItem, imageItem.getImgUrl());
                resCount++;
                setProgressContent("共" + mediaBeanList.size() + "张图片，已上传" + resCount + "张");
                if (resCount == mediaBeanList.size()) {
                    memberaddpatient();
                }
            } else {
                // Object key is "photo/" + current milliseconds + user id + index + ".jpg"; the
                // index keeps keys of one run apart even within the same millisecond, e.g. index 2
                // for user u7 ends in "u72.jpg".
                final String urlName = "photo/" + System.currentTimeMillis()
                        + id + i + ".jpg";
                // null marks the photo as pending; it stays null if the upload fails, and
                // memberaddpatient then leaves it out.
                imgKeys.put(imageItem, null);

                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                File originFile = new File(imageItem.getOriginalPath());
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.config = config;
                // Compressed copies go into a photo folder under the app's external files
                // directory, named like the upload key, and that copy is what gets uploaded.
                File outFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/photo/");
                if (!outFile.exists()) {
                    outFile.mkdirs();
                }
                options.outfile = outFile.getAbsolutePath() + "/" + System.currentTimeMillis()
                        + id + i + ".jpg";

                // 先压缩，再上传压缩后的文件
                Tiny.getInstance().source(originFile).asFile().withOptions(options).compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        Log.i("isSuccess", "isSuccess=  " + isSuccess + "  outfile= " + outfile);
                        // A failed compression counts as done without a URL, so one unreadable
                        // file does not hold back the submit.
                        if (!isSuccess) {
                            resCount++;
                            if (resCount == mediaBeanList.size()) {
                                memberaddpatient();
                            }
                        } else {
                            uploadManager.put(outfile, urlName, qiniutoken,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info,
                                                             org.json.JSONObject responseJson) {
                                            // Every completion counts, successful or not, and only
                                            // an OK response stores the URL built from the key.
                                            // With 3 local photos and one failed upload, the
                                            // submit follows the third completion with two URLs.
                                            resCount++;
                                            if (info.isOK()) {
                                                setProgressContent("共" + mediaBeanList.size() + "张图片，已上传"
                                                        + resCount + "张");
                                                imgKeys.put(imageItem, "https://images.example/" + key);
                                            }
                                            // Callbacks can arrive in any order; whichever one
                                            // brings the count to the list size sends the record.
                                            if (resCount == mediaBeanList.size()) {
                                                memberaddpatient();
                                            }

                                        }
                                    }, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * 提交病历信息
     */
    private void memberaddpatient() {
        // Empty imgKeys means the photo chain did not run, so no progress is open yet and it is
        // shown here; the upload path opened its own in doUploadsToQiniu.
        if (imgKeys == null || imgKeys.size() == 0) {
            images = "";
            showProgress();
        } else {
            // URLs are joined with commas in grid order, skipping nulls; results A, null, B give
            // "A,B".
            List<String> paths = new ArrayList<String>();
            for (int i = 0; i < mediaBeanList.size(); i++) {
                MediaBean mediaBean = mediaBeanList.get(i);
                String key = imgKeys.get(mediaBean);
                if (key != null) {
                    paths.add(key);
                }
            }
            images = StringUtils.join(paths.toArray(), ",");
        }
        Log.e("testTag", "images:" + images);

        // The man label is sent as "0", the woman label as "1", and anything else as empty text.
        String genderCode;
        if ("男".equals(gender)) {
            genderCode = "0";
        } else if ("女".equals(gender)) {
            genderCode = "1";
        } else {
            genderCode = "";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", id);
        params.put("realname", name);
        params.put("gender", genderCode);
        params.put("age", age);
        params.put("relation", relation + "");
        // The phone is sent only for a relation code other than 0, matching validate.
        if (relation != 0) {
            params.put("relationPhone", relationPhone);
        }
        params.put("address", address);
        params.put("treatment", objective);
        params.put("content", describe);
        params.put("imgStr", images);
        params.put("flag", flag + "");

        // The add action posts with orderId to the add endpoint; both update actions post with
        // patientId to the update endpoint; any other action sends nothing and leaves an open
        // progress as it is.
        if ("action_addPatient".equals(mAction)) {
            params.put("orderId", orderId);
            VolleyHttpClient.getInstance(getApplicationContext()).post(
                    "http://203.0.113.10:8080/clinic/mobile/patinet/memberAddMedical", params, null,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            cancelProgress();
                            // Reports how many photos got a URL, capped at the grid size, before
                            // the status is checked, so the count shows even when saving fails.
                            int picsize = mediaBeanList.size();
                            if (picsize > 0) {
                                int imgsize = 0;
                                for (String v : imgKeys.values()) {
                                    if (v != null) {
                                        imgsize++;
                                    }
                                }
                                if (imgsize > picsize) {
                                    imgsize = picsize;
                                }
                                ToastUtil.showLongToast(AddPatientActivity.this, "共"
                                        + mediaBeanList.size() + "张图片，上传成功" + (imgsize) + "张");
                            }

                            PatientVo patientEvent = JSONObject.parseObject(arg0, PatientVo.class);
                            if (patientEvent.isStatus()) {
                                // A full save refreshes the baseline so returning to this screen
                                // finds nothing changed, then opens the payment screen chosen by
                                // isFamily; a draft closes the screen.
                                if (flag == 0) {
                                    if (isFamily == 1) {
                                        oldData = appendOldData();
                                        Intent intent = new Intent(AddPatientActivity.this,
                                                PayPrivateDoctorActivity.class);
                                        intent.putExtra("stopTime", stopTime);
                                        intent.putExtra("orderId", orderId);
                                        Log.e(TAG, "card0" + card);
                                        intent.putExtra("card", card);
                                        AddPatientActivity.this.startActivity(intent);
                                    } else {
                                        oldData = appendOldData();
                                        Intent intent = new Intent(AddPatientActivity.this, PayActivity.class);
                                        intent.putExtra("stopTime", stopTime);
                                        intent.putExtra("orderId", orderId);
                                        Log.e(TAG, "card0" + card);
                                        intent.putExtra("card", card);
                                        AddPatientActivity.this.startActivity(intent);
                                    }
                                } else if (flag == 1) {
                                    finish();
                                }
                            } else {
                                ToastUtil.showLongToast(AddPatientActivity.this, "保存失败,请检查网络连接");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            cancelProgress();
                            Log.i(TAG, "-->" + arg0.getMessage());
                            ToastUtil.showLongToast(AddPatientActivity.this, "保存失败,请检查网络连接");
                        }
                    });
        } else if ("action_updatePatient".equals(mAction) || "action_updatePatient_pay".equals(mAction)) {// 修改出诊人

            Log.i(TAG, "------name:" + name + "|city:" + address);
            params.put("patientId", patientId);

            VolleyHttpClient.getInstance(getApplicationContext()).post(
                    "http://203.0.113.10:8080/clinic/mobile/patinet/memberUpdateMedical", params, null,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            cancelProgress();
                            PatientVo patientEvent = JSONObject.parseObject(
                                    arg0, PatientVo.class);
                            if (patientEvent.isStatus()) {
                                ToastUtil.showLongToast(AddPatientActivity.this, "保存成功");
                                // The pay variant with a full save moves to payment like the add
                                // flow; the plain update action, or any draft, closes the screen.
                                if ("action_updatePatient_pay".equals(mAction) && flag == 0) {
                                    if (isFamily == 1) {
                                        oldData = appendOldData();
                                        Intent intent = new Intent(AddPatientActivity.this,
                                                PayPrivateDoctorActivity.class);
                                        intent.putExtra("stopTime", stopTime);
                                        intent.putExtra("orderId", orderId);
                                        Log.e(TAG, "card1" + card);
                                        intent.putExtra("card", card);
                                        AddPatientActivity.this.startActivity(intent);
                                    } else {
                                        oldData = appendOldData();
                                        Intent intent = new Intent(AddPatientActivity.this, PayActivity.class);
                                        intent.putExtra("stopTime", stopTime);
                                        intent.putExtra("orderId", orderId);
                                        Log.e(TAG, "card1" + card);
                                        intent.putExtra("card", card);
                                        AddPatientActivity.this.startActivity(intent);
                                    }
                                } else if ("action_updatePatient".equals(mAction) || flag == 1) {
                                    finish();
                                }
                            } else {
                                ToastUtil.showLongToast(AddPatientActivity.this, "保存失败,请检查网络连接");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            cancelProgress();
                            Log.i(TAG, "-->" + arg0.getMessage());
                            ToastUtil.showLongToast(AddPatientActivity.this, "保存失败,请检查网络连接");
                        }
                    });
        }
    }

    /**
     * case 的imagview点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // 启动图片预览
        List<ImageItem> selectDataList = new ArrayList<ImageItem>();
        // Each grid entry becomes an ImageItem with its local path and/or URL, and the viewer
        // opens at the tapped position under the "addPatient" action.
        for (MediaBean e : mediaBeanList) {
            ImageItem item = new ImageItem();
            if (!StringUtils.isEmpty(e.getOriginalPath())) {
                item.setImagePath(e.getOriginalPath());
            }
            if (!StringUtils.isEmpty(e.getImgUrl())) {
                item.setImageUrl(e.getImgUrl());
            }
            selectDataList.add(item);
        }
        Intent intent = new Intent();
        intent.setClass(this, LookImageActivity.class);
        intent.setAction("addPatient");
        intent.putExtra("selection", arg2);
        intent.putParcelableArrayListExtra("img_data",
                (ArrayList<? extends Parcelable>) selectDataList);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The listener is built with the grid position, which its confirm handler uses as the
        // index of the photo to delete.
        showSelectPrompt("删除图片", "是否要删除当前这张图片？", "确定", "取消",
                new AddPatientListener(i), null, null);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {
        switch (arg0.getId()) {
            case R.id.addpatient_spinner_relation:

                // The label at the chosen position gives the enum and its code; code 0 hides the
                // phone row, any other code shows it.
                relation = RelationsEnum.getRelationsEnum(
                        relations.get(arg2)).getCode();
                if (relation == 0) {
                    addpatient_layout_tel.setVisibility(View.GONE);
                } else {
                    addpatient_layout_tel.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month,
                              int day) {
        // DatePicker months are zero-based like Calendar's, so year 1990, month 4, day 3 is
        // written as "1990年05月03日".
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        addpatient_et_age.setText(simpleDateFormat.format(calendar.getTime()));
    }

    @Override
    public void onButtonClick(int whichButton) {
        // Buttons 1 and 3 commit the current purpose text as the fallback; button 2 writes the
        // fallback back, undoing the live wheel updates from onChanged.
        switch (whichButton) {
            case 1:
                oldObjective = addpatient_tv_objective.getText().toString()
                        .trim();
                break;
            case 2:
                addpatient_tv_objective.setText(oldObjective);
                break;
            case 3:
                oldObjective = addpatient_tv_objective.getText().toString()
                        .trim();
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int whichButton, long time) {
        // Same scheme for the birth date: buttons 1 and 3 commit, button 2 undoes the live writes
        // from onDateChanged.
        switch (whichButton) {
            case 1:
                oldBirthday = addpatient_et_age.getText().toString().trim();
                break;
            case 2:
                addpatient_et_age.setText(oldBirthday);
                break;
            case 3:
                oldBirthday = addpatient_et_age.getText().toString().trim();
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int whichButton, String province, String city,
                              String dictrict) {
        // Button 0 writes "province-city" with the district left out, so P and C give "P-C";
        // buttons 1 and 3 commit that text, button 2 restores the previous one.
        switch (whichButton) {
            case 0:
                addpatient_tv_city.setText(province + "-" + city);
                break;
            case 1:
                oldAddress = addpatient_tv_city.getText().toString().trim();
                break;
            case 2:
                addpatient_tv_city.setText(oldAddress);
                break;
            case 3:
                oldAddress = addpatient_tv_city.getText().toString().trim();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The new wheel index names the purpose directly in objectives, and the field follows the
        // wheel while it scrolls.
        switch (pickerType) {
            case WHELL_SELECT_OBJECTIVE:// 就诊目的
                addpatient_tv_objective.setText(objectives[newValue]);
                break;

            default:
                break;
        }
    }

    /**
     * 过滤输入中的表情符号，并处理删除图片的确认
     */
    class AddPatientListener implements TextWatcher, BaseActivity.OnDialogCertianClickListener {

        /**
         * The watched field's view id when used as a text watcher; the grid position of the photo
         * to delete when used as the delete confirmation.
         */
        private int what;

        public AddPatientListener(int what) {
            this.what = what;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence temp, int start, int before,
                                  int count) {

            // Every match of the pattern is stripped; unchanged text returns early, which also
            // ends the extra callback caused by the setText below, because the replaced text has
            // nothing left to strip.
            String txt = temp.toString();
            Pattern p = Pattern
                    .compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]");
            Matcher m = p.matcher(temp.toString());
            temp = m.replaceAll("");
            if (txt.equals(temp.toString())) {
                return;
            }

            switch (what) {
                case R.id.addpatient_et_name:
                    // After replacing the text the cursor is put back at its end, and the proxy
                    // lookup is rescheduled.
                    addpatient_et_name.setText(temp.toString());
                    addpatient_et_name.setSelection(temp.length());
                    if (delayRunnable != null) {
                        handler.removeCallbacks(delayRunnable);
                    }
                    handler.postDelayed(delayRunnable, 1000);
                    // An empty name hides the popup and cancels the pending lookup.
                    if (TextUtils.isEmpty(txt.toString())) {
                        relationPop.setVisibility(View.GONE);
                        handler.removeCallbacks(delayRunnable);
                    }
                    break;
                case R.id.addpatient_et_describe:
                    addpatient_et_describe.setText(temp.toString());
                    addpatient_et_describe.setSelection(temp.length());
                    break;
                default:
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every name edit reschedules the lookup, so typing three characters 300 ms apart
            // gives one lookup one second after the third.
            if (what == R.id.addpatient_et_name) {
                if (delayRunnable != null) {
                    handler.removeCallbacks(delayRunnable);
                }
                handler.postDelayed(delayRunnable, 1000);
                if (TextUtils.isEmpty(s.toString())) {
                    relationPop.setVisibility(View.GONE);
                    handler.removeCallbacks(delayRunnable);
                }
            }
        }

        @Override
        public void OnDialogCertianClick(AlertDialog dialog, View view) {
            Log.i(TAG, "mediaBeanList" + mediaBeanList.size() + "tempSelectBitmap.size()" + tempSelectBitmap.size());
            // Positions at or past tempSelectBitmap's size are album picks, shifted by that size
            // into mediaBeanListTemp; with 2 server images and 3 picks, deleting position 3
            // removes index 1 of mediaBeanListTemp.
            if (mediaBeanList.size() > tempSelectBitmap.size()) {
                Log.i(TAG, "mediaBeanListTemp" + mediaBeanListTemp.size() + "position" + what);
                if (what > tempSelectBitmap.size() - 1) {
                    mediaBeanListTemp.remove(what - tempSelectBitmap.size());
                }
            }

            Log.i(TAG, "tempSelectBitmap" + tempSelectBitmap.size() + "position" + what);
            // Positions below that size are server images and leave tempSelectBitmap as well.
            if (tempSelectBitmap.size() > 0 && what < tempSelectBitmap.size()) {
                Log.i(TAG, "tempSelectBitmap" + tempSelectBitmap.size() + "position" + what);
                tempSelectBitmap.remove(what);
            }

            // selectList is trimmed only while it has exactly as many entries as the grid.
            if (selectList.size() == mediaBeanList.size()) {
                selectList.remove(what);
            }
            // The path leaves pathListold so Matisse may add the same file again, then the entry
            // leaves the grid and the grid refreshes.
            pathListold.remove(mediaBeanList.get(what).getOriginalPath());
            mediaBeanList.remove(what);
            adjustImgView();
        }
    }

    /**
     * Stores the gender label of the checked button; any other id leaves gender unchanged.
     */
    private class OnCheckedChangeListenerImp implements
            RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            if (addpatient_radiogroup_man.getId() == arg1) {
                gender = "男";
            } else if (addpatient_radiogroup_woman.getId() == arg1) {
                gender = "女";
            }
        }

    }

    /**
     * 根据userId和realname查看是否是_代理人
     */
    private void getUserProxyCount(String name) {

        String realname = name;// 患者姓名
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", id);
        params.put("realname", realname);
        // Code 200 puts the returned phone into the emergency field, or empties it when none
        // comes; another code or a network error hides the popup, and an empty response is
        // ignored.
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8280/clinicapp/app/usercard/getUserProxyCount.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        UserPc userPc = JSONObject.parseObject(result, UserPc.class);
                        if (userPc != null) {
                            if (userPc.getCode() == 200) {
                                if (userPc.getPhone() != null) {
                                    ji_name_nub.setText("" + userPc.getPhone());
                                } else {
                                    ji_name_nub.setText("");
                                }
                            } else {
                                relationPop.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.i(TAG, "--getUserProxyCount>" + arg0.getMessage());
                        relationPop.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * When the keyboard opens, scrolls to an offset equal to the keyboard height; closing it does
     * nothing.
     */
    public void addLayoutListener() {

        main_ll.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                Log.i("onKeyboardStateChanged", "isActive:" + isActive + " keyboardHeight:" + keyboardHeight);
                if (isActive) {
                    scrollToBottom(keyboardHeight);
                }
            }
        });
    }

    /**
     * Waits 500 ms, then smoothly scrolls to the absolute offset y; a y of 0 or less is ignored.
     */
    private void scrollToBottom(final int y) {
        addpatient_scroll_page.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (y > 0) {
                    addpatient_scroll_page.smoothScrollTo(0, y);
                }
            }
        }, 500);

    }

    // 获取控件的高度
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured here because views have their laid-out size by the time the window gains focus;
        // it is measured again on every focus change.
        top1 = condition_description.getBottom() - condition_description.getTop();
    }

    /**
     * Collects which of write storage, camera and read storage are missing and requests them with
     * code 1, the code onRequestPermissionsResult handles. It returns false while any is missing,
     * and always true below Android M.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionList.size() != 0) {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
                return false;
            }
        }
        return true;
    }
}
