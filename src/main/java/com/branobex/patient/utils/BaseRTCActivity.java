/*
 * Base activity that gives its subclasses shared screen handling: it registers each instance with
 * ScreenManager in onCreate and removes it in onDestroy, owns one loading dialog that showProgress
 * and cancelProgress toggle, and builds one- and two-button prompts from custom layouts. Network
 * helpers send requests through the shared VolleyHttpClient and report back to a ReqListener
 * tagged REQ_OK or REQ_ERR. It also resets resources to a default configuration on every fetch,
 * scales sizes against a 720-pixel baseline, swallows the back key, and drops touch-downs that
 * arrive within 300 ms of the last accepted one.
 */
package com.branobex.patient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.umeng.message.PushAgent;

import java.util.Map;

/**
 * 从上下文中抽取一些方法
 *
 */
public class BaseRTCActivity extends Activity {
        /**
         * Status codes passed to ReqListener.resData: REQ_OK comes with the response body and a
         * null error, REQ_ERR with a null body and the VolleyError.
         */
        protected static final int REQ_OK = 100;
        protected static final int REQ_ERR = 101;
    private BaseProgressDialog pDialog;
    private AudioManager audioManager;
    /**
     * Pixel width of the default display, read once in onCreate; sizeToWin divides it by 720.
     */
    public float displayWidth;
    private MyApplication application;
    /**
     * Reads the mutable Constants.MODE on every call, so a mode change made at runtime affects
     * every later check.
     */
    protected boolean shouldForcePortrait(){
        return Constants.MODE == Constants.MODE_NORMAL;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The activity is pushed onto ScreenManager here and popped in onDestroy, so the two calls
        // always pair up over one lifetime.
        PushAgent.getInstance(this).onAppStart();
        ScreenManager.getScreenManager().pushActivity(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The dialog is built once per activity and reused; showProgress and cancelProgress only
        // toggle it.
        pDialog = new BaseProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.dialog_msg_load));
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        displayWidth = display.getWidth();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API level 26 (Android O) any orientation request is silently ignored; on every other
        // level it goes through unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An existing dialog is kept across rotation; a new one is built only if the field is
        // null, in either orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pDialog == null) {
                pDialog = new BaseProgressDialog(BaseRTCActivity.this);
                pDialog.setMessage(getResources().getString(R.string.dialog_msg_load));
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (pDialog == null) {
                pDialog = new BaseProgressDialog(BaseRTCActivity.this);
                pDialog.setMessage(getResources().getString(R.string.dialog_msg_load));
            }
        }
    }

    /**
     * 每次获取资源时重置为默认配置，不随系统设置改变
     */
    @Override
    public Resources getResources() {
        // Because every fetch rebuilds a default Configuration and applies it, font scale returns
        // to 1.0, so sp-sized text ignores the user's font-size setting. This covers the drawables
        // and strings fetched elsewhere in this class as well.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    /**
     * 根据最顶级屏幕换算比例
     */
    public int sizeToWin(float a) {
        // Scales a length designed for a 720-pixel-wide screen and truncates it toward zero; for
        // example, on a 1080-pixel display sizeToWin(100) gives 1080 / 720 * 100 = 150.
        float s = displayWidth / 720 * a;
        int result = (int) s;
        return result;
    }

    /**
     * 展示dialog
     */
    public void showProgress() {
        // Does nothing if the dialog is already showing, so repeated calls don't stack.
        // BadTokenException is caught because show() fails once the activity's window is gone.
        if ((pDialog != null) && (!pDialog.isShowing()))
            try {
                pDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
    }

    /**
     * 取消dialog
     */
    public void cancelProgress() {
        // Dismissing is skipped when the dialog isn't showing; IllegalArgumentException is caught
        // for the case where the window is no longer attached.
        if ((pDialog != null) && (pDialog.isShowing())) {
            try {
                pDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置loading内容
     */
    public void setProgressContent(String content) {
        // The text changes only while the dialog is visible; a call made before showProgress is
        // lost.
        if ((pDialog != null) && (pDialog.isShowing())) {
            pDialog.setContent(content);
        }
    }

    /**
     * 弹出提示框
     */
    public void showPrompt(String content) {
        // With a null listener, the OK button just closes the dialog.
        showPrompt(content, null);
    }

    /**
     * 弹出提示框
     */
    public void showPrompt(String content, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window content is set, so setContentView replaces the
        // stock AlertDialog layout with the custom one.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_model_prompt);
        window.setGravity(Gravity.CENTER);
        TextView textView_content = (TextView) window.findViewById(R.id.prompt_textView_content);
        // The single-argument setTextSize uses sp units, so this is 20 sp and, given getResources,
        // is not scaled by the user's font setting.
        textView_content.setTextSize(20);
        if (content == null)
            textView_content.setText("");
        textView_content.setText(content);
        TextView textView_ok = (TextView) window.findViewById(R.id.prompt_textView_ok);
        textView_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs, so the listener sees
                // it already closed.
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    /**
     * 弹出选择框
     */
    public void showSelectPrompt(String title, String content,
                                 String ok, String dismiss, final OnDialogCertianClickListener onDialogCertianClickListener,
                                 final OnDialogDisClickListener onDialogDisClickListener, DialogInterface.OnKeyListener onKeyListener) {
        // Touching outside doesn't close this dialog; only the two buttons, or a key the listener
        // doesn't consume, close it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        final DialogInterface.OnKeyListener onKeyListener1 = onKeyListener;
        // The wrapper returns what the caller's listener returns, or false when there is none, so
        // the dialog's default key handling, such as back cancelling it, applies unless consumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (onKeyListener1 != null) {
                    return onKeyListener1.onKey(dialog, keyCode, event);
                }
                return false;
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_model_prompt_select);
        window.setGravity(Gravity.CENTER);
        ((TextView) window.findViewById(R.id.promptS_textView_title)).setText(title == null ? getString(R.string.dialog_title_prompt) : title);
        TextView textView_content = ((TextView) window.findViewById(R.id.promptS_textView_content));
        textView_content.setText(content == null ? "" : content);
        TextView textView_dis = (TextView) window.findViewById(R.id.promptS_textView_dis);
        textView_dis.setText(dismiss == null ? getString(R.string.dialog_button_dismiss)
                : dismiss);
        textView_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first and then notify, passing the dismissed dialog
                // together with the clicked view.
                dialog.dismiss();
                if (onDialogDisClickListener != null) {
                    onDialogDisClickListener.OnDialogDisClick(dialog, v);
                }
            }
        });

        TextView textView_ok = (TextView) window.findViewById(R.id.promptS_textView_ok);
        textView_ok.setText(ok == null ? getString(R.string.dialog_button_submit) : ok);
        textView_ok.setOnClickListener(new View.OnClickListener() {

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
     * Callback for the confirm button of showSelectPrompt; it receives the dialog after it has
     * been dismissed.
     */
    public interface OnDialogCertianClickListener {
        void OnDialogCertianClick(AlertDialog dialog, View v);
    }

    /**
     * Callback for the cancel button of showSelectPrompt; it is invoked after dismissal as well.
     */
    public interface OnDialogDisClickListener {
        void OnDialogDisClick(AlertDialog dialog, View v);
    }


    /**
     * post请求
     *
     * @param reqUrl      地址
     * @param params      参数
     * @param reqListener 接口
     */
    public void appReqToPost(String reqUrl, Map<String, String> params, final ReqListener reqListener) {
        // The application context is passed so the shared client is not tied to this activity's
        // lifetime. A null reqListener makes both outcomes no-ops.
        VolleyHttpClient.getInstance(this.getApplicationContext()).post(
                reqUrl,
                params,
                null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (reqListener != null)
                            reqListener.resData(REQ_OK, response, null);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (reqListener != null)
                            reqListener.resData(REQ_ERR, null, error);
                    }
                });
    }

    /**
     * Same callback mapping as appReqToPost, but the request goes through the client's getJson.
     */
    public void appReqToGet(String reqUrl, Map<String, String> params, final ReqListener reqListener) {
        VolleyHttpClient.getInstance(this.getApplicationContext()).getJson(
                reqUrl,
                params,
                null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (reqListener != null)
                            reqListener.resData(REQ_OK, response, null);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (reqListener != null)
                            reqListener.resData(REQ_ERR, null, error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the activity is still intact, before super tears it down.
        cancelProgress();
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed at dispatch for both down and up, so it never reaches
        // onBackPressed through this class; subclasses have to override this to allow it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The mask removes the pointer index bits so that multi-touch actions compare equal to
        // their base constants.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Extra pointers are not filtered, so multi-touch gestures keep a consistent
                // event stream.
                break;
            case MotionEvent.ACTION_DOWN:
                // Only the first down is filtered. A rejected down is swallowed, but the MOVE and
                // UP events that follow still pass through.
                if (isFastDoubleClick()) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts at 0, so the first down always passes, since the gap is then the full current time.
     */
    private long lastClickTime;

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A down within 300 ms of the last accepted one is rejected without updating
        // lastClickTime; for example, downs at 1000, 1200 and 1350 ms give accept, reject, accept.
        // A negative gap (the clock moved back) counts as a new click.
        if (0 <= timeD && timeD <= 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void setViewBackground(View view, Drawable drawable){
        view.setBackgroundDrawable(drawable);
    }

    public void setViewBackground(View view, int drawableId){
        // The drawable is resolved through the overridden getResources, so it uses the default
        // configuration.
        setViewBackground(view, getResources().getDrawable(drawableId));
    }


}
