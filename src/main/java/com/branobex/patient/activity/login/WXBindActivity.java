/*
 * Links a third-party account, whose unionid, openid, nickname and headimgurl arrive as extras on
 * the launching Intent, to a user found by phone number after an SMS code check. Tapping the
 * get-code button posts the phone, a derived auth value and the device id to authCode.ap, then
 * keeps the returned code and the phone in msmCode and msmPhone. Tapping login runs validate,
 * which compares the typed code and phone with those two fields and requires the agreement box to
 * be checked. codeLogin then chains three POSTs (authLogin, userAccredit, updUserIdBindWxUid),
 * each started only from the previous one's success callback. On full success it saves phone and
 * userid in the "users" preferences and opens MainActivity.
 */
package com.branobex.patient.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.webview.AgreementWebActivity;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.ConfigEntityModel;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.MyCount;
import com.branobex.patient.utils.PermissionUtils;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.LoginVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class WXBindActivity extends Base2Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private EditText login_et_number, login_et_code;
    /**
     * Code string returned by authCode.ap, null until the first response arrives; validate refuses
     * login while it is empty.
     */
    private String msmCode;
    /**
     * Phone number that msmCode was requested for, so a code fetched for one number cannot be used
     * after the number field is edited.
     */
    private String msmPhone;
    private Button login_bt_getCode;
    private String app_validateMobie;
    /**
     * Copied from the launching Intent in onCreate and sent unchanged in the userAccredit and
     * updUserIdBindWxUid requests; each is null if its extra is absent.
     */
    private String headImgUrl,nickName,unionId,openId;
    /**
     * Holds the optional phone-number regex taken from AppUtil.basicParams; isCellphone reads it
     * on every call.
     */
    private ConfigEntityModel shareValue;
    private CheckBox checkBox;
    private TextView agreement_txt,privacy_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_x_bind);
        Intent intent = getIntent();
        unionId = intent.getStringExtra("unionid");
        openId = intent.getStringExtra("openid");
        nickName = intent.getStringExtra("nickname");
        headImgUrl = intent.getStringExtra("headimgurl");

        // initBasic must run before any click handling, because isCellphone dereferences
        // shareValue, which it creates.
        initBasic();
        initViews();
    }

    private void initViews() {
        TextView tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_back.setText("<");
        login_et_code = findViewById(R.id.login_et_code);
        login_et_number = findViewById(R.id.login_et_number);
        login_bt_getCode = findViewById(R.id.login_bt_getCode);
        login_bt_getCode.setOnClickListener(this);
        findViewById(R.id.login_bt_login).setOnClickListener(this);
        checkBox = findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(this);

        agreement_txt = findViewById(R.id.agreement_txt);
        privacy_txt = findViewById(R.id.privacy_txt);
        agreement_txt.setText("《用户协议》");
        // setPaintFlags replaces the whole flag set, so the underline is the only paint flag left
        // on these views.
        agreement_txt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreement_txt.setOnClickListener(this);
        privacy_txt.setText("《隐私政策》");
        privacy_txt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.login_bt_login:
                // Login path: validate shows a toast and returns false on the first failed check,
                // so codeLogin only runs once every check has passed.
                String phone = login_et_number.getText().toString();
                if(validate(phone)) {
                    codeLogin(phone);
                }
                break;
            case R.id.login_bt_getCode:
                String number = login_et_number.getText().toString();
                if (StringUtils.isEmpty(number)) {
                    ToastUtil.showLongToast(this, "请输入手机号");
                } else if (number.length() != 11) {
                    ToastUtil.showLongToast(this, "手机号只能是11位");
                } else {
                    login_bt_getCode.setEnabled(true);
                    // The countdown starts before the request and is not stopped by
                    // mGetVerifyCode's callbacks, so it keeps running whether or not the code is
                    // sent.
                    if (isCellphone(number)) {
                        MyCount count = new MyCount(60000, 1000,
                                login_bt_getCode,this);
                        count.start();
                        mGetVerifyCode(number);
                    } else {
                        ToastUtil.showLongToast(this, "请输入正确手机号码");
                    }
                }
                break;
            case R.id.agreement_txt:
                Intent intent = new Intent(this, AgreementWebActivity.class);
                // AgreementWebActivity receives type 0 for the user agreement and type 1 for the
                // privacy policy.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.privacy_txt:
                Intent intent1 = new Intent(this, AgreementWebActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * One progress dialog is shown here, and the failure branches at each stage cancel it with the
     * same generic toast. The second request starts only when the first returns the OK code with a
     * non-empty userId, and the third only when the second returns "200".
     */
    private void codeLogin(final String phone) {
        showProgress();
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8280/warmdoc/app/user/authLogin.ap", map, null
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                LoginVo jsonobj= JSONObject.parseObject(json, LoginVo.class);
                // The response code is a string, so the numeric constant is converted with
                // String.valueOf before comparing.
                if (String.valueOf(Constants.CODE_BASE2VO_OK).equals(jsonobj.getCode())) {
                    final String uid = jsonobj.getUserId();
                    // A successful response without a userId is treated as a failure, because both
                    // later requests need it.
                    if(!TextUtils.isEmpty(uid)) {
                        Map<String,String> map = new HashMap<>();
                        map.put("userId",uid);
                        map.put("uid",unionId);
                        map.put("openid",openId);
                        map.put("name",nickName);
                        // Only the avatar URL gets a null fallback to ""; the other values are put
                        // as they are, null included.
                        map.put("iconurl",TextUtils.isEmpty(headImgUrl)?"":headImgUrl);
                        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8280/warmdoc/app/accredit/userAccredit.ap", map, null
                        , new Response.Listener<String>() {
                            @Override
                            public void onResponse(String json) {
                                try {
                                    JSONObject obj = JSONObject.parseObject(json);
                                    String code = obj.getString("code");
                                    // The second and third stages compare against the literal
                                    // "200", not Constants.CODE_BASE2VO_OK.
                                    if ("200".equals(code)) {
                                        Map<String,String> map = new HashMap<>();
                                        map.put("userId",uid);
                                        map.put("uid",unionId);
                                        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8280/warmdoc/app/accredit/updUserIdBindWxUid.ap", map, null
                                                , new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String json) {
                                                JSONObject obj = JSONObject.parseObject(json);
                                                String code = obj.getString("code");
                                                if ("200".equals(code)) {
                                                    ToastUtil.showLongToast(WXBindActivity.this,"绑定成功");
                                                    //存储电话号
                                                    SharePreferenceUtil preferenceUtil = new SharePreferenceUtil(
                                                            WXBindActivity.this, "users");
                                                    // Stored in the "users" preferences under the keys
                                                    // "phone" and "userid".
                                                    preferenceUtil.getEditor()
                                                            .putString("phone", phone).commit();
                                                    //存储用户id
                                                    preferenceUtil.getEditor()
                                                            .putString("userid", uid)
                                                            .commit();
                                                    // The progress dialog is cancelled before finish so
                                                    // it does not outlive the activity; finish removes
                                                    // this screen from the back stack after MainActivity
                                                    // is launched.
                                                    cancelProgress();
                                                    startActivity(new Intent(WXBindActivity.this, MainActivity.class));
                                                    finish();
                                                }else{
                                                    ToastUtil.showLongToast(WXBindActivity.this,"绑定失败，请稍后重试");
                                                    cancelProgress();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                ToastUtil.showLongToast(WXBindActivity.this,"绑定失败，请稍后重试");
                                                cancelProgress();
                                            }
                                        });
                                    }else{
                                        ToastUtil.showLongToast(WXBindActivity.this,"绑定失败，请稍后重试");
                                        cancelProgress();
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showLongToast(WXBindActivity.this,"绑定失败，请稍后重试");
                                    cancelProgress();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtil.showLongToast(WXBindActivity.this,"绑定失败，请稍后重试");
                                cancelProgress();
                            }
                        });
                    }else{
                        ToastUtil.showLongToast(WXBindActivity.this,"绑定失败，请稍后重试");
                        cancelProgress();
                    }
                }else {
                    ToastUtil.showLongToast(WXBindActivity.this,"绑定失败，请稍后重试");
                    cancelProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showLongToast(WXBindActivity.this,"绑定失败，请稍后重试");
                cancelProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initBasic() {
        // A new ConfigEntityModel is made each time; when basicParams is null or has no
        // "app_validateMobile" entry, the regex stays unset and isCellphone uses its built-in
        // pattern. The loop does not break, so the last matching entry wins.
        shareValue = new ConfigEntityModel();
        if (AppUtil.basicParams != null) {
            for (BasicParam basic : AppUtil.basicParams) {
                if ("app_validateMobile".equals(basic.getOkey()) && app_validateMobie == null) {
                    shareValue.setApp_validateMobile(basic.getOvalue());
                }
            }
        }
    }

    /**
     * Compiles either the configured regex or the fallback on every call; a malformed configured
     * pattern makes Pattern.compile throw PatternSyntaxException. With the fallback, "13812345678"
     * passes: it starts with 1, then a digit from the class, then nine digits. The second
     * alternative needs 10 characters, so it can never pass after onClick's length-11 check.
     */
    public boolean isCellphone(String str) {
        Pattern pattern;
        if (TextUtils.isEmpty(shareValue.getApp_validateMobile())) {
            pattern = Pattern.compile("(^1[3|4|5|6|7|8|9]\\d{9}$)|(^09\\d{8}$)");// 简单正则
        } else {
            pattern = Pattern.compile(shareValue.getApp_validateMobile());
        }
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Plain character reversal, for example "123" becomes "321"; a null argument makes the
     * StringBuilder constructor throw NullPointerException.
     */
    public static String reverse(String ss) {
        StringBuilder strLocal = new StringBuilder(ss);
        return strLocal.reverse().toString();
    }

    private void mGetVerifyCode(final String phone) {
        // The device id is upper-cased only when non-empty; if it is null, the string
        // concatenation below inserts "null" and the dev parameter is sent as null.
        String s = PermissionUtils.getDeviceId(this);
        if (!TextUtils.isEmpty(s)) {
            s = s.toUpperCase();
        }
        String dev = s;//获取设备号
        // Example: phone "13812345678" and dev "ABC" give the input "87654321831+ABC", which is
        // passed to AppUtil.getStr2MD5.
        String auth = AppUtil.getStr2MD5(reverse(phone) + "+" + dev);//计算校验码
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("auth", auth);
        map.put("dev", dev);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8280/warmdoc/app/user/authCode.ap", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // Cancelled first, so the dialog closes even if parsing the body fails.
                cancelProgress();
                LoginVo loginvo = JSONObject.parseObject(json, LoginVo.class);
                // Overwritten on every response, including failures, so a failed resend replaces
                // the earlier code and validate then asks for a new one.
                msmCode = loginvo.getObj();
                msmPhone = phone;
                // A non-empty obj counts as sent; otherwise the server message is shown, or a
                // fallback text when it is empty.
                if (msmCode != null && !msmCode.equals("")) {
                    ToastUtil.showLongToast(WXBindActivity.this, "验证码已发送，请注意查收");
                } else {
                    String message = loginvo.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = "验证码发送失败，请重试";
                    }
                    ToastUtil.showLongToast(WXBindActivity.this, message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the progress dialog and leaves msmCode and msmPhone
                // as they were.
                cancelProgress();
            }
        });
    }

    /**
     * Checks run in a fixed order: phone present and at least 11 characters, code requested, code
     * entered, code equal to msmCode, phone equal to msmPhone, agreement checked.
     */
    private boolean validate(String phone) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.showLongToast(this, "请输入手机号");
            return false;
        } else if (phone.length() < 11) {
            ToastUtil.showLongToast(this, "手机号不能少于11位");
            return false;
        }
        String code = login_et_code.getText().toString();
        if (StringUtils.isEmpty(msmCode)) {
            ToastUtil.showLongToast(this, "请获取验证码");
            return false;
        } else if (StringUtils.isEmpty(code)) {
            ToastUtil.showLongToast(this, "请输入验证码");
            return false;
        } else if (!code.equals(msmCode)) {
            ToastUtil.showLongToast(this, "验证码输入错误");
            return false;
        } else if (!phone.equals(msmPhone)) {
            ToastUtil.showLongToast(this, "手机号与获取验证码的手机号不一致");
            return false;
        } else if (!checkBox.isChecked()){
            ToastUtil.showLongToast(this, "请同意温暖医生《用户服务条款》及《隐私协议》");
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Saves "1" or "0" under "isCheckAgree"; validate reads the checkbox state directly, not
        // this stored value.
        SharePreferenceUtil.putValue(this,"isCheckAgree",b?"1":"0");
    }

}
