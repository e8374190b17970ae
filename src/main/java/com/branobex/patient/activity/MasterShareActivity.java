/*
 * Shows a referral-sharing screen with a back button, an explanatory text, a share button and a
 * details entry. The share button opens ShareActivity, and both the details button and its
 * surrounding layout open AboutActivity on a bundled HTML page.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.utils.Base2Activity;

public class MasterShareActivity extends Base2Activity implements View.OnClickListener {
    private TextView text_content;
    private TextView text_title_content;
    private TextView bt_go_share;
    private TextView bt_detail;
    private LinearLayout lin_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_share_activity);
        initView();
    }

    private void initView() {
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_title_content = findViewById(R.id.text_title_content);
        text_content = findViewById(R.id.text_content);

        // Html.fromHtml parses the string so the font tag colors the reward amount red inside the
        // plain text.
        text_content.setText(Html.fromHtml("将此链接发给好友，他们通过邀请并且购买了“视频看医生 家庭通用”卡，代言大使会得到<font color=\"#FF0000\">20元</font>代言现金"));
        bt_go_share = findViewById(R.id.bt_go_share);
        bt_go_share.setOnClickListener(this);
        bt_detail = findViewById(R.id.bt_detail);
        bt_detail.setOnClickListener(this);
        lin_detail = findViewById(R.id.lin_detail);
        lin_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_go_share:
                // Passes empty link, title and okey extras rather than omitting them, and sets the
                // action to this screen's name.
                startActivity(new Intent(this, ShareActivity.class)
                        .putExtra("link", "")
                        .putExtra("title", "")
                        .putExtra("okey", "")
                        .setAction("MasterShareActivity"));
                break;
            // The button and its surrounding layout share one handler, so tapping either opens the
            // same page.
            case R.id.bt_detail:
            case R.id.lin_detail:

                // The page is loaded from the app's bundled assets through a file URL, with a
                // fixed title passed alongside it.
                startActivity(new Intent(this, AboutActivity.class)
                        .putExtra("title", "活动详情")
                        .putExtra("url", "file:///android_asset/html/sharedetail.html"));

                break;
        }
    }
}
