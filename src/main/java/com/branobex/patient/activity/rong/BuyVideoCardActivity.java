/*
 * Shows a choice of video cards passed in as a JSON array, builds one selectable tile per card,
 * and starts the payment screen for the chosen card either for the user's own use or as a gift.
 * onCreate reads the intent extras and parses the card list, then initView fills two fixed card
 * views from the first two entries and builds the dynamic tiles into linear_layout_card_select.
 * Taps on tiles, the two fixed cards and the buttons all arrive in onClick. changeSelectedCard
 * restyles the old and new tile and updates cardSelectedPosition, which the two buy buttons read
 * to pick the card's id and image.
 */
package com.branobex.patient.activity.rong;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.branobex.patient.R;
import com.branobex.patient.activity.PayVideoCardActivity;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买视频卡界面
 */

public class BuyVideoCardActivity extends BaseActionBarActivity implements View.OnClickListener {
    private ImageButton buy_imageButton_back;

    private Button give_friend, //赠送朋友
            only_my_use; //只能自己使用
    private TextView tv_dan_card, //修改卡的模块
            tv_dan_number_card, tv_three_time_card, tv_three_time_number_card;

    private LinearLayout dan_card, three_time_card;
    private String userId;
    private String resCard;
    private Intent intent;
    private Boolean lckfalse;
    private String luckId;

    private List<CardEntity> cardEntityList;

    private ArrayList<CardViewEntity> cardViewEntityArrayList;
    /**
     * Index into both cardEntityList and cardViewEntityArrayList of the highlighted card; stays -1
     * until initView builds at least one tile, then starts at 0.
     */
    private int cardSelectedPosition = -1;
    private LinearLayout linearLayoutCardSelect;

    /**
     * Text colors applied by initView and changeSelectedCard; the selected and unselected pairs
     * must differ, or the highlight shows only through the background drawable.
     */
    private static final int COLOR_UNSELECTED_PRICE = Color.rgb(0xf7, 0x62, 0x2e);
    private static final int COLOR_SELECTED_PRICE = Color.rgb(0xff, 0xdb, 0x00);

    private static final int COLOR_UNSELECTED_DESCRIPTION = Color.rgb(0x69, 0x69, 0x69);
    private static final int COLOR_SELECTED_DESCRIPTION = Color.rgb(0xff, 0xdb, 0x00);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(R.color.bg_black_69,false);
        setContentView(R.layout.activity_buy_video_card);
        // The extras read here are forwarded to PayVideoCardActivity from onClick when a buy
        // button is tapped.
        intent = getIntent();
        userId = intent.getStringExtra("userId");
        resCard = intent.getStringExtra("res");
        // Defaults to true when the extra is absent, in which case no luckyId is forwarded on
        // purchase.
        lckfalse = intent.getBooleanExtra("luckfalse", true);
        luckId = intent.getStringExtra("luckId");
        // A missing or empty res extra gives an empty list rather than null, so later size checks
        // see 0 instead of failing on null.
        if (!TextUtils.isEmpty(resCard)) {
            cardEntityList = JSONArray.parseArray(resCard, CardEntity.class);
        } else {
            cardEntityList = new ArrayList<CardEntity>();
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Local variable that shadows the field, so each click builds a fresh Intent.
        Intent intent = null;
        switch (v.getId()) {
        case R.id.buy_imageButton_back:
            finish();
            break;

        // Both buy buttons send the same extras except giveOroOnly, "1" here and "0" for the gift
        // button; both read the card at cardSelectedPosition, so a tile must already be selected.
        case R.id.only_my_use:
            //购买只能自己使用设置
            String giveOroOnly = "1";
            intent = new Intent(this,PayVideoCardActivity.class);
            intent.putExtra("userId",userId);
            intent.putExtra("giveOroOnly",giveOroOnly);
            // luckyId is added only when the luckfalse extra was passed as false.
            if(!lckfalse){
                intent.putExtra("luckyId",luckId);
            }
            intent.putExtra("payCardId",cardEntityList.get(cardSelectedPosition).getId());
            intent.putExtra("cardImg",cardEntityList.get(cardSelectedPosition).getCardImg());
            startActivity(intent);
            break;
        case R.id.give_friend:
            //购买赠送朋友模块
            String giveOroOnly1 = "0";
            intent = new Intent(this,PayVideoCardActivity.class);
            intent.putExtra("userId",userId);
            intent.putExtra("giveOroOnly",giveOroOnly1);
            if(!lckfalse){
                intent.putExtra("luckyId",luckId);
            }
            intent.putExtra("payCardId",cardEntityList.get(cardSelectedPosition).getId());
            intent.putExtra("cardImg",cardEntityList.get(cardSelectedPosition).getCardImg());
            startActivity(intent);
            break;
        // The fixed single-card and three-time-card views swap background and text colors, then
        // the dynamic tiles are moved to index 0 or 1 so both selections agree.
        case R.id.dan_card:
            three_time_card.setBackgroundResource(R.drawable.price_bg_write);
            dan_card.setBackgroundResource(R.drawable.price_bg_one);
            tv_dan_card.setTextColor(getResources().getColor(R.color.bg_yellow));
            tv_dan_number_card.setTextColor(getResources().getColor(R.color.bg_yellow));
            tv_three_time_card.setTextColor(getResources().getColor(R.color.bg_black_69));
            tv_three_time_number_card.setTextColor(getResources().getColor(R.color.bg_black_69));
            changeSelectedCard(0);
            break;
        case R.id.three_time_card:
            three_time_card.setBackgroundResource(R.drawable.price_bg_one);
            dan_card.setBackgroundResource(R.drawable.price_bg_write);
            tv_three_time_card.setTextColor(getResources().getColor(R.color.bg_yellow));
            tv_three_time_number_card.setTextColor(getResources().getColor(R.color.bg_yellow));
            tv_dan_card.setTextColor(getResources().getColor(R.color.bg_black_69));
            tv_dan_number_card.setTextColor(getResources().getColor(R.color.bg_black_69));
            changeSelectedCard(1);
            break;
             default:
        }
        // Dynamic tiles are created without an id, so the switch falls through to default for them
        // and their PositionTag supplies the index here.
        if( v instanceof LinearLayout){
            if( v.getTag() instanceof BuyVideoCardActivity.PositionTag) {
                changeSelectedCard(((BuyVideoCardActivity.PositionTag) v.getTag()).position);
            }
        }
    }

