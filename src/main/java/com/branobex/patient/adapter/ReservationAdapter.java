/*
 * Shows a doctor's bookable time slots in a list and runs booking when a slot's button is tapped.
 * A tap checks login and a two-hour lead time, then asks the server whether the user may book, and
 * only then posts an order. The order response's status and code choose what comes next: opening
 * the patient-details or payment screens, a duplicate-booking toast, a slot reload, or cancelling
 * an unfinished earlier order. When Constants.MODE is not 0, a medical-record check can put a
 * QR-code dialog in front of the next screen. The slot list, the progress dialog and the user,
 * doctor and price values are shared by all these network callbacks, and most steps add trace
 * lines to the static logs buffer of ReservationActivity.
 */
package com.branobex.patient.adapter;

import static com.branobex.patient.activity.ReservationActivity.logs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.AddPatientActivity;
import com.branobex.patient.activity.PayActivity;
import com.branobex.patient.activity.PayPrivateDoctorActivity;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.entity.Order;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.BaseActivity.OnDialogCertianClickListener;
import com.branobex.patient.utils.BaseActivity.OnDialogDisClickListener;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.view.BaseProgressDialog;
import com.branobex.patient.view.MyButton;
import com.branobex.patient.vo.AppointmentListVo;
import com.branobex.patient.vo.AppointmentVo;
import com.branobex.patient.vo.BaseVo;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over appointmentVos; getappointments can swap in a fresh list from the server and redraw
 * the rows.
 */
public class ReservationAdapter extends BaseAdapter {

    private static final String TAG = "ReservationAdapter";

    /**
     * Created once from the activity in the constructor and reused for every row.
     */
    public LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * Rows are read from this list by position; a reload replaces the whole list rather than
     * editing it.
     */
    private List<AppointmentVo> appointmentVos ;
    /**
     * id is sent as userId with each order, and a null id sends a tap to the login prompt.
     * doctorid is sent as doctorInfoId and is also used to reload slots. price is sent as
     * totalPrice.
     */
    private String id, doctorid, price, balance;
    private int isFamily;
    /**
     * Caches a row's views in its tag, so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        TextView reservation_tv_date;
        TextView reservation_tv_week;
        TextView reservation_tv_time;
        MyButton reservation_myButton_order;
    }

    /**
     * Overwritten by getView for each row it binds, with the month-day and hour-minute taken from
     * that slot's start.
     */
    private String date, times;

    /**
     * Shared by memberAddOrder, memberaddorder and dismissOrder. Each one creates and shows a new
     * dialog here, and its callbacks dismiss whatever dialog this field holds when they run.
     */
    private BaseProgressDialog pDialog;

    public void setIsFamily(int isFamily) {
        this.isFamily = isFamily;
    }

