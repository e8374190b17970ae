/*
 * Shows the signed-in user's wallet. On every resume it posts the stored user id and fills in the
 * balance, coupon count, points and card count. Taps on the rows open the top-up, coupon, bill,
 * help and card screens. The user id is read once from the "users" preferences in onCreate and is
 * shared by every request and by the card screen's extra. The income row first asks the server
 * about the user and picks the next screen from the returned code.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.HealthCard;
import com.branobex.patient.entity.ProxyInfoIsTrue;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.AccountVo;
import com.branobex.patient.volly.ReqListener;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的钱包
 */
public class AccountActivity extends Base2Activity implements View.OnClickListener {
    /**
     * Read once in initUtil from the "users" preferences and sent as "userId" by each request
     * below.
     */
    private String mUserId;

    private TextView account_tv_money;
    private TextView account_tv_coupon_count;
    private TextView account_tv_exp_count;

    /**
     * Reused by proxyInfoIsTrue for whichever screen the reply code selects; each use replaces the
     * previous Intent.
     */
    private Intent intent;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Assigned by AccountActivity_ViewBinding when ButterKnife.bind runs, and a click on it is
     * routed to mJkCard().
     */
    @BindView(R.id.mJkCard)
    LinearLayout mJkCard;
    @BindView(R.id.mJkCardCount)
    TextView mJkCardCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(R.color.bg_blue, false);
        setContentView(R.layout.activity_account);
        // Must follow setContentView so the binding can find mJkCard and mJkCardCount in the
        // window. It must also come before initViews, which writes to mJkCardCount.
        ButterKnife.bind(this);
        initUtil();
        initViews();
    }

    @OnClick({R.id.mJkCard})
    public void mJkCard() {
        // Passes the cached user id to the card screen as the "userId" extra.
        startActivity(new Intent(AccountActivity.this, JkCardActivity.class).putExtra("userId", mUserId));
    }

    private void initUtil() {
        sharePreferenceUtil = new SharePreferenceUtil(this, "users");
        mUserId = sharePreferenceUtil.getString("userid");
        // commit() writes the cleared flag synchronously each time this screen is created.
        sharePreferenceUtil.getEditor().putBoolean("isDotOfAccount1", false).commit();
    }

    private void initViews() {
        findViewById(R.id.account_imageButton_back).setOnClickListener(this);
        findViewById(R.id.account_tv_add).setOnClickListener(this);
        findViewById(R.id.account_linear_coupon).setOnClickListener(this);
        findViewById(R.id.account_linear_exp).setOnClickListener(this);
        findViewById(R.id.account_linear_bill).setOnClickListener(this);
        findViewById(R.id.myIncome_linear_bill).setOnClickListener(this);
        TextView account_tv_question = (TextView) findViewById(R.id.account_tv_question);
        // setFlags replaces the paint's flags with just the underline flag, so the help link draws
        // underlined.
        account_tv_question.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        account_tv_question.setOnClickListener(this);
        account_tv_money = (TextView) findViewById(R.id.account_tv_money);
        account_tv_coupon_count = (TextView) findViewById(R.id.account_tv_coupon_count);
        account_tv_exp_count = (TextView) findViewById(R.id.account_tv_exp_count);
        // Placeholder until getValue's reply, requested from onResume, sets the real count.
        mJkCardCount.setText("0张");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_imageButton_back:
                this.finish();
                break;

            case R.id.account_tv_add:
                // StringUtils.isEmpty is true for both null and "", so with no stored user id this
                // tap does nothing; the coupon row below works the same way.
                if (!StringUtils.isEmpty(mUserId)) {
                    startActivity(new Intent(AccountActivity.this, AddMoneyActivity.class));
                }
                break;
            case R.id.account_linear_coupon:
                if (!StringUtils.isEmpty(mUserId)) {
                    startActivity(new Intent(AccountActivity.this, MyCouponActivity.class));
                }
                break;

            // The help and bill rows open without checking the user id.
            case R.id.account_tv_question:
                startActivity(new Intent(AccountActivity.this, AccountQuestionActivity.class));
                break;
            case R.id.account_linear_bill:
                startActivity(new Intent(AccountActivity.this, AccountBillActivity.class));
                break;
            case R.id.myIncome_linear_bill:
                // The income row needs a server check before choosing a screen.
                proxyInfoIsTrue();
                break;
        }
    }

    /**
     * Posts the user id and routes on the reply's code: "200" opens AgencyIncomeActivity, while
     * "202" and "404" both open ProxyWebActivity with the same title. Any other code only hides
     * the progress indicator. A blank body shows a toast instead of being parsed.
     */
    private void proxyInfoIsTrue() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                        "http://203.0.113.10:8280/warmdoc/app/proxyinfo/proxyInfoIsTrue.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both the success and error callbacks hide the progress indicator that
                        // showProgress raised above.
                        cancelProgress();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(AccountActivity.this, "请求ok，但数据有误");
                        } else {
                            ProxyInfoIsTrue proxyInfoIsTrue = JSONObject.parseObject(response, ProxyInfoIsTrue.class);
                            switch (proxyInfoIsTrue.getCode()) {
                                case "200":
                                    intent = new Intent(AccountActivity.this, AgencyIncomeActivity.class);
                                    startActivity(intent);
                                    break;
                                case "202":
                                    intent = new Intent(AccountActivity.this, ProxyWebActivity.class);
                                    intent.putExtra("title", "代言大使");
                                    startActivity(intent);
                                    break;
                                case "404":
                                    intent = new Intent(AccountActivity.this, ProxyWebActivity.class);
                                    intent.putExtra("title", "代言大使");
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        // Errors are only logged, and the user sees no message.
                        Log.i("proxyInfoIsTrue", "getProxyInfo-->Error" + error.getMessage());
                    }
                });
    }

    /**
     * Fetches balance, coupon count, points and card count in one request. It runs from onResume,
     * so the figures refresh each time the screen comes back, for example after a top-up.
     */
    private void getValue() {
        Map<String, String> mPms = new HashMap<>();
        mPms.put("userId", mUserId);
        appReqToPost("http://203.0.113.10:8280/warmdoc/app/user/getBalanceAndIntegral.ap", mPms, new ReqListener() {
            @Override
            public void resData(int clientReCode, String body, VolleyError error) {
                // Code 100 means a JSON body to parse. Code 101 carries a VolleyError and falls
                // through to also log the body. Any other code is only logged.
                switch (clientReCode) {
                    case 100:
                        AccountVo data = JSONObject.parseObject(body, AccountVo.class);
                        if (data != null) {
                            BigDecimal balance = data.getBalance();
                            int couponCount = data.getCouponCount();
                            int integral = data.getIntegral();
                            // Rounded half-up to two places, then shown through a double, so
                            // trailing zeros drop: 12.345 shows as 12.35, 12.50 as 12.5 and 10 as
                            // 10.0.
                            account_tv_money.setText(String.valueOf(balance.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
                            account_tv_coupon_count.setText("可用" + couponCount + "张");
                            account_tv_exp_count.setText(integral + "点");
                            // A null card count shows as zero instead of the text "null".
                            if (data.getUserCard() != null) {
                                mJkCardCount.setText("可用" + data.getUserCard() + "张");
                            } else {
                                mJkCardCount.setText("可用0张");
                            }
                        }
                        break;
                    case 101:
                        Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO err:" + error.getMessage());
                        // falls through
                    default:
                        Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO res:" + body);
                        break;
                }
            }
        });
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
        // Runs on every resume, including the first one right after onCreate.
        getValue();
    }

    /**
     * Counts the cards in a JSON array reply. A blank body shows "?张", a null or empty list shows
     * "0张", and otherwise the list size is shown, so three cards show "3张".
     */
    private void getMyCardList() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                        "http://203.0.113.10:8280/warmdoc/app/usercard/getMyCardList.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        Log.i("AccountActivity", "getMyCardList-->" + response);
                        if (TextUtils.isEmpty(response)) {
                            mJkCardCount.setText("?张");
                        } else {
                            List<HealthCard> healthCardList = JSONArray.parseArray(response, HealthCard.class);
                            if (healthCardList != null && healthCardList.size() > 0) {
                                mJkCardCount.setText(healthCardList.size() + "张");
                            } else {
                                mJkCardCount.setText("0张");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        Log.i("AccountActivity", "getMyCardList-->" + error.getMessage());
                    }
                });
    }
}