    /**
     * Binds the fixed views and their listeners, then builds one tile per card; entries 0 and 1
     * fill the fixed views, so at least two cards are expected.
     */
    public void initView() {
        dan_card = (LinearLayout) findViewById(R.id.dan_card);
        dan_card.setOnClickListener(this);
        three_time_card = (LinearLayout) findViewById(R.id.three_time_card);
        three_time_card.setOnClickListener(this);
        buy_imageButton_back = (ImageButton) findViewById(R.id.buy_imageButton_back);
        buy_imageButton_back.setOnClickListener(this);
        give_friend = (Button) findViewById(R.id.give_friend);
        give_friend.setOnClickListener(this);
        only_my_use = (Button) findViewById(R.id.only_my_use);
        only_my_use.setOnClickListener(this);
        tv_dan_card = (TextView) findViewById(R.id.tv_dan_card);
        tv_dan_card.setText(cardEntityList.get(0).getDescription());
        tv_dan_number_card = (TextView) findViewById(R.id.tv_dan_number_card);
        tv_dan_number_card.setText("¥" + cardEntityList.get(0).getTotalPrice());
        tv_three_time_card = (TextView) findViewById(R.id.tv_three_time_card);
        tv_three_time_card.setText(cardEntityList.get(1).getDescription());
        tv_three_time_number_card = (TextView) findViewById(R.id.tv_three_bumber_card);
        tv_three_time_number_card.setText("¥" + cardEntityList.get(1).getTotalPrice());

        linearLayoutCardSelect = (LinearLayout) findViewById(R.id.linear_layout_card_select);

        cardViewEntityArrayList = new ArrayList<CardViewEntity>();
        if(cardEntityList != null) {
            int size = cardEntityList.size();
            if (size > 0) {
                // Tile size, fonts and the price's top margin scale with the card count so the row
                // shares a fixed budget. With 2 cards a tile is 170 by 125 before dp2px, fonts are
                // 30 and 20, and the margin is 10. With 4 cards these become 85 by 62.5, fonts 15
                // and 10, and a margin of 8.
                float width = 340f / size;
                float height = 250f / size;
                float fontSize1 = 60f/ size;
                float fontSize2 = 40f / size;
                float paddingTop = 12f  - size;
                // The first tile starts selected, which matches the backgrounds and colors the
                // loop picks for i == 0.
                cardSelectedPosition = 0;
                for (int i = 0; i < size; i++) {
                    CardEntity cardEntity = cardEntityList.get(i);
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(dp2px(width), dp2px(height)));
                    linearLayout.setPadding(0, AppUtil.dip2px(this, 5), 0, AppUtil.dip2px(this, 15));
                    linearLayout.setBackgroundResource(i == cardSelectedPosition ? R.drawable.price_bg_one : R.drawable.price_bg_write);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    // The tag carries the index back to onClick, since the tile has no view id to
                    // switch on.
                    linearLayout.setTag(new BuyVideoCardActivity.PositionTag(i));
                    linearLayout.setOnClickListener(this);
                    // The weights 7 and 3 set below split the tile height between description and
                    // price out of this sum of 10.
                    linearLayout.setWeightSum(10);

                    TextView tvDescription = new TextView(this);
                    LinearLayout.LayoutParams tvDescriptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    tvDescriptionLayoutParams.setMargins(AppUtil.dip2px(this, 5), 0, AppUtil.dip2px(this, 5), 0);
                    tvDescriptionLayoutParams.weight = 7;
                    tvDescription.setLayoutParams(tvDescriptionLayoutParams);
                    tvDescription.setTextColor(i == cardSelectedPosition ? COLOR_SELECTED_DESCRIPTION : COLOR_UNSELECTED_DESCRIPTION);
                    tvDescription.setGravity(Gravity.CENTER);
                    int descriptionLength = cardEntity.getDescription().length();
                    // The condition amounts to length greater than 3, which gets the smaller font.
                    // At 2 cards a 2-character description uses 30, while a 5-character one uses
                    // 20.
                    if((descriptionLength > 3 && descriptionLength <= 6) || (descriptionLength > 6)){
                        tvDescription.setTextSize(fontSize2);
                    }else{
                        tvDescription.setTextSize(fontSize1);
                    }
                    tvDescription.setText(cardEntity.getDescription());

                    TextView tvPrice = new TextView(this);
                    LinearLayout.LayoutParams tvPriceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    tvPriceLayoutParams.setMargins(0, dp2px(paddingTop), 0, 0);
                    tvPriceLayoutParams.weight = 3;
                    tvPrice.setLayoutParams(tvPriceLayoutParams);
                    tvPrice.setTextColor(i == cardSelectedPosition ? COLOR_SELECTED_PRICE : COLOR_UNSELECTED_PRICE);
                    tvPrice.setTextSize(fontSize2);
                    tvPrice.setText("¥" + cardEntity.getTotalPrice());
                    tvPrice.setGravity(Gravity.CENTER);


                    linearLayout.addView(tvDescription);
                    linearLayout.addView(tvPrice);
                    linearLayoutCardSelect.addView(linearLayout);

                    // Kept so changeSelectedCard can restyle tiles by index without searching the
                    // layout.
                    cardViewEntityArrayList.add(new CardViewEntity(cardEntity, linearLayout, tvDescription, tvPrice));
                }
            }
        }

    }

    /**
     * Converts the float sizes computed in initView through AppUtil.dip2px.
     */
    private int dp2px(float width) {
        return AppUtil.dip2px(this, width);
    }

    /**
     * Does nothing when the position is already selected or fewer than two tiles exist. Otherwise
     * it resets the old tile to price_bg_write with the unselected colors, gives the new tile
     * price_bg_one with the selected colors, and stores the index. For example, moving from 0 to 1
     * restyles tile 0 first, then tile 1.
     */
    private void changeSelectedCard(int selectedPosition){
        if(selectedPosition != cardSelectedPosition) {
            if (cardViewEntityArrayList != null && cardViewEntityArrayList.size() > 1) {
                // Skips the reset while nothing is selected yet, which avoids get(-1).
                if(-1 != cardSelectedPosition) {
                    BuyVideoCardActivity.CardViewEntity cardViewEntityNor = cardViewEntityArrayList.get(cardSelectedPosition);
                    cardViewEntityNor.linearLayout.setBackgroundResource(R.drawable.price_bg_write);
                    cardViewEntityNor.description.setTextColor(COLOR_UNSELECTED_DESCRIPTION);
                    cardViewEntityNor.price.setTextColor(COLOR_UNSELECTED_PRICE);
                }
                BuyVideoCardActivity.CardViewEntity cardViewEntitySelected = cardViewEntityArrayList.get(selectedPosition);
                cardViewEntitySelected.linearLayout.setBackgroundResource(R.drawable.price_bg_one);
                cardViewEntitySelected.description.setTextColor(COLOR_SELECTED_DESCRIPTION);
                cardViewEntitySelected.price.setTextColor(COLOR_SELECTED_PRICE);
                cardSelectedPosition = selectedPosition;
            }
        }
    }

    /**
     * Holds a tile's index as its view tag; onClick checks for this type to tell tiles apart from
     * other LinearLayouts.
     */
    private class PositionTag {
        int position;
        PositionTag(int position) {
            this.position = position;
        }
    }

    /**
     * Ties a card to its tile and both text views so a selection change can restyle them directly.
     */
    private class CardViewEntity {
        CardEntity cardEntity;
        LinearLayout linearLayout;
        TextView description;
        TextView price;
        CardViewEntity(CardEntity cardEntity, LinearLayout linearLayout, TextView description, TextView price) {
            this.cardEntity = cardEntity;
            this.linearLayout = linearLayout;
            this.description = description;
            this.price = price;
        }
    }

}
