/*
 * Landscape home screen with three tiles (a video-room entry, a reservation list and a card-based
 * search), each opened only after a login check that needs both a stored user id and a stored
 * phone. When either is missing, the tile opens a dialog that signs in by SMS code or by password
 * and writes phone and user id into the "users" preference file. The video-room tile posts the
 * user id and parses the room, stream and MQTT details from the reply. It restarts VcsServer and
 * connects over MQTT, and only the connect callback launches MeetingActivity and arms the
 * shouldTryExitRoom flag. Every onResume passes through tryExitVcsRoom, which sends the leave-room
 * request once per armed launch. The fields isCodeLogin, msmCode and msmPhone carry login-dialog
 * state between its button handlers and the verification-code response.
 */
package com.branobex.patient.activity.vcs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pellalio.vcs.VcsServer;
import com.pellalio.vcs.impl.MqttConnectActionImpl;
import com.branobex.patient.R;
import com.branobex.patient.activity.SearchActivity;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.MyCount;
import com.branobex.patient.utils.PermissionUtils;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.vo.LoginVo;
import com.branobex.patient.vo.UserVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class LandscapeDisplayActivity extends com.branobex.patient.utils.Base2Activity {
    /**
     * Taken from the first card in the card-list response and passed on to SearchActivity; both
     * are reset to null before each parse, so a result from an earlier tap is never reused.
     */
    private String cardId;
    private String totalPrice;
    /**
     * Armed just before MeetingActivity starts and cleared by tryExitVcsRoom, so the leave-room
     * request goes out at most once per meeting launch.
     */
    private boolean shouldTryExitRoom = false;
    private LinearLayout layout_appointment;
    private LinearLayout layout_order;
    private LinearLayout layout_notice;
    private TextView tv_login;
    /**
     * Selects the login form: true means the SMS-code form. showLoginDialog resets it whenever it
     * installs the layout, the switch link flips it, and the login button reads it to choose
     * between codeLogin and passwordLogin.
     */
    private boolean isCodeLogin = true;
    /**
     * Last code returned by the server and the phone it was requested for. The login button hands
     * msmCode to validation only when the typed phone equals msmPhone; a code fetched for another
     * number yields null instead.
     */
    private String msmCode;
    private String msmPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.branobex.patient.utils.Constants.MODE = 1;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_landscape_display);
        AppUtil.getBasicParams(this);
        layout_appointment = findViewById(R.id.layout_appointment);
        layout_order = findViewById(R.id.layout_order);
        layout_notice = findViewById(R.id.layout_notice);
        layout_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login gate shared by all four click handlers: an empty user id or an empty phone
                // opens the login dialog and ends the tap.
                if (TextUtils.isEmpty(AppUtil.getUserId(LandscapeDisplayActivity.this)) ||
                        TextUtils.isEmpty(AppUtil.getUserPhone(LandscapeDisplayActivity.this))) {
                    showLoginDialog();
                    return;
                }
                // All three permissions must be granted; a single missing one sends the request
                // for all three again.
                boolean granted1 = ContextCompat.checkSelfPermission(LandscapeDisplayActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                boolean granted2 = ContextCompat.checkSelfPermission(LandscapeDisplayActivity.this,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                boolean granted3 = ContextCompat.checkSelfPermission(LandscapeDisplayActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                // Uses request code 9011; this tap ends after the request, so the user taps the
                // tile again once permissions are granted.
                if (!granted1 || !granted2 || !granted3) {
                    com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "检测到您未授予应用所需的权限，请授予权限后重新尝试");
                    ActivityCompat.requestPermissions(LandscapeDisplayActivity.this, new String[]{
                            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            9011);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("userId", AppUtil.getUserId(LandscapeDisplayActivity.this));
                // Posts the user id to the enter-room endpoint; the reply carries the stream,
                // meeting, room, account and MQTT registration data parsed below.
                VolleyHttpClient.getInstance(LandscapeDisplayActivity.this).post("http://203.0.113.10:8280/warmdoc/vcs/enterRoomForUserId.ap", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            // getInteger returns a boxed Integer; a missing "code" unboxes null
                            // and throws, which the outer catch turns into the generic failure
                            // toast.
                            int code = jsonObject.getInteger("code");
                            JSONObject realObj = jsonObject.getJSONObject("result");
                            // Only code 200 proceeds; any other code shows the server's message,
                            // or the generic text when that message is empty.
                            if (200 == code) {
                                try {
                                    String stream_host = realObj.getString("stream_host");
                                    int stream_port = realObj.getInteger("stream_port");
                                    String meeting_host = realObj.getString("meeting_host");
                                    int meeting_port = realObj.getInteger("meeting_port");
                                    String session = realObj.getString("session");
                                    JSONObject room = realObj.getJSONObject("room");
                                    String room_no = room.getString("id");
                                    // The room's own sdk_no goes to MeetingActivity as roomSdkNo,
                                    // while the account-level sdk_no from the top of the result
                                    // becomes accountSdkNo and also the RoomBean's sdk_no.
                                    int roomSdkNo = room.getInteger("sdk_no");
                                    int accountSdkNo = realObj.getInteger("sdk_no");
                                    JSONObject userObj = realObj.getJSONObject("vcsUserBean");
                                    String userId = userObj.getString("accountId");
                                    String userName = userObj.getString("name");
                                    String userNickName = userObj.getString("nickname");
                                    // MeetingBean, UserBean and RoomBean are filled from the
                                    // parsed values; the same RoomBean is attached to both the
                                    // user and the meeting, and the bean travels to
                                    // MeetingActivity as an Intent extra.
                                    MeetingBean meetingBean = new MeetingBean();
                                    meetingBean.setStream_host(stream_host);
                                    meetingBean.setStream_port(stream_port);
                                    meetingBean.setMeeting_host(meeting_host);
                                    meetingBean.setMeeting_port(meeting_port);
                                    meetingBean.setSession(session);
                                    meetingBean.setRoom_id(room_no);
                                    meetingBean.setWb_host(realObj.getString("wb_host"));
                                    UserBean userBean = new UserBean();
                                    userBean.setId(userId);
                                    userBean.setName(userName);
                                    userBean.setNickname(userNickName);
                                    RoomBean roomBean = new RoomBean();
                                    roomBean.setId(room_no);
                                    roomBean.setSdk_no(String.valueOf(accountSdkNo));
                                    roomBean.setNo(room.getString("no"));
                                    userBean.setRoom(roomBean);
                                    meetingBean.setAccount(userBean);
                                    meetingBean.setRoom(roomBean);
                                    // Stops any running VcsServer session before the new user info
                                    // is set and start is called with fresh credentials.
                                    VcsServer.getInstance().stop();
                                    // Walks content.data.reg in the user object for the MQTT port,
                                    // address and server id; a missing level throws a
                                    // NullPointerException caught by the inner catch, which toasts
                                    // and logs.
                                    JSONObject reg = userObj.getJSONObject("content")
                                            .getJSONObject("data").getJSONObject("reg");
                                    // The meeting server id comes from message.data in the result
                                    // and is only forwarded to MeetingActivity.
                                    String meeting_server_id = realObj.getJSONObject("message")
                                            .getJSONObject("data").getString("meeting_server_id");
                                    VcsServer.getInstance().setUserInfo(userBean.getId(), userBean.getName(), userBean.getNickname(), null);
                                    String token = userObj.getString("token");
                                    int port = reg.getInteger("mqtt_port");
                                    String host = reg.getString("mqtt_address");
                                    String mqtt_server_id = reg.getString("server_id");
                                    // Navigation happens only here. onSuccess arms
                                    // shouldTryExitRoom before startActivity, so returning to this
                                    // screen triggers the leave-room request in onResume.
                                    MqttConnectActionImpl mqttConnectAction = new MqttConnectActionImpl() {
                                        @Override
                                        public void onSuccess() {
                                            Intent intent = new Intent(LandscapeDisplayActivity.this, MeetingActivity.class);
                                            intent.putExtra("roomSdkNo", roomSdkNo);
                                            intent.putExtra("accountSdkNo", accountSdkNo);
                                            intent.putExtra("meetingBean", meetingBean);
                                            intent.putExtra("meeting_server_id", meeting_server_id);
                                            shouldTryExitRoom = true;
                                            intent.putExtra("isVisitor", true);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "获取数据失败，请重试");
                                                }
                                            });
                                        }

                                        // A topic-subscription failure is ignored and does not
                                        // block or undo the meeting launch.
                                        @Override
                                        public void onSubscribeTopicFailure(Throwable exception) {
                                        }
                                    };
                                    // Connects to the MQTT broker with user id, token, port, host
                                    // and server id; the result arrives through mqttConnectAction
                                    // above.
                                    VcsServer.getInstance().start(userBean.getId(), token, port, host, mqtt_server_id, mqttConnectAction);
                                } catch (Exception e) {
                                    com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "获取数据失败，请重试");
                                    Log.e("testTag", "exception:" + e.getLocalizedMessage(), e);
                                }
                            } else {
                                String message = jsonObject.getString("message");
                                com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, TextUtils.isEmpty(message) ? "获取数据失败，请重试" : message);
                            }
                        } catch (Exception e) {
                            com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "获取数据失败，请重试");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "获取数据失败，请重试");
                    }
                });
            }
        });
        // Reservation tile: after the login gate it opens MyReservationLandscapeActivity directly,
        // with no network call.
        layout_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(AppUtil.getUserId(LandscapeDisplayActivity.this)) ||
                        TextUtils.isEmpty(AppUtil.getUserPhone(LandscapeDisplayActivity.this))) {
                    showLoginDialog();
                    return;
                }
                Intent myIntent = new Intent(LandscapeDisplayActivity.this, MyReservationLandscapeActivity.class);
                startActivity(myIntent);
            }
        });
        // Card tile: after the login gate it shows progress and fetches the user's card list with
        // an empty parameter map.
        layout_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(AppUtil.getUserId(LandscapeDisplayActivity.this)) ||
                        TextUtils.isEmpty(AppUtil.getUserPhone(LandscapeDisplayActivity.this))) {
                    showLoginDialog();
                    return;
                }
                showProgress();
                Map<String, String> params = new HashMap<>();
                VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/usercard/getUserCardList.ap", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Progress is cancelled first, so every outcome below (empty reply, parse
                        // error, empty list or success) leaves no spinner behind.
                        cancelProgress();
                        if (TextUtils.isEmpty(response)) {
                            com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "获取数据错误");
                            return;
                        }
                        List<CardEntity> cardEntities;
                        try {
                            // The reply must be a JSON array of CardEntity; a parse error shows
                            // the same toast as an empty reply.
                            cardEntities = JSONArray.parseArray(response, CardEntity.class);
                        } catch (Exception e) {
                            com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "获取数据错误");
                            return;
                        }
                        // Only the first card counts: with three cards, index 0 supplies id and
                        // total price. A null or empty list, or a first card with an empty id,
                        // leaves cardId empty and ends in the "empty data" toast.
                        cardId = null;
                        totalPrice = null;
                        if (cardEntities != null && !cardEntities.isEmpty()) {
                            cardId = cardEntities.get(0).getId();
                            totalPrice = cardEntities.get(0).getTotalPrice();
                        }

                        if (TextUtils.isEmpty(cardId)) {
                            com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "获取数据为空");
                            return;
                        }
                        // Opens SearchActivity with the card id, the user id, the total price, the
                        // action "si_jia_doc", an empty "param" and a fixed title.
                        Intent myIntent = new Intent(LandscapeDisplayActivity.this, SearchActivity.class);
                        myIntent.putExtra("cardId", cardId);
                        myIntent.putExtra("userId", AppUtil.getUserId(LandscapeDisplayActivity.this));
                        myIntent.putExtra("totalPrice", totalPrice);
                        myIntent.setAction("si_jia_doc");
                        myIntent.putExtra("param", "");
                        myIntent.putExtra("title", "问问专家更放心");
                        startActivity(myIntent);
                    }
                }, new Response.ErrorListener() {
                    // A network error only hides the progress indicator; no toast is shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                    }
                });
            }
        });

        tv_login = findViewById(R.id.tv_login);
        // The label is set only here at creation; the login handlers and logout later change the
        // text directly.
        if (!TextUtils.isEmpty(AppUtil.getUserId(this)) && !TextUtils.isEmpty(AppUtil.getUserPhone(this))) {
            tv_login.setText("用户信息");
        }
        // When logged in, shows a dialog with the stored phone and a logout link instead of the
        // login form.
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(AppUtil.getUserId(LandscapeDisplayActivity.this)) ||
                        TextUtils.isEmpty(AppUtil.getUserPhone(LandscapeDisplayActivity.this))) {
                    showLoginDialog();
                    return;
                }
                // getWindow is used after show(); setContentView on it replaces the dialog's
                // default content, and a null window ends the handler with the empty dialog open.
                AlertDialog dialog = new AlertDialog.Builder(LandscapeDisplayActivity.this).create();
                dialog.show();
                Window window = dialog.getWindow();
                if (window == null) return;
                // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in a custom AlertDialog layout
                // bring up the soft keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setContentView(R.layout.dialog_login_info_land);
                TextView tv_phone = window.findViewById(R.id.tv_phone);
                tv_phone.setText(String.format(Locale.CHINESE, "手机号：%s", AppUtil.getUserPhone(LandscapeDisplayActivity.this)));
                TextView tv_logout = window.findViewById(R.id.tv_logout);
                tv_logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logout clears the stored user info and resets the label, so the next
                        // tile tap hits the login gate again.
                        AppUtil.clearUserInfo(LandscapeDisplayActivity.this);
                        tv_login.setText("点击登录");
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds the login dialog and wires its three controls: get-code, form switch and login. The
     * dialog object is handed to both login methods so they can dismiss it on success.
     */
    private void showLoginDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // When a user is already stored, it returns before installing the login layout, leaving
        // the dialog shown with its default content.
        if (!TextUtils.isEmpty(AppUtil.getUserId(this)) && !TextUtils.isEmpty(AppUtil.getUserPhone(this))) {
            return;
        }
        window.setContentView(R.layout.dialog_login_land);
        isCodeLogin = true; // the new layout shows the code form
        final EditText et_phone = window.findViewById(R.id.et_phone);
        Button btn_get_code = window.findViewById(R.id.btn_get_code);
        // Checks run in order: an empty entry, then a length other than 11 (a 10-digit entry stops
        // here), then AppUtil.isCellphone. Only a valid number starts the countdown and the
        // request.
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    com.branobex.patient.utils.ToastUtil.showSortToast(getApplicationContext(), "请输入手机号");
                    return;
                }

                if (phone.length() != 11) {
                    com.branobex.patient.utils.ToastUtil.showSortToast(getApplicationContext(), "手机号只能是11位");
                    return;
                }
                if (AppUtil.isCellphone(phone)) {
                    // MyCount runs for 60000 ms with 1000 ms ticks on the get-code button.
                    new MyCount(60000, 1000, btn_get_code, LandscapeDisplayActivity.this).start();
                    mGetVerifyCode(phone);
                } else {
                    com.branobex.patient.utils.ToastUtil.showSortToast(getApplicationContext(), "请输入正确手机号码");
                }
            }
        });
        final EditText et_password = window.findViewById(R.id.et_password);
        final EditText et_code = window.findViewById(R.id.et_code);
        final RelativeLayout layout_code = window.findViewById(R.id.layout_code);
        final TextView tv_switch_login = window.findViewById(R.id.tv_switch_login);
        // In code mode the tap shows the password field and hides the code row; in password mode
        // it does the reverse. The label always names the other mode, and the flag flips after the
        // views change.
        tv_switch_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCodeLogin) {
                    et_password.setVisibility(View.VISIBLE);
                    layout_code.setVisibility(View.GONE);
                    tv_switch_login.setText("使用验证码登录");
                } else {
                    et_password.setVisibility(View.GONE);
                    layout_code.setVisibility(View.VISIBLE);
                    tv_switch_login.setText("使用密码登录");
                }
                isCodeLogin = !isCodeLogin;
            }
        });
        // This local tv_login is the dialog's login button and shadows the screen's tv_login
        // field, which the login methods update.
        TextView tv_login = window.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                // validateLogin receives the typed phone, password and code, the expected code
                // (only if it was fetched for this phone) and the mode; only a true result sends a
                // request.
                if (AppUtil.validateLogin(LandscapeDisplayActivity.this, et_phone.getText().toString(),
                        et_password.getText().toString(), et_code.getText().toString(), phone.equals(msmPhone) ? msmCode : null, isCodeLogin)) {
                    if (isCodeLogin) {
                        codeLogin(phone, dialog);
                    } else {
                        passwordLogin(phone, et_password.getText().toString(), dialog);
                    }
                }
            }
        });
    }

    /**
     * Requests an SMS code. Its reply fills msmCode and msmPhone, which the login button later
     * uses for local validation.
     */
    private void mGetVerifyCode(final String phone) {
        String deviceId = PermissionUtils.getDeviceId(this);
        // A non-empty device id is upper-cased before being hashed and sent, so the "dev" value
        // and the hash input always match.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = deviceId.toUpperCase();
        }
        StringBuilder sb = new StringBuilder(phone);
        // Auth input is the phone reversed, then "+", then the device id, for example
        // "12345678901" with device "abc" hashes "10987654321+ABC".
        String authCode = AppUtil.getStr2MD5(sb.reverse().toString() + "+" + deviceId);
        showProgress();
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("auth", authCode);
        map.put("dev", deviceId);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/user/authCode.ap", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                LoginVo userVo;
                try {
                    // A parse exception is treated the same as a null result and ends in the
                    // send-failure toast.
                    userVo = JSONObject.parseObject(response, LoginVo.class);
                } catch (Exception e) {
                    userVo = null;
                }
                if (userVo == null) {
                    com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "验证码发送失败，请重试");
                    return;
                }
                // msmPhone is recorded even when no code came back, and the code is then null or
                // empty, so validation has no expected code to compare against.
                msmCode = userVo.getObj();
                msmPhone = phone;
                // A null or empty code shows the server message, or the fallback text when that
                // message is empty; otherwise it confirms that the code was sent.
                if (msmCode == null || msmCode.equals("")) {
                    String message = userVo.getMessage();
                    com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, TextUtils.isEmpty(message) ? "验证码发送失败，请重试" : message);
                } else {
                    com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "验证码已发送" + "，请注意查收");
                }
            }
        }, new Response.ErrorListener() {
            // A network error only hides progress, and msmCode and msmPhone keep their previous
            // values.
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
            }
        });
    }

    /**
     * SMS-code login sends only the phone number; the typed code has already been checked against
     * msmCode by validateLogin.
     */
    private void codeLogin(final String phone, final AlertDialog dialog) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/user/authLogin.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoginVo userVo = JSONObject.parseObject(response, LoginVo.class);
                cancelProgress();
                String code = userVo == null ? null : userVo.getCode();
                // Success means the reply's code string equals the decimal text of
                // Constants.CODE_BASE2VO_OK; a null LoginVo gives a null code and takes the
                // failure branch.
                if (String.valueOf(Constants.CODE_BASE2VO_OK).equals(code)) {
                    com.branobex.patient.utils.ToastUtil.showSortToast(LandscapeDisplayActivity.this, "登录成功");
                    // Phone and user id go into the "users" preference file with separate commits,
                    // then the screen label changes and the dialog closes.
                    SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(LandscapeDisplayActivity.this, "users");
                    sharePreferenceUtil.getEditor().putString("phone", phone).commit();
                    sharePreferenceUtil.getEditor().putString("userid", userVo.getUserId()).commit();
                    tv_login.setText("登录信息");
                    dialog.dismiss();
                } else {
                    com.branobex.patient.utils.ToastUtil.showSortToast(LandscapeDisplayActivity.this, "登录失败，请稍后重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
            }
        });
    }

    /**
     * Password login posts phone, password and userType "0" to a different host port and path than
     * the other requests.
     */
    private void passwordLogin(final String phone, final String password, final AlertDialog dialog) {
        showProgress();
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("userType", "0");
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/user/userlogin4App", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("testTag", "password login res:" + response);
                UserVo userVo;
                try {
                    userVo = JSONObject.parseObject(response, UserVo.class);
                } catch (Exception e) {
                    userVo = null;
                }
                cancelProgress();
                // A reply that fails to parse becomes null and gets the generic failure toast;
                // progress is already cancelled by then.
                if (userVo == null) {
                    com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "登录失败，请稍后重试");
                    return;
                }
                // isStatus decides success; false means the phone or password was rejected, and
                // the dialog stays open.
                if (userVo.isStatus()) {
                    com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "登录成功");
                    BigDecimal balance = userVo.getUser().getBalance();
                    SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(LandscapeDisplayActivity.this, "users");
                    sharePreferenceUtil.getEditor().putString("phone", phone).commit();
                    sharePreferenceUtil.getEditor().putString("userid", userVo.getUser().getId()).commit();
                    // The balance is stored as text, so a null balance is written as the string
                    // "null".
                    sharePreferenceUtil.getEditor().putString("balance", balance + "").commit();
                    tv_login.setText("登录信息");
                    dialog.dismiss();
                } else {
                    com.branobex.patient.utils.ToastUtil.showLongToast(LandscapeDisplayActivity.this, "手机号或密码错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
            }
        });
    }

    //从MeetingActivity返回到onResume时退出会议
    @Override
    protected void onResume() {
        // Runs on every resume, but tryExitVcsRoom sends a request only on the first resume after
        // a meeting launch.
        super.onResume();
        tryExitVcsRoom();
    }

    /**
     * Cycles focus through the three tiles every 1000 ms: 4097 focuses the appointment tile, 4098
     * the order tile and 4099 the notice tile. Each case queues the next, so one sent message
     * starts an endless loop until its messages are removed; other what values are ignored.
     */
    public class TestHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 4097:
                    layout_notice.clearFocus();
                    layout_appointment.requestFocus();
                    sendEmptyMessageDelayed(4098, 1000);
                    break;
                case 4098:
                    layout_appointment.clearFocus();
                    layout_order.requestFocus();
                    sendEmptyMessageDelayed(4099, 1000);
                    break;
                case 4099:
                    layout_order.clearFocus();
                    layout_notice.requestFocus();
                    sendEmptyMessageDelayed(4097, 1000);
                    break;
            }
        }
    }

    /**
     * 尝试退出视频会议房间
     */
    public void tryExitVcsRoom() {
        // The flag is cleared before the user-id check, so an empty user id also consumes it and
        // no request is retried later.
        if (shouldTryExitRoom) {
            shouldTryExitRoom = false;
            String userId = AppUtil.getUserId(this);
            if (TextUtils.isEmpty(userId)) return;
            Map<String, String> params = new HashMap<>();
            params.put("userId", AppUtil.getUserId(this));
            params.put("kind", "1");
            // Posts the user id with kind "1" to the visitor leave-room endpoint; both the reply
            // and any error are ignored.
            VolleyHttpClient.getInstance(this).post("http://203.0.113.10:8280/warmdoc/vcs/outRoomVisitor.ap", params, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //do nothing
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }
}
