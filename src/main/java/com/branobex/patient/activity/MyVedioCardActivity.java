/*
 * Loads and shows the user's imaging-card screen. onResume posts three handler messages, and each
 * one starts a network request: card discounts, share-bag data, and the user's card list, whose
 * first entry fills the count and end-time labels and decides which buttons are visible. Responses
 * are stored in fields (resCard, fudaiCard, discountEntity) that the click handlers read later, so
 * each button acts on whatever has arrived by the time it is tapped. Clicks lead to buying a card,
 * sharing a card, booking with the user's first card, or a gift-record web page whose URL is
 * looked up in a parameter list. A coupon JSON string passed in the launching intent fills the
 * list view, and the adapter later receives the discount response.
 */
package com.branobex.patient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.rong.BuyVideoCardWebActivity;
import com.branobex.patient.adapter.DiscountCouponAdapter;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.entity.CouponDscriptionEntity;
import com.branobex.patient.entity.DiscountEntity;
import com.branobex.patient.entity.OrderCardBean;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseActionBarActivity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.volly.Log;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的影像卡页面
 */
public class MyVedioCardActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Taken from the launching intent; sent with the card-list and record requests and forwarded
     * to the share and booking screens.
     */
    private String userId;
    private TextView noCanGiveCardtime;
    /**
     * Parsed from the card-list response, so it stays null until that response arrives; the
     * give_friend and only_my_use handlers do nothing while it is null, and only element 0 is ever
     * read.
     */
    private List<DiscountEntity> discountEntity;
    private String myVedioCard;
    private OrderCardBean orderCardBean;
    private TextView canGiveCardtime;
    private TextView record_give;
    private Button give_friend, only_my_use, buy_only_card;
    private ListView disount_lv_list;
    /**
     * 选中卡的折扣信息
     */
    private String resCard;
    /**
     * 领取福袋的信息
     */
    private String getCard;
    /**
     * 已赠送记录
     */
    private String successCard;
    /**
     * 正在赠送
     */
    private String resed;
    /**
     * 分享福袋信息
     */
    private String fudaiCard;
    private TextView canGiveCardEfftecttime;
    private TextView noCanGiveCardEfftecttime;
    /**
     * JSON array string from the launching intent; the adapter is built only when it is non-null
     * and non-empty, and the same test guards every later use of the adapter.
     */
    private String myCounponList;
    /**
     * Holds the launching intent; the give_friend branch of onClick declares a local of the same
     * name that shadows it.
     */
    private Intent intent;
    /**
     * The three message codes must stay distinct, because handleMessage dispatches on msg.what
     * alone.
     */
    private static final int JIEXI_CARD_PERCE = 101;// 解析接口，判断卡折扣状态
    private static final int VEDIO_CARD_IMAGE = 102;// 分享福袋卡图片
    private static final int VEDIO_CARD_TIME = 103;//影像卡使用时间
    private List<CouponDscriptionEntity> couponDscriptionEntities;
    private DiscountCouponAdapter discountCouponAdapter;

    /**
     * Built with the no-argument constructor, the handler binds to the looper of the thread that
     * creates the activity, so handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case only starts a request; the result is applied later in that request's
            // callback, not here.
            switch (msg.what) {
                case JIEXI_CARD_PERCE:
                    jiexionlycardTyp();
                    Log.d("linqin", "myCounponList" + " resCard="
                            + myCounponList);
                    break;
                case VEDIO_CARD_IMAGE:
                    fudaiShareImage();
                    Log.d("linqin", "myCounponList" + " resCard="
                            + myCounponList);
                    break;
                case VEDIO_CARD_TIME:
                    jieximyVedioCard();
                    break;
            }
        }

    };

    /**
     * Extras are read before initView because initView builds the coupon list from myCounponList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(R.color.bg_black_69, false);
        setContentView(R.layout.activity_my_vedio_card);
        intent = getIntent();
        myCounponList = intent.getStringExtra("myCounponList");
        userId = intent.getStringExtra("userId");

        Log.d("linqin", "myCounponList" + "=" + myCounponList);

        initView();

    }

    /**
     * Each branch either starts another screen or fetches data first; several branches finish this
     * activity after starting the next one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_only_card:// 购买影像卡
                startActivity(new Intent(this, BuyVideoCardWebActivity.class));
                break;
            case R.id.give_friend:// 赠送好友或者分享福袋
                Intent intent = null;
                // A tap before the card-list response has arrived is ignored.
                if (discountEntity == null) {
                    break;
                }
                // With no order card there is nothing to share, so the tap goes to the purchase
                // page; otherwise the order card's id and the current fudaiCard string are passed
                // to the share screen, and fudaiCard is null if the share-bag response has not
                // arrived yet.
                if (discountEntity.get(0).getOrderCardBean() == null) {
                    //购买影像卡
                    intent = new Intent(this, BuyVideoCardWebActivity.class);
                } else {
                    String cardId = discountEntity.get(0).getOrderCardBean().getId();//页面给我的影像卡Id
                    intent = new Intent(this, VieoCardShareActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("fudaiCard", fudaiCard);
                    intent.putExtra("cardId", cardId);
                    Log.d("linqin", "cardId------------->" + cardId);
                }
                startActivity(intent);
                // Finishing here means the back action from the next screen does not return to
                // this one; onResume reloads everything if the screen is opened again.
                finish();
                break;
            case R.id.myveio_imageButton_back:
                finish();
                break;
            case R.id.only_my_use:// 只给我自己使用
                // The booking flow starts when the first entry has an own-use count other than "0"
                // or has an order card; for example, a count of "0" together with an order card
                // still proceeds.
                if (discountEntity != null && (!discountEntity.get(0).getMyCardCount().equals("0") || discountEntity.get(0).getOrderCardBean() != null)) {
                    getUserCardList();// 看我要用哪一张包月
                }

                break;
            case R.id.record_give:
                // The progress dialog shown here is cancelled on every exit path of both
                // listeners: on success, on the failure toast and on the network error.
                showProgress();
                Map<String, String> option = new HashMap<String, String>();
                option.put("v", "0.1");
                option.put("okey", "");
                option.put("type", "2");
                VolleyHttpClient.getInstance(MyVedioCardActivity.this).getJson(
                        "http://203.0.113.10:8280/warmdoc/app/opera/get.ap", option, null, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String arg0) {
                                MoreParamVo moreParam = JSONObject
                                        .parseObject(arg0, MoreParamVo.class);
                                // On a success code, the global AppUtil.basicParams is replaced
                                // with this response before it is scanned, so other screens
                                // reading it see the new list.
                                if (moreParam.getCode() == Constants.CODE_BASE2VO_OK) {
                                    AppUtil.basicParams = moreParam.getMessage();
                                    for (BasicParam basicbean : AppUtil.basicParams) {
                                        // The first entry with this key and a non-empty value
                                        // wins; the return skips the failure toast below.
                                        if ("app_cardSend_url".equals(basicbean.getOkey())) {
                                            String url = basicbean.getOvalue();
                                            if (!TextUtils.isEmpty(url)) {
                                                // 跳到赠送记录页面
                                                Intent intent = new Intent(
                                                        MyVedioCardActivity.this,
                                                        GiveRecordWebActivity.class);
                                                intent.putExtra("url", url);
                                                cancelProgress();
                                                startActivity(intent);
                                                finish();
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached when the code is not OK, the key is absent, or every
                                // matching value is empty.
                                cancelProgress();
                                ToastUtil.showSortToast(MyVedioCardActivity.this, "获取数据失败，请重试。");
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                cancelProgress();
                                ToastUtil
                                        .showSortToast(MyVedioCardActivity.this, "获取数据失败，请重试。");
                            }
                        });
                break;

            default:
                break;
        }
    }

    /**
     * 成功赠送数据
     */
    private void successGiveCard() {
        // One of three requests to the same endpoint that differ only in "type" (send, get,
        // sending); each stores its raw response in its own field and then calls joinRecordcard.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "send");
        map.put("userId", userId);

        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8280/warmdoc/app/accredit/getAppRecordByUserId.ap", map, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        android.util.Log.i("linqin", "waitGiveCard-->" + arg0);
                        successCard = arg0;
                        joinRecordcard();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Toast.makeText(getApplicationContext(), "网络请求失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 领取卡数据
     */
    private void getGiveCard() {
        // The "get" variant stores its response in getCard and then calls joinRecordcard.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "get");
        map.put("userId", userId);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/getAppRecordByUserId.ap", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                android.util.Log.i("linqin", "waitGiveCard-->" + arg0);
                getCard = arg0;
                joinRecordcard();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 正在赠送数据
     */
    private void waitGiveCard() {
        // The progress dialog shown here is cancelled by joinRecordcard once all three record
        // responses are stored.
        showProgress();
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "sending");
        map.put("userId", userId);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/getAppRecordByUserId.ap", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                android.util.Log.i("linqin", "waitGiveCard-->" + arg0);
                resed = arg0;
                joinRecordcard();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                Toast.makeText(getApplicationContext(), "网络请求失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Acts only when all three record strings are non-empty, so the responses may arrive in any
     * order and the last one to arrive opens the screen. For example, if the "sending" and "send"
     * responses are stored and "get" is still pending, nothing happens until the "get" response
     * fills getCard.
     */
    private void joinRecordcard() {
        if (!TextUtils.isEmpty(resed) && !TextUtils.isEmpty(successCard)
                && !TextUtils.isEmpty(getCard)) {
            Intent intent = new Intent(this, GiveRecordeActivity.class);
            intent.putExtra("res", resed);
            intent.putExtra("successCard", successCard);
            intent.putExtra("getCard", getCard);
            cancelProgress();
            startActivity(intent);
            finish();
        }
    }

    /**
     * 分享福袋
     */
    private void fudaiShareImage() {
        // Sends no parameters; the raw response is kept in fudaiCard for the give_friend handler,
        // and on a network error nothing changes, so fudaiCard keeps its previous value.
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.10:8280/warmdoc/app/usercard/calculatePayProxyCardDiscount.ap", null, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        android.util.Log.i("linqin", "fudaiShareImage-->" + arg0);
                        fudaiCard = arg0;
                        android.util.Log.i("linqin", "fudaiShareImage fudaiCard-->"
                                + fudaiCard);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
    }

    /**
     * This runs on every return to the screen, so all three loads are repeated each time. The
     * messages are handled in the order they are sent, but each starts its own request, so the
     * responses can arrive in any order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(JIEXI_CARD_PERCE);

        mHandler.sendEmptyMessage(VEDIO_CARD_IMAGE);
        mHandler.sendEmptyMessage(VEDIO_CARD_TIME);

    }

    /***
     * 获取页面影像卡信息
     */
    private void jieximyVedioCard() {
        // The response is expected to be a JSON array whose first element describes the order card
        // (the shareable part) and the user's own cards.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/getMyGatherCardList.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        // An empty body shows an error toast and leaves discountEntity and the
                        // labels unchanged.
                        if (TextUtils.isEmpty(arg0)) {
                            ToastUtil.showLongToast(MyVedioCardActivity.this, "获取数据错误");
                            return;
                        }
                        discountEntity = JSONArray.parseArray(arg0, DiscountEntity.class);
                        if (discountEntity.get(0).getOrderCardBean() == null) {
                            // Without an order card the shareable count shows "0次"; otherwise it
                            // shows the remaining count, for example 3 gives "3次".
                            canGiveCardtime.setText("0次");
                        } else {
                            int userSurplusCount = discountEntity.get(0).getOrderCardBean().getUserSurplusCount();
                            canGiveCardtime.setText(userSurplusCount + "次");
                        }
                        // The own-use count is used as the string the server sent, which is also
                        // why the "0" checks compare strings.
                        noCanGiveCardtime.setText(discountEntity.get(0).getMyCardCount() + "次");
                        String nocanEndTime = discountEntity.get(0).getEndTime();
                        if (TextUtils.isEmpty(nocanEndTime)) {
                            noCanGiveCardEfftecttime.setText("");
                        } else {
                            // Breaks the end-time text before its first '2' character so the part
                            // from that '2' onward goes on a second line; for example "ab2cd" is
                            // shown as "ab", a line break, then "2cd".
                            noCanGiveCardEfftecttime.setText(nocanEndTime.substring(0, nocanEndTime.indexOf("2")) + "\n" + nocanEndTime.substring(nocanEndTime.indexOf("2")));
                        }
                        // When there is neither an own-use count nor an order card, only the
                        // purchase button remains; this branch only hides buttons and never makes
                        // them visible again.
                        if (discountEntity.get(0).getMyCardCount().equals("0") && discountEntity.get(0).getOrderCardBean() == null) {// 福袋信息和影像卡信息都为空
                            buy_only_card.setVisibility(View.VISIBLE);// 购买影像卡
                            give_friend.setVisibility(View.GONE); // 赠送好友按钮
                            only_my_use.setVisibility(View.GONE);// 只给我自已使用的
                        }
                        // The shareable end time is split the same way as the own-use end time, at
                        // its first '2' character.
                        if (discountEntity.get(0).getOrderCardBean() == null) {
                            canGiveCardEfftecttime.setText("");
                        } else {
                            String canEndTime = discountEntity.get(0).getOrderCardBean().getEndTime();
                            canGiveCardEfftecttime.setText(canEndTime.substring(0, canEndTime.indexOf("2")) + "\n" + canEndTime.substring(canEndTime.indexOf("2")));
                        }
                        android.util.Log.i("linqin", "jieximyVedioCard-->" + arg0);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Cancels any progress dialog that is showing; this request did not open
                        // one itself.
                        cancelProgress();
                        android.util.Log.i("linqin", "getUserCardList-->" + arg0.getMessage());
                    }
                });

    }

    /**
     * 初始化页面
     */
    public void initView() {
        // Caches the label and button views that the response callbacks update and registers this
        // activity as the click listener for every button.
        canGiveCardtime = (TextView) findViewById(R.id.can_give);
        noCanGiveCardtime = (TextView) findViewById(R.id.nocan_give);

        noCanGiveCardEfftecttime = (TextView) findViewById(R.id.nocan_effectime);
        canGiveCardEfftecttime = (TextView) findViewById(R.id.can_effecttime);
        give_friend = (Button) findViewById(R.id.give_friend);
        give_friend.setOnClickListener(this);
        only_my_use = (Button) findViewById(R.id.only_my_use);
        only_my_use.setOnClickListener(this);
        buy_only_card = (Button) findViewById(R.id.buy_only_card);
        buy_only_card.setOnClickListener(this);

        findViewById(R.id.give_friend).setOnClickListener(this);
        record_give = (TextView) findViewById(R.id.record_give);
        record_give.setOnClickListener(this);
        record_give.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给普通控件设置下划线
        disount_lv_list = (ListView) findViewById(R.id.vediocard_lv);
        // The coupon adapter is created only for a non-empty coupon string; when it is not
        // created, discountCouponAdapter stays null and jiexionlycardTyp uses the same test before
        // touching it.
        if (myCounponList != null && !myCounponList.equals("")) {
            couponDscriptionEntities = JSONObject.parseArray(myCounponList, CouponDscriptionEntity.class);
            discountCouponAdapter = new DiscountCouponAdapter(MyVedioCardActivity.this, couponDscriptionEntities, userId);
            disount_lv_list.setAdapter(discountCouponAdapter);
        }
        // 返回按钮
        findViewById(R.id.myveio_imageButton_back).setOnClickListener(this);
    }

    /**
     * 选择按钮 看可以使用哪一张卡
     */
    private void getUserCardList() {
        // Shows progress and requests the user's card list with no parameters; every path in both
        // listeners cancels the progress first.
        showProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyHttpClient.getInstance(getApplicationContext())
                .getJson("http://203.0.113.10:8280/warmdoc/app/usercard/getUserCardList.ap", params, null,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String arg0) {
                                cancelProgress();
                                if (TextUtils.isEmpty(arg0)) {
                                    ToastUtil.showLongToast(MyVedioCardActivity.this, "获取数据错误");
                                    return;
                                }
                                // Only the first card's id and total price are used; a null parse
                                // result leaves the id empty, which leads to the "empty data"
                                // toast below.
                                List<CardEntity> cardEntityList = JSONArray.parseArray(arg0, CardEntity.class);
                                String id = "", price = "";
                                if (cardEntityList != null) {
                                    id = cardEntityList.get(0).getId();
                                    price = cardEntityList.get(0).getTotalPrice();
                                }
                                if (TextUtils.isEmpty(id)) {
                                    ToastUtil.showLongToast(MyVedioCardActivity.this, "获取数据为空");
                                    return;
                                }
                                android.util.Log.i("linqin", "getUserCardList_id-->" + id);
                                // Opens the search screen in the "si_jia_doc" action with the
                                // first card's id and price and the full response in
                                // cardEntityJson; unlike other branches, this activity stays open.
                                Intent intent = new Intent(MyVedioCardActivity.this,
                                        SearchActivity.class);
                                intent.putExtra("cardId", id);
                                intent.putExtra("userId", userId);
                                intent.putExtra("cardEntityJson", arg0);
                                intent.putExtra("totalPrice", price);
                                intent.setAction("si_jia_doc");
                                intent.putExtra("param", "");
                                intent.putExtra("title", "私家医生预约");
                                startActivity(intent);

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        cancelProgress();
                        android.util.Log.i("linqin", "getUserCardList-->" + arg0.getMessage());
                    }
                });
    }

    /**
     * 获取卡的折扣信息
     */
    public void jiexionlycardTyp() {
        // Requests the discount data with no parameters; the raw response is kept in resCard and
        // also pushed into the coupon adapter when that adapter exists.
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyHttpClient
                .getInstance(getApplicationContext())
                .getJson(
                        "http://203.0.113.10:8280/warmdoc/app/usercard/getProxyCardDiscount.ap",
                        params,
                        null,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String arg0) {
                                if (TextUtils.isEmpty(arg0)) {
                                    ToastUtil.showLongToast(MyVedioCardActivity.this, "获取数据错误");
                                    return;
                                }
                                android.util.Log.i("linqin", "MyFubaoActivity getCardList-->"
                                        + arg0);
                                // The guard repeats initView's test, because the adapter is only
                                // created when myCounponList is non-empty.
                                resCard = arg0;
                                if (myCounponList != null && !myCounponList.equals("")) {
                                    discountCouponAdapter.setResCard(resCard);
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                // Cancels any progress dialog that is showing; this request did
                                // not open one itself.
                                cancelProgress();
                                android.util.Log.i("linqin",
                                        "getUserCardList-->" + arg0.getMessage());
                            }
                        });

    }
}
