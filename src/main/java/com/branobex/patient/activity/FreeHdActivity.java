/*
 * Shows a paged list of doctors tied to a free card offer and lets the user claim that offer. On
 * create it fetches the free card, keeps its id, price, period and the parsed cardInfo settings in
 * fa, then requests a page of doctors for that card, or for the card id passed in the intent. Each
 * page fills the searchResultVo list behind searchAdapter. Pull-down resets page to 1, pull-up
 * advances it, and a failed request steps it back. The claim button checks eligibility: one answer
 * creates an order and opens PayActivity, the others show a dialog, and one of those dialogs loads
 * the user's cards and opens SjDocActivity when dismissed.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;
import com.branobex.patient.adapter.FreeHdSearchAdapter;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.entity.FreeActivity61;
import com.branobex.patient.entity.FreeCard;
import com.branobex.patient.entity.FreeDocList;
import com.branobex.patient.entity.VolumeOrderEntity;
import com.branobex.patient.entity.userIsFreeOrder;
import com.branobex.patient.utils.Base3Activity;
import com.branobex.patient.utils.MyGlideImageLoader;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.utils.rong.ServiceCtrl;
import com.branobex.patient.vo.UserSearchResultVo;
import com.branobex.patient.volly.Log;
import com.branobex.patient.volly.VolleyHttpClient;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.IMulItemViewType;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * Handles both pull directions of the list itself, so the refresh callbacks below drive all page
 * loading after the first.
 */
