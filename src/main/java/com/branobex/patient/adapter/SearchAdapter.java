/*
 * Renders a list of doctors for search results, where each item is either a UserSearchResultVo or
 * a DoctorInfoVo, and turns row taps into navigation, dialogs and network requests. getView reuses
 * row views through ViewHolder and binds every per-row visibility, text and listener on each call,
 * so recycled rows carry nothing over from an earlier doctor. Each tap goes to a new
 * SearchListener, which picks its action from the tapped view's id. The booking path posts a
 * constraint check and then opens ReservationActivity, while the add-slot path posts a request
 * with the stored user id. The dialog field is shared: makeDoctor and noCard both assign it, and
 * the listener's dialog cases dismiss whatever it currently holds.
 */
package com.branobex.patient.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.activity.DoctorCommentActivity;
import com.branobex.patient.activity.DoctorInfoActivity;
import com.branobex.patient.activity.ReservationActivity;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.entity.FirstActivity;
import com.branobex.patient.entity.HealthCard;
import com.branobex.patient.entity.OutServicesCeshi;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DialogUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.view.BaseProgressDialog;
import com.branobex.patient.vo.BaseVo;
import com.branobex.patient.vo.DoctorInfoVo;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.vo.UserSearchResultVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 搜索医生列表
 */
public class SearchAdapter<T> extends android.widget.BaseAdapter {
    /**
     * Tag for this class's log calls; some calls pass their own literal tag instead.
     */
    private static final String TAG = "SearchAdapter";
    /**
     * Click type that, once set through setmClickType, lets getView hide or show the price based
     * on each row's isFamily flag.
     */
    public static final String SI_JIA_DOC = "si_jia_doc";
    /**
     * Kept by reference, so getCount and getView always reflect the caller's current list
     * contents; items of any other type render with empty text and "¥ 0.0".
     */
    private List<T> listDatas;
    private BaseActivity activity;
    public LayoutInflater inflater;
    private ImageLoader loader;
    /**
     * Despite the Dip suffix, getscreen fills these with the display size in pixels, and noCard
     * needs that before sizing its dialog.
     */
    private int screenWidthDip;
    private int screenHeightDip;
    private Button aldog_button_addMake_yes, aldog_button_addMake_no, aldog_button_go_yu_yue_prompt;
    private BaseProgressDialog pDialog;
    private BaseVo baseVo;
    /**
     * Assigned by makeDoctor and noCard; the add-slot confirm and cancel cases in SearchListener
     * dismiss whichever dialog is stored here at that moment.
     */
    private AlertDialog dialog;
    /**
     * User id sent as userId in requests; a null value is treated as logged out when the add-slot
     * confirm button is pressed.
     */
    private String id;
    /**
     * Only forwarded as the isSjDoc extra when a row opens DoctorInfoActivity.
     */
    private boolean isSjDoc = false;
    private String mClickType;

    public boolean isSjDoc() {
        return isSjDoc;
    }

    public void setSjDoc(boolean sjDoc) {
        isSjDoc = sjDoc;
    }

    public void setmClickType(String clickType) {
        this.mClickType = clickType;
    }

