/*
 * Collects an Alipay account and account name, asks the user to confirm, and then posts a
 * withdrawal request together with the stored user id. The clicked view's id decides whether
 * onClick finishes the screen or starts the flow. The text fields are read into account and
 * accountName before the confirmation dialog opens, and addProxyTakes reads those fields only
 * after the user confirms. The server reply is parsed into AddProxyTake. Its message appears in a
 * custom dialog whose button closes the whole screen.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.AddProxyTake;
import com.branobex.patient.utils.Base3Activity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

public class AddProxyTakesActivity extends Base3Activity {
    /**
     * These view fields are package-private so that AddProxyTakesActivity_ViewBinding can assign
     * and clear them directly.
     */
    @BindView(R.id.mBack)
    ImageButton mBack;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_accountName)
    EditText etAccountName;
    @BindView(R.id.bt_take)
    TextView btTake;

    private SharePreferenceUtil sharePreferenceUtil;
    private String userId;
    /**
     * Set in onClick just before the confirmation dialog opens and read later by addProxyTakes, so
     * the request sends the values typed at click time.
     */
    private String accountName; //姓名
    private String account;     //账号


    /**
     * The base class uses this layout id for the screen's content view.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_proxy_takes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharePreferenceUtil = new SharePreferenceUtil(this, "users");
        // The id comes from the same "users" preferences and "userid" key as the recharge screen
        // and is sent as userId.
        userId = sharePreferenceUtil.getString("userid");
        mTitle.setText("提现");
    }

    private void addProxyTakes() {
        // Both response callbacks close this progress indicator first, whatever the outcome.
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("account", account);
        map.put("accountName", accountName);
        String url = "http://203.0.113.1:8280/warmdoc/app/proxyinfo/addProxyTakes.ap";
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                url, map, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        // An empty body gets a toast, and no dialog appears, so the screen stays
                        // open.
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(AddProxyTakesActivity.this, "请求ok，但数据有误");
                            return;
                        }
                        AddProxyTake li = JSONObject.parseObject(response, AddProxyTake.class);
                        if (li != null) {
                            // The concatenation turns the message into a String; a null message
                            // becomes the text "null", which showDialog then displays because it
                            // is not empty.
                            showDialog(""+li.getMessage());
                            code = li.getCode();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        Log.i("addProxyTakes", "addProxyTakes-->Error" + error.getMessage());
                        ToastUtil.showLongToast(AddProxyTakesActivity.this, "提现失败，请稍后重试");
                    }
                });
    }

    /**
     * Holds the code from the last parsed response; a new response overwrites it.
     */
    private String code;

    @OnClick({R.id.mBack, R.id.bt_take})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.bt_take:
                //发送数据
                accountName = etAccountName.getText().toString();
                account = etAccount.getText().toString();
                // The name is checked before the account, so when both are empty only the name
                // prompt appears.
                if (TextUtils.isEmpty(accountName)) {
                    ToastUtil.showSortToast(this, "请输入支付宝账户名");
                    return;
                }
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showSortToast(this, "请输入支付宝账号");
                    return;
                }
                //选择需要确认的提示
                showSelectPrompt(null, "请确认帐号:" + account + "\n确认提现?", null, null,
                        new BaseActivity.OnDialogCertianClickListener() {
                            @Override
                            public void OnDialogCertianClick(AlertDialog dialog, View w) {
                                // The request is sent only from the confirm button; cancelling
                                // shows a toast and sends nothing.
                                addProxyTakes();

                            }

                        }, new BaseActivity.OnDialogDisClickListener() {

                            @Override
                            public void OnDialogDisClick(AlertDialog dialog, View w) {
                                ToastUtil.showSortToast(AddProxyTakesActivity.this, "提现取消");
                            }
                        }, null);
                break;
        }
    }

    private AlertDialog dialog;
    private Button aldog_button_go_yu_yue_prompt;
    private TextView aldog_textView_pay_ok;
    /**
     * Screen size in pixels as reported by Display.getSize; getscreen refreshes it each time
     * showDialog runs.
     */
    private int screenWidthDip;
    private int screenHeightDip;


    /**
     * The dialog blocks outside touches and the back key, so its button is the only way out, and
     * that button also finishes the activity.
     */
    private void showDialog(String s) {
        getscreen();
        // 显示对话框
        dialog = new AlertDialog.Builder(this)
                .create();
        // 将dialog显示出来
        dialog.show();
        // 阻止点击其他部分，退出对话框
        dialog.setCanceledOnTouchOutside(false);
        // 阻止回退键，退出对话框
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // 设置窗口大小和内容页面
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is two-thirds of the screen width and half its height; for example, a
        // 1080×1920 screen gives 720×960.
        params.width = screenWidthDip * 2 / 3;
        params.height = screenHeightDip * 11 / 22;
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_go_to_yu_yue);
        window.setGravity(Gravity.CENTER);


        aldog_button_go_yu_yue_prompt = (Button) window.findViewById(R.id.aldog_button_go_yu_yue_prompt);
        aldog_button_go_yu_yue_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish() so it is not left attached to a closing
                // activity.
                dialog.dismiss();
                finish();
            }
        });
        aldog_textView_pay_ok = (TextView) window.findViewById(R.id.aldog_textView_pay_ok);
        // The text is cleared first, so an empty message leaves the label blank instead of showing
        // the layout's default text.
        aldog_textView_pay_ok.setText("");
        if (!TextUtils.isEmpty(s))
            aldog_textView_pay_ok.setText(""+s);
    }

    /**
     * 作用描述：获取屏幕信息
     */
    private void getscreen() {
        Point point = new Point();
        // getSize fills the point with the display width and height in pixels.
        getWindowManager().getDefaultDisplay().getSize(point);
        screenWidthDip = point.x;
        screenHeightDip = point.y;
    }
}
