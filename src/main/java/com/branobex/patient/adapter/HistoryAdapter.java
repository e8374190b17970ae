/*
 * Lists a patient's past appointment orders and runs the reward-then-rate flow that follows a
 * consultation. getView fills each row and binds its rate button through setClick. If reward
 * amounts were loaded, the click opens an amount dialog; confirming creates a reward order, then a
 * bottom popup lets the user pay with Alipay or WeChat. Either payment result, when successful,
 * ends in complete(), which opens GradeActivity. The steps run asynchronously and pass data
 * through shared fields: positon_history, rewardId, message and mPayMethod.
 */
package com.branobex.patient.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.activity.GradeActivity;
import com.branobex.patient.entity.DashangOrder;
import com.branobex.patient.entity.RewardEntry;
import com.branobex.patient.entity.WXparam;
import com.branobex.patient.utils.AliPayResult;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.DateTimeFormatUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.view.TextViewDS;
import com.branobex.patient.vo.AliPayParamVo;
import com.branobex.patient.vo.UserMyOrderVo;
import com.branobex.patient.vo.WXparamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Also receives WeChat pay results: sendPayReq registers this instance with WXCallbackListener, so
 * onResp is called here.
 */
public class HistoryAdapter extends BaseAdapter implements WXCallbackListener.OnWXPayCallbackListener {
    /**
     * Default pay method used when the popup is built; 1 selects WeChat, matching changePayMethod.
     */
    private static final int PAYTYPE_DEF = 1;
    /**
     * Message code that carries the Alipay SDK result string from the worker thread to mHandlerd.
     */
    private static final int FLAG_PAY_ALISDK = 104;
    private static final String TAG = "HistoryAdapter";
    public LayoutInflater inflater;
    private List<UserMyOrderVo> userMyOrderVos;
    private BaseActivity activity;
    private ImageLoader loader;
    /**
     * Order and supporter ids are re-read from userMyOrderVos just before each GradeActivity
     * launch, so these fields only hold the latest values.
     */
    private String userId, orderId = "";
    /**
     * WXALorserId keeps the order id from the last WeChat prepay response; nothing in this class
     * reads it again.
     */
    private String supporterId, WXALorserId;
    private SharePreferenceUtil sharePreferenceUtil;
    private PopupWindow popupWindow;
    private CheckBox appAliaCheckBox;
    private CheckBox appWxCheckBox;
    private Button pay_queding;
    private TextView cancel_popu;
    /**
     * Starts empty and is replaced when the reward list arrives. Until then setClick treats it as
     * "no rewards" and goes straight to grading.
     */
    private List<RewardEntry> rewardEntry = new ArrayList<>();
    /**
     * Message from a successful createRewardOrder response. Both pay requests send it as their
     * "orderId" parameter, so it must be set before pay() runs.
     */
    private String message;
    /**
     * Id of the reward amount the user chose. showFudaiInfo defaults it to the first entry, and
     * createRewardOrder sends it.
     */
    private String rewardId;
    /**
     * Attributes of the activity window, captured in initPopup and applied again just before the
     * popup is shown.
     */
    private WindowManager.LayoutParams parames;
    /**
     * Becomes true as soon as the amount dialog opens, because an amount is preselected there, so
     * the confirm button goes on to create the order.
     */
    private boolean isPricesCheeck = false;
    private RewardPriceAdapter priceAdapter;
    /**
     * List position of the order whose reward flow is in progress. It is set in setClick and read
     * later by complete(), createRewardOrder and the popup's cancel handler.
     */
    private int positon_history;
    /**
     * Tracks whether this class has shown the popup; the cancel handler and popup() check it
     * rather than the window's own state.
     */
    private boolean mIsShowing = false;
    private CheckBox aliba_pay_checkbox = null;
    private CheckBox aliba_wx_checkbox = null;
    /**
     * 0 = Alipay, 1 = WeChat. The checkbox listeners update it, and pay() reads it.
     */
    private int mPayMethod = PAYTYPE_DEF;
    /**
     * 打赏
     */
    private Handler mHandlerd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that created the adapter, so the Alipay result
            // handling and the toasts it shows are not on the payment worker thread.
            switch (msg.what) {
                case FLAG_PAY_ALISDK: {
                    String result = (String) msg.obj;
                    /**
                     * 同步返回需要验证的信息
                     */
                    aliPayResult(result);
                }
                break;
            }
        }
    };

    /**
     * Keeps the caller's list by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged. The reward list request starts here and finishes later.
     */
    public HistoryAdapter(BaseActivity activity, List<UserMyOrderVo> userMyOrderVos) {
        this.activity = activity;
        this.userMyOrderVos = userMyOrderVos;
        getRewardList();
        inflater = LayoutInflater.from(activity);
        loader = VolleyHepler.getInstance().getImageLoader();
        sharePreferenceUtil = new SharePreferenceUtil(activity, "users");
        // Logged-in user id, read from the "users" preferences; it goes into every GradeActivity
        // launch.
        userId = sharePreferenceUtil.getString("userid");
    }

    /**
     * 获取打赏金额
     */
    private void getRewardList() {
        // Sends no parameters. The response is parsed as a JSON array of RewardEntry and replaces
        // rewardEntry.
        Map<String, String> parmas = new HashMap<>();
        VolleyHttpClient.getInstance(activity).getJson("http://203.0.113.10:8280/warmdoc/userreward/getRewardList.ap", parmas, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                Log.d(TAG, "res------->" + res);
                // If parsing yields null or an empty list, every rate click skips the reward
                // dialog.
                rewardEntry = JSONArray.parseArray(res, RewardEntry.class);
                new RewardEntry().setList(rewardEntry);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i(TAG, "-->" + arg0.getMessage());
                // On failure rewardEntry stays empty, so the app still works: users can rate but
                // are not offered a reward.
                ToastUtil.showSortToast(activity, "请稍后重试");
            }

        });
    }

    @Override
    public int getCount() {
        // One row per order in the list passed to the constructor.
        return userMyOrderVos.size();
    }

    @Override
    public Object getItem(int position) {
        return userMyOrderVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById. getView
     * assigns only the fields it uses.
     */
    public class ViewHolder {
        // 头像
        NetworkImageView myreservation_img_head;
        // 用户名
        TextView myreservation_tv_name;
        // 职称
        TextView myreservation_tv_post;
        // 医院
        TextView myreservation_tv_hospital;
        // 科室
        TextView myreservation_tv_departments;
        // 预约时间
        TextView myreservation_tv_time;
        // 视频时间
        TextView myreservation_tv_videoTime;
        TextView myreservation_tv_startVideo;
        Button bt_pj;

        RelativeLayout re_pj;
        TextView tv_starsNumber;
        TextView tv_content;
        RatingBar grade_ratingBar_grade;
        TextView tv_createdTime;
        ImageView history_img_video;
        TextView history_tv_name;
        TextViewDS history_tv_time;
        TextView history_tv_date;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Returns null for an empty list instead of inflating a row.
        if (getCount() == 0)
            return null;
        ViewHolder vh = null;
        // A new row is inflated only when there is no recycled view. Otherwise its holder comes
        // back from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_history_new, null);
            vh = new ViewHolder();
            // 头像
            vh.myreservation_img_head = (NetworkImageView) convertView.findViewById(R.id.myreservation_img_head);
            // 用户名
            vh.myreservation_tv_name = (TextView) convertView.findViewById(R.id.myreservation_tv_name);
            // 职称
            vh.myreservation_tv_post = (TextView) convertView.findViewById(R.id.myreservation_tv_post);
            // 医院
            vh.myreservation_tv_hospital = (TextView) convertView.findViewById(R.id.myreservation_tv_hospital);
            // 科室
            vh.myreservation_tv_departments = (TextView) convertView.findViewById(R.id.myreservation_tv_departments);
            // 预约时间
            vh.myreservation_tv_time = (TextView) convertView.findViewById(R.id.myreservation_tv_time);
            // 视频时间
            vh.myreservation_tv_videoTime = (TextView) convertView.findViewById(R.id.myreservation_tv_videoTime);
            //开始时间
            vh.myreservation_tv_startVideo = (TextView) convertView.findViewById(R.id.myreservation_tv_startVideo);
            //评价按钮
            vh.bt_pj = (Button) convertView.findViewById(R.id.bt_pj);
            //用来隐藏已评价的String布局
            vh.re_pj = (RelativeLayout) convertView.findViewById(R.id.re_pj);
            //评价相内容、、、
            vh.grade_ratingBar_grade = (RatingBar) convertView.findViewById(R.id.grade_ratingBar_grade);
            vh.tv_starsNumber = (TextView) convertView.findViewById(R.id.tv_starsNumber);
            vh.tv_createdTime = (TextView) convertView.findViewById(R.id.tv_createdTime);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            // Storing the holder here is what lets the else branch below recover it.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Placeholder and error images are set on every bind, so a recycled row never shows the
        // previous order's avatar while loading.
        vh.myreservation_img_head.setDefaultImageResId(R.drawable.ic_logo_patint);
        vh.myreservation_img_head.setErrorImageResId(R.drawable.ic_logo_patint);
        String urlImg = userMyOrderVos.get(position).getHeadPortrait();
        // Loads an avatar only for a non-empty URL; otherwise the default image set above remains.
        if (urlImg != null && !"".equals(urlImg))
            vh.myreservation_img_head.setImageUrl(urlImg, loader);
        vh.myreservation_tv_name.setText(userMyOrderVos.get(position).getRealName());
        vh.myreservation_tv_post.setText(userMyOrderVos.get(position).getJobtitleName());
        vh.myreservation_tv_hospital.setText(userMyOrderVos.get(position).getHospitalName());
        vh.myreservation_tv_departments.setText(userMyOrderVos.get(position).getDepartmentsName());
        String startTime = userMyOrderVos.get(position).getStartTime();
        // startTime must be at least 16 characters: year at 0–3, month at 5–6, day at 8–9,
        // hour:minute at 11–15. A shorter string throws StringIndexOutOfBoundsException.
        String startyear = startTime.substring(0, 4);
        String startMonth = startTime.substring(5, 7);
        String startDay = startTime.substring(8, 10);
        vh.myreservation_tv_time.setText(startyear + "年" + startMonth + "月" + startDay + "日");
        String endTime = userMyOrderVos.get(position).getEndTime();
        // endTime needs the same layout; only its hour:minute part is shown.
        String startHour = startTime.substring(11, 16);
        String endHour = endTime.substring(11, 16);
        vh.myreservation_tv_videoTime.setText(startHour + " - " + endHour);

        UserMyOrderVo.AppraiseBean appraise = userMyOrderVos.get(position).getAppraise();
        // A row with an appraisal hides the rate button and shows the stored rating. A row without
        // one does the reverse. Both branches set every view, so recycled rows stay correct.
        if (appraise != null) {
            vh.bt_pj.setVisibility(View.GONE);
            vh.bt_pj.setText("已评");
            vh.bt_pj.setEnabled(false);
            vh.re_pj.setVisibility(View.VISIBLE);
            //更新一下布局、、、
            vh.grade_ratingBar_grade.setRating(Integer.parseInt(appraise.getStarsNumber()));
            vh.grade_ratingBar_grade.setIsIndicator(true);
            vh.tv_starsNumber.setText(appraise.getStarsNumber()+"");
            vh.tv_createdTime.setText(DateTimeFormatUtil.formatTimeYYHHMM(appraise.getCreatedTime())+"");
            vh.tv_content.setText(appraise.getContent()+"");
        } else {
            vh.bt_pj.setVisibility(View.VISIBLE);
            vh.bt_pj.setText("评价");
            vh.bt_pj.setEnabled(true);
            vh.re_pj.setVisibility(View.GONE);
        }

        // The listener is rebound on every bind, so a recycled button always acts on the row's
        // current position.
        setClick(vh.bt_pj, position);

        return convertView;
    }

    /**
     * Opens the reward-amount dialog for the order at positon_history. It reads
     * rewardEntry.get(0), so the list must be non-empty; setClick only calls it when that holds.
     */
    public void showFudaiInfo() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setContentView(R.layout.item_dashang_info);
        dialogWindow.setGravity(Gravity.CENTER);
        // 设置提示图片
        ((ImageView) dialogWindow.findViewById(R.id.update_indicator_img)).setImageResource(R.drawable.dashang);
        // 解释
        TextView text_tishi = ((TextView) dialogWindow.findViewById(R.id.text_tishi));
        text_tishi.setText("医生辛苦啦，聊表心意");
        // 金额列表
        priceAdapter = new RewardPriceAdapter(activity, rewardEntry);
        isPricesCheeck = true;
        // Preselects the first amount, so confirming without tapping anything rewards that entry.
        rewardId = rewardEntry.get(0).getId();
        GridView dashang_money_list = (GridView) dialogWindow.findViewById(R.id.dashang_money_list);
        dashang_money_list.setAdapter(priceAdapter);
        // A tap replaces rewardId and moves the highlight through setSeclection.
        // notifyDataSetChanged redraws the grid so the highlight shows.
        dashang_money_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                isPricesCheeck = true;
                rewardId = rewardEntry.get(position).getId();
                priceAdapter.setSeclection(position);
                priceAdapter.notifyDataSetChanged();
                Log.d(TAG, "rewardId--->" + rewardId + ",price--->" + rewardEntry.get(position).getPrice());
            }
        });
        // 以后在说
        Button dashang_pay_yes = (Button) dialogWindow.findViewById(R.id.dasgang_bt_cancel);
        // The button bound to dasgang_bt_cancel skips the reward and opens grading for the same
        // order.
        dashang_pay_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                orderId = userMyOrderVos.get(positon_history).getOrderId();
                supporterId = userMyOrderVos.get(positon_history).getSupporterId();
                Intent intent = new Intent(activity, GradeActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("orderId", orderId);
                intent.putExtra("supporterId", supporterId);
                intent.setAction("hpj");
                activity.startActivity(intent);
                alertDialog.dismiss();
            }
        });

        // 确定打赏
        Button dashang_pay_no = (Button) dialogWindow.findViewById(R.id.queren_bt_cancel);
        dashang_pay_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the dialog right after starting the request; the payment popup appears
                // only if the server then returns code "200".
                if (isPricesCheeck) {
                    createRewardOrder();
                    alertDialog.dismiss();
                } else {
                    ToastUtil.showSortToast(activity, "亲，请选择一个金额吧");
                }
            }
        });
    }

    //打赏
    public void createRewardOrder() {
        // Re-reads userId from preferences before building the request, then sends userId,
        // rewardId and the selected order's id.
        Map<String, String> parmas = new HashMap<>();
        sharePreferenceUtil = new SharePreferenceUtil(activity, "users");
        userId = sharePreferenceUtil.getString("userid");
        orderId = userMyOrderVos.get(positon_history).getOrderId();
        parmas.put("userId", userId);
        parmas.put("rewardId", rewardId);
        parmas.put("orderId", orderId);
        Log.d(TAG, "rewardId-->" + rewardId + ",orderId--->" + orderId);

        VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/warmdoc/userreward/createRewardOrder.ap", parmas, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                DashangOrder jsonObject = JSONObject.parseObject(res, DashangOrder.class);
                String code = jsonObject.getCode();
                // Only code "200" goes on. Any other code ends the flow with no message to the
                // user, and message stays unchanged.
                if (code.equals("200")) {
                    message = jsonObject.getMessage();
                    Log.i(TAG, "-->message" + jsonObject.getMessage());
                    // The response message becomes the payment order id used by payOfAliPay and
                    // payOfWXPay.
                    popup();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showSortToast(activity, "请稍后重试7");
                Log.i(TAG, "-->" + arg0.getMessage());
            }
        });

    }

    /**
     * Builds the bottom payment popup. Width matches the parent, and taps outside do not dismiss
     * it.
     */
    private void initPopup() {
        // Captures the activity window's current attributes; popup() applies them again before
        // showing.
        parames = activity.getWindow().getAttributes();
        View contentView = View.inflate(activity, R.layout.popu_window, null);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        // Reset here so that popup(), which always calls this first when no popup is showing, then
        // shows the new window.
        mIsShowing = false;
        appAliaCheckBox = (CheckBox) contentView.findViewById(R.id.aliba_pay_checkbox);
        appWxCheckBox = (CheckBox) contentView.findViewById(R.id.aliba_wx_checkbox);

        contentView.findViewById(R.id.cancel_popu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the popup and still sends the user to grading the order,
                // without paying.
                if (popupWindow != null && mIsShowing) {
                    popupWindow.dismiss();
                    mIsShowing = false;

                    orderId = userMyOrderVos.get(positon_history).getOrderId();
                    supporterId = userMyOrderVos.get(positon_history).getSupporterId();
                    Intent intent = new Intent(activity, GradeActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("supporterId", supporterId);
                    intent.setAction("hpj");
                    activity.startActivity(intent);
                }
            }
        });
        // The two checkboxes act as a radio pair: checking one unchecks the other and sets
        // mPayMethod. Unchecking does nothing, so mPayMethod keeps its last value.
        appAliaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPayMethod = 0;
                    appWxCheckBox.setChecked(false);
                }
            }
        });
        appWxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPayMethod = 1;
                    appAliaCheckBox.setChecked(false);
                }
            }
        });

        // Starts payment with the current mPayMethod, then closes the popup without clearing
        // mIsShowing. popup() copes because it rebuilds whenever no popup is showing.
        contentView.findViewById(R.id.pay_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
                popupWindow.dismiss();
            }
        });
        // Checking the default box here also fires its listener, so mPayMethod and the checkboxes
        // agree from the start.
        changePayMethod(PAYTYPE_DEF);
    }

    // 0 = 支付宝, 1 = 微信
    private void changePayMethod(int payMethod) {
        // Values other than 0 and 1 change mPayMethod but leave both checkboxes untouched.
        mPayMethod = payMethod;
        if (payMethod == 0) {
            appAliaCheckBox.setChecked(true);
            appWxCheckBox.setChecked(false);
        } else if (payMethod == 1) {
            appAliaCheckBox.setChecked(false);
            appWxCheckBox.setChecked(true);
        }
    }

    private void popup() {
        // Builds a fresh popup when none exists or the last one was dismissed; initPopup also
        // clears mIsShowing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            initPopup();
        }

        // Shows the popup at the bottom, anchored to the item_history view of the activity, which
        // must exist in its layout.
        if (!mIsShowing) {
            activity.getWindow().setAttributes(parames);
            popupWindow.showAtLocation((View) activity.findViewById(R.id.item_history), Gravity.BOTTOM,
                    0, 0);
            mIsShowing = true;
        }
    }


    public void pay() {

        // Method 0 goes straight to Alipay. Method 1 first checks the WeChat package, and any
        // other value does nothing.
        if (mPayMethod == 0) {
            payOfAliPay();
        } else if (mPayMethod == 1) {

            try {
                // Used only as an installed-app check: a NameNotFoundException means WeChat is
                // missing and the user is asked to pick another method.
                activity.getPackageManager().getApplicationInfo("com.tencent.mm",
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                payOfWXPay();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ToastUtil.showSortToast(activity, "微信没有安装，请换个支付方式");
            }
        }

    }

    /**
     * 阿里支付宝
     */
    private void payOfAliPay() {
        // Asks the server for signed Alipay order info for the reward order in message, then hands
        // the raw response to sendAliPay.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("orderId", message);
        Log.i(TAG, "---->Ali-rewardId" + rewardId + ",userId=" + userId);
        VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/warmdoc/app/order/alipay.ap", parmas, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                sendAliPay(res);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showSortToast(activity, "请稍后重试7");
                Log.i(TAG, "-->" + arg0.getMessage());
            }
        });
    }

    /**
     * Stops with a retry toast if the response or its content field is empty; otherwise runs the
     * Alipay SDK on a new thread.
     */
    private void sendAliPay(String res) {
        if (StringUtils.isEmpty(res)) {
            ToastUtil.showSortToast(activity, "请稍后重试8");
            return;
        }
        AliPayParamVo payParamVo = JSONObject.parseObject(res, AliPayParamVo.class);
        String payInfo = payParamVo.getContent();
        // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
        if (StringUtils.isEmpty(payInfo)) {
            ToastUtil.showSortToast(activity, "请稍后重试9");
            return;
        }
        final String alia_payInfo = payInfo;
        // PayTask.pay blocks until the payment UI returns, so it runs off the main thread. The
        // result string goes back through mHandlerd.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(alia_payInfo, true);
                Message msg = new Message();
                msg.what = FLAG_PAY_ALISDK;
                msg.obj = result;
                // Posting to mHandlerd moves aliPayResult onto the handler's thread, because it
                // shows toasts and may start an activity.
                mHandlerd.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void aliPayResult(String result) {
        Log.i(TAG, "---aliPayResult result:" + result);
        // AliPayResult parses the SDK string, and only its status decides the outcome below.
        AliPayResult payResult = new AliPayResult(result);
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtil.showSortToast(activity, "支付成功");
            complete();
        } else {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {
                // 等待确认，不提示
            } else {
                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                ToastUtil.showSortToast(activity, "支付宝支付失败");
            }
        }
    }

    /**
     * Requests WeChat prepay parameters for the reward order in message. A network error is only
     * logged, and the user sees no message.
     */
    private void payOfWXPay() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("orderId", message);
        VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8080/warmdoctor/mobile/pay/weixinpay", parmas, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                Log.i(TAG, "---->" + res);
                // The response is parsed twice: as a raw JSONObject to read the nested "wXparam"
                // string, and as WXparamVo for the status flag and order id.
                JSONObject json = JSONObject.parseObject(res);
                WXparamVo wxparamVo = JSONObject.parseObject(res, WXparamVo.class);
                WXALorserId = wxparamVo.getOrderId();

                // When the status is false, the user is told the payment order could not be
                // created and nothing is sent to WeChat.
                if (wxparamVo.isStatus()) {//获取支付订单成功
                    WXparam wXparam = JSONObject.parseObject(json.getString("wXparam"), WXparam.class);
                    String appId = wXparam.getAppid();
                    String partnerId = wXparam.getPartnerid();
                    String prepayId = wXparam.getPrepayid();
                    String nonceStr = wXparam.getNoncestr();
                    long timestamp = wXparam.getTimestamp();
                    String sign = wXparam.getSign();
                    sendPayReq(appId, partnerId, prepayId, nonceStr, timestamp, sign);
                } else {
                    ToastUtil.showSortToast(activity, "获取支付订单失败!请重新获取");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i(TAG, "---->" + arg0.getMessage());
            }
        });
    }

    private void sendPayReq(String appId, String partnerId, String prepayId, String nonceStr, long timestamp, String sign) {
        // Does nothing if getWXApi returns null, which happens when the installed WeChat version
        // is too old; that case already showed a toast.
        IWXAPI api = getWXApi(appId);
        if (api == null) {
            return;
        }
        // Registering before sending the request makes sure the payment result reaches this
        // adapter's onResp.
        WXCallbackListener.getInstance().setOnWXPayCallbackListener(this);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        // The package value is fixed, and the other fields pass through unchanged from the
        // server's signed parameters; the timestamp goes in as decimal text.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp + "";
        req.sign = sign;
        api.sendReq(req);
    }

    private IWXAPI getWXApi(String appId) {
        // Registers the server-supplied appId, or the built-in id when that is empty.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.registerApp(StringUtils.isEmpty(appId) ? "YOUR_WECHAT_APP_ID" : appId);
        // Payment counts as supported only when the WeChat API level reported by the app is at or
        // above this threshold; otherwise the user is asked to update.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            ToastUtil.showSortToast(activity, "请更新微信版本用来支付");
            return null;
        }
        return api;
    }

    @Override
    public void onResp(BaseResp resp) {
        // Success leads to grading through complete(). Cancel and other errors only show a toast
        // and leave the user on this screen.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtil.showLongToast(activity, "支付成功");
                complete();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 支付过程中用户取消
                ToastUtil.showLongToast(activity, "已取消");
                break;
            default:
                ToastUtil.showLongToast(activity, "微信支付失败");
                break;
        }
    }

    public void complete() {
        // Opens grading for the order at positon_history, using the same intent as the skip and
        // cancel paths. This is why positon_history must still point at the paid order.
        orderId = userMyOrderVos.get(positon_history).getOrderId();
        supporterId = userMyOrderVos.get(positon_history).getSupporterId();
        Intent intent = new Intent(activity, GradeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("supporterId", supporterId);
        intent.setAction("hpj");
        activity.startActivity(intent);
    }

    /**
     * 点击评价
     */
    private void setClick(Button btPj, final int position) {
        // With no reward options it goes straight to grading for this row. Otherwise it records
        // the row in positon_history and opens the reward dialog.
        btPj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardEntry == null || rewardEntry.isEmpty()) {
                    orderId = userMyOrderVos.get(position).getOrderId();
                    supporterId = userMyOrderVos.get(position).getSupporterId();
                    Intent intent = new Intent(activity, GradeActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("supporterId", supporterId);
                    intent.setAction("hpj");
                    activity.startActivity(intent);
                } else {
                    positon_history = position;
                    // 打赏
                    showFudaiInfo();
                }
            }
        });

    }

}