    /**
     * datas must not be null here, since the log call invokes toString on it, even though getCount
     * and getItem allow a null list.
     */
    public SearchAdapter(BaseActivity activity, List<T> datas, String userId) {
        this.listDatas = datas;
        this.activity = activity;
        this.id = userId;
        inflater = LayoutInflater.from(activity);
        loader = VolleyHepler.getInstance().getImageLoader();
        Log.d("linqin", "SearchAdapter--->" + datas.toString());
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter instead of an exception.
        if (listDatas != null) {
            return listDatas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (listDatas != null) {
            return listDatas.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable once the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        View view = null;
        // Inflates only when no recycled view is offered. Constants.MODE 1 selects the land
        // layout, and any other mode selects the standard one. The holder is stored as the view
        // tag for later reuse.
        if (convertView == null) {
            view = inflater.inflate(1 == Constants.MODE ? R.layout.item_search_land : R.layout.item_search, null);
            viewHolder = new ViewHolder();
            viewHolder.search_img_hendimg = (NetworkImageView) view.findViewById(R.id.search_img_hendimg);
            viewHolder.search_tv_name = (TextView) view.findViewById(R.id.search_tv_name);
            viewHolder.search_tv_job = (TextView) view.findViewById(R.id.search_tv_job);
            viewHolder.search_tv_hospital = (TextView) view.findViewById(R.id.search_tv_hospital);
            viewHolder.search_tv_type = (TextView) view.findViewById(R.id.search_tv_type);
            viewHolder.search_tv_price = (TextView) view.findViewById(R.id.search_tv_price);
            viewHolder.search_tv_activ = (TextView) view.findViewById(R.id.search_tv_activ);
            viewHolder.search_tv_comment = (TextView) view.findViewById(R.id.search_tv_comment);
            viewHolder.tv_sj_tip = (TextView) view.findViewById(R.id.tv_sj_tip);
            viewHolder.search_btn_order = (Button) view.findViewById(R.id.search_btn_order);
            viewHolder.warm_point = (ImageView) view.findViewById(R.id.warm_point);
            viewHolder.layout_reward = (LinearLayout) view.findViewById(R.id.layout_reward);
            viewHolder.layout_head_img = (RelativeLayout) view.findViewById(R.id.layout_head_img);
            viewHolder.txt_number_few = (TextView) view.findViewById(R.id.txt_number_few);
            viewHolder.txt_number_few_top = (TextView) view.findViewById(R.id.txt_number_few_top);
            // Captures the button's original text size in pixels from the freshly inflated layout.
            // getView restores it on every bind because the stop-service branch shrinks the text
            // to 12 sp.
            viewHolder.orderTextSize = viewHolder.search_btn_order.getTextSize();
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The preference marks one row with a divider label. A stored value of 3 shows
        // txt_number_few on position 2, a value of 0 shows txt_number_few_top on position 0, and
        // 9999 (the default) or a negative value hides both. Each branch sets both views, so a
        // recycled row is always reset.
        String strFive = SharePreferenceUtil.getValue(activity, "number_five", "9999");
        int i = Integer.parseInt(strFive);
        if (i > 0 && i < 9999 && i - 1 == position) {
            viewHolder.txt_number_few.setVisibility(View.VISIBLE);
            viewHolder.txt_number_few_top.setVisibility(View.GONE);
        } else if (i == 0 && position == 0) {
            viewHolder.txt_number_few_top.setVisibility(View.VISIBLE);
            viewHolder.txt_number_few.setVisibility(View.GONE);
        } else {
            viewHolder.txt_number_few_top.setVisibility(View.GONE);
            viewHolder.txt_number_few.setVisibility(View.GONE);
        }
        // These defaults apply to items of neither type. For DoctorInfoVo they also leave the
        // activity banner, family tip, comment link, stop-service state and certificate at their
        // empty or false values.
        String htype = "";
        String htbody = "";
        String htjob = "";
        String hthospital = "";
        String types = "";
        String price = "";
        String activi = null;

        String volunteerCertificate = "";

        boolean isStopServices = false;

        Boolean isSubscribeStatus = false;
        boolean isRecommend = false;
        int isEvaluated = 0;
        int isFamily = 0;
        T item = listDatas.get(position);
        // Search results keep the name, photo, price and flags in the nested doctor info, while
        // the job title, hospital and department come from the wrapper itself.
        if (item instanceof UserSearchResultVo) {
            UserSearchResultVo searchVo = (UserSearchResultVo) item;
            isFamily = searchVo.getIsFamily();
            htbody = searchVo.getDoctorInfo().getHeadPortrait();
            htype = searchVo.getDoctorInfo().getRealname();
            price = "¥ " + searchVo.getDoctorInfo().getPrice();
            htjob = searchVo.getJobtitle();
            hthospital = searchVo.getHospitalName();
            types = searchVo.getDepartName();
            isSubscribeStatus = searchVo.isSubscribeStatus(); //true可预约, false已约满
            isEvaluated = searchVo.getDoctorInfo().getIsEvaluated();
            FirstActivity firstActivity = searchVo.getActivity();
            isRecommend = searchVo.getDoctorInfo().getRecommend();
            isStopServices = searchVo.getDoctorInfo().getStopService();
            Log.d("linqin", "isStopServices--->" + isStopServices);
            Log.d("linqin", "isSubscribeStatus--->" + isSubscribeStatus);
            // The activity text is shown only when the activity exists and has a non-empty
            // activityMoney; the text displayed is the activity content, not the money.
            if (firstActivity == null || StringUtils.isEmpty(firstActivity.getActivityMoney())) {
                activi = null;
            } else {
                activi = searchVo.getActivity().getContent();
            }
            volunteerCertificate = searchVo.getDoctorInfo().getVolunteerCertificate();
        } else if (item instanceof DoctorInfoVo) {
            DoctorInfoVo docVo = (DoctorInfoVo) item;
            htbody = docVo.getHeadPortrait();
            price = "¥ " + docVo.getPrice();
            isSubscribeStatus = docVo.isSubscribe();
            htjob = docVo.getJobtitleId(); // 职称
            htype = docVo.getRealname(); // 真实姓名
            hthospital = docVo.getHospitalId();
            types = docVo.getDepartmentsId();
        } else {
            price = "¥ 0.0";
        }

        // An empty photo URL passes null to NetworkImageView, which shows the default image. This
        // also stops a recycled row from showing the previous doctor's photo.
        viewHolder.search_img_hendimg.setDefaultImageResId(R.drawable.ic_logo_patint);
        viewHolder.search_img_hendimg.setErrorImageResId(R.drawable.ic_logo_patint);
        if (htbody != null && !"".equals(htbody)) {
            viewHolder.search_img_hendimg.setImageUrl(htbody, loader);
        } else {
            viewHolder.search_img_hendimg.setImageUrl(null, loader);
        }
        viewHolder.search_tv_name.setText(htype);
        viewHolder.search_tv_job.setText(htjob);
        viewHolder.search_tv_hospital.setText(hthospital);
        viewHolder.search_tv_type.setText(types);
        viewHolder.search_tv_price.setText(price);
        // The banner is hidden whenever activi is null or empty, which keeps recycled rows free of
        // stale banners.
        if (!StringUtils.isEmpty(activi)) {
            viewHolder.search_tv_activ.setVisibility(View.VISIBLE);
            viewHolder.search_tv_activ.setText(activi);
        } else {
            viewHolder.search_tv_activ.setVisibility(View.GONE);
        }
        if (Constants.MODE == 0) {
            viewHolder.search_tv_comment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        // Fresh listeners are created on each bind, so the position and subscribe status they hold
        // match the row being bound now.
        viewHolder.search_tv_comment.setOnClickListener(new SearchListener(position, isSubscribeStatus));
        viewHolder.tv_sj_tip.setOnClickListener(new SearchListener(position, isSubscribeStatus));
        // In mode 0 the order button has no listener and is not clickable, so a tap on it is
        // handled by the row's own listener and opens the doctor details. Only mode 1 attaches the
        // booking flow to the button.
        if (Constants.MODE == 0) {
            viewHolder.search_btn_order.setOnClickListener(null);
            viewHolder.search_btn_order.setClickable(false);
        }
        if (1 == Constants.MODE) {
            viewHolder.search_btn_order.setOnClickListener(new SearchListener(position, isSubscribeStatus));
            viewHolder.search_btn_order.setVisibility(View.VISIBLE);

        }
        // The comment link appears only when isEvaluated is 1. It reads "温暖推荐" with the warm_point
        // icon only for recommended doctors in mode 0, and "用户评论" otherwise. INVISIBLE keeps the
        // link's space in the layout.
        if (isEvaluated == 1) {
            viewHolder.search_tv_comment.setVisibility(View.VISIBLE);
            Log.d(TAG, "isRecommend--->" + isRecommend);
            if (isRecommend && Constants.MODE == 0) {
                viewHolder.search_tv_comment.setText("温暖推荐");
                viewHolder.search_tv_comment.setTextSize(12);
                viewHolder.warm_point.setVisibility(View.VISIBLE);
            } else {
                viewHolder.search_tv_comment.setText("用户评论");
                viewHolder.search_tv_comment.setTextSize(1 == Constants.MODE ? 20 : 13);
                viewHolder.warm_point.setVisibility(View.GONE);
            }
        } else {
            viewHolder.search_tv_comment.setVisibility(View.INVISIBLE);
            viewHolder.warm_point.setVisibility(View.GONE);
        }
        // Restores the size captured at inflation, in pixels, before any branch below changes it
        // again.
        viewHolder.search_btn_order.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.orderTextSize);
        // A stopped service takes priority over the subscribe status for the button's look. The
        // listener still holds isSubscribeStatus, and that value alone decides what a tap on the
        // button does.
        if (isStopServices) {
            viewHolder.search_btn_order.setText("停止服务");
            viewHolder.search_btn_order.setTextSize(12);
            viewHolder.search_btn_order.setTextColor(activity.getResources().getColor(R.color.tv_gray_4a4a4a));
            viewHolder.search_btn_order.setBackgroundResource(R.drawable.bg_button_shape_gray_8r);
        } else {
            // A true status shows "预约" on a yellow background, with white text in mode 1 and black
            // text otherwise; a false status shows "约满" in gray.
            if (isSubscribeStatus) {
                viewHolder.search_btn_order.setText("预约");
                viewHolder.search_btn_order.setTextColor(activity.getResources().getColor(1 == Constants.MODE ? R.color.white : R.color.black));
                viewHolder.search_btn_order.setBackgroundResource(R.drawable.ic_btn_bg_yellow);
            } else {
                viewHolder.search_btn_order.setText("约满");
                viewHolder.search_btn_order.setTextColor(activity.getResources().getColor(R.color.tv_gray_4a4a4a));
                viewHolder.search_btn_order.setBackgroundResource(R.drawable.bg_button_shape_gray_8r);
            }
        }

        // A tap on the row itself matches no listed id, so it falls to the default case and opens
        // DoctorInfoActivity.
        view.setOnClickListener(new SearchListener(position, isSubscribeStatus));

        if (isFamily == 1) {
            viewHolder.tv_sj_tip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_sj_tip.setVisibility(View.GONE);
        }

        // Only in the si_jia_doc click type does the price visibility change: family doctors
        // (isFamily 1) hide it and others show it. In any other click type the visibility is left
        // as the layout set it.
        if (!TextUtils.isEmpty(mClickType) && SI_JIA_DOC.equals(mClickType)) {
            // isFamily为1时隐藏价格
            if (isFamily == 1) {
                viewHolder.search_tv_price.setVisibility(View.GONE);
            } else {
                viewHolder.search_tv_price.setVisibility(View.VISIBLE);
            }
        }

        // With a certificate URL, the reward badge shows and tapping the head area opens the
        // certificate dialog. Without one, the listener is cleared so a recycled row cannot open
        // another doctor's certificate.
        if (!TextUtils.isEmpty(volunteerCertificate)) {
            viewHolder.layout_reward.setVisibility(View.VISIBLE);
            final String url3 = volunteerCertificate;
            viewHolder.layout_head_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardDialog(url3);
                }
            });
        } else {
            viewHolder.layout_reward.setVisibility(View.GONE);
            viewHolder.layout_head_img.setOnClickListener(null);
            viewHolder.layout_head_img.setClickable(false);
        }

        return view;
    }