    /**
     * The list reference is stored as given, so the adapter reads the caller's list until
     * getappointments replaces it.
     */
    public ReservationAdapter(BaseActivity activity,
                              List<AppointmentVo> appointmentVos, String id, String doctorid,
                              String price, String balance) {
        this.appointmentVos = appointmentVos;
        this.activity = activity;
        this.id = id;
        this.price = price;
        this.doctorid = doctorid;
        this.balance = balance;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The count follows the current list, so after a reload the next layout pass uses the new
     * size.
     */
    public int getCount() {
        return this.appointmentVos.size();
    }

    public Object getItem(int arg0) {
        return appointmentVos.get(arg0);
    }

    /**
     * The position is used as the id, so ids change when the list is reloaded or reordered.
     */
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Click handler for one row's booking button. It keeps the position it was given at bind time,
     * and getView installs a fresh one on every bind, so a recycled button always points at the
     * row it now shows.
     */
    class ReservationListener implements OnClickListener {

        private int position;

        public ReservationListener(int position) {
            this.position = position;
        }

        /**
         * A null user id leads to the login prompt. Otherwise the slot must start more than two
         * hours from now before checkCanMakeAppointment runs; a slot that is too near gets a toast
         * and the slots are reloaded.
         */
        public void onClick(View arg0) {
            logs.append("-- " + getLineInfo() + " position=" + position);
            if (null != id) {
                logs.append("\n--" + getLineInfo() + " id=" + id);
                String startTime = appointmentVos.get(position).getStarTime();
                logs.append("\n--" + getLineInfo() + " startTime=" + startTime);
                long starTL = 0;
                try {
                    // The last two characters of the start string are cut off before parsing, so
                    // the value must be the yyyy-MM-dd HH:mm:ss pattern followed by exactly two
                    // extra characters. If parsing throws, starTL keeps its value of 0.
                    starTL = DateUtil.setMSDate("yyyy-MM-dd HH:mm:ss",
                            startTime.substring(0, startTime.length() - 2));
                    logs.append("\n--" + getLineInfo() + " starTL=" + starTL);
                } catch (Exception e) {
                    logs.append("\n--" + getLineInfo() + " err starTL=" + e.getStackTrace());
                    e.printStackTrace();
                }
                // 7200000 ms is two hours. For a slot starting three hours ahead the difference is
                // 10800000, which is larger, so booking goes on; a slot 90 minutes ahead gives
                // 5400000 and is refused. If parsing failed, starTL is 0, the difference is
                // negative, and the slot is treated as too near.
                if ((starTL - System.currentTimeMillis()) > 7200000) {

                    logs.append("\n--" + getLineInfo() + " 进入预约方法 position=" + position);
                    checkCanMakeAppointment(position);
                } else {
                    // Refused slots are reloaded because the shown list may be stale by now.
                    ToastUtil.showLongToast(activity,
                            R.string.toast_msg_make_selectFail);
                    logs.append("\n--" + getLineInfo() + " 预约失败，提示请选择两小时后的时间段 startTime=" + startTime);
                    // 刷新当前数据
                    getappointments();
                }

            } else {
                logs.append("\n--" + getLineInfo() + " id为空 进入登录");
                login();
            }

        }

    }

    /**
     * Binds one slot row: the date, weekday and time range come from the slot, and the button gets
     * a listener for this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }
        ViewHolder holder;
        // A row is inflated and its holder filled only when no recycled view is offered; a
        // recycled view brings its holder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reservation, null);
            holder = new ViewHolder();
            holder.reservation_tv_date = (TextView) convertView
                    .findViewById(R.id.reservation_tv_date);
            holder.reservation_tv_week = (TextView) convertView
                    .findViewById(R.id.reservation_tv_week);
            holder.reservation_tv_time = (TextView) convertView
                    .findViewById(R.id.reservation_tv_time);
            holder.reservation_myButton_order = (MyButton) convertView
                    .findViewById(R.id.reservation_myButton_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The start string is cut at fixed character offsets, so it must follow yyyy-MM-dd
        // HH:mm:ss. Offsets 5 to 10 give MM-dd and 11 to 16 give HH:mm.
        String starTime = appointmentVos.get(position).getStarTime();
        date = starTime.substring(5, 10);
        times = starTime.substring(11, 16);
        String endTime = appointmentVos.get(position).getEndTime();

        holder.reservation_tv_date.setText(date);

        // The end time is shown exactly as stored, so the text reads the HH:mm start, a dash, then
        // the raw end value.
        holder.reservation_tv_time.setText(times + "-" + endTime);

        // Weeks is parsed as an int, with 1 for Sunday up through 7 for Saturday. Any other number
        // leaves the week text unchanged, and a value that is not a number makes parseInt throw.
        switch (Integer.parseInt(appointmentVos.get(position).getWeeks())) {
            case 1:
                holder.reservation_tv_week
                        .setText(R.string.text_makeTime_Sun);
                break;
            case 2:
                holder.reservation_tv_week
                        .setText(R.string.text_makeTime_Mon);
                break;
            case 3:
                holder.reservation_tv_week
                        .setText(R.string.text_makeTime_Tues);
                break;
            case 4:
                holder.reservation_tv_week
                        .setText(R.string.text_makeTime_Wednes);
                break;
            case 5:
                holder.reservation_tv_week
                        .setText(R.string.text_makeTime_Thurs);
                break;
            case 6:
                holder.reservation_tv_week
                        .setText(R.string.text_makeTime_Fri);
                break;
            case 7:
                holder.reservation_tv_week
                        .setText(R.string.text_makeTime_Sat);
                break;
        }

        // A new listener is set on every bind because holders and buttons are reused for different
        // positions.
        holder.reservation_myButton_order.setOnClickListener(new ReservationListener(position));

        return convertView;
    }

    /**
     * Places an order for a known schedule id. In the code here it is called only as a retry:
     * after an earlier unfinished order was cancelled, or after the QR flow confirms the medical
     * record. orderHasSelected controls what code 136 does in MODE 1. If true, the earlier order
     * is cancelled and this order is retried with false; if false, the earlier order is continued
     * through skipOrder. All the retries pass false, so cancel-and-retry cannot repeat.
     */
    private void memberAddOrder(final String doctorScheduleId, final boolean orderHasSelected) {

        logs.append("\n--" + getLineInfo() + " 进入下单 开始显示进度条");
        // 显示进度
        pDialog = new BaseProgressDialog(activity);
        pDialog.show();
        logs.append("\n--" + getLineInfo() + " 进入下单 进度条以显示");

        logs.append("\n--" + getLineInfo() + " doctorScheduleId=" + doctorScheduleId);

        // Same fields as memberaddorder: balance is always "0", totalPrice is the price given at
        // construction, and MODE 1 adds videoType "2".
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", id);
        map.put("doctorInfoId", doctorid);
        map.put("doctorScheduleId", doctorScheduleId);
        map.put("balance", "0");
        map.put("totalPrice", price + "");
        if (1 == Constants.MODE) {
            map.put("videoType", "2");
        }
        // 埋点上报下单参数
        String errStr = "--MEMBERADDORDER \nparam=userId:" + id
                + "\ndoctorInfoId:" + doctorid + "\ndoctorScheduleId:" +
                doctorScheduleId + "\nbalance:0\ntotalPrice:" + price;
        logs.append("\n--" + getLineInfo() + " errStr=" + errStr);
        // The order parameters are packed into the class name of one made-up stack frame, so the
        // analytics error report carries them. Nothing is thrown; the Throwable only carries this
        // text.
        Throwable error = new Throwable();
        error.setStackTrace(new StackTraceElement[]{
                new StackTraceElement(errStr, "\nmemberaddorder", "", 0)
        });
        MobclickAgent.reportError(activity, error);

        logs.append("\n--" + getLineInfo() + " 进入请求框架");
        // Posts the map to the order-creation endpoint. The success listener parses a PatientVo
        // and branches first on its status, then on its code.
        VolleyHttpClient.getInstance(this.activity.getApplicationContext())
                .post("http://203.0.113.10:8080/clinic/mobile/patinet/memberAddOrder4App", map, null,
                        new Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                logs.append("\n--" + getLineInfo() + " 框架请求返回，成功");

                                // 去除进度
                                pDialog.dismiss();

                                // 直接赋值
                                final PatientVo vo = JSONObject.parseObject(s, PatientVo.class);

                                // 返回是否成功
                                if (vo.isStatus()) {
                                    // A successful order goes to the medical-record check with
                                    // code 0; in MODE 0 that check goes straight to skipOrder.
                                    extraCheckForModeLand(vo, 0, doctorScheduleId);
                                } else if (vo.getCode() == 138) {
                                    // Code 138 only shows the repeat-booking toast. Code 141
                                    // reloads the slots and shows the not-found toast. Code 136
                                    // deals with an unfinished earlier order.
                                    ToastUtil.showSortToast(activity,
                                            R.string.toast_msg_makeRepeat);
                                } else if (vo.getCode() == 141) {
                                    getappointments();
                                    ToastUtil.showSortToast(activity,
                                            R.string.toast_msg_inexistence);
                                } else if (vo.getCode() == 136) {
                                    // 添加取消之前的定单--直接取消并进行这次下单
                                    if (1 == Constants.MODE && orderHasSelected) {
                                        // MODE 1 with orderHasSelected: the earlier order is
                                        // cancelled without reloading slots, and if the cancel
                                        // succeeds this order is placed again with false. A failed
                                        // cancel only tells the user to finish or cancel it from
                                        // the orders page.
                                        final OnDismissOrderFinishedListener dismissListener = new OnDismissOrderFinishedListener() {
                                            @Override
                                            public void onDismissOrderFinished(boolean success) {
                                                if (success) {
                                                    memberAddOrder(doctorScheduleId, false);
                                                } else {
                                                    ToastUtil.showLongToast(activity, "您先前的订单未能取消成功，您可以在订单页继续或重新取消订单");
                                                }
                                            }
                                        };
                                        // The return keeps the choice prompt below from also
                                        // showing.
                                        dismissOrder(vo, false, dismissListener);
                                        return;
                                    } else if (1 == Constants.MODE) {
                                        // MODE 1 without orderHasSelected goes back to the earlier
                                        // order without asking.
                                        skipOrder(vo, 1);
                                        return;
                                    }

                                    // Outside MODE 1 the user chooses. The confirm button
                                    // continues the earlier order through skipOrder with code 1;
                                    // the other button cancels it with the one-argument
                                    // dismissOrder, which also reloads the slots.
                                    activity.showSelectPrompt("提示", "亲~您还有未完成的预约哦!\n点击“取消”-- 取消上次未完成的预约订单，开始本次新预约；\n点击“继续”-- 返回到上次未完成的预约订单继续操作；",
                                            "继续", "取消",
                                            new OnDialogCertianClickListener() {
                                                @Override
                                                public void OnDialogCertianClick(AlertDialog dialog,
                                                                                 View view) {
                                                    skipOrder(vo, 1);
                                                }
                                            }, new OnDialogDisClickListener() {
                                                @Override
                                                public void OnDialogDisClick(AlertDialog dialog, View view) {
                                                    dismissOrder(vo);
                                                }
                                            }, null);
                                } else {
                                    // Any other code, with status false, gets a general failure
                                    // toast.
                                    ToastUtil.showSortToast(activity, "预约失败，请稍后重试");
                                }
                            }

                        }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network failure the dialog is closed and the message is logged; the
                        // user gets no toast.
                        logs.append("\n--" + getLineInfo() + " 框架请求返回，失败 err=" + volleyError.getMessage());

                        // 去除进度
                        pDialog.dismiss();
                        Log.i(TAG, "-->" + volleyError.getMessage());
                    }
                });
    }


    /**
     * 预约---预约时下单
     */
    private void memberaddorder(final int position) {

        // First booking attempt for a tapped row, called from checkCanMakeAppointment once the
        // server allows booking. It sends the same request as memberAddOrder, but the schedule id
        // comes from the row. In MODE 1, code 136 always cancels the earlier order and retries
        // through memberAddOrder.
        logs.append("\n--" + getLineInfo() + " 进入下单 开始显示进度条");
        // 显示进度
        pDialog = new BaseProgressDialog(activity);
        pDialog.show();

        logs.append("\n--" + getLineInfo() + " 进入下单 进度条以显示");
        // Captured as final so the retry and record-check callbacks below can reuse the same
        // schedule id.
        final String doctorScheduleId = appointmentVos.get(position).getDoctorScheduleId();
        logs.append("\n--" + getLineInfo() + " doctorScheduleId=" + doctorScheduleId);

        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", id);
        map.put("doctorInfoId", doctorid);
        map.put("doctorScheduleId", doctorScheduleId);
        map.put("balance", "0");
        map.put("totalPrice", price + "");
        if (1 == Constants.MODE) {
            map.put("videoType", "2");
        }

        // 埋点上报下单参数
        String errStr = "--MEMBERADDORDER \nparam=userId:" + id
                + "\ndoctorInfoId:" + doctorid + "\ndoctorScheduleId:" +
                doctorScheduleId + "\nbalance:0\ntotalPrice:" + price;
        logs.append("\n--" + getLineInfo() + " errStr=" + errStr);
        Throwable error = new Throwable();
        error.setStackTrace(new StackTraceElement[]{
                new StackTraceElement(errStr, "\nmemberaddorder", "", 0)
        });
        MobclickAgent.reportError(activity, error);

        logs.append("\n--" + getLineInfo() + " 进入请求框架");
        VolleyHttpClient.getInstance(this.activity.getApplicationContext())
                .post("http://203.0.113.10:8080/clinic/mobile/patinet/memberAddOrder4App", map, null,
                        new Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                logs.append("\n--" + getLineInfo() + " 框架请求返回，成功");

                                // 去除进度
                                pDialog.dismiss();

                                // 直接赋值
                                final PatientVo vo = JSONObject.parseObject(s, PatientVo.class);

                                // 返回是否成功
                                if (vo.isStatus()) {
                                    extraCheckForModeLand(vo, 0, doctorScheduleId);

                                } else if (vo.getCode() == 138) {
                                    ToastUtil.showSortToast(activity,
                                            R.string.toast_msg_makeRepeat);
                                } else if (vo.getCode() == 141) {
                                    getappointments();
                                    ToastUtil.showSortToast(activity,
                                            R.string.toast_msg_inexistence);
                                } else if (vo.getCode() == 136) {
                                    // 添加取消之前的定单--直接取消并进行这次下单
                                    if (1 == Constants.MODE) {
                                        // The retry passes false, so if the server answers 136
                                        // again, memberAddOrder continues the earlier order
                                        // instead of cancelling a second time.
                                        final OnDismissOrderFinishedListener dismissListener = new OnDismissOrderFinishedListener() {
                                            @Override
                                            public void onDismissOrderFinished(boolean success) {
                                                if (success) {
                                                    memberAddOrder(doctorScheduleId, false);
                                                } else {
                                                    ToastUtil.showLongToast(activity, "您先前的订单未能取消成功，您可以在订单页继续或重新取消订单");
                                                }
                                            }
                                        };
                                        // No slot reload after this cancel, because the order is
                                        // placed again right away.
                                        dismissOrder(vo, false, dismissListener);
                                        return;
                                    }

                                    // Reached only outside MODE 1; the buttons work as in
                                    // memberAddOrder.
                                    activity.showSelectPrompt("提示", "亲~您还有未完成的预约哦!\n点击“取消”-- 取消上次未完成的预约订单，开始本次新预约；\n点击“继续”-- 返回到上次未完成的预约订单继续操作；",
                                            "继续", "取消",
                                            new OnDialogCertianClickListener() {
                                                @Override
                                                public void OnDialogCertianClick(AlertDialog dialog,
                                                                                 View view) {
                                                    skipOrder(vo, 1);
                                                }
                                            }, new OnDialogDisClickListener() {
                                                @Override
                                                public void OnDialogDisClick(AlertDialog dialog, View view) {
                                                    dismissOrder(vo);
                                                }
                                            }, null);
                                } else {
                                    ToastUtil.showSortToast(activity, "预约失败，请稍后重试");
                                }
                            }

                        }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        logs.append("\n--" + getLineInfo() + " 框架请求返回，失败 err=" + volleyError.getMessage());

                        // 去除进度
                        pDialog.dismiss();
                        Log.i(TAG, "-->" + volleyError.getMessage());
                    }
                });
    }

    /**
     * 下单后检查病历是否已填写，未填写时显示填写病历的二维码
     * @param vo
     * @param code
     * @param doctorScheduleId
     */
    private void extraCheckForModeLand(final PatientVo vo, final int code, final String doctorScheduleId) {
        // MODE 0 skips the record check. In other modes the order is looked up by its id; a server
        // code of "200" means the record is complete and the order goes on, and any other code
        // offers a QR code so the record can be filled on a phone.
        if (Constants.MODE == 0) {
            skipOrder(vo, code);
        } else {
            final String orderId;
            // The card flag chooses where the order id comes from, the same rule used in skipOrder
            // and dismissOrder.
            if (vo.isCard()) {
                orderId = vo.getUserCard().getId();
            } else {
                orderId = vo.getOrder().getId();
            }
            final HashMap<String, String> params = new HashMap<>();
            params.put("orderId", orderId);
            VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/clinicapi/patient/getOrderForPatient.ap", params, null,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject json = JSONObject.parseObject(s);
                                if ("200".equals(json.getString("code"))) {
                                    skipOrder(vo, code);
                                } else {
                                    // The QR image is always written to the same file in the app's
                                    // external pictures folder, so each new code replaces the last
                                    // one.
                                    final String qrPath = activity.getExternalFilesDir(
                                            Environment.DIRECTORY_PICTURES).getAbsolutePath()
                                            + File.separator + "qr_cache.jpg";
                                    // The link in the code carries the order id and the user id
                                    // stored by AppUtil, not the id field of this adapter.
                                    final String qrSource = String.format(
                                            "http://cardrecord.clinic.example/large-size-patient/dist/#/?orderId=%s&userId=%s",
                                            orderId, AppUtil.getUserId(activity));
                                    // Makes a 150 dp square image. If it cannot be made, the QR
                                    // step is skipped and the order goes straight to skipOrder.
                                    boolean scSuccess = AppUtil.createQRImage(qrSource,
                                            AppUtil.dip2px(activity, 150),
                                            AppUtil.dip2px(activity, 150),
                                            null, qrPath);
                                    if (scSuccess) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                                                AlertDialog.THEME_HOLO_LIGHT);
                                        final ImageView iv = new ImageView(activity);
                                        iv.setLayoutParams(new ViewGroup.LayoutParams(
                                                AppUtil.dip2px(activity, 150),
                                                AppUtil.dip2px(activity, 150)));
                                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        iv.setImageBitmap(BitmapFactory.decodeFile(qrPath));
                                        // Back and outside touches are turned off below, so the
                                        // user must press one of the two buttons to leave the
                                        // dialog.
                                        final AlertDialog alertDialog = builder
                                                .setTitle("预约时间已成功为您暂留")
                                                .setMessage("您可以选择微信扫描二维码填写病历或直接填写，通过二维码填写病历后可直接在订单页继续操作")
                                                .setView(iv)
                                                .setNegativeButton("直接填写", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Filling the record directly closes the dialog and
                                                        // continues the order inside the app.
                                                        dialog.dismiss();
                                                        skipOrder(vo, code);
                                                    }
                                                })
                                                .setPositiveButton("下一步", null)
                                                .create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        alertDialog.show();
                                        // The positive button gets its listener only after show(),
                                        // because getButton has no button until the dialog is
                                        // shown. A listener set this way does not close the
                                        // dialog, so it stays open until the record check passes.
                                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        HashMap<String, String> params = new HashMap<String, String>();
                                                        params.put("orderId", orderId);
                                                        // The record is checked again on each tap, with the
                                                        // same order id as the first check.
                                                        VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/clinicapi/patient/getOrderForPatient.ap",
                                                                params, null, new Listener<String>() {
                                                                    @Override
                                                                    public void onResponse(String s) {
                                                                        try {
                                                                            JSONObject json = JSONObject.parseObject(s);
                                                                            if ("200".equals(json.getString("code"))) {
                                                                                // When the record is complete the dialog closes and
                                                                                // an order for the same slot is placed again with
                                                                                // false, so a 136 answer continues the earlier
                                                                                // order.
                                                                                alertDialog.dismiss();
                                                                                //扫码填写病历后重新下单
                                                                                memberAddOrder(doctorScheduleId, false);
                                                                            } else {
                                                                                // Otherwise the dialog stays open for another try.
                                                                                ToastUtil.showLongToast(activity, "检测到您的病历未填写完成，请继续填写");
                                                                            }
                                                                        } catch (Exception e) {
                                                                            ToastUtil.showLongToast(activity, "网络连接失败，请重试");
                                                                        }
                                                                    }
                                                                }, new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError volleyError) {
                                                                        ToastUtil.showLongToast(activity, "网络连接失败，请重试");
                                                                    }
                                                                });
                                                    }
                                                });
                                    } else {
                                        skipOrder(vo, code);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception in parsing or in building the QR dialog ends up
                                // here, including a null external-files folder.
                                ToastUtil.showLongToast(activity, "获取病历信息失败，请重试");
                                Log.e("testTag", "on exception", e);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.showLongToast(activity, "获取病历信息失败，请重试");
                        }
                    });
        }
    }

    /**
     * Continues an existing order. It fetches the full order info only to learn whether it is a
     * family order, then opens the screen that fits the patient's state. If the order id is empty,
     * nothing happens.
     */
    private void skipOrder(final PatientVo vo, final int code) {
        final String orderId;
        if (vo.isCard()) {
            orderId = vo.getUserCard().getId();
        } else {
            orderId = vo.getOrder().getId();
        }
        // TextUtils.isEmpty is true for both null and "", so neither one sends a request.
        if (!TextUtils.isEmpty(orderId)) {
            activity.showProgress();
            Map<String, String> map = new HashMap<String, String>();
            map.put("orderId", orderId);
            VolleyHttpClient.getInstance(activity.getApplicationContext()).post(
                    "http://203.0.113.10:8080/clinic/mobile/patinet/findOrderInfoAllByOid4App", map, null,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            activity.cancelProgress();
                            final PatientVo vo2 = JSONObject.parseObject(s, PatientVo.class);
                            // Only the family flag comes from this fresh response; this local
                            // variable hides the isFamily field. The patient, stop time and card
                            // flag still come from the original vo.
                            int isFamily = vo2.isFamily() ? 1 : 0;

                            Order order = vo.getOrder();
                            String patientId = null;
                            if (null != order) {
                                patientId = order.getPatientId();
                            }

                            // For card orders, the card's patient id replaces the one taken from
                            // the order.
                            if (vo.isCard()) {
                                patientId = vo.getUserCard().getPatientId();
                            }
                            logs.append("\n--" + getLineInfo() + " 继续订单 orderId=" + orderId + " patientId=" + patientId);
                            // stopTime is the order's stop time in milliseconds; if parsing fails
                            // inside the try it stays 0.
                            long stopTime = 0;
                            try {
                                stopTime = DateUtil.setMSDate("yyyy-MM-dd HH:mm:ss", vo.getStopTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (code == 0) {
                                stopTime = DateUtil.setMSDate("yyyy-MM-dd HH:mm:ss", vo.getStopTime());
                            }
                            Intent intent = new Intent();
                            // No patient id opens the add-patient screen. Patient flag 1 opens it
                            // in update-then-pay mode, with the patient id. Flag 0 goes to
                            // payment: PayPrivateDoctorActivity for family orders, PayActivity for
                            // others. Any other flag opens nothing. The isFamily extra is added
                            // only on the two add-patient routes.
                            if ((null == patientId || "".equals(patientId))) {
                                intent.setClass(activity, AddPatientActivity.class);
                                intent.setAction("action_addPatient");
                                intent.putExtra("stopTime", stopTime);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("card", vo.isCard());
                                if (1 == isFamily) {
                                    intent.putExtra("isFamily", isFamily);
                                }
                                activity.startActivity(intent);
                            } else {
                                if (vo.getPatient().getFlag() == 1) {
                                    intent.setClass(activity,
                                            AddPatientActivity.class);
                                    intent.setAction("action_updatePatient_pay");
                                    intent.putExtra("patientId", patientId);
                                    intent.putExtra("stopTime", stopTime);
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("card", vo.isCard());
                                    if (1 == isFamily) {
                                        intent.putExtra("isFamily", isFamily);
                                    }
                                    activity.startActivity(intent);
                                } else if (vo.getPatient().getFlag() == 0) {
                                    if (1 == isFamily) {
                                        intent.setClass(activity, PayPrivateDoctorActivity.class);
                                        intent.putExtra("stopTime", stopTime);
                                        intent.putExtra("orderId", orderId);
                                        intent.putExtra("card", vo.isCard());
                                        activity.startActivity(intent);
                                    } else {
                                        intent.setClass(activity, PayActivity.class);
                                        intent.putExtra("stopTime", stopTime);
                                        intent.putExtra("orderId", orderId);
                                        intent.putExtra("card", vo.isCard());
                                        activity.startActivity(intent);
                                    }
                                }
                            }

                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On failure the progress is cleared and the message is logged; the
                            // user sees nothing.
                            activity.cancelProgress();
                            Log.i(TAG, "-->" + volleyError.getMessage());
                        }
                    });
        }
    }

    /**
     * Tells the caller whether the server reported the cancel as successful.
     */
    private interface OnDismissOrderFinishedListener {
        void onDismissOrderFinished(boolean canceled);
    }
    /**
     * Used for a cancel the user chose: there is no callback, and the slots are reloaded
     * afterwards.
     */
    private void dismissOrder(PatientVo vo) {
        dismissOrder(vo, true, null);
    }

    private void dismissOrder(PatientVo patientVo, final boolean reloadDataWhenFinished, final OnDismissOrderFinishedListener dismissListener) {
        // Chooses the card id or the order id by the card flag, like the other order helpers.
        final String orderId = patientVo.isCard() ? patientVo.getUserCard().getId() : patientVo.getOrder().getId();
        pDialog = new BaseProgressDialog(activity);
        pDialog.setMessage(activity.getResources().getString(
                R.string.dialog_msg_load));
        pDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        VolleyHttpClient.getInstance(activity.getApplicationContext()).post(
                "http://203.0.113.10:8080/clinic/mobile/patinet/cancelMemberOrder", map, null,
                new Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pDialog.dismiss();
                        BaseVo vo = JSONObject.parseObject(s, BaseVo.class);
                        // The toast and the listener both use the same status value from the
                        // server's reply.
                        if (vo.isStatus()) {
                            ToastUtil.showSortToast(activity,
                                    R.string.toast_msg_dismissOrder_success);
                        } else {
                            ToastUtil.showSortToast(activity,
                                    R.string.toast_msg_dismissOrder_failed);
                        }
                        // The listener runs before any reload, so a retry order is already sent
                        // when the slots come back.
                        if (null != dismissListener) {
                            dismissListener.onDismissOrderFinished(vo.isStatus());
                        }
                        // The retry path asks for no reload, because it places a new order right
                        // away.
                        if (reloadDataWhenFinished) {
                            getappointments();
                        }
                    }

                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure closes the dialog only; the listener is not called and
                        // the slots are not reloaded.
                        pDialog.dismiss();
                        Log.i(TAG, "-->" + volleyError.getMessage());
                    }
                });

    }

    // 登录提醒
    private void login() {
        // The confirm button opens LoginActivity. The cancel action is null, so cancelling just
        // leaves the prompt.
        activity.showSelectPrompt(
                "请登录",
                "您还没有登录\n注册或登录示例医生账户，即可预约。",
                "登录",
                "取消",
                new OnDialogCertianClickListener() {
                    @Override
                    public void OnDialogCertianClick(AlertDialog dialog,
                                                     View view) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                }, null, null);
    }

    // 刷新可预约时间段
    private void getappointments() {
        // Asks the server for this doctor's slots again.
        Map<String, String> map = new HashMap<String, String>();
        map.put("doctorInfoId", doctorid);
        VolleyHttpClient.getInstance(activity.getApplicationContext()).post(
                "http://203.0.113.10:8080/clinic/mobile/user/getAppointments", map, null,
                new Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        AppointmentListVo vo = JSONObject.parseObject(s, AppointmentListVo.class);
                        // A null parse result leaves the current list in place.
                        if (null != vo) {
                            // Replacing the list and calling notifyDataSetChanged rebinds every
                            // visible row, so each gets a listener for its new position.
                            appointmentVos = vo.getAppointmentVos();
                            notifyDataSetChanged();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i(TAG, "-->" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Index 1 of a new Throwable's stack trace is the frame that called this method, so the text
     * holds the caller's line number, for example " Reservation Line " followed by that number. It
     * is used to tag the trace lines in logs.
     */
    public static String getLineInfo() {
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        return " Reservation Line " + ste.getLineNumber();
    }

    /**
     * 判读用户是否可以进行预约
     * @param position
     */
    private void checkCanMakeAppointment(final int position) {
        // Asks the server whether this user may book at all, using the user id stored by AppUtil.
        // If yes, the order is placed with memberaddorder. If no, the server's message is shown,
        // and closing that prompt finishes the activity. A response that cannot be read, or a
        // network error, shows a toast and finishes the activity at once.
        activity.showProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", AppUtil.getUserId(activity));
        VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/clinicapi/app/order/getCheckSubscribe.ap",
                params, null, new Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        activity.cancelProgress();
                        // Progress is cleared above before any branch, so every outcome removes
                        // the spinner.
                        if (VolleyHttpClient.isBasicResponseSuccess(s)) {
                            memberaddorder(position);
                        } else {
                            try {
                                JSONObject json = JSONObject.parseObject(s);
                                String message = json.getString("message");
                                activity.showPrompt(message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.finish();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showLongToast(activity, "获取数据失败，请重试");
                                activity.finish();
                            }
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        activity.cancelProgress();
                        ToastUtil.showLongToast(activity, "获取数据失败，请重试");
                        activity.finish();
                    }
                });
    }
}
