/*
 * Shows one appointment order for cancellation in one of two modes, chosen from the launching
 * intent. The fresh-cancel mode is built from an order JSON. The cancelled-order mode shows a
 * stored cancellation and may still accept refund bank details. In fresh mode the screen loads
 * cancel conditions from the server and lets the user pick one in a bottom dialog. It posts that
 * choice to learn the payment type, and only then lets commit cancel the order and, for cash-type
 * payment, request a refund. The displayType, payType and canUpdateBankCardInfo fields carry state
 * between these asynchronous callbacks and the click handler.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.activity.webview.SimpleDWebViewActivity;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.vo.CancelledOrderVo;
import com.branobex.patient.vo.UserMyOrderVo;
import com.branobex.patient.volly.Log;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Routes the back, commit and reason-row clicks through onClick. showProgress and cancelProgress
 * come from the inherited base class. Each POST request here calls showProgress before sending,
 * and calls cancelProgress first in both its success and error callbacks.
 */
public class CancelOrderActivity extends Base2Activity implements View.OnClickListener {

    // Generated radio button ids are this value plus the condition index
    private static final int BASIC_VALUE_RADIO_BUTTON_ID = 16384;
    /**
     * The mode is chosen in initViews, and UNKNOWN is set only when a parse throws. If both extras
     * parse to null without throwing, displayType keeps its default 0, which matches no constant.
     * Then neither mode is drawn, and commit just finishes the screen.
     */
    private static final int DISPLAY_TYPE_UNKNOWN = -1;
    private static final int DISPLAY_TYPE_NEW_CANCEL = 1;
    private static final int DISPLAY_TYPE_CHECK_OR_ADD_INFO = 2;
    private int displayType;
    /**
     * The pay type is learned from the server after a reason is chosen and stays UNKNOWN until
     * then. Commit in fresh mode refuses to cancel while it is UNKNOWN. Server value "3" maps to
     * PAY_TYPE_CARD, and "1" and "2" both map to PAY_TYPE_CASH.
     */
    private static final int PAY_TYPE_UNKNOWN = -1;
    private static final int PAY_TYPE_CASH = 1;
    private static final int PAY_TYPE_CARD = 3;
    /**
     * Condition messages are kept in server order. A condition's index here is also its radio
     * button id minus BASIC_VALUE_RADIO_BUTTON_ID, so the list and the dialog's buttons must stay
     * in step.
     */
    private ArrayList<String> cancelOrderConditions = new ArrayList<>();
    private int payType = PAY_TYPE_UNKNOWN;
    /**
     * This flag is true only in cancelled-order mode with no stored refund record, restitution
     * type 2 and audit status 1. It decides whether commit uploads bank details.
     */
    private boolean canUpdateBankCardInfo = false;
    /**
     * orderVo is set in fresh mode and cancelledOrderVo in cancelled-order mode, while the other
     * stays null. That is why the commit handler and postCancelOrder check orderVo before using
     * it.
     */
    private UserMyOrderVo orderVo = null;
    private CancelledOrderVo cancelledOrderVo = null;
    /**
     * This view holds the chosen reason. Its text is what the dismiss listener posts and what
     * postCancelOrder sends as conditon, so clearing it stops both requests.
     */
    private TextView tv_cancel_reason;