    /**
     * Calls show() before getWindow and setContentView, then sizes the window to 80% of the
     * display width and 60% of its height. For a 1080x1920 display the dialog is 864x1152 pixels,
     * centred, with the image loaded through the shared ImageLoader.
     */
    private void showRewardDialog(String imageUrl) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_reward);
            //设置宽高 start
            Point outSize = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(outSize);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (outSize.x * 0.8);
            layoutParams.height = (int) (outSize.y * 0.6);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            //设置宽高 end
            NetworkImageView niwReward = (NetworkImageView) window.findViewById(R.id.niw_reward);
            niwReward.setImageUrl(imageUrl, loader);
            ImageView ivClose = (ImageView) window.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // Without a window there is nothing to fill, so the empty dialog is dismissed right
            // away.
            dialog.dismiss();
        }
    }

    /**
     * 加号确认弹窗
     *
     * @param position
     */
    private void makeDoctor(int position) {
        // The dialog is stored in the shared field so that SearchListener can dismiss it. Both
        // buttons get listeners whose subscribe flag is false, and the tapped button's id selects
        // the confirm or cancel case.
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_add_time_prompt);
        window.setGravity(Gravity.CENTER);
        aldog_button_addMake_yes = (Button) window.findViewById(R.id.aldog_button_addMake_yes);
        aldog_button_addMake_no = (Button) window.findViewById(R.id.aldog_button_addMake_no);
        aldog_button_addMake_yes.setOnClickListener(new SearchListener(position, false));
        aldog_button_addMake_no.setOnClickListener(new SearchListener(position, false));
    }

    /**
     * 提交加号申请
     *
     * @param doctorId
     */
    private void memberAllPatientList(String doctorId) {
        // Shows a progress dialog and posts the stored user id and the doctor id. The response is
        // parsed as PatientVo, where status true shows a success toast and false shows the
        // duplicate-request message. On error the progress dialog is dismissed and the error is
        // only logged.
        pDialog = new BaseProgressDialog(activity);
        pDialog.setMessage("正在加载");
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", id);
        params.put("doctorId", doctorId);
        VolleyHttpClient.getInstance(activity.getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/patinet/userAddRegister", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                pDialog.dismiss();
                baseVo = (BaseVo) JSONObject.parseObject(s, PatientVo.class);
                if (baseVo.isStatus()) {
                    ToastUtil.showLongToast(activity, "提交申请成功!");
                } else {
                    ToastUtil.showLongToast(activity, "请勿重复加号!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                Log.i(TAG, "-->" + volleyError.getMessage());
            }
        });
    }

    /**
     * 提示用户登录
     */
    private void login() {
        // Confirming opens LoginActivity. The null arguments mean cancel has no action of its own.
        activity.showSelectPrompt(
                "请登录",
                "您还没有登录\n您需要注册或登录温暖医生账户。",
                "登录",
                "取消", new BaseActivity.OnDialogCertianClickListener() {
                    @Override
                    public void OnDialogCertianClick(AlertDialog dialog, View view) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                },
                null, null);
    }

    /**
     * 搜索点击事件
     */
    class SearchListener implements View.OnClickListener {
        /**
         * Position and subscribe status are fixed when the listener is created in getView or
         * makeDoctor.
         */
        private int position;
        private boolean isSubscribeStatus;

        public SearchListener(int position, boolean isSubscribeStatus) {
            this.position = position;
            this.isSubscribeStatus = isSubscribeStatus;
        }

        @Override
        public void onClick(View view) {
            String idd = null;
            String price = "";
            String volunteerCertificate = "";


            // The item is read again at tap time from the captured position, so the listener acts
            // on whatever the list holds at that index then. The price becomes a decimal string,
            // so a price of 120 is sent as "120.0".
            T item = listDatas.get(position);
            int isFamily = 0;
            if (item instanceof UserSearchResultVo) {
                UserSearchResultVo vo = (UserSearchResultVo) item;
                isFamily = vo.getIsFamily();
                idd = vo.getDoctorInfo().getId();
                price = String.valueOf(vo.getDoctorInfo().getPrice().doubleValue());
                volunteerCertificate = vo.getDoctorInfo().getVolunteerCertificate();
            } else if (item instanceof DoctorInfoVo) {
                DoctorInfoVo vo = (DoctorInfoVo) item;
                idd = vo.getId();
                price = String.valueOf(vo.getPrice().doubleValue());
            }
            switch (view.getId()) {
                case R.id.search_btn_order:
                    // A subscribable doctor goes through the constraint check in isChildDocter; a
                    // fully booked doctor only gets a prompt.
                    if (isSubscribeStatus) {
                        Log.d("linqin", "order----->点击了" + idd);
                        isChildDocter(idd, price, isFamily);
                    } else {
                        activity.showPrompt("该医生时间已被约满，详情请咨询客服");
                    }
                    break;
                case R.id.search_tv_comment:
                    activity.startActivity(new Intent(activity, DoctorCommentActivity.class).putExtra("docId", idd));
                    break;
                // A null user id sends the user to the login prompt instead of submitting the
                // add-slot request.
                case R.id.aldog_button_addMake_yes:
                    dialog.dismiss();
                    if (id != null) {
                        memberAllPatientList(idd);
                    } else {
                        login();
                    }
                    break;
                case R.id.aldog_button_addMake_no:
                    dialog.dismiss();
                    break;
                // Shows the family tip text stored under app_family_tip, which is empty when that
                // key is absent.
                case R.id.tv_sj_tip:
                    DialogUtil util = new DialogUtil(activity);
                    String str = SharePreferenceUtil.getValue(activity, "app_family_tip", "");
                    util.showDialog(activity, str, "去看看");
                    break;
                // Handles row taps and any other view without a listed id, opening doctor details
                // with the id, subscribe status and isSjDoc flag.
                default:
                    Intent intent = new Intent(activity, DoctorInfoActivity.class);
                    intent.putExtra("doctorid", idd);
                    intent.putExtra("isSubscribeStatus", isSubscribeStatus);
                    intent.putExtra("isSjDoc", isSjDoc);
                    // The certificate URL extra is added only when non-empty, so
                    // DoctorInfoActivity finds no such extra for other doctors.
                    if (!TextUtils.isEmpty(volunteerCertificate)) {
                        intent.putExtra("volunteerCertificateUrl", volunteerCertificate);
                    }
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 校验医生预约限制后进入预约界面
     *
     * @param doctorId
     * @param price
     * @param isFamily
     */
    private void isChildDocter(String doctorId, String price, int isFamily) {
        // Posts the doctor id and reads code and message from the reply. Code "000" opens
        // ReservationActivity directly. Any other code shows the server message, and confirming
        // that prompt still opens ReservationActivity with the same extras, so a non-"000" code
        // warns but does not block. The isFamily extra is added only when it equals 1. A network
        // error shows a retry toast.
        Map<String, String> params = new HashMap<>();
        params.put("docId", doctorId);
        Log.d("SearchAdapter", "docId---------->" + doctorId);
        VolleyHttpClient.getInstance(activity.getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/doctor/doctorConstraint.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                OutServicesCeshi outServices = JSONObject.parseObject(s, OutServicesCeshi.class);
                String mCode = outServices.getCode();
                String message = outServices.getMessage();
                Log.d("SearchAdapter", "code---------->" + mCode);

                if (mCode.equals("000")) {
                    Intent intent = new Intent(activity, ReservationActivity.class);
                    intent.putExtra("doctorid", doctorId);
                    intent.putExtra("price", price);
                    if (isFamily == 1) {
                        intent.putExtra("isFamily", isFamily);
                    }
                    activity.startActivity(intent);
                } else {
                    activity.showSelectPrompt("提示",
                            message, null, null, new BaseActivity.OnDialogCertianClickListener() {
                                @Override
                                public void OnDialogCertianClick(AlertDialog dialog, View view) {
                                    Intent intent1 = new Intent(activity, ReservationActivity.class);
                                    intent1.putExtra("doctorid", doctorId);
                                    intent1.putExtra("price", price);
                                    if (isFamily == 1) {
                                        intent1.putExtra("isFamily", isFamily);
                                    }
                                    activity.startActivity(intent1);
                                }
                            }, null, null);

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "getMyCardList-->Error" + volleyError.getMessage());
                ToastUtil.showLongToast(activity, "网络异常，请稍后重试");
            }
        });


    }


    /**
     * 用于判断是否有医生的空余心医卡
     *
     * @param doctorId
     * @param price
     */
    private void getMyCardList(final String doctorId, final String price) {
        // Posts the user id and expects a JSON array of cards. An empty body or a null parse shows
        // an error toast, and a network error is only logged.
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        VolleyHttpClient.getInstance(activity.getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/getMyCardList.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showLongToast(activity, "请求ok，但数据有误");
                    return;
                }
                List<HealthCard> healthCardList = JSONArray.parseArray(s, HealthCard.class);
                if (healthCardList != null) {
                    if (healthCardList.size() > 0) {
                        boolean ifHaveNoneCard = false;
                        for (HealthCard healthCard : healthCardList) {
                            boolean overdue = healthCard.getOrderCardBean().isOverdue();
                            String docId = healthCard.getOrderCardBean().getDocId();
                            int userSurplusCount = healthCard.getOrderCardBean().getUserSurplusCount();
                            // Only a card that is overdue, has no doctor id and has a remaining
                            // count above zero qualifies. For example, a card with overdue true,
                            // docId null and userSurplusCount 2 opens ReservationActivity, while
                            // an empty list or no qualifying card calls noCard.
                            if (overdue && docId == null && userSurplusCount > 0) {
                                ifHaveNoneCard = true;
                                break;
                            }
                        }
                        if (ifHaveNoneCard) {
                            Intent intent = new Intent(activity, ReservationActivity.class);
                            intent.putExtra("doctorid", doctorId);
                            intent.putExtra("price", price);
                            activity.startActivity(intent);
                        } else {
                            noCard();
                        }
                    } else {
                        noCard();
                    }
                } else {
                    ToastUtil.showLongToast(activity, "数据有误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "getMyCardList-->Error" + volleyError.getMessage());
            }
        });
    }

    /**
     * 没有可用卡时弹出提示
     */
    private void noCard() {
        // getscreen must run first because the sizing below reads its fields. The dialog is two
        // thirds of the width and 11/22 (half) of the height, so a 1080x1920 display gives 720x960
        // pixels. Attributes are set before the content view.
        getscreen();
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = screenWidthDip * 2 / 3;
        attributes.height = screenHeightDip * 11 / 22;
        window.setAttributes(attributes);
        window.setContentView(R.layout.dialog_go_to_yu_yue);
        window.setGravity(Gravity.CENTER);
        aldog_button_go_yu_yue_prompt = (Button) window.findViewById(R.id.aldog_button_go_yu_yue_prompt);
        aldog_button_go_yu_yue_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //获取屏幕信息
    private void getscreen() {
        // Stores the activity display's size in pixels into the two screen fields read by noCard.
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        screenWidthDip = outSize.x;
        screenHeightDip = outSize.y;
    }

    /**
     * Caches the row's child views, found once at inflation, so rebinding skips findViewById.
     * orderTextSize is in pixels.
     */
    public class ViewHolder {
        NetworkImageView search_img_hendimg;//头像
        TextView search_tv_name;//姓名
        TextView search_tv_job;//工作
        TextView search_tv_hospital;//医院
        TextView search_tv_type;//分类
        TextView search_tv_price;//价格
        TextView search_tv_activ;
        TextView search_tv_comment;//评论
        Button search_btn_order;//预约
        ImageView warm_point;
        TextView tv_sj_tip;
        LinearLayout layout_reward;
        RelativeLayout layout_head_img;
        TextView txt_number_few;
        TextView txt_number_few_top;
        float orderTextSize;
    }
}
