/*
 * Base activity for plain, non-fragment screens with the same window setup, progress dialog and
 * Volley helpers as the fragment base, but without the push agent. Portrait is forced only when
 * Constants.MODE is 0, and every orientation request is dropped on API 26. onCreate also records
 * the display width, which sizeToWin uses to scale a size given for a 720-pixel width to the
 * actual width. showPrompt can run a callback after OK, and showSelectPrompt hands all dialog key
 * events to a caller-supplied listener instead of handling back itself. onDestroy dismisses the
 * progress dialog and removes the activity from ScreenManager, matching the push in onCreate.
 */
package com.branobex.patient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.view.BaseProgressDialog;
import com.branobex.patient.volly.ReqListener;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.Map;

/**
 * 基类activity
 *
 */
public class BaseLoginActivity extends Activity {

    private MyApplication application;
    private BaseProgressDialog pDialog; // 进度对话框
    /**
     * Passed to ReqListener.resData with the response text and a null error.
     */
    protected static final int REQ_OK = 100;
    /**
     * Passed with a null response and the VolleyError.
     */
    protected static final int REQ_ERR = 101;
    private AudioManager audioManager; // 音频声音控制
    public float displayWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede any setContentView, so subclasses set their layout only after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (shouldForcePortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Matched by popActivity in onDestroy.
        ScreenManager.getScreenManager().pushActivity(this);
        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);