    /**
     * Rules page opened in SimpleDWebViewActivity under the "url" extra when tv_link is clicked.
     */
    public static final String URL_CANCEL_ORDER_RULE = "http://rules.example/rule/rule.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.tv_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webViewIntent = new Intent(CancelOrderActivity.this,
                        SimpleDWebViewActivity.class);
                webViewIntent.putExtra("url", URL_CANCEL_ORDER_RULE);
                startActivity(webViewIntent);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        Intent intent = getIntent();

        // The do/while(false) is a block that break can leave. Once orderVoJson yields a non-null
        // order, the cancelled-order extra is never read. If the first parse yields null or
        // throws, control falls through to the second extra.
        do {
            String orderVoJsonStr = intent.getStringExtra("orderVoJson");
            try {
                orderVo = JSONObject.parseObject(orderVoJsonStr, UserMyOrderVo.class);
                if (orderVo != null) {
                    displayType = DISPLAY_TYPE_NEW_CANCEL;
                    break;
                }
            } catch (Exception e) {
                // A throw marks the mode UNKNOWN but still lets the second extra be tried, and
                // that parse may overwrite the mode.
                displayType = DISPLAY_TYPE_UNKNOWN;
            }


            String cancelledOrderVoJsonStr = intent.getStringExtra("cancelledOrderVoJson");
            try {
                cancelledOrderVo = JSONObject.parseObject(cancelledOrderVoJsonStr,
                        CancelledOrderVo.class);
                if (cancelledOrderVo != null) {
                    displayType = DISPLAY_TYPE_CHECK_OR_ADD_INFO;
                    break;
                }
            } catch (Exception e) {
                displayType = DISPLAY_TYPE_UNKNOWN;
            }
        } while (false);

        // All header fields sit in one try. A failure such as a short time string leaves the
        // remaining header views unset but does not stop the condition request after the catch.
        if (DISPLAY_TYPE_NEW_CANCEL == displayType) {
            try {
                NetworkImageView iv_doctor = (NetworkImageView) findViewById(R.id.iv_doctor);
                iv_doctor.setDefaultImageResId(R.drawable.ic_logo_patint);
                iv_doctor.setErrorImageResId(R.drawable.ic_logo_patint);
                ImageLoader imageLoader = VolleyHepler.getInstance().getImageLoader();
                String headPortrait = orderVo.getHeadPortrait();
                if (!TextUtils.isEmpty(headPortrait)) {
                    iv_doctor.setImageUrl(headPortrait, imageLoader);
                }
                TextView tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
                tv_doctor_name.setText(orderVo.getRealName());
                TextView tv_doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
                tv_doctor_title.setText(orderVo.getJobtitleName());
                TextView tv_hospital = (TextView) findViewById(R.id.tv_hospital);
                tv_hospital.setText(orderVo.getHospitalName());
                TextView tv_departments = (TextView) findViewById(R.id.tv_departments);
                tv_departments.setText(orderVo.getDepartmentsName());
                // Times are cut at fixed positions, assuming a "yyyy-MM-dd HH:mm" prefix. Indexes
                // 0-4 give the year, 5-7 the month, 8-10 the day and 11-16 the HH:mm part. A
                // string shorter than 16 characters throws and lands in the catch.
                String startTime = orderVo.getStartTime();
                String year = startTime.substring(0, 4);
                String month = startTime.substring(5, 7);
                String day = startTime.substring(8, 10);
                TextView tv_date = (TextView) findViewById(R.id.tv_date);
                tv_date.setText(String.format("%s年%s月%s日", year, month, day));
                String endTime = orderVo.getEndTime();
                String start = startTime.substring(11, 16);
                String end = endTime.substring(11, 16);
                TextView tv_time = (TextView) findViewById(R.id.tv_time);
                tv_time.setText(String.format("%s - %s", start, end));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The conditions arrive as a JSON array of objects, and their "message" strings refill
            // cancelOrderConditions after a clear. The reason row gets its click listener only
            // after a successful parse, so the picker cannot open before conditions load. Parse
            // errors and network errors show the same toast.
            VolleyHttpClient.getInstance(CancelOrderActivity.this).getJson("http://203.0.113.10:8280/app/cancel/getCancelOrderConditon.ap",
                    null, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONArray cancelOrderConditionJsonArray = JSONArray.parseArray(s);
                                final int size = cancelOrderConditionJsonArray.size();
                                cancelOrderConditions.clear();
                                for (int i = 0; i < size; i++) {
                                    JSONObject cancelOrderConditionJson = cancelOrderConditionJsonArray.getJSONObject(i);
                                    cancelOrderConditions.add(cancelOrderConditionJson.getString("message"));
                                }
                                findViewById(R.id.layout_cancel_reason).setOnClickListener(CancelOrderActivity.this);
                            } catch (Exception e) {
                                showErrorToast();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            showErrorToast();
                        }
                    });
        } else if (DISPLAY_TYPE_CHECK_OR_ADD_INFO == displayType) {
            // In cancelled-order mode the doctor header comes from the nested order bean. When the
            // bean is null, break skips the header, but the payment, refund and status parts below
            // still fill in.
            try {
                do {
                    CancelledOrderVo.OrderBean orderBean = cancelledOrderVo.getOrderBean();
                    if (orderBean == null) {
                        break;
                    }
                    NetworkImageView iv_doctor = (NetworkImageView) findViewById(R.id.iv_doctor);
                    iv_doctor.setDefaultImageResId(R.drawable.ic_logo_patint);
                    iv_doctor.setErrorImageResId(R.drawable.ic_logo_patint);
                    ImageLoader imageLoader = VolleyHepler.getInstance().getImageLoader();
                    String headPicture = orderBean.getHeadPicture();
                    if (!TextUtils.isEmpty(headPicture)) {
                        iv_doctor.setImageUrl(headPicture, imageLoader);
                    }
                    TextView tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
                    tv_doctor_name.setText(orderBean.getRealName());
                    TextView tv_doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
                    tv_doctor_title.setText(orderBean.getJobName());
                    TextView tv_hospital = (TextView) findViewById(R.id.tv_hospital);
                    tv_hospital.setText(orderBean.getHosName());
                    TextView tv_departments = (TextView) findViewById(R.id.tv_departments);
                    tv_departments.setText(orderBean.getDepartName());
                    // Date and times come preformatted from the bean here, unlike fresh mode,
                    // which slices the order's timestamps.
                    TextView tv_date = (TextView) findViewById(R.id.tv_date);
                    String time = orderBean.getTime();
                    tv_date.setText(time);
                    String startTime = orderBean.getStartTime();
                    String endTime = orderBean.getEndTime();
                    TextView tv_time = (TextView) findViewById(R.id.tv_time);
                    tv_time.setText(String.format("%s - %s", startTime, endTime));
                } while (false);
                // The payment section starts hidden in fresh mode until a reason is posted. In
                // this mode it is shown at once from the stored record.
                LinearLayout layout_payment_info = (LinearLayout) findViewById(R.id.layout_payment_info);
                layout_payment_info.setVisibility(View.VISIBLE);

                TextView tv_pay_method = (TextView) findViewById(R.id.tv_pay_method);
                tv_pay_method.setText(cancelledOrderVo.getPayType());
                String refundPrice = cancelledOrderVo.getRefundPrice();
                LinearLayout layout_refund_value = (LinearLayout) findViewById(R.id.layout_refund_value);
                // An empty refund price hides its row. Otherwise the price is rendered as HTML
                // markup rather than plain text.
                if (TextUtils.isEmpty(refundPrice)) {
                    layout_refund_value.setVisibility(View.GONE);
                } else {
                    layout_refund_value.setVisibility(View.VISIBLE);
                    TextView tv_refund_value = (TextView) findViewById(R.id.tv_refund_value);
                    tv_refund_value.setText(Html.fromHtml(refundPrice));

                }
                TextView tv_pay_back = (TextView) findViewById(R.id.tv_pay_back);
                tv_pay_back.setText(cancelledOrderVo.getRefundType());
                CancelledOrderVo.CancelOrderRefund cancelOrderRefund = cancelledOrderVo.getCancelOrderRefund();
                TextView tv_refund_info_title = (TextView) findViewById(R.id.tv_refund_info_title);
                LinearLayout layout_refund_info = (LinearLayout) findViewById(R.id.layout_refund_info);
                String conditon = cancelledOrderVo.getConditon();
                // In this mode the dropdown arrow is hidden and the reason row gets no click
                // listener, so the recorded reason is display-only. An empty reason hides the row
                // entirely.
                findViewById(R.id.iv_dropdown).setVisibility(View.GONE);
                RelativeLayout layout_cancel_reason = (RelativeLayout) findViewById(R.id.layout_cancel_reason);
                if (TextUtils.isEmpty(conditon)) {
                    layout_cancel_reason.setVisibility(View.GONE);
                } else {
                    layout_cancel_reason.setVisibility(View.VISIBLE);
                    tv_cancel_reason.setText(conditon);
                }
                TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
                // The commit label in every branch below depends on auditStatus: 2, 1, or any
                // other value each get their own text.
                final int auditStatus = cancelledOrderVo.getAuditStatus();
                // A stored refund record means bank details were already submitted. They are shown
                // read-only, the section title is cleared, and commit is disabled with a status
                // label.
                if (cancelOrderRefund != null) {
                    tv_refund_info_title.setText("");
                    EditText et_refund_name = (EditText) findViewById(R.id.et_refund_name);
                    et_refund_name.setText(cancelOrderRefund.getBankName());
                    et_refund_name.setEnabled(false);
                    EditText et_card_no = (EditText) findViewById(R.id.et_card_no);
                    et_card_no.setText(cancelOrderRefund.getBankNo());
                    et_card_no.setEnabled(false);
                    EditText et_open_bank = (EditText) findViewById(R.id.et_open_bank);
                    et_open_bank.setText(cancelOrderRefund.getBankRegister());
                    et_open_bank.setEnabled(false);
                    EditText et_open_bank_branch = (EditText) findViewById(R.id.et_open_bank_branch);
                    et_open_bank_branch.setText(cancelOrderRefund.getBankAddress());
                    et_open_bank_branch.setEnabled(false);
                    canUpdateBankCardInfo = false;
                    if (2 == auditStatus) {
                        tv_commit.setText("已取消，已退款");
                    } else if (1 == auditStatus) {
                        tv_commit.setText("已取消，处理中");
                    } else {
                        tv_commit.setText("已取消");
                    }
                    tv_commit.setEnabled(false);
                } else {
                    // Without a record, restitution type 2 unlocks the four bank fields. Only
                    // auditStatus 1 enables commit and sets canUpdateBankCardInfo; audit 2 or
                    // other values leave the fields editable while commit stays disabled.
                    if (2 == cancelledOrderVo.getRestitutionType()) {
                        ((EditText) findViewById(R.id.et_refund_name)).setEnabled(true);
                        ((EditText) findViewById(R.id.et_card_no)).setEnabled(true);
                        ((EditText) findViewById(R.id.et_open_bank)).setEnabled(true);
                        ((EditText) findViewById(R.id.et_open_bank_branch)).setEnabled(true);
                        // The flag is reset first so that only the audit-1 branch below turns it
                        // on.
                        canUpdateBankCardInfo = false;
                        if (2 == auditStatus) {
                            tv_refund_info_title.setText("");
                            tv_commit.setText("已取消，已退款");
                            tv_commit.setEnabled(false);
                        } else if (1 == auditStatus) {
                            tv_refund_info_title.setText("（请确保信息无误，提交后不可更改）");
                            canUpdateBankCardInfo = true;
                            tv_commit.setText("已取消，点击上传银行卡信息");
                            tv_commit.setEnabled(true);
                        } else {
                            tv_refund_info_title.setText("");
                            tv_commit.setText("已取消");
                            tv_commit.setEnabled(false);
                        }
                    } else {
                        // Any other restitution type hides the bank section and shows a disabled
                        // status label.
                        layout_refund_info.setVisibility(View.GONE);
                        canUpdateBankCardInfo = false;
                        if (2 == auditStatus) {
                            tv_commit.setText("已取消，已退款");
                        } else if (1 == auditStatus) {
                            tv_commit.setText("已取消，处理中");
                        } else {
                            tv_commit.setText("已取消");
                        }
                        tv_commit.setEnabled(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The string has no format specifiers, so String.format returns it unchanged. This toast is
     * shared by the condition-load failure and the reason-post failure paths.
     */
    private void showErrorToast() {
        String content = String.format("获取信息失败，请稍后重试");
        ToastUtil.showLongToast(CancelOrderActivity.this, content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_cancel_reason:
                // show() runs before the window's content is replaced. An AlertDialog installs its
                // own layout when first shown and would overwrite a content view set earlier.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setContentView(R.layout.dialog_select_cancel_order_condition);
                    RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.rg_cancel_conditions);
                    addCancelConditionRadioButtons(radioGroup);
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // Ids map back to list indexes: the button for index 2 has id 16386,
                            // and 16386 - 16384 = 2 selects cancelOrderConditions.get(2). A
                            // cleared group reports -1, which gives a negative value and is
                            // ignored. Any check dismisses the dialog, which triggers the dismiss
                            // listener's post.
                            int realI = i - BASIC_VALUE_RADIO_BUTTON_ID;
                            if (realI >= 0) {
                                tv_cancel_reason.setText(cancelOrderConditions.get(realI));
                            }
                            dialog.dismiss();
                        }
                    });
                    window.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing clears the reason and resets the payment state before
                            // dismissing. The dismiss listener then sees empty text and posts
                            // nothing, and commit refuses again until a new reason is chosen.
                            tv_cancel_reason.setText("");
                            findViewById(R.id.layout_payment_info).setVisibility(View.GONE);
                            payType = PAY_TYPE_UNKNOWN;
                            dialog.dismiss();
                        }
                    });
                    // This runs on every dismissal, including back presses and outside touches, so
                    // a reason left from an earlier choice is posted again. The post sends the
                    // user id, the order id when orderVo exists, and the reason under the key
                    // conditon.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            final String content = tv_cancel_reason.getText().toString();
                            if (!TextUtils.isEmpty(content)) {
                                showProgress();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("userId", AppUtil.getUserId(CancelOrderActivity.this));
                                if (orderVo != null) {
                                    params.put("orderId", orderVo.getOrderId());
                                }
                                params.put("conditon", content);
                                VolleyHttpClient.getInstance(CancelOrderActivity.this).post(
                                        "http://203.0.113.10:8280/app/cancel/updUserCancelOrder.ap", params, null,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {
                                                cancelProgress();
                                                Log.e("testTag", "res:" + s);
                                                try {
                                                    JSONObject resJson = JSONObject.parseObject(s);
                                                    final String code = resJson.getString("code");
                                                    // The code is compared as the string "200". Any
                                                    // other value, or a missing one, falls to the error
                                                    // toast with payType left as it was.
                                                    if ("200".equals(code)) {
                                                        final LinearLayout layout_payment_info =
                                                                (LinearLayout) findViewById(R.id.layout_payment_info);
                                                        final TextView tv_pay_method = (TextView) findViewById(R.id.tv_pay_method);
                                                        final LinearLayout layout_refund_value = (LinearLayout) findViewById(R.id.layout_refund_value);
                                                        final TextView tv_refund_value = (TextView) findViewById(R.id.tv_refund_value);
                                                        final TextView tv_pay_back = (TextView) findViewById(R.id.tv_pay_back);
                                                        final LinearLayout layout_refund_info = (LinearLayout) findViewById(R.id.layout_refund_info);
                                                        // The response's "v" selects a payment index: "1"
                                                        // gives 0, "2" gives 1, "3" gives 2, and anything
                                                        // else gives -1. A missing "v" makes the switch on a
                                                        // null string throw, and the catch turns that into
                                                        // the error toast.
                                                        final String payTypeValue = resJson.getString("v");
                                                        int payTypeIndex = 0;
                                                        switch (payTypeValue) {
                                                            case "1":
                                                                payTypeIndex = 0;
                                                                break;
                                                            case "2":
                                                                payTypeIndex = 1;
                                                                break;
                                                            case "3":
                                                                payTypeIndex = 2;
                                                                break;
                                                            default:
                                                                payTypeIndex = -1;
                                                                break;
                                                        }
                                                        // Indexes 0 and 1 both set PAY_TYPE_CASH and show a
                                                        // refund value rendered as HTML from the "phone"
                                                        // field. Index 2 sets PAY_TYPE_CARD and hides the
                                                        // refund value and bank sections. Index -1 resets
                                                        // payType to UNKNOWN and leaves the views as they
                                                        // were.
                                                        switch (payTypeIndex) {
                                                            case 0:
                                                                payType = PAY_TYPE_CASH;
                                                                tv_pay_method.setText(resJson.getString("message"));
                                                                tv_pay_back.setText(resJson.getString("reason"));
                                                                tv_refund_value.setText(Html.fromHtml(resJson.getString("phone")));
                                                                layout_refund_value.setVisibility(View.VISIBLE);
                                                                tv_pay_method.setVisibility(View.VISIBLE);
                                                                tv_pay_back.setVisibility(View.VISIBLE);
                                                                layout_payment_info.setVisibility(View.VISIBLE);
                                                                break;
                                                            case 1:
                                                                payType = PAY_TYPE_CASH;
                                                                tv_pay_method.setText(resJson.getString("message"));
                                                                tv_pay_back.setText(resJson.getString("reason"));
                                                                tv_refund_value.setText(Html.fromHtml(resJson.getString("phone")));
                                                                layout_refund_value.setVisibility(View.VISIBLE);
                                                                tv_pay_method.setVisibility(View.VISIBLE);
                                                                tv_pay_back.setVisibility(View.VISIBLE);
                                                                layout_payment_info.setVisibility(View.VISIBLE);
                                                                break;
                                                            case 2:
                                                                payType = PAY_TYPE_CARD;
                                                                tv_pay_method.setText(resJson.getString("message"));
                                                                tv_pay_back.setText(resJson.getString("reason"));
                                                                layout_refund_value.setVisibility(View.GONE);
                                                                tv_pay_method.setVisibility(View.VISIBLE);
                                                                tv_pay_back.setVisibility(View.VISIBLE);
                                                                layout_payment_info.setVisibility(View.VISIBLE);
                                                                layout_refund_info.setVisibility(View.GONE);
                                                                break;
                                                            default:
                                                                payType = PAY_TYPE_UNKNOWN;
                                                                break;
                                                        }
                                                    } else {
                                                        showErrorToast();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showErrorToast();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                cancelProgress();
                                                showErrorToast();
                                            }
                                        });
                            }
                        }
                    });
                    // The dialog is anchored to the bottom edge and widened to the display's full
                    // pixel width by writing the width back into the window attributes.
                    window.setGravity(Gravity.BOTTOM);
                    Point point = new Point();
                    window.getWindowManager().getDefaultDisplay().getSize(point);
                    int width = point.x;
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = width;
                    window.setAttributes(params);
                }
                break;
            case R.id.tv_commit:
                // Commit branches on mode. Cancelled-order mode with canUpdateBankCardInfo uploads
                // the bank fields without a following cancel. Fresh mode cancels once a payment
                // type is known. Every other case, including the undefined mode, just closes the
                // screen.
                if (DISPLAY_TYPE_CHECK_OR_ADD_INFO == displayType && canUpdateBankCardInfo) {
                    postAddBankInfo(cancelledOrderVo.getOrderId(), false);
                } else if (DISPLAY_TYPE_NEW_CANCEL == displayType) {
                    if (orderVo == null) {
                        ToastUtil.showLongToast(CancelOrderActivity.this, "数据已过期，请退出重新尝试");
                        return;
                    }
                    // UNKNOWN means no reason post has succeeded yet, so a resource message asks
                    // for one. A value other than cash or card returns without any message.
                    if (payType != PAY_TYPE_UNKNOWN) {
                        if (payType != PAY_TYPE_CASH && payType != PAY_TYPE_CARD) {
                            return;
                        }
                        postCancelOrder();
                    } else {
                        ToastUtil.showLongToast(CancelOrderActivity.this,
                                getResources().getString(R.string.cancel_order_default));
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Reads the four bank fields and posts them with the user and order ids. If all four are empty
     * it returns silently; if only some are empty it shows a fill-in toast; both cases stop before
     * any request. On success, postCancelWhenSuccess true chains into postCancelOrder, while false
     * shows a success toast and closes the screen. Failures leave the screen open for another try.
     */
    private void postAddBankInfo(final String orderId, final boolean postCancelWhenSuccess) {
        EditText et_refund_name = (EditText) findViewById(R.id.et_refund_name);
        EditText et_card_no = (EditText) findViewById(R.id.et_card_no);
        EditText et_open_bank = (EditText) findViewById(R.id.et_open_bank);
        EditText et_open_bank_branch = (EditText) findViewById(R.id.et_open_bank_branch);
        final String refundName = et_refund_name.getText().toString();
        final String cardNo = et_card_no.getText().toString();
        final String openBank = et_open_bank.getText().toString();
        final String openBankBranch = et_open_bank_branch.getText().toString();
        boolean isRefundEmpty = TextUtils.isEmpty(refundName);
        boolean isCardEmpty = TextUtils.isEmpty(cardNo);
        boolean isBankEmpty = TextUtils.isEmpty(openBank);
        boolean isBranchEmpty = TextUtils.isEmpty(openBankBranch);
        if (isRefundEmpty && isCardEmpty && isBankEmpty && isBranchEmpty) {
            return;
        }
        if (isRefundEmpty || isCardEmpty || isBankEmpty || isBranchEmpty) {
            ToastUtil.showLongToast(CancelOrderActivity.this, "请填写完整的银行卡信息");
            return;
        }
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppUtil.getUserId(CancelOrderActivity.this));
        params.put("orderId", orderId);
        params.put("bankName", refundName);
        params.put("bankNo", cardNo);
        params.put("bankRegister", openBank);
        params.put("bankAddress", openBankBranch);
        VolleyHttpClient.getInstance(CancelOrderActivity.this).post(
                "http://203.0.113.10:8280/app/cancel/addBankInfo.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        cancelProgress();
                        if (VolleyHttpClient.isBasicResponseSuccess(s)) {
                            if (postCancelWhenSuccess) {
                                postCancelOrder();
                            } else {
                                ToastUtil.showLongToast(CancelOrderActivity.this, "上传银行卡信息成功");
                                finish();
                            }
                        } else {
                            ToastUtil.showLongToast(CancelOrderActivity.this, "上传银行卡信息失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        cancelProgress();
                        ToastUtil.showLongToast(CancelOrderActivity.this, "上传银行卡信息失败");
                    }
                });
    }

    /**
     * Posts the cancel with the user id, order id and current reason text. After success in fresh
     * mode, a cash payment triggers a refund request and a card payment closes at once with
     * RESULT_OK. In other modes success only removes the progress indicator, and failures leave
     * the screen open.
     */
    private void postCancelOrder() {
        if (orderVo == null) {
            ToastUtil.showLongToast(CancelOrderActivity.this, "数据已过期，请退出重新尝试");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppUtil.getUserId(CancelOrderActivity.this));
        params.put("orderId", orderVo.getOrderId());
        params.put("conditon", tv_cancel_reason.getText().toString());
        showProgress();
        VolleyHttpClient.getInstance(CancelOrderActivity.this).post(
                "http://203.0.113.10:8280/app/cancel/cancelOrder.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        cancelProgress();
                        if (VolleyHttpClient.isBasicResponseSuccess(s)) {
                            if (DISPLAY_TYPE_NEW_CANCEL == displayType) {
                                if (PAY_TYPE_CASH == payType) {
                                    // The progress indicator was just removed for the cancel
                                    // response, so it is shown again for the chained refund
                                    // request.
                                    showProgress();
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("orderId", orderVo.getOrderId());
                                    VolleyHttpClient.getInstance(CancelOrderActivity.this).post(
                                            "http://203.0.113.10:8280/app/cancel/userRefunndByOrderId.ap", params, null,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String s) {
                                                    cancelProgress();
                                                    // The order is already cancelled at this point, so
                                                    // every refund outcome still sets RESULT_OK and
                                                    // finishes; only the toast differs. The outcomes are
                                                    // success, an error code, an unreadable body or a
                                                    // network error. A non-200 code shows the server's
                                                    // message when present, otherwise a contact-support
                                                    // notice. A missing code fails the int unboxing and
                                                    // goes to the catch.
                                                    try {
                                                        JSONObject resJson = JSONObject.parseObject(s);
                                                        int code = resJson.getInteger("code");
                                                        if (200 == code) {
                                                            ToastUtil.showLongToast(CancelOrderActivity.this, "提交成功");
                                                        } else {
                                                            final String errMsg = resJson.getString("message");
                                                            if (!TextUtils.isEmpty(errMsg)) {
                                                                ToastUtil.showLongToast(CancelOrderActivity.this, errMsg);
                                                            } else {
                                                                ToastUtil.showLongToast(CancelOrderActivity.this, "提交成功，但无法自动退款，请联系客服查询退款详情");
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        ToastUtil.showLongToast(CancelOrderActivity.this, "提交成功，但无法自动退款，请联系客服查询退款详情");
                                                    } finally {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                    cancelProgress();
                                                    ToastUtil.showLongToast(CancelOrderActivity.this, "提交成功，但无法自动退款，请联系客服查询退款详情");
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                } else {
                                    ToastUtil.showLongToast(CancelOrderActivity.this, "提交成功");
                                    TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
                                    tv_commit.setText("已取消");
                                    tv_commit.setEnabled(false);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        } else {
                            ToastUtil.showLongToast(CancelOrderActivity.this, "提交失败，请重试");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        cancelProgress();
                        ToastUtil.showLongToast(CancelOrderActivity.this, "提交失败，请重试");
                    }
                });
    }

    /**
     * Builds one radio button per non-empty condition and keeps its list index in the id, so
     * skipped blank entries do not shift later ones. An empty list returns before removeAllViews,
     * so the group keeps whatever the dialog layout declares.
     */
    private void addCancelConditionRadioButtons(RadioGroup radioGroup) {
        if (cancelOrderConditions != null) {
            if (cancelOrderConditions.size() == 0) {
                return;
            }
            radioGroup.removeAllViews();
            for (int i = 0; i < cancelOrderConditions.size(); i++) {
                String cancelOrderCondition = cancelOrderConditions.get(i);
                if (TextUtils.isEmpty(cancelOrderCondition)) {
                    continue;
                }
                RadioButton radioButton = new RadioButton(this);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                // Applies a 5dp margin on every side, converted to pixels for the current display
                // density.
                int margin = AppUtil.dip2px(this, 5f);
                params.setMargins(margin, margin, margin, margin);
                radioButton.setLayoutParams(params);
                radioButton.setText(cancelOrderCondition);
                radioButton.setTextColor(getResources().getColor(R.color.gray_tint));
                radioButton.setId(i + BASIC_VALUE_RADIO_BUTTON_ID);
                radioGroup.addView(radioButton);
            }
        }
    }
}