public class FreeHdActivity extends Base3Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {


    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mBack)
    ImageButton mBack;
    @BindView(R.id.mFreeDoctorLists)
    PullToRefreshListView mFreeDoctorLists;
    @BindView(R.id.mFreeDoctorLists2)
    ListView mFreeDoctorLists2;
    @BindView(R.id.mKeFu)
    ConstraintLayout mKeFu;
    @BindView(R.id.mEmptyView)
    RelativeLayout mEmptyView;
    @BindView(R.id.mProgressBar)
    LinearLayout mProgressBar;
    @BindView(R.id.mGetZg)
    ConstraintLayout mGetZg;
    /**
     * User id from the "userId" intent extra, posted to the eligibility and order requests and
     * forwarded to SjDocActivity.
     */
    private String id;
    /**
     * Card id from the intent; when non-empty it replaces the card id from getFreeCard in the
     * doctor list request.
     */
    private String tempcardId;
    private List<String> list_img;
    /**
     * Set only by a getFreeCard response; createOrderCard posts it, so it is null until that
     * request has succeeded.
     */
    private String cardId;
    private String totalPrice;
    private String cardPeriod;

    private UserSearchResultVo userSearchResultVo;
    /**
     * List given to searchAdapter; page 1 responses clear it and every page with rows appends to
     * it.
     */
    private List<UserSearchResultVo> searchResultVo = new ArrayList<>();
    private AlertDialog dialog;
    private Button aldog_button_go_yu_yue_prompt;
    private int screenWidthDip;
    private int screenHeightDip;
    private String orderId;
    private FreeHdSearchAdapter<UserSearchResultVo> searchAdapter;
    private FreeHdAdapter mFreeHdAdapter;
    /**
     * Settings parsed from the free card's cardInfo JSON; stays null until a response with
     * non-empty cardInfo, and the dialogs then fall back to empty texts.
     */
    private FreeActivity61 fa;
    /**
     * Set just before showDiag and read by the dialog button to decide whether dismissing also
     * calls getUserCardList.
     */
    private boolean isGoSj = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("userId");
        tempcardId = getIntent().getStringExtra("cardId");
        // Sets up the list mode, refresh listener and adapter that the request callbacks started
        // by getFreeCard later update.
        initData();

        mTitle.setText("免费体验");

        getFreeCard();

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_free_hd;
    }

    @Override
    protected void onResume() {


        super.onResume();
    }

    /**
     * 1-based page number sent with the doctor list request; the pull handlers change it and the
     * error handlers roll it back.
     */
    private int page = 1;

    @OnClick(R.id.mKeFu)
    public void mKeFu() {
        // Reads the id from the "users" preferences rather than the intent extra held in id.
        String userid = new SharePreferenceUtil(this, "users").getString("userid");
        showProgress();
        // The progress view stays up until the service reports a start result, whatever that
        // result is.
        ServiceCtrl.getInstance().start(this, userid, new ServiceCtrl.OnServiceStartResultListener() {
            @Override
            public void onStartResult(int result) {
                cancelProgress();
            }
        });
    }

    @OnClick(R.id.mBack)
    public void mBack() {
        finish();
    }

    @OnClick(R.id.mGetZg)
    public void mGetZg() {
        //获取资格
        userIsFreeOrder();
    }

    private void initData() {

        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        mFreeDoctorLists.setMode(PullToRefreshBase.Mode.BOTH);
        mFreeDoctorLists.setOnRefreshListener(this);
        mFreeDoctorLists.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        List<String> imgs = new ArrayList<>();
        // The adapter is built over searchResultVo and the user id; the response handlers change
        // that list and then call notifyDataSetChanged.
        searchAdapter = new FreeHdSearchAdapter<UserSearchResultVo>(this, searchResultVo, id);
        mFreeDoctorLists.setAdapter(searchAdapter);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the doctor list response clear the old rows before adding the new
        // ones.
        page = 1;
        //重新加载
        getFreeCard();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request; if either request fails its error handler steps it back, so
        // page 2 becomes 3 and returns to 2 on failure. The free card is fetched again before
        // every page.
        page++;
        getFreeCard();
    }

    /**
     * GET with no parameters. On success it chains into getFreeCardDocList, which ends the
     * pull-to-refresh, so this method ends it only on its own failure paths.
     */
    private void getFreeCard() {
        showProgress();
        String url = "http://203.0.113.10:8280/warmdoc/app/usercard/getFreeCard.ap";
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyHttpClient.getInstance(getApplicationContext()).getJson(url,
                params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(FreeHdActivity.this, "获取数据错误");
                            mFreeDoctorLists.onRefreshComplete();
                            return;
                        }
                        // A response that parses to null leaves the previous card fields in place
                        // and just stops the refresh indicator.
                        FreeCard freeCard = JSONObject.parseObject(response, FreeCard.class);
                        if (freeCard != null) {
                            cardId = freeCard.getId();
                            totalPrice = freeCard.getTotalPrice();
                            cardPeriod = freeCard.getCardPeriod();
                            String cardInfo = freeCard.getCardInfo();
                            if (!TextUtils.isEmpty(cardInfo)) {
                                // cardInfo is a JSON string inside the response, so it is parsed a
                                // second time; when it is empty fa keeps its earlier value.
                                fa = JSONObject.parseObject(cardInfo, FreeActivity61.class);
                            }
                            // This id is sent only when tempcardId is empty.
                            getFreeCardDocList(freeCard.getId());

                        } else {
                            mFreeDoctorLists.onRefreshComplete();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        mFreeDoctorLists.onRefreshComplete();
                        // Undoes the increment from onPullUpToRefresh so the next pull-up asks for
                        // the same page again; page 1 is never lowered.
                        if (page > 1) page--;
                        Log.i("getFreeCard", "getUserCardList-->" + error.getMessage());
                    }
                });

    }

    /**
     * Posts the card id, page number and a page size of 20 in rp, then merges the returned rows
     * into searchResultVo.
     */
    private void getFreeCardDocList(String cardId) {
        String temp_cardId = cardId;
        // A card id passed in the intent takes priority over the one just fetched.
        if (!TextUtils.isEmpty(tempcardId)) temp_cardId = tempcardId;
        showProgress();
        String url = "http://203.0.113.10:8080/warmdoctor/mobile/patinet/getFreeCardDocList";
        Map<String, String> params = new HashMap<>();
        params.put("cardId", temp_cardId);
        params.put("page", String.valueOf(page));
        params.put("rp",20+"");
        VolleyHttpClient.getInstance(getApplicationContext()).post(url,
                params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        // Ends the pull indicator before any check, so it also stops on an empty
                        // response.
                        mFreeDoctorLists.onRefreshComplete();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(FreeHdActivity.this, "数据有误");
                            return;
                        }
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            searchResultVo.clear();
                        }
                        userSearchResultVo = JSONObject.parseObject(response, UserSearchResultVo.class);
                        List<UserSearchResultVo> resultVos = userSearchResultVo.getResultVos();
                        if (resultVos != null && resultVos.size() > 0) {
                            searchResultVo.addAll(resultVos);
                            //增加banner
                            if (fa != null) {
                            List<String> bannerImg = new ArrayList<>();
                            // With no advert image the banner list is passed empty.
                            if (fa.getAdvImg() != null)
                            bannerImg.add(fa.getAdvImg());

                            searchAdapter.setList_img(bannerImg);
                            searchAdapter.setRules_title("" + fa.getRules_title());
                            searchAdapter.setRules_content("" + fa.getRules_content());
                            searchAdapter.setTitle("" + fa.getCanNotBook_title());
                            searchAdapter.setContent("" + fa.getCanNotBook_content());
                            searchAdapter.setCanNotBuy_title("" + fa.getCanNotBuy_title());
                            searchAdapter.setCanNotBuy_content("" + fa.getCanNotBuy_content());
                            }
                            searchAdapter.notifyDataSetChanged();
                            mEmptyView.setVisibility(View.GONE);
                        } else {
                            // The empty view appears only when the whole list is empty; a later
                            // page with no rows keeps the earlier rows and leaves page as it is,
                            // e.g. page 3 empty leaves rows from pages 1 and 2 and page at 3.
                            if (searchResultVo.size() == 0) {
                                searchResultVo.clear();
                                searchAdapter.notifyDataSetChanged();
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        mFreeDoctorLists.onRefreshComplete();
                        if (page > 1) page--;
                        Log.i("getFreeCardDocList", "orderForOrderCard-->Error" + error.getMessage());
                    }
                });




    }

    /**
     * Posts the user id and branches on the reason and message fields of the reply, each compared
     * with "Y" or "N".
     */
    private void userIsFreeOrder() {
        //判断是否可以获取资格
        showProgress();
        String url = "http://203.0.113.10:8280/warmdoc/app/usercard/userIsFreeOrder.ap";
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url,
                params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(FreeHdActivity.this, "数据有误");
                            return;
                        }

                        userIsFreeOrder userIsFreeOrder = JSONObject.parseObject(response, userIsFreeOrder.class);
                        // Comparing from the literal side means a null reason or message matches
                        // neither of the first two cases and falls through to the last branch.
                        if ("N".equals(userIsFreeOrder.getReason()) && "N".equals(userIsFreeOrder.getMessage())) {
                            //N N：创建订单
                            createOrderCard();
                        } else if ("Y".equals(userIsFreeOrder.getReason()) && "N".equals(userIsFreeOrder.getMessage())) {
                            //Y N：提示后关闭对话框
                            isGoSj = false;
                            // isGoSj false means the dialog button only dismisses the dialog.
                            showDiag(fa != null ? fa.getPaySuccess_title() : "", fa != null ? fa.getPaySuccess_content() : "");

                        } else {
                            //其他：提示后跳转多向选医生界面
                            isGoSj = true;
                            // Any other combination, including missing fields, shows the
                            // cannot-buy texts and sets up the card list request for when the
                            // button is pressed.
                            showDiag(fa != null ? fa.getCanNotBuy_title() : "", fa != null ? fa.getCanNotBuy_content() : "");

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        Log.i("userIsFreeOrder", "userIsFreeOrder-->Error" + error.getMessage());
                        ToastUtil.showLongToast(FreeHdActivity.this, "网络错误，请稍后重试");

                    }
                });


    }

    /**
     * Posts userId and cardId; the reply's message field carries the new order id, which with the
     * card's price, period and fa's payment texts goes to PayActivity under action "Spay".
     */
    private void createOrderCard() {
        showProgress();
        String url = "http://203.0.113.10:8280/warmdoc/app/usercard/createOrderCard.ap";
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        params.put("cardId", cardId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url,
                params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(FreeHdActivity.this, "获取数据错误");
                            return;
                        }
                        VolumeOrderEntity freeOrderCard = JSONObject.parseObject(response, VolumeOrderEntity.class);
                        if (freeOrderCard != null) {
                            orderId = freeOrderCard.getMessage();
                            // No order id in the reply means no order to pay, so the user is asked
                            // to retry and nothing opens.
                            if (TextUtils.isEmpty(orderId)) {
                                ToastUtil.showLongToast(FreeHdActivity.this, "请重试订单创建失败");
                                return;
                            }

                            Intent intent = new Intent(FreeHdActivity.this, PayActivity.class);
                            intent.setAction("Spay");
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("totalPrice", totalPrice);
                            intent.putExtra("cardPeriod", cardPeriod);
                            intent.putExtra("hint", fa.getPayForm_Hint());
                            intent.putExtra("headImage", fa.getPayForm_HeadImage());
                            intent.putExtra("paySuccess_title", fa.getPaySuccess_title());
                            intent.putExtra("paySuccess_content", fa.getPaySuccess_content());
                            intent.putExtra("free_title", "获取免费资格");
                            startActivity(intent);

                        } else {
                            ToastUtil.showLongToast(FreeHdActivity.this, "获取数据为空");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        android.util.Log.i("createOrderCard", "createOrderCard-->" + error.getMessage());

                    }
                });
    }

    /**
     * Builds a fixed-size modal dialog from the dialog_go_to_yu_yue layout with the given title
     * and body; its button dismisses it and, when isGoSj is set, loads the card list.
     */
    private void showDiag(String title, String context) {
        // Refreshes the screen size fields before they are used to size the window.
        getscreen();

        dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        dialog.show();
        // Taps outside do not close it, so the button is the normal way out.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // Two thirds of the width and 11/22, i.e. half, of the height in integer math: a 1080x1920
        // screen gives 720x960.
        params.width = screenWidthDip * 2 / 3;
        params.height = screenHeightDip * 11 / 22;
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_go_to_yu_yue);
        window.setGravity(Gravity.CENTER);
        aldog_button_go_yu_yue_prompt = (Button) window.findViewById(R.id.aldog_button_go_yu_yue_prompt);
        aldog_button_go_yu_yue_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isGoSj) {
                    getUserCardList();
                }
            }
        });
        TextView aldog_textView_title = (TextView) window.findViewById(R.id.aldog_textView_title);
        aldog_textView_title.setText("" + title);
        TextView aldog_textView_pay_ok = (TextView) window.findViewById(R.id.aldog_textView_pay_ok);
        aldog_textView_pay_ok.setText("" + context);
    }

    /**
     * Display.getSize reports pixels, so both stored values are pixel sizes.
     */
    private void getscreen() {

        //获取屏幕宽和高
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidthDip = size.x;
        screenHeightDip = size.y;

    }

    /**
     * GET with no parameters; the reply is a JSON array of cards, and the first card's id and
     * price plus the raw reply go to SjDocActivity.
     */
    private void getUserCardList() {
        //返回套餐信息
        showProgress();
        String url = "http://203.0.113.10:8280/warmdoc/app/usercard/getUserCardList.ap";
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyHttpClient.getInstance(getApplicationContext()).getJson(url,
                params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(FreeHdActivity.this, "获取数据错误");
                            return;
                        }
                        String cardId = "";
                        String cardEntityJson = response;
                        String totalPrice = "";
                        List<CardEntity> cardEntityList = JSONArray.parseArray(response, CardEntity.class);
                        if (cardEntityList != null && !cardEntityList.isEmpty()) {
                            // Only the first card in the array is used.
                            cardId = cardEntityList.get(0).getId();
                            totalPrice = cardEntityList.get(0).getTotalPrice();
                        }
                        // An empty array, or a first card without an id, stops here with a toast.
                        if (TextUtils.isEmpty(cardId)) {
                            ToastUtil.showLongToast(FreeHdActivity.this, "获取数据为空");
                            return;
                        }
                        android.util.Log.i("getUserCardList_id","getUserCardList_id-->"+cardId);


                        Intent intent = new Intent(FreeHdActivity.this, SjDocActivity.class);
                        intent.putExtra("cardId", cardId);
                        intent.putExtra("userId", id);
                        // The whole unparsed reply is forwarded so the next screen can read every
                        // card.
                        intent.putExtra("cardEntityJson", cardEntityJson);
                        intent.putExtra("totalPrice", totalPrice);
                        startActivity(intent);


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        android.util.Log.i("getUserCardList", "getUserCardList-->" + error.getMessage());
                        ToastUtil.showLongToast(FreeHdActivity.this, "网络错误，请稍后重试");

                    }
                });
    }

    /**
     * Two row types: type 0 shows an image banner from the list given to the constructor, type 1
     * shows one doctor's name, title, hospital, department, price and head image.
     */
    public class FreeHdAdapter extends SuperAdapter<FreeDocList.ResultVosBean> {

        private List<String> images;
        private ImageLoader loader;

        public FreeHdAdapter(Context context, List<FreeDocList.ResultVosBean> items, List<String> ishow_images, IMulItemViewType<FreeDocList.ResultVosBean> type) {
            super(context, items, type);
            this.images = ishow_images;
            // Head images load through the shared Volley image loader from VolleyHepler.
            loader = VolleyHepler.getInstance().getImageLoader();

        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, FreeDocList.ResultVosBean item) {

            switch (viewType) {
                case 0:

                    Banner banner = holder.findViewById(R.id.banner);
                    //设置图片加载器
                    banner.setImageLoader(new MyGlideImageLoader());
                    //设置图片资源:url或本地资源
                    banner.setImages(images);
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();

                    break;
                case 1:
                    // Name and price come from the nested doctor info object, the other fields
                    // from the row itself.
                    holder.setText(R.id.search_tv_name, "" + item.getDoctorInfo().getRealname());
                    holder.setText(R.id.search_tv_job, "" + item.getJobtitle());
                    holder.setText(R.id.search_tv_hospital, "" + item.getHospitalName());
                    holder.setText(R.id.search_tv_type, "" + item.getDepartName());
                    holder.setText(R.id.search_tv_price, "" + item.getDoctorInfo().getPrice());

                    NetworkImageView search_img_hendimg = (NetworkImageView) holder.findViewById(R.id.search_img_hendimg);
                    // The logo shows while loading and when loading fails.
                    search_img_hendimg.setDefaultImageResId(R.drawable.ic_logo_patint);
                    search_img_hendimg.setErrorImageResId(R.drawable.ic_logo_patint);


                    String headPortrait = item.getDoctorInfo().getHeadPortrait();
                    // Only a non-null, non-empty URL is requested; otherwise no URL is set on the
                    // view.
                    if (headPortrait != null && !"".equals(headPortrait)) {
                        search_img_hendimg.setImageUrl(headPortrait, loader);
                    }
                    break;

            }

        }
    }

}
