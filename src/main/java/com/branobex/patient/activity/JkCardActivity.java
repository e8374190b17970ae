/*
 * Shows the signed-in user's video health cards in a pull-to-refresh list and routes taps to the
 * screens that use or add cards. onCreate reads the user id, builds the adapter and handler in
 * initData, then fetches the list with getMyCardList, which posts the user id and replaces the
 * adapter's contents with the parsed HealthCard array. Each onResume posts a message to mHandler,
 * which runs jiexionlycardTyp to fetch a discount response into resCard. JkCardAdapter picks each
 * row's image, badges and click targets from the card's order and user-card data. A binding screen
 * launched with request code 0x0b83 triggers a reload when it returns RESULT_OK.
 */
package com.branobex.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;
import com.branobex.patient.activity.rong.BuyVideoCardWebActivity;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.entity.HealthCard;
import com.branobex.patient.utils.Base3Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * Implements OnRefreshListener2 so that pulling from either the top or the bottom of the list
 * reaches a callback; both callbacks reload the whole list.
 */
public class JkCardActivity extends Base3Activity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private static String TAG = JkCardActivity.class.getSimpleName();

    /**
     * The bound view fields are assigned by JkCardActivity_ViewBinding's constructor and set back
     * to null by its unbind.
     */
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mBack)
    ImageButton mBack;
    @BindView(R.id.mCardJkList)
    PullToRefreshListView mCardJkList;
    @BindView(R.id.mEmptyView)
    RelativeLayout mEmptyView;
    @BindView(R.id.mProgressBar)
    LinearLayout mProgressBar;
    @BindView(R.id.moreYH)
    TextView moreYH;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_jk_card;
    }

    /**
     * Reused by onClick for whichever screen was launched most recently.
     */
    private Intent intent;
    private JkCardAdapter mJkCardAdapter;
    /**
     * Holds the most recently parsed list response; it stays null until a non-empty response has
     * been parsed.
     */
    private List<HealthCard> mHealthCardList;
    /**
     * Taken from the launching intent's "userId" extra; it is sent as the list request's parameter
     * and forwarded to the binding and free-card screens.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(R.color.bg_black_69, false);
        mTitle.setText("私家医生视频卡");
        mTitle.setTextColor(getResources().getColor(R.color.white));
        Intent intent = getIntent();
        mUserId = intent.getStringExtra("userId");
        initData();
        getMyCardList();
    }

    @OnClick(R.id.mBack)
    public void mBack() {
        finish();
    }

    /**
     * Sets up the list and the handler, and labels the moreYH link from a stored preference; if
     * that preference is empty or missing, the label keeps its layout text.
     */
    private void initData() {
        app_card_activity_title = SharePreferenceUtil.getValue(this, "app_card_activity_title", null);
        if (!TextUtils.isEmpty(app_card_activity_title)){
            // Wrapping the stored title in u tags and passing it through Html.fromHtml underlines
            // it; any markup inside the stored title is interpreted as well.
            moreYH.setText(Html.fromHtml("<u>"+app_card_activity_title+"</u>"));
        }
        // BOTH enables pull-down and pull-up gestures.
        mCardJkList.setMode(PullToRefreshBase.Mode.BOTH);
        mCardJkList.setOnRefreshListener(this);
        List<HealthCard> list = new ArrayList<>();
        // The adapter starts with an empty list, so rows appear only after the first successful
        // response calls replaceAll.
        mJkCardAdapter = new JkCardAdapter(this, list, R.layout.my_jk_card_list);
        mCardJkList.setAdapter(mJkCardAdapter);
        // The no-argument Handler constructor binds to the looper of the current thread, which
        // here is the main thread, so jiexionlycardTyp is started on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == JIEXI_CARD_PERCE) {
                    jiexionlycardTyp();
                }
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getMyCardList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getMyCardList();
    }

    private String app_card_activity_url;
    private String app_card_activity_webTitle;
    private String app_card_activity_title;
    @OnClick({R.id.mBing, R.id.mGouNewCard,R.id.moreYH})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBing:
                intent = new Intent(this, BingActivity.class);
                intent.putExtra("userId", mUserId);
                // The request code 0x0b83 is matched in onActivityResult, so the list reloads
                // after the binding screen finishes with RESULT_OK.
                startActivityForResult(intent, 0x0b83);
                break;
            case R.id.mGouNewCard:
                intent = new Intent(this, BuyVideoCardWebActivity.class);
                // resCard is an empty string until a non-empty discount response has arrived.
                Log.d("devtag","resCard= "+resCard);
                startActivity(intent);
                break;
            case R.id.moreYH:
                // The URL and web title are read at click time, so the newest stored values are
                // used; a missing preference is passed on as null.
                app_card_activity_url = SharePreferenceUtil.getValue(this, "app_card_activity_url", null);
                app_card_activity_webTitle = SharePreferenceUtil.getValue(this, "app_card_activity_webTitle", null);
                startActivity(new Intent(this, AboutActivity.class).
                        putExtra("title", app_card_activity_webTitle).
                        putExtra("url", app_card_activity_url));
                break;
        }
    }

    /**
     * Written only by jiexionlycardTyp's success path with a non-empty response.
     */
    private String resCard = "";
    /**
     * Sends a GET with no parameters and stores the raw response text in resCard. An empty
     * response shows a toast and leaves resCard unchanged. A failure hides the progress view and
     * logs the message.
     */
    public void jiexionlycardTyp() {
        Map<String, String> params = new HashMap<>();
        Context context = getApplicationContext();
        VolleyHttpClient.getInstance(context).getJson("http://203.0.113.1:8280/warmdoc/app/usercard/getProxyCardDiscount.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(JkCardActivity.this, "获取数据错误");
                    return;
                } else {
                    Log.i("devtag", "getUserCardList-->" + response);
                    resCard = response;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i("devtag", "getUserCardList-->" + error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x0b83) {
                getMyCardList();
            }
        }
    }

    /**
     * The message code that mHandler's handleMessage matches.
     */
    private static final int JIEXI_CARD_PERCE = 106;
    private Handler mHandler;
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(JIEXI_CARD_PERCE);
    }

    /**
     * Fetches the user's card entities and opens SjDocActivity for the first one, passing its id
     * and total price, the user id and the full JSON text. For example, the response "[]" parses
     * to an empty list, so id stays "", the empty-data toast is shown, and no screen opens.
     */
    private void getUserCardList() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        Context context = getApplicationContext();
        VolleyHttpClient.getInstance(context).getJson("http://203.0.113.1:8280/warmdoc/app/usercard/getUserCardList.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(JkCardActivity.this, "获取数据错误");
                    return;
                } else {
                    // The null check below covers the case where parsing yields no list; only
                    // element 0 is read.
                    List<CardEntity> cardEntityList = JSONArray.parseArray(response, CardEntity.class);
                    String id = "";
                    String totalPrice = "";
                    if (cardEntityList != null && !cardEntityList.isEmpty()) {
                        id = cardEntityList.get(0).getId();
                        totalPrice = cardEntityList.get(0).getTotalPrice();
                    }
                    if (TextUtils.isEmpty(id)) {
                        ToastUtil.showLongToast(JkCardActivity.this, "获取数据为空");
                        return;
                    } else {
                        Log.i(TAG, "getUserCardList_id-->" + id);
                        Intent intent = new Intent(JkCardActivity.this, SjDocActivity.class);
                        intent.putExtra("cardId", id);
                        intent.putExtra("userId", mUserId);
                        intent.putExtra("cardEntityJson", response);
                        intent.putExtra("totalPrice", totalPrice);
                        startActivity(intent);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                ToastUtil.showLongToast(JkCardActivity.this, "请稍后重试");
                Log.i(TAG, "getUserCardList-->" + error.getMessage());
            }
        });
    }

    /**
     * 获取我的健康卡列表
     */
    private void getMyCardList() {
        // The bar is shown only when it is GONE, so an INVISIBLE bar stays hidden.
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        Context context = getApplicationContext();
        VolleyHttpClient.getInstance(context).post("http://203.0.113.1:8280/warmdoc/app/usercard/getMyCardList.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // onRefreshComplete must be called on every exit path to stop the pull indicator,
                // which is why this early-return branch calls it itself.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(JkCardActivity.this, "请求ok，但数据有误");
                    mCardJkList.onRefreshComplete();
                    return;
                } else {
                    mHealthCardList = JSONArray.parseArray(response, HealthCard.class);
                    if (mHealthCardList != null) {
                        // replaceAll swaps in the whole new list. A response of "[]" leaves size
                        // 0, which shows mEmptyView; any non-empty list hides it.
                        mJkCardAdapter.replaceAll(mHealthCardList);
                        if (mHealthCardList.size() <= 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    } else {
                        // If parsing yields null, the adapter and the empty view keep their
                        // previous state.
                        ToastUtil.showLongToast(JkCardActivity.this, "数据有误");
                    }
                }
                mCardJkList.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the pull indicator and hides the bar, without showing a toast.
                mCardJkList.onRefreshComplete();
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
                Log.i(TAG, "getMyCardList-->Error" + error.getMessage());
            }
        });
    }

    /**
     * A non-static inner class, so row callbacks can call the activity's startActivity and finish,
     * and can read mUserId.
     */
    public class JkCardAdapter extends SuperAdapter<HealthCard> {
        public JkCardAdapter(Context context, List<HealthCard> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final HealthCard item) {
            final TextView toUse = (TextView) holder.findViewById(R.id.toUse);
            final ImageView hasUseImg = (ImageView) holder.findViewById(R.id.has_use);
            final ImageView hasUseNoImg = (ImageView) holder.findViewById(R.id.has_use_no);
            LinearLayout mJkCardUHis = (LinearLayout) holder.findViewById(R.id.mJkCardUHis);
            LinearLayout mJkCardToUse = (LinearLayout) holder.findViewById(R.id.mJkCardToUse);
            ImageView mCardImg = (ImageView) holder.findViewById(R.id.mCardImg);
            // Stays null when there is no user card, which sends the usable branch to the default
            // drawable.
            String imgUrl = null;
            if (item.getUserCardBean() != null) {
                imgUrl = item.getUserCardBean().getCardImg();
            }
            // Choosing the image: isOverdue true with count 0 shows jk_card_def_other. isOverdue
            // true with a non-zero count loads imgUrl with jk_card_def as placeholder, or
            // jk_card_def directly when imgUrl is empty. isOverdue false shows jk_card_def_other.
            if (item.getOrderCardBean().isOverdue()) {
                if (item.getOrderCardBean().getUserSurplusCount() == 0) {
                    Glide.with(JkCardActivity.this).load(R.drawable.jk_card_def_other).into(mCardImg);
                } else {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.jk_card_def);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        Glide.with(JkCardActivity.this).load(imgUrl).apply(options).into(mCardImg);
                    } else {
                        Glide.with(JkCardActivity.this).load(R.drawable.jk_card_def).into(mCardImg);
                    }
                }
            } else {
                Glide.with(JkCardActivity.this).load(R.drawable.jk_card_def_other).into(mCardImg);
            }
            if (item.getUserCardBean() != null) {
                // Appending "" makes a String; a null title displays as the text null.
                holder.setText(R.id.mJkTitle, item.getUserCardBean().getCardTitle() + "");
            }
            // split(" ")[0] keeps the text before the first space of each time string; for
            // example, "d1 t1" becomes "d1".
            holder.setText(R.id.mTermValidity, "有效期:" + item.getOrderCardBean().getStartTime().split(" ")[0] + " - " + item.getOrderCardBean().getEndTime().split(" ")[0]);
            holder.setText(R.id.mJkCardPrice, "￥" + item.getOrderCardBean().getTotalPrice());
            holder.setText(R.id.mSyCount, "剩余:" + item.getOrderCardBean().getUserSurplusCount() + "次");
            if (item.getUserCardBean() != null) {
                holder.setText(R.id.mZhuText, item.getUserCardBean().getDescriptions() + "");
            }
            // With isOverdue true, a count of 0 shows the hasUseImg badge and a count above 0
            // shows the toUse button; a negative count leaves both as they were. With isOverdue
            // false, hasUseNoImg is shown and toUse is hidden.
            if (item.getOrderCardBean().isOverdue()) {
                hasUseNoImg.setVisibility(View.GONE);
                if (item.getOrderCardBean().getUserSurplusCount() == 0) {
                    hasUseImg.setVisibility(View.VISIBLE);
                    toUse.setVisibility(View.GONE);
                } else if (item.getOrderCardBean().getUserSurplusCount() > 0) {
                    hasUseImg.setVisibility(View.GONE);
                    toUse.setVisibility(View.VISIBLE);
                }
            } else {
                hasUseNoImg.setVisibility(View.VISIBLE);
                toUse.setVisibility(View.GONE);
            }

            // Opens the usage history, keyed by the order card's id rather than the user card's
            // id.
            mJkCardUHis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = item.getOrderCardBean().getId();
                    startActivity(new Intent(JkCardActivity.this, JkCardUseHistoryActivity.class)
                            .putExtra("cardId", id));
                }
            });

            mJkCardToUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These guards match the condition that shows toUse: isOverdue must be true
                    // and the remaining count must be above 0.
                    if (!item.getOrderCardBean().isOverdue()) return;
                    if (item.getOrderCardBean().getUserSurplusCount() <= 0) return;
                    String docId = item.getOrderCardBean().getDocId();
                    String cardType = "";
                    // A card tied to a doctor opens that doctor's page; otherwise the user card's
                    // type selects the destination.
                    if (docId != null) {
                        Intent intent = new Intent(JkCardActivity.this, DoctorInfoActivity.class);
                        intent.putExtra("doctorid", docId);
                        intent.putExtra("isSubscribeStatus", true);
                        startActivity(intent);
                    } else {
                        if (item.getUserCardBean() != null) {
                            cardType = item.getUserCardBean().getCardType();
                        }
                        // "family" and "proxy" both open the search screen with action
                        // "si_jia_doc" and the user card's id. "free" opens FreeHdActivity. "all"
                        // returns to MainActivity. Any other type does nothing.
                        switch (cardType) {
                            case "family":
                                if (item.getUserCardBean() != null) {
                                    String id = item.getUserCardBean().getId();
                                    startActivity(new Intent(JkCardActivity.this, SearchActivity.class)
                                            .setAction("si_jia_doc")
                                            .putExtra("param", "")
                                            .putExtra("title", "私家医生预约")
                                            .putExtra("cardId", id));
                                }
                                break;
                            case "free":
                                if (item.getUserCardBean() != null) {
                                    startActivity(new Intent(JkCardActivity.this, FreeHdActivity.class)
                                            .putExtra("cardId", item.getUserCardBean().getId())
                                            .putExtra("userId", mUserId));
                                }
                                break;
                            case "proxy":
                                if (item.getUserCardBean() != null) {
                                    String id = item.getUserCardBean().getId();
                                    startActivity(new Intent(JkCardActivity.this, SearchActivity.class)
                                            .setAction("si_jia_doc")
                                            .putExtra("param", "")
                                            .putExtra("title", "私家医生预约")
                                            .putExtra("cardId", id));
                                } else return;
                                break;
                            case "all":
                                Intent intent = new Intent(JkCardActivity.this, MainActivity.class);
                                // CLEAR_TOP removes the activities above an existing MainActivity
                                // in the task, and finish also closes this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                }
            });
        }
    }

}