        pDialog = new BaseProgressDialog(this);
        // The message is read through the overridden getResources, so it resolves under the reset
        // default configuration.
        pDialog.setMessage(getResources().getString(R.string.dialog_msg_load));
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels, read once. onConfigurationChanged does not
        // refresh it, so after a rotation sizeToWin still scales by the width at creation.
        displayWidth = wm.getDefaultDisplay().getWidth();
    }

    protected  boolean shouldForcePortrait() {
        // With any other MODE value no orientation is requested, and the activity follows the
        // device.
        return Constants.MODE == 0;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {

        // On API 26 exactly, every orientation request from any caller, including the one in
        // onCreate, returns without effect; other levels pass through unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A dialog is rebuilt only when the field is null, and an existing one is kept across the
        // change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pDialog == null) {
                pDialog = new BaseProgressDialog(this);
                pDialog.setMessage(getResources().getString(R.string.dialog_msg_load));
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (pDialog == null) {
                pDialog = new BaseProgressDialog(this);
                pDialog.setMessage(getResources().getString(R.string.dialog_msg_load));
            }
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the returned Resources' configuration to defaults, so settings such as
        // a user font scale are replaced for every lookup through this activity.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
    public void setViewBackground(View v, Drawable bgSource) {
            v.setBackgroundDrawable(bgSource);
    }

    public void setViewBackground(View v, int bgSource) {
        // Loaded through the overridden getResources, under the default configuration.
        setViewBackground(v, getResources().getDrawable(bgSource));
    }

    public  int sizeToWin(float size){
        // Scales linearly from a 720-pixel width and truncates. With displayWidth 1080 and size
        // 25, 1080 / 720 * 25 = 37.5, which is returned as 37. Before onCreate displayWidth is 0,
        // so the result is 0.
        float s = displayWidth/720*size;
        return (int)s;
    }


    /**
     * 显示对话框
     */
    public void showProgress() {
        if (pDialog != null) {
            // Repeated calls while the dialog is visible do nothing.
            if (!pDialog.isShowing()) {
                try {
                    pDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    // Thrown when the window token is no longer valid, for example while the
                    // activity is finishing; the failure is only logged.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取消对话框
     */
    public void cancelProgress() {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                try {
                    // Thrown when the dialog's view is no longer attached to the window manager;
                    // the failure is only logged.
                    pDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 修改进度对话框的显示内容
     */
    public void setProgressContent(String value) {
        if (pDialog != null) {
            // A value set while the dialog is hidden is dropped.
            if (pDialog.isShowing()) {
                pDialog.setContent(value);
            }
        }
    }

    public void showPrompt(String msg) {
        // A null listener makes OK only close the dialog.
        showPrompt(msg, null);
    }

    public void showPrompt(String msg, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        // show runs first so that the window exists before its content is replaced with the prompt
        // layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_model_prompt);
        window.setGravity(Gravity.CENTER);
        TextView tvdContent = (TextView) window.findViewById(R.id.prompt_textView_content);
        if (msg == null) {
            tvdContent.setText("");
        }
        tvdContent.setText(msg);
        TextView tvdOk = (TextView) window.findViewById(R.id.prompt_textView_ok);
        tvdOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog closes first, then the listener receives the OK button view.
                dialog.dismiss();
                if (null != listener) {
                    listener.onClick(view);
                }
            }

        });
    }

    /**
     * 提示框：带确定，取消
     *
     * @param title
     *            标题
     * @param msg
     *            内容
     * @param strPos
     *            确定按钮
     * @param strNeg
     *            取消按钮
     * @param onDialogCertianClickListener
     *            确定按钮的监听
     * @param onDialogDisClickListener
     *            取消按钮的监听
     * @param onKeyListener
     *            按键监听
     */
    public void showSelectPrompt(String title, String msg, String strPos, String strNeg,
                                 final OnDialogCertianClickListener onDialogCertianClickListener,
                                 final OnDialogDisClickListener onDialogDisClickListener, final DialogInterface.OnKeyListener onKeyListener) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        // 按键事件转交给 onKeyListener
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            // Returns what the caller's listener returns, or false when there is none, so back
            // still closes the dialog unless consumed. Both key-down and key-up events are passed on.
            public boolean onKey(DialogInterface di, int keyCode,
                                 KeyEvent event) {
                if (onKeyListener!= null) {
                    // The event is forwarded with the outer dialog, which is the same dialog this
                    // listener is attached to.
                    return onKeyListener.onKey(dialog,keyCode,event);
                }
                return false;
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_model_prompt_select);
        window.setGravity(Gravity.CENTER);
        TextView tvTitle = (TextView) window.findViewById(R.id.promptS_textView_title);
        // A null title or null button label falls back to a string resource, and a null message
        // becomes empty text.
        tvTitle.setText(title == null ? getString(R.string.dialog_title_prompt) : title);
        TextView tvContent = (TextView) window.findViewById(R.id.promptS_textView_content);
        tvContent.setText(msg == null ? "" : msg);
        final TextView tvNeg = (TextView) window.findViewById(R.id.promptS_textView_dis);
        tvNeg.setText(strNeg == null ? getString(R.string.dialog_button_dismiss) : strNeg);
        tvNeg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dialog.dismiss();
                if (onDialogDisClickListener != null) {
                    onDialogDisClickListener.OnDialogDisClick(dialog, v);
                }
            }

        });
        TextView tvPos = (TextView) window.findViewById(R.id.promptS_textView_ok);
        tvPos.setText(strPos == null ? getString(R.string.dialog_button_submit) : strPos);
        tvPos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onDialogCertianClickListener != null) {
                    onDialogCertianClickListener.OnDialogCertianClick(dialog, v);
                }
            }

        });
    }

    /**
     * 用于 dialog 的 onclick
     *
     */
    public interface OnDialogCertianClickListener {
        /**
         * view is the tapped button. Unlike the fragment base, these listeners are called only
         * from the buttons, never from the back key.
         */
        public abstract void OnDialogCertianClick(AlertDialog dialog, View view); // 点击确定按钮
    }

    /**
     * 用于 dialog 的 onclick
     *
     */
    public interface OnDialogDisClickListener {
        public abstract void OnDialogDisClick(AlertDialog dialog, View view); // 点击取消按钮

    }

    /**
     * * 网络请求方式: Post
     * 
     * @param url
     *            请求接口URL
     * @param params
     *            请求接口参数
     * @param reqListener
     *            监听器，接口参数异步回调
     */
    public void appReqToPost(String url, Map<String, String> params, final ReqListener reqListener) {
        // The client is obtained with the application context. With a null reqListener the request
        // is still sent and its result is dropped.
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (reqListener != null) {
                    reqListener.resData(REQ_OK, response, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (reqListener != null) {
                    reqListener.resData(REQ_ERR, null, error);
                }
            }
        });
    }

    /**
     * * 网络请求方式: GET
     * 
     * @param url
     *            请求接口URL
     * @param params
     *            请求接口参数
     * @param reqListener
     *            监听器，接口参数异步回调
     */
    public void appReqToGet(String url, Map<String, String> params, final ReqListener reqListener) {
        // Works like appReqToPost but goes through getJson, with the same REQ_OK and REQ_ERR
        // mapping.
        VolleyHttpClient.getInstance(getApplicationContext()).getJson(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (reqListener != null) {
                    reqListener.resData(REQ_OK, response, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (reqListener != null) {
                    reqListener.resData(REQ_ERR, null, error);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy so it is not left attached to a
        // destroyed activity's window.
        cancelProgress();
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);
    }

}
