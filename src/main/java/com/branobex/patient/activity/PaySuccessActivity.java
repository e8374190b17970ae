/*
 * Shows the confirmation screen after a payment and sends the user onward from it. onCreate reads
 * the order and display values from the launching Intent, binds the views, then takes one of two
 * paths. For a multiple-character payment it fills the screen straight from the extras. Otherwise
 * it posts the order id to the server and fills the doctor, date, time and price fields in the
 * response callback. The back key and the back button both return to MainActivity with clear-top,
 * while the bottom button opens the health card screen or the home screen.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.vcs.LandscapeDisplayActivity;
import com.branobex.patient.entity.DoctorInfo;
import com.branobex.patient.entity.DoctorSchedule;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseTools;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.MyApplication;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PaySuccessActivity extends Base2Activity implements View.OnClickListener{
    
    private static final String TAG = "PaySuccessActivity";
    
    private SharePreferenceUtil sharePreferenceUtil;
    
    private String id;
    private MyApplication application;
    
    /**
     * These values come from the paying screen, and payPrice and balanceAmount are shown exactly
     * as received, with no formatting.
     */
    private String orderId;
    private String spc;
    private String payPrice;
    private String balanceAmount;
    private double orderCardTotalPrice;
    
    /**
     * When this is true and the order loads, the card deduction row replaces the balance row and
     * the amount paid is shown as zero.
     */
    private boolean card;
    
    @BindView(R.id.card_title)
    TextView cardTitle;
    
    @BindView(R.id.mJkLay)
    LinearLayout mJkLay;
    
    @BindView(R.id.mJkDiK)
    TextView mJkDiK;
    
    @BindView(R.id.mFkLay)
    LinearLayout mFkLay;
    
    @BindView(R.id.mFuZhenDiK)
    TextView mFuZhenDiK;
    
    @BindView(R.id.moreTiShi)
    TextView moreTiShi;
    
    @BindView(R.id.yueDiK)
    LinearLayout yueDiK;
    
    @BindView(R.id.success_tv_backHome)
    TextView success_tv_backHome;
    
    private ImageButton paysuccess_imageButton_back;
    private TextView success_tv_docName;
    private TextView success_tv_date;
    private TextView success_tv_time;
    private TextView success_tv_balance;
    private TextView success_tv_price;
    
    /**
     * This flag picks the display path in onCreate and the target of the bottom button; it is
     * false when the extra is absent.
     */
    private boolean isMultipleCharacter;
    
    /**
     * These four are filled only on the multiple-character path, from the Intent.
     */
    private String name;
    private String time;
    private String docPrc;
    private String duoCardPrc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess);
        // This must run before initView, which sets a listener on success_tv_backHome, a field
        // assigned only by this binding; without it that call would hit null.
        ButterKnife.bind(this);
        
        application = (MyApplication) getApplication();
        // The stored user id is needed only to open the health card screen from the bottom button.
        sharePreferenceUtil = new SharePreferenceUtil(PaySuccessActivity.this, "users");
        id = sharePreferenceUtil.getString("userid");
        
        orderId = getIntent().getStringExtra("orderId");
        spc = getIntent().getStringExtra("spc");
        payPrice = getIntent().getStringExtra("paymentAmount");
        card = getIntent().getBooleanExtra("card", false);
        isMultipleCharacter = getIntent().getBooleanExtra("isMultipleCharacter", false);
        
        balanceAmount = getIntent().getStringExtra("balanceAmount");
        // This defaults to 0 when the extra is absent, which would show as "-¥ 0.0" on the card
        // row.
        orderCardTotalPrice = getIntent().getDoubleExtra("orderCardTotalPrice", 0);
        
        
        initView();
        // Only the single-order path queries the server; the other path already has everything it
        // needs in the Intent extras.
        if(!isMultipleCharacter){
            seachOrderInfo();
        }
        if(isMultipleCharacter){
            name = getIntent().getStringExtra("name");
            time = getIntent().getStringExtra("time");
            docPrc = getIntent().getStringExtra("docPrc");
            duoCardPrc = getIntent().getStringExtra("duoCardPrc");

            // Prefixing an empty string turns a missing extra into the text "null" rather than
            // passing null to setText.
            success_tv_date.setText(""+time);
            success_tv_docName.setText(""+name);
            
            mFkLay.setVisibility(View.VISIBLE);
            mFuZhenDiK.setText("-¥ "+docPrc);
            
            success_tv_balance.setVisibility(View.GONE);
            yueDiK.setVisibility(View.GONE);
            
            // success_tv_time is never set on this path, so it keeps its layout text.
            success_tv_price.setText("¥ "+duoCardPrc);
            
            success_tv_backHome.setText("查看健康卡详情");
            moreTiShi.setVisibility(View.VISIBLE);
        }
        
        
        
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
            // Clear-top brings the existing MainActivity to the front and finishes the screens
            // above it, so back does not lead into the payment flow again.
            Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            PaySuccessActivity.this.finish();
            return false;  
        default:  
            return super.onKeyDown(keyCode, event);  
        }      
    }  
    
    
    private void initView() {
        paysuccess_imageButton_back = (ImageButton) findViewById(R.id.paysuccess_imageButton_back);
        paysuccess_imageButton_back.setOnClickListener(this);
        success_tv_docName = (TextView) findViewById(R.id.success_tv_docName);
        success_tv_date = (TextView) findViewById(R.id.success_tv_date);
        success_tv_time = (TextView) findViewById(R.id.success_tv_time);        
        success_tv_balance = (TextView) findViewById(R.id.success_tv_balance);
        success_tv_price = (TextView) findViewById(R.id.success_tv_price);
        success_tv_backHome.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.paysuccess_imageButton_back:
            Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            PaySuccessActivity.this.finish();
            
            break;
        case R.id.success_tv_backHome:
            // In multiple-character mode the button opens the health card screen for the stored
            // user and leaves this screen on the stack; otherwise it finishes and goes home.
            if(isMultipleCharacter){
                startActivity(new Intent(PaySuccessActivity.this, JkCardActivity.class).putExtra("userId", id));
            }else{
                Intent intent2 = new Intent();
                // When Constants.MODE equals 1, home is the landscape display screen instead of
                // MainActivity.
                if(1==Constants.MODE){
                    intent2.setClass(PaySuccessActivity.this, LandscapeDisplayActivity.class);
                }else{
                    intent2.setClass(PaySuccessActivity.this, MainActivity.class);
                }
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                PaySuccessActivity.this.finish();
            }
            break;

        default:
            break;
        }
    }

    /**
     * The order id is posted asynchronously and the views are filled later, in the callback, so
     * until then they show their layout defaults.
     */
    private void seachOrderInfo(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8080/warmdoctor/mobile/patinet/findOrderInfoAllByOid4App", map, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        PatientVo vo = JSONObject.parseObject(jsonString, PatientVo.class);
                        // When status is false nothing is updated and no message is shown; only a
                        // request error raises a toast.
                        if(vo.isStatus()){
                            DoctorInfo doctorInfo = vo.getDoctorInfo();
                            DoctorSchedule doctorSchedule = vo.getDoctorSchedule();
                            // The date, the weekday and the start of the time range all come from
                            // startTime, and only the end of the range comes from endTime; for
                            // example, 09:00 and 09:30 show as "09:00 - 09:30".
                            Date startTime = doctorSchedule.getStartTime();
                            Date endTime = doctorSchedule.getEndTime();
                            String week = BaseTools.getWeek(startTime);
                            String a1 = DateUtil.dateToString(startTime, "yyyy年MM月dd日");
                            String a2 = DateUtil.dateToString(startTime, "HH:mm");
                            String b2 = DateUtil.dateToString(endTime, "HH:mm");
                            
                            String docName = doctorInfo.getRealname()+" "+vo.getJobtitle().getName();
                            
                            success_tv_docName.setText(docName);
                            success_tv_date.setText(a1+" "+week);
                            success_tv_time.setText(a2+" - "+b2);
                            success_tv_balance.setText("¥ "+balanceAmount);
                            success_tv_price.setText("¥ "+payPrice);
                            
                            // For card payments the balance and price just set are hidden or
                            // overwritten: the card total is shown as a deduction and the paid
                            // price becomes zero.
                            if(card){
                                // spc replaces the card title only when it is non-empty; otherwise
                                // the layout's title stays.
                                if(!TextUtils.isEmpty(spc)){
                                    cardTitle.setText(""+spc);
                                }
                                mJkLay.setVisibility(View.VISIBLE);
                                
                                // The double is concatenated as it is, so 120 shows as "-¥ 120.0"
                                // rather than with two decimals.
                                mJkDiK.setText("-¥ "+orderCardTotalPrice);
                                
                                success_tv_balance.setVisibility(View.GONE);
                                yueDiK.setVisibility(View.GONE);
                                
                                success_tv_price.setText("¥ 0.00");
                                
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "-->"+error.getMessage());
                        Toast.makeText(PaySuccessActivity.this, "订单信息加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    
    private void reqUsedCoupon(){
        
    }
    @Override
    protected void onPause() {
        super.onPause();
        // This is paired with the call in onResume so the analytics library can count the time
        // spent on this screen.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
}
