/*
 * Asks a signed-in user to pick a source from four radio buttons and reports the choice to
 * perfectInfo.ap with the phone stored in the "users" preferences. onCheckedChanged maps the
 * chosen button to "1" to "4" in selected, and both the next button and the back key depend on
 * that value. Whether the report succeeds or fails, the response callback opens MainActivity. Back
 * is swallowed until something is chosen.
 */
package com.branobex.patient.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SourceActivity extends Base2Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "RegisterActivity";

    private RadioGroup source_rg_selector;// 选择框

    /**
     * Null until a radio button is checked; validate() and onKeyDown both treat empty as nothing
     * chosen.
     */
    private String selected; // 选中的来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(R.color.bg_blue, false);
        setContentView(R.layout.activity_source);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        source_rg_selector = (RadioGroup) findViewById(R.id.source_rg_selector);
        source_rg_selector.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.source_bt_next:
                if (validate()) {
                    mRegisterLogin();
                    // finish() does not wait for the request; the callbacks still use this
                    // activity as the Intent context when opening MainActivity.
                    finish();
                }
                break;
        }
    }

    /**
     * 校验是否已选择
     */
    private boolean validate() {
        if (StringUtils.isEmpty(selected)) {
            ToastUtil.showSortToast(this, "请先选择");
            return false;
        }
        return true;
    }

    private void mRegisterLogin() {
        // The phone is read from the "users" preferences, so it must have been saved there before
        // this screen opens.
        String phone = new SharePreferenceUtil(this, "users").getString("phone");
        Map<String, String> params = new HashMap<>();
        // Falls back to "4", the code for the fourth radio button, when nothing is selected.
        params.put("userSource", StringUtils.isEmpty(selected) ? "4" : selected);
        params.put("phone", phone);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/user/perfectInfo.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply body is ignored; reaching MainActivity does not depend on the server
                // accepting the source.
                startActivity(new Intent(SourceActivity.this, MainActivity.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure leads to the same screen as success, so a network error never keeps the
                // user here.
                startActivity(new Intent(SourceActivity.this, MainActivity.class));
            }
        });
    }

    /**
     * 安卓系统中 点击回退按键时触发
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 未选择时拦截返回键
                // Returning true consumes the back press, so the user cannot leave before
                // choosing.
                if (StringUtils.isEmpty(selected)){
                    return true;
                }
                // The choice is reported before the default back handling closes the screen, so
                // leaving by back also opens MainActivity through the callbacks.
                mRegisterLogin();
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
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

    /**
     * 单选框选中时
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id maps to a fixed source code; an id not listed here leaves the previous
        // value.
        switch (checkedId) {
            case R.id.source_rb_A:
                selected = "1";
                break;
            case R.id.source_rb_B:
                selected = "2";
                break;
            case R.id.source_rb_C:
                selected = "3";
                break;
            case R.id.source_rb_D:
                selected = "4";
                break;
        }
    }

}
