/*
 * Lets the signed-in user view and edit their profile: name, sex, birthday, address, annual income
 * and avatar. onCreate calls getValue, which fetches the stored profile and fills the form through
 * setValue. The birthday, address and income pickers come from an InputGroupView chosen by
 * selectType. Their onButtonClick callbacks either keep the new text or restore it from the old*
 * snapshot fields. An avatar is taken with the camera or picked from the gallery, then cropped by
 * the system crop activity, and its local path is kept in natImgPath. On save, a non-empty
 * natImgPath first goes through token fetch and Qiniu upload, which then calls isFull; otherwise
 * isFull validates and posts the form directly.
 */
package com.branobex.patient.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.adapter.MyWheelViewAdapter;
import com.branobex.patient.entity.UserInfo;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.FileUtils;
import com.branobex.patient.utils.MediaUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.view.input.InputGroupView;
import com.branobex.patient.vo.Base2Vo;
import com.branobex.patient.vo.RequestQiniuInfoMsg;
import com.branobex.patient.vo.UserInfoVo;
import com.branobex.patient.volly.ReqListener;
import com.branobex.patient.volly.VolleyHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own listener for clicks, wheel changes, date changes and the three
 * InputGroupView picker callbacks, so every form event comes back into the methods below.
 */
public class MyInfoUpdateActivity extends Base2Activity implements
        View.OnClickListener, DatePicker.OnDateChangedListener, OnWheelChangedListener,
        InputGroupView.OnBaseCtrlListener, InputGroupView.OnCityCtrlListener, InputGroupView.OnDateCtrlListener {
    public static final int VOICE_RESULT_CODE = 101;
    public static final int VIDEO_RESULT_CODE = 102;
    public static final int PHOTO_RESULT_CODE = 100;

    /**
     * createImageFile joins these names into the camera photo folder, <external
     * storage>/TestDir/photo/.
     */
    public static final String SD_APP_DIR_NAME = "TestDir";
    public static final String VOICE_DIR_NAME = "voice";
    public static final String PHOTO_DIR_NAME = "photo";
    public static final String VIDEO_DIR_NAME = "video";


    private NetworkImageView myE_iv_portrait;
    private InputGroupView myE_inputGroup;
    private TextView myE_tv_phonenumber, myE_tv_address, myE_tv_birthday, myE_tv_income, myE_tv_upload;
    private WheelView myE_wheel_income;
    private InputMethodManager mInputMethodManager;

    private Button myE_btn_camera;
    private Button myE_btn_gallery;

    private LinearLayout myE_linear_photo;
    private View myE_view_cancelPhoto;

    // 拍照相关
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    /**
     * Request codes that onActivityResult switches on. The API 23+ camera branch passes the
     * literal 1, which equals PHOTO_REQUEST_TAKEPHOTO, so both camera paths reach the same case.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final int REQUEST_CODE = 1;

    /* 头像名称 */
    private String mImageName;
    /**
     * Set by createImageFile to the camera file's absolute path and overwritten with the resolved
     * gallery path; updateSystemGallery builds its scan URI from it.
     */
    private String mImagePath;
    /**
     * Target file for the full-size camera photo; savePhotoToSD writes the re-encoded bitmap back
     * into it.
     */
    private File mImageFile;

    /**
     * file: URI used by the camera path taken below API 23 or without the permission flag; on
     * return it is handed straight to the crop step.
     */
    private Uri tempUri;
    /**
     * Replaced with a fresh file: URI on every startPhotoZoom call, so sentPicToNext always reads
     * the output of the latest crop.
     */
    private Uri cropUri;//图片最后存储的Uri
    private static final String TAG = "MyInfoUpdateActivity";

    private ImageLoader loader;

    /**
     * Income labels; a wheel index maps one-to-one onto this array, and the chosen label text is
     * what gets submitted.
     */
    private String[] incomes = Constants.DATA_USERINFO_INCOMES;

    /**
     * Tells initPicker which picker to build, and onChanged only writes income text while this
     * equals WHELL_SELECT_INCOME.
     */
    private int selectType;
    private static final int WHELL_SELECT_BIRTHDAY = 0;
    private static final int WHELL_SELECT_INCOME = 1;
    private static final int WHELL_SELECT_ADDRESS = 2;

    /**
     * Snapshots of the field text taken when a picker opens; the cancel callbacks write them back,
     * and the confirm callbacks refresh them.
     */
    private String oldBirthday;
    private String oldAddress;
    private String oldIncomes;
    private String phone;


    /**
     * Becomes true only once both the camera and the storage permission are granted. It starts
     * false in each new instance, so the consent dialog appears again after the activity is
     * recreated.
     */
    private boolean isCheckExtralPermission = false;
    public static final int REQUEST_PERSSIONS_CODE = 107;//动态添加权限后的回调的请求码

    /**
     * Stays empty until a Qiniu upload succeeds. isFull compares it with portraitUrl, the URL
     * loaded from the server, to decide what headPhoto to send.
     */
    private String imageQiniuUrl = "";
    private String portraitUrl = "";

    private RequestQiniuInfoMsg infoMsg;//获取七牛云token信息的返回结果数据vo

    //裁剪后图片的本地路径
    private String natImgPath;
    private int requestPermissionsTimes = 0;
    /**
     * Index 0 is the camera and index 1 is storage. checkExtralPermission and
     * onRequestPermissionsResult both test them in that order.
     */
    private final String[] mphonePermissions = {//声明需要的权限
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * content: URI from the FileProvider for mImageFile. It is passed to the camera as the output
     * and read back in onActivityResult.
     */
    private Uri mImageUri;
    /**
     * Shows the cropped avatar preview; tapping it reopens the same photo-source sheet as the
     * portrait.
     */
    private ImageView myE_iv_temp;


    /**
     * setValue uses views that initViews assigns, such as myE_tv_address, so the profile response
     * from getValue must be handled after initViews has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_update);
        initSystemBar(R.color.bg_black_69, false);
        initUtil();
        getValue();
        initViews();
        MobclickAgent.onEvent(this.getApplicationContext(), "userinfomodifiedpage_show");
    }

    /**
     * Analytics session tracking, paired with MobclickAgent.onPause in onPause.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }



    /**
     * 检查拍照和读写本地存储权限
     */
    private void checkExtralPermission() {
        // Whichever permission is missing, both are requested together and the answer arrives in
        // onRequestPermissionsResult. If both are already granted, the flag is set here and no
        // system prompt appears.
        if (checkSelfPermission(mphonePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(mphonePermissions, REQUEST_PERSSIONS_CODE);
            requestPermissionsTimes += 1;
        } else {
            if (checkSelfPermission(mphonePermissions[1]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(mphonePermissions, REQUEST_PERSSIONS_CODE);
                requestPermissionsTimes += 1;
            } else {
                isCheckExtralPermission = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The shared Volley ImageLoader is needed by setValue to load the portrait URL, and the input
     * method manager lets onClick hide the keyboard.
     */
    private void initUtil() {
        loader = VolleyHepler.getInstance().getImageLoader();
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The portrait, the preview image and the upload text share one click case. icon4 is both the
     * default and the error image, so a missing or failed portrait URL still shows a placeholder.
     */
    private void initViews() {
        findViewById(R.id.myE_imageButton_back).setOnClickListener(this);
        findViewById(R.id.myE_btn_save).setOnClickListener(this);
        myE_tv_address = (TextView) findViewById(R.id.myE_tv_address);
        myE_tv_address.setOnClickListener(this);
        myE_tv_birthday = (TextView) findViewById(R.id.myE_tv_birthday);
        myE_tv_birthday.setOnClickListener(this);
        myE_tv_income = (TextView) findViewById(R.id.myE_tv_income);
        myE_tv_income.setOnClickListener(this);
        myE_inputGroup = (InputGroupView) findViewById(R.id.myE_inputGroup);

        myE_tv_upload = (TextView) findViewById(R.id.myE_tv_upload);
        myE_tv_upload.setOnClickListener(this);

        myE_tv_phonenumber = (TextView) findViewById(R.id.myE_tv_phonenumber);

        myE_iv_portrait = (NetworkImageView) findViewById(R.id.myE_iv_portrait);
        myE_iv_portrait.setOnClickListener(this);
        myE_iv_portrait.setDefaultImageResId(R.drawable.icon4);
        myE_iv_portrait.setErrorImageResId(R.drawable.icon4);
        myE_btn_camera = (Button) findViewById(R.id.myE_btn_camera);
        myE_btn_camera.setOnClickListener(this);
        myE_btn_gallery = (Button) findViewById(R.id.myE_btn_gallery);
        myE_btn_gallery.setOnClickListener(this);
        myE_linear_photo = (LinearLayout) findViewById(R.id.myE_linear_photo);
        myE_view_cancelPhoto = findViewById(R.id.myE_view_cancelPhoto);
        myE_view_cancelPhoto.setOnClickListener(this);
        myE_iv_temp = (ImageView) findViewById(R.id.myE_iv_temp);
        myE_iv_temp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click first closes the soft keyboard, using the name field's window token, so it
        // does not cover the pickers or the photo sheet.
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(findViewById(R.id.myE_ev_name).getWindowToken(), 0);
        }
        switch (v.getId()) {
            case R.id.myE_imageButton_back:
                finish();
                break;
            case R.id.myE_btn_save:
                MobclickAgent.onEvent(this.getApplicationContext(), "usersexinfopage_clicksave");
                // natImgPath is only set after a crop finishes. With a new avatar, isFull runs
                // later from the upload callback; without one, the form is submitted at once with
                // the existing portrait.
                if (StringUtils.isEmpty(natImgPath)) {
                    isFull();
                } else {
                    initQiniu();
                }
                break;
            case R.id.myE_iv_portrait:
            case R.id.myE_iv_temp:
            case R.id.myE_tv_upload:
                // Without the flag, a consent dialog leads to checkExtralPermission. Even when
                // that grants everything, the sheet is not opened on this tap, so the user must
                // tap again.
                if (!isCheckExtralPermission) {
                    showSelectPrompt("提示", "上传头像需要用到存储和相机权限。", "同意", "取消", new BaseActivity.OnDialogCertianClickListener() {

                        @Override
                        public void OnDialogCertianClick(AlertDialog dialog, View view) {
                            checkExtralPermission();
                            dialog.dismiss();
                        }
                    }, new BaseActivity.OnDialogDisClickListener() {

                        @Override
                        public void OnDialogDisClick(AlertDialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }, null);
                } else {
                    myE_linear_photo.setVisibility(View.VISIBLE);
                }
                break;
            // Each of these three cases records the picker type first, because initPicker and
            // onChanged both branch on selectType.
            case R.id.myE_tv_birthday:
                selectType = WHELL_SELECT_BIRTHDAY;
                initPicker();
                break;
            case R.id.myE_tv_income:
                selectType = WHELL_SELECT_INCOME;
                initPicker();
                break;
            case R.id.myE_tv_address:
                selectType = WHELL_SELECT_ADDRESS;
                initPicker();
                break;
            case R.id.myE_view_cancelPhoto:
                myE_linear_photo.setVisibility(View.GONE);
                break;
            case R.id.myE_btn_camera:
                // On API 23+ with permissions granted, the camera writes the full-size image
                // through a FileProvider URI to a new timestamped file. Otherwise it writes to a
                // file: URI under the SD base path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isCheckExtralPermission) {
                    //版本大于等于23且已获得权限
                    Intent incamera = new Intent();
                    //指定拍照动作
                    incamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    incamera.addCategory(Intent.CATEGORY_DEFAULT);
                    Log.i(TAG, "指定启动相机动作，完成。");

                    //指定图像文件存放的路径。及给定图像文件
                    createImageFile();//创建File

                    incamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时赋予读权限
                    // The authority string has to match the provider declared in the manifest, or
                    // getUriForFile throws. The read-grant flag lets the camera app use the URI.
                    mImageUri =
                            FileProvider.getUriForFile(this,  //参数二必须在Manifest中配置
                                    "com.branobex.patient.myFileProvider",
                                    mImageFile);
                    //指定存储路径，这样就可以保存原图了
                    incamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                    startActivityForResult(incamera, 1);
                } else {
                    Intent intent = MediaUtil.getCameraIntent(tempUri = Uri.parse("file://" + getPhotoFileName()));
                    //版本小于23或未获得权限
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                }
                // The sheet is hidden right after launching the camera, so returning from it shows
                // the plain form.
                myE_linear_photo.setVisibility(View.GONE);
                break;
            case R.id.myE_btn_gallery:
                // The gallery result arrives as a content URI in onActivityResult and is sent on
                // to cropping.
                Intent intent = MediaUtil.getAlbumIntent();
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                myE_linear_photo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * 生成文件
     */
    private void createImageFile() {
        //生成图片文件名
        mImageName = Calendar.getInstance().getTimeInMillis()+".jpg";

        //指定文件存放的路径
        mImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + SD_APP_DIR_NAME + "/" + PHOTO_DIR_NAME + "/", mImageName);
        // The file name is the current epoch milliseconds plus .jpg, for example 123456789.jpg, so
        // each shot gets a new file. The parent folders are created before the camera is asked to
        // write there.
        mImagePath = mImageFile.getAbsolutePath();

        //创建目录
        mImageFile.getParentFile().mkdirs();
        //设置文件可写性
        mImageFile.setWritable(true);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // DatePicker months are zero-based, as Calendar.set expects, so they pass straight
        // through. For example, 1985, 0, 5 is shown as 1985年01月05日, the display format that isFull
        // converts back.
        Calendar birthdayCal = Calendar.getInstance();
        birthdayCal.set(year, monthOfYear, dayOfMonth);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        TextView tv_birthday = (TextView) findViewById(R.id.myE_tv_birthday);
        tv_birthday.setText(sdf.format(birthdayCal.getTime()));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue indexes incomes directly. The label is written into the field as the wheel
        // turns, so a cancel must restore oldIncomes.
        if (selectType == WHELL_SELECT_INCOME) {
            myE_tv_income = (TextView) findViewById(R.id.myE_tv_income);
            myE_tv_income.setText(incomes[newValue]);
        }
    }

    /**
     * 从接口获取值并展示
     */
    private void getValue() {
        // The user id comes from the "users" preferences. Code 100 from ReqListener means a
        // response body arrived, and code 101 carries a VolleyError.
        String userid = new SharePreferenceUtil(this, "users").getString("userid");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userid);
        appReqToGet("http://203.0.113.10:8280/api/app/userdetail/select.ap", params, new ReqListener() {
            @Override
            public void resData(int code, String res, VolleyError err) {
                if (code == 100) {
                    // The body is parsed twice: first as Base2Vo to read the status code, then as
                    // UserInfoVo for the payload.
                    Base2Vo baseVo = JSONObject
                            .parseObject(res, Base2Vo.class);
                    if (baseVo.getCode() == Constants.CODE_BASE2VO_OK) {
                        //头像 姓名 性别 出生日期 收入 住址 联系电话
                        UserInfoVo userInfoVo = JSONObject
                                .parseObject(res, UserInfoVo.class);
                        if (userInfoVo.getMessage() != null) {
                            UserInfo userInfo = userInfoVo.getMessage();
                            String address = userInfo.getAddress();
                            String annuaLincome = userInfo.getAnnuaLincome();
                            // The server date is reformatted for display, for example 1990-03-07
                            // becomes 1990年03月07日.
                            String strDate = DateUtil.getStrDate(
                                    DateUtil.setMSDate("yyyy-MM-dd", userInfo.getBirthday()), "yyyy年MM月dd日");
                            int sex = userInfo.getSex();
                            String userName = userInfo.getUserName();
                            phone = userInfoVo.getPhone();
                            portraitUrl = userInfo.getHeadPhoto();
                            setValue(userName, address, sex, strDate, annuaLincome, phone, portraitUrl);
                            return;
                        }
                    }
                } else {
                    if (code == 101) {
                        Log.e(getClass().getSimpleName(), "-- GETFINDUSERINFO err:"
                                + err.getMessage());
                    }
                    Log.e(getClass().getSimpleName(), "-- GETFINDUSERINFO res:"
                            + res);
                }
                // Every path that does not return above, whether a transport error, a bad status
                // or an empty message, clears the form through setValue with nulls.
                setValue(null, null, 0, null, null, null, null);
            }
        });
    }

    /**
     * 展示值
     *
     * @param name
     * @param address
     * @param sex
     * @param mBirthday
     * @param mIncome
     * @param phone
     * @param portraitUrl
     */
    private void setValue(String name, String address, int sex,
                          String mBirthday, String mIncome, String phone, String portraitUrl) {
        EditText myE_et_name = (EditText) findViewById(R.id.myE_ev_name);
        // Adds the emoji filter to the name field; setValue runs once per getValue response.
        myE_et_name.addTextChangedListener(new InputTextWatcher(myE_et_name));
        RadioButton myE_rb_man = (RadioButton) findViewById(R.id.myE_rb_man);
        RadioButton myE_rb_woman = (RadioButton) findViewById(R.id.myE_rb_woman);
        TextView myE_tv_birthday = (TextView) findViewById(R.id.myE_tv_birthday);
        TextView myE_tv_income = (TextView) findViewById(R.id.myE_tv_income);
        if (isEmpty(name)) {
            myE_et_name.setText("");
        } else {
            myE_et_name.setText(name);
            // Moves the cursor to the end of the loaded name.
            myE_et_name.setSelection(name.length());
        }
        if (isEmpty(address)) {
            myE_tv_address.setText("");
        } else {
            myE_tv_address.setText(address);
        }

        // 0 leaves both buttons unchecked, 1 is man and any other value is woman, the same mapping
        // isFull turns back into "1" and "2".
        if (sex == 0) {
            myE_rb_man.setChecked(false);
            myE_rb_woman.setChecked(false);
        } else if (sex == 1) {
            myE_rb_man.setChecked(true);
            myE_rb_woman.setChecked(false);
        } else {
            myE_rb_man.setChecked(false);
            myE_rb_woman.setChecked(true);
        }

        if (isEmpty(mBirthday)) {
            myE_tv_birthday.setText("");
        } else {
            myE_tv_birthday.setText(mBirthday);
        }
        if (isEmpty(mIncome)) {
            myE_tv_income.setText("");
        } else {
            myE_tv_income.setText(mIncome);
        }
        if (isEmpty(phone)) {
            myE_tv_phonenumber.setText("");
        } else {
            myE_tv_phonenumber.setText(phone);
        }
        // With no portrait URL the view keeps its default image.
        if (!isEmpty(portraitUrl)) {
            myE_iv_portrait.setImageUrl(portraitUrl, loader);
        }
    }

    /**
     * Checks run in the order sex, address, birthday. The first missing value shows a toast and
     * stops; a missing address or birthday also opens its picker.
     */
    private void isFull() {//判断数据是否完整
        EditText myE_et_name = (EditText) findViewById(R.id.myE_ev_name);
        RadioButton myE_rb_man = (RadioButton) findViewById(R.id.myE_rb_man);
        RadioButton myE_rb_woman = (RadioButton) findViewById(R.id.myE_rb_woman);
        String sex;
        String name = myE_et_name.getText().toString();
        // Applies the same character filter as InputTextWatcher, in case filtered characters
        // reached the field some other way.
        name = name.replaceAll("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", "");
        if (myE_rb_man.isChecked()) {
            sex = "1";
        } else if (myE_rb_woman.isChecked()) {
            sex = "2";
        } else {
            // 提示
            ToastUtil.showSortToast(this, "请选择性别");
            return;
        }
        String address = myE_tv_address.getText().toString().trim();
        if (address.isEmpty()) {
            ToastUtil.showSortToast(this, "请选择居住地");
            selectType = WHELL_SELECT_ADDRESS;
            initPicker();
            return;
        }
        String strDate = myE_tv_birthday.getText().toString().trim();
        if (strDate.isEmpty()) {
            ToastUtil.showSortToast(this, "请选择生日");
            selectType = WHELL_SELECT_BIRTHDAY;
            initPicker();
            return;
        } else {
            // Converts the display date back for the server, for example 1990年03月07日 becomes
            // 1990-03-07.
            strDate = DateUtil.getStrDate(DateUtil.setMSDate("yyyy年MM月dd日", strDate), "yyyy-MM-dd");
        }
        String income = myE_tv_income.getText().toString().trim();
        String userid = new SharePreferenceUtil(this, "users").getString("userid");
        Map<String, String> params = new HashMap<>();

        params.put("uid", userid);
        if (isEmpty(name)) {
            params.put("userName", name);
        } else {
            params.put("userName", name);
        }
        // A freshly uploaded URL always wins. Otherwise the loaded portraitUrl is sent back
        // unchanged, and if neither exists headPhoto is an empty string. For example, with
        // imageQiniuUrl empty and portraitUrl set, the old URL is resubmitted.
        if (!isEmpty(imageQiniuUrl)&&!isEmpty(portraitUrl)){
            //都不为空
            //有更改头像,headPhoto赋值为新的url
            params.put("headPhoto", imageQiniuUrl);//新的url
        }else if (!isEmpty(imageQiniuUrl)&&isEmpty(portraitUrl)){
            // 显示为空，即重新新上传，则上传新的到七牛
            params.put("headPhoto", imageQiniuUrl);//新上传的，即新的url
        }else if (isEmpty(imageQiniuUrl)&&!isEmpty(portraitUrl)){
            //url显示不为空，但headPhoto为空说明没有做修改
            params.put("headPhoto", portraitUrl);//原来显示的url
        }else {
            //都为空，说明没有上传过
            params.put("headPhoto", "");
        }


        params.put("sex", sex);
        params.put("address", address);
        // Income is optional; an empty field is sent as an empty string.
        if (isEmpty(income)) {
            params.put("annuaLincome", "");
        } else {
            params.put("annuaLincome", income);
        }

        params.put("birthday", strDate);

        appReqToPost("http://203.0.113.10:8280/api/app/userdetail/SaveOrUpdate.ap", params, new ReqListener() {

            @Override
            public void resData(int code, String res, VolleyError err) {
                // A known OK code shows a toast and closes the screen.
                if (code == 100) {
                    Base2Vo baseVo = JSONObject
                            .parseObject(res, Base2Vo.class);
                    Log.i("res", res);
                    int resCode = baseVo.getCode();
                    if (resCode == Constants.CODE_BASE2VO_OK) {
                        ToastUtil.showSortToast(MyInfoUpdateActivity.this, "提交成功");
                        finish();
                    } else if (resCode == 10160003) {
                        showSelectPrompt(
                                "提示",
                                "提交成功.\n优惠券已放入账户,\n请到“我的优惠券”页面查看.",
                                "知道了",
                                "",
                                new BaseActivity.OnDialogCertianClickListener() {

                                    @Override
                                    public void OnDialogCertianClick(
                                            AlertDialog dialog, View view) {
                                        MyInfoUpdateActivity.this
                                                .finish();
                                    }
                                },null,null);
                    } else {
                        ToastUtil.showSortToast(MyInfoUpdateActivity.this, "请稍后重试");
                    }
                } else {
                    // Transport failures and unreadable responses give the same retry toast, and
                    // the screen stays open with the user's input.
                    if (code == 101) {
                        Log.e(getClass().getSimpleName(), "-- GETFINDUSERINFO err:"
                                + err.getMessage());
                    }
                    Log.e(getClass().getSimpleName(), "-- GETFINDUSERINFO res:"
                            + res);
                    ToastUtil.showSortToast(MyInfoUpdateActivity.this, "请稍后重试");
                }
            }
        });
    }

    private void initPicker() {
        switch (selectType) {
            case WHELL_SELECT_ADDRESS:
                // Snapshots the current address before the picker opens so that a cancel can
                // restore it.
                oldAddress = myE_tv_address.getText().toString().trim();
                myE_inputGroup.create(11).show(2, this);
                break;
            case WHELL_SELECT_BIRTHDAY:
                oldBirthday = myE_tv_birthday.getText().toString().trim();
                // An empty birthday starts the picker at 1980年01月01日. That default is written into
                // the field right away, so cancelling restores the empty snapshot. The selectable
                // range runs from 1900-01-01 to now.
                String currentBirthday = "1980年01月01日";
                if (!StringUtils.isEmpty(oldBirthday)) {
                    currentBirthday = oldBirthday;
                }
                myE_tv_birthday.setText(currentBirthday);
                myE_inputGroup.create(10).show(DateUtil.setMSDate("yyyy年MM月dd日", currentBirthday), System.currentTimeMillis(), DateUtil.setMSDate("yyyy-MM-dd", "1900-01-01"), this, this);
                break;
            case WHELL_SELECT_INCOME:
                oldIncomes = myE_tv_income.getText().toString().trim();
                // A new WheelView is built on each open. Its 50 dp side margins and 20 dp vertical
                // margins are converted to pixels for the layout params.
                myE_wheel_income = new WheelView(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.leftMargin = AppUtil.dip2px(this, 50);
                params.rightMargin = AppUtil.dip2px(this, 50);
                params.topMargin = AppUtil.dip2px(this, 20);
                params.bottomMargin = AppUtil.dip2px(this, 20);
                myE_wheel_income.setLayoutParams(params);
                myE_wheel_income.addChangingListener(this);
                MyWheelViewAdapter adapter = new MyWheelViewAdapter(this, incomes);
                myE_wheel_income.setViewAdapter(adapter);
                myE_wheel_income.addChangingListener(this);
                // With no stored income, the field shows the first label and the wheel stays on
                // its starting item. Otherwise the wheel is set to the stored label's position in
                // incomes.
                if (StringUtils.isEmpty(oldIncomes)) {
                    myE_tv_income.setText(incomes[0]);
                } else {
                    List<String> list = Arrays.asList(incomes);
                    myE_wheel_income.setCurrentItem(list.indexOf(oldIncomes));
                }
                myE_inputGroup.create(12).show(myE_wheel_income, this);
                break;

            default:
                break;
        }

    }

    /**
     * Null or whitespace-only input counts as empty, for example "  " returns true, while " a "
     * returns false.
     */
    private boolean isEmpty(String value) {
        if (value == null) {
            return true;
        } else {
            value = value.trim();
            if (value.isEmpty()) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void onButtonClick(int type, long birthdayDate) {
        switch (type) {
            case 0:
                //选择完成，保存 开
                break;
            case 1:
                //选择完成，保存 关
                oldBirthday = myE_tv_birthday.getText().toString().trim();
                break;
            case 2:
                //取消。恢复 开
                myE_tv_birthday.setText(oldBirthday);
                break;
            case 3:
                //取消。恢复 关
                oldBirthday = myE_tv_birthday.getText().toString().trim();
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int type, String provinceSt, String citySt,
                              String districtSt) {
        switch (type) {
            case 0:
                //选择完成，保存 开
                myE_tv_address.setText(provinceSt + "-" + citySt);
                break;
            case 1:
                //选择完成，保存 关
                oldAddress = myE_tv_address.getText().toString().trim();
                break;
            case 2:
                //取消。恢复 开
                myE_tv_address.setText(oldAddress);
                break;
            case 3:
                //取消。恢复 关
                oldAddress = myE_tv_address.getText().toString().trim();
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int type) {
        // Type 0 needs no work here because onChanged already wrote the label as the wheel turned.
        switch (type) {
            case 0:
                //选择完成，保存 开
                break;
            case 1:
                //选择完成，保存 关
                oldIncomes = myE_tv_income.getText().toString().trim();
                break;
            case 2:
                //取消。恢复 开
                myE_tv_income.setText(oldIncomes);
                break;
            case 3:
                //取消。恢复 关
                oldIncomes = myE_tv_income.getText().toString().trim();
                break;
            default:
                break;
        }
    }


    /**
     * 将拍摄的图片写入图片文件，然后进入裁剪
     *
     * @param photo
     */
    private void savePhotoToSD(Bitmap photo) {

        //打开输出流
        BufferedOutputStream bos = null;
        // The bitmap is re-encoded as a quality 100 JPEG over mImageFile, and then cropping starts
        // from mImageUri, which points at that same file. If the file cannot be opened, the crop
        // is not started.
        try {
            bos = new BufferedOutputStream(new FileOutputStream(mImageFile));
            Log.i(TAG, "设置输出流。");
            //开始图像文件的输出。
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            Log.i(TAG, "保存照片完成。");
            startPhotoZoom(mImageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The finally block flushes and closes the stream even when opening or writing fails
            // partway.
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                    Log.i(TAG, "刷新、关闭流");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds a copy of the photo to the system media store and broadcasts a scan request for the
     * file path, so it appears in the gallery. A missing file is only logged.
     */
    private void updateSystemGallery() {
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), mImageFile.getAbsolutePath(), mImageName, null);
            Log.i(TAG, "将图片文件插入系统图库。");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //最后一步通知系统媒体库更新图片。 广播。
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mImagePath));
        sendBroadcast(intent); //发送广播，通知媒体库扫描。
        Log.i(TAG, "通知系统图库更新。");
    }

    /**
     * 当调用外部程序后 返回调用的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from the camera, gallery or crop are ignored, so the earlier
        // avatar state stays in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                //安卓版本大于等于6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        //获取照片。
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageUri);
                        Log.i(TAG, "根据uri设置bitmap。");
                        savePhotoToSD(bitmap);
                        //将图片文件插入系统图库。
                        updateSystemGallery();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    startPhotoZoom(tempUri);
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // The real path is resolved before the null check on the URI, and cropping only
                // starts when the gallery returned a URI.
                if (data != null) {
                    Uri uri = data.getData();
                    //从Uri中获取图片的真实路径
                    mImagePath = getRealPathFromUri(this, uri);
                    if (uri != null) {
                        startPhotoZoom(uri);
                    }
                }
                break;
            // The crop wrote its result to cropUri, so no data is read from the returned intent.
            case PHOTO_REQUEST_CUT:
                sentPicToNext();
                break;
        }
    }

    /**
     * Description: 转换uri为路径
     *
     * @param context
     * @param uri
     * @return
     */
    private String getRealPathFromUri(Context context, Uri uri) {
        // Queries the media DATA column. It returns null when there is no cursor, no such column
        // or no rows, and the finally block closes the cursor on every return.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri) {
        //设置路径。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each crop gets a new timestamped output file under the SD base path, so earlier
            // crops are not overwritten.
            cropUri = Uri.parse("file://" + getPhotoFileName());
        } else {
            cropUri = Uri.parse("file://" + getPhotoFileName());
        }
        // Asks the system crop activity for a square 300x300 JPEG. With return-data false, the
        // result is taken from the output URI rather than from an intent bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //设置剪切的尺寸大小
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);//是否将数据保留在Bitmap中返回
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);//将剪切的图片保存到目标Uri中
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 传出图片
     */
    private void sentPicToNext() {
        // Without a crop URI nothing changes, so save keeps taking the path without an upload.
        if (cropUri == null) {
            return;
        } else {
            myE_iv_temp.setVisibility(View.VISIBLE);
            myE_iv_temp.setImageURI(cropUri);
            natImgPath = cropUri.getPath();
            Log.i("TAG", "--- natImgPath : " + natImgPath);
        }
    }

    /**
     * 使用系统当前时间加以区分,获取照片路径
     *
     * @return
     */
    private String getPhotoFileName() {
        // Builds avatar_<epoch millis>.jpg under the SD card base path from FileUtils.
        Date date = new Date(System.currentTimeMillis());
        return FileUtils.getSDCardBasePath() + "/avatar_" + date.getTime() + ".jpg";
    }

    /****************************************************上传头像到七牛云start************************************************/

    /**
     * 初始化七牛云
     */
    private void initQiniu() {
        // The progress dialog shown here is closed on every outcome: a token failure, a request
        // error, or the upload completion callback.
        showProgress();
        String url = "http://203.0.113.10:8080/api/mobile/qiniu/getQiniuPublicUploadToken";
        HashMap<String, String> params = new HashMap<>();
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An unparseable body is treated like a missing token, so the user gets a
                        // retry toast instead of an exception.
                        try {
                            infoMsg = JSONObject.parseObject(response, RequestQiniuInfoMsg.class);
                        } catch (RuntimeException e) {
                            infoMsg = null;
                        }
                        if (infoMsg != null && infoMsg.getUploadToken() != null) {
                            uploadToQiNiu(infoMsg.getUploadToken());
                        } else {
                            cancelProgress();
                            ToastUtil.showSortToast(MyInfoUpdateActivity.this, "请稍后重试");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        Log.i("qiniu", "-->" + error.getMessage());
                        ToastUtil.showSortToast(MyInfoUpdateActivity.this, "请稍后重试");
                    }
                }
        );
    }

    /**
     * 向七牛云上传数据
     *
     * @param uploadToken 七牛云返回的信息
     */
    private void uploadToQiNiu(String uploadToken) {
        // The upload key is the current time as yyyyMMdd_HHmmss, then _userAvatar_, then the
        // displayed phone number, then .jpg. The public URL is built from that same key.
        UploadManager uploadManager = new UploadManager();
        File file = new File(natImgPath);
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");//获取时间，设置图片名--应有手机号+时间+文件类型
        final String picName = dateFormat.format(curDate)+"_userAvatar_"+myE_tv_phonenumber.getText()+".jpg";
        uploadManager.put(file, picName, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                //每次上传完成的回调，key-文件名，相当于从硬盘上传到七牛服务器时改名，
                cancelProgress();
                Log.i("qiniu_complete", key + ",\r\n " + info + ",\r\n " + res);
                // Only a successful upload sets imageQiniuUrl and goes on to isFull. On failure
                // natImgPath stays set, so pressing save again retries the upload.
                if (info != null && info.isOK()) {
                    imageQiniuUrl = "https://qiniuimage.example/"+picName;
                    isFull();
                } else {
                    ToastUtil.showSortToast(MyInfoUpdateActivity.this, "请稍后重试");
                }
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The actual permission state is checked again instead of reading grantResults. Success
        // only sets the flag, so the photo sheet opens on the user's next tap.
        if (requestCode == REQUEST_PERSSIONS_CODE) {
            if (checkSelfPermission(mphonePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                //没同意
                ToastUtil.showLongToast(MyInfoUpdateActivity.this, "未开启权限，请再次点击开启权限。");
            } else {
                if (checkSelfPermission(mphonePermissions[1]) != PackageManager.PERMISSION_GRANTED) {
                    //没同意
                    ToastUtil.showLongToast(MyInfoUpdateActivity.this, "未开启权限，请再次点击开启权限。");
                } else {
                    isCheckExtralPermission = true;
                }
            }
        }
    }

    /****************************************************上传头像到七牛云update结束************************************************/

    /**
     * 对输入框进行监听，阻止emoji相关字符的输入
     */
    class InputTextWatcher implements TextWatcher {
        /**
         * The filtered field; setText on it triggers this watcher again.
         */
        private EditText opinion;
        private int editStart;
        private int editEnd;
        private int maxLen = 16;

        public InputTextWatcher(EditText opinion) {
            this.opinion = opinion;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text =  s.toString();
            //进行文本内容过滤
            String str = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
            Pattern pattern = Pattern.compile(str);
            Matcher matcher =pattern.matcher(text);
            String output = matcher.replaceAll("");
            //这里重新设置过滤后的文本内容。
            if(text.equals(output)){
                return;
            }else{
                opinion.setText(output);
                opinion.setSelection(output.length());
            }
        }

        /**
         * 计算字符串长度，中文等非ASCII字符按2计
         */
        private int calculateLength(String str) {
            // Counts any char at or above 0x80 as 2 and any other char as 1; the two listed ranges
            // fall inside that test. For example, "ab中" gives 1+1+2=4.
            int varlength = 0;
            for (int i = 0; i < str.toCharArray().length; i++) {
                if ((str.toCharArray()[i] >= 0x2E80 && str
                        .toCharArray()[i] <= 0xFE4F)
                        || (str.toCharArray()[i] >= 0xA13F && str
                        .toCharArray()[i] <= 0xAA40)
                        || str.toCharArray()[i] >= 0x0080) { // 中文
                    varlength += 2;
                } else {
                    varlength++;
                }
            }
            Log.i("TextChanged", "varlength = " + varlength);
            return varlength;
        }

        /**
         * No work is needed before or after a change, because all filtering happens in
         * onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
