/*
 * Hosts a four-tab reservation screen on a TabHost: awaiting video, completed or reviewed,
 * cancelled or refunded, and relatives' orders. Each tag maps to a TabWidgetManager holding that
 * tab's title view, underline, content container id and fragment. doOnTabChanged swaps the chosen
 * fragment into its container and recolours the old and new indicators. lastTabTag records the tab
 * on screen, so reselecting it does nothing. A result of RESULT_OK for the cancel request code
 * moves to the cancel tab.
 */
package com.branobex.patient.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.fragment.reservation.BaseReservationFragment;
import com.branobex.patient.fragment.reservation.BeforeVideoReservationFragment;
import com.branobex.patient.fragment.reservation.CancelOrderReservationFragment;
import com.branobex.patient.fragment.reservation.HistoryReservationFragment;
import com.branobex.patient.fragment.reservation.KinlistFragment;
import com.branobex.patient.utils.Base2Activity;

import java.util.HashMap;

public class MyReservationActivityNew extends Base2Activity {

    private static final String TAG_BEFORE_VIDEO = "beforeVideo";
    private static final String TAG_AFTER_VIDEO = "afterVideo";
    private static final String TAG_CANCEL = "cancel";
    private static final String TAG_KIN = "kin";

    /**
     * onActivityResult watches for this code; a child screen started with it that returns
     * RESULT_OK brings the cancel tab forward.
     */
    public static final int REQUEST_CODE_SWITCH_CANCEL_FRAGMENT_AFTER_CANCEL = 0x5001;

    /**
     * Holds one entry per tag constant. doOnTabChanged looks entries up by tag, so an unknown tag
     * would yield null.
     */
    private HashMap<String, TabWidgetManager> tabWidgetManagers = new HashMap<String, TabWidgetManager>();
    /**
     * Empty means no tab has been highlighted yet, so the first switch skips restoring the old
     * colours.
     */
    private String lastTabTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservation_new);

        initViews();
    }

    /**
     * Stays null until initViews runs, which is why onActivityResult checks it.
     */
    private TabHost tabHost = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selecting by tag fires the tab-change listener, which routes the switch through
        // doOnTabChanged.
        if(REQUEST_CODE_SWITCH_CANCEL_FRAGMENT_AFTER_CANCEL == requestCode && Activity.RESULT_OK == resultCode) {
            if(null != tabHost) {
                tabHost.setCurrentTabByTag(TAG_CANCEL);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tabWidgetManagers.put(TAG_BEFORE_VIDEO, new TabWidgetManager());
        tabWidgetManagers.put(TAG_AFTER_VIDEO, new TabWidgetManager());
        tabWidgetManagers.put(TAG_CANCEL, new TabWidgetManager());
        tabWidgetManagers.put(TAG_KIN, new TabWidgetManager());

        tabHost = findViewById(R.id.tab_host);
        tabHost.getScrollBarSize();
        // setup() must run before addTab when a TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();


        // getTabView fills in the manager's title and underline views, which doOnTabChanged later
        // recolours.
        View v = getTabView("待视频", tabWidgetManagers.get(TAG_BEFORE_VIDEO));
        tabWidgetManagers.get(TAG_BEFORE_VIDEO).contentId = R.id.tab_content1;
        tabHost.addTab(tabHost.newTabSpec(TAG_BEFORE_VIDEO).setIndicator(v).setContent(tabWidgetManagers.get(TAG_BEFORE_VIDEO).contentId));

        v = getTabView("已完成/评价", tabWidgetManagers.get(TAG_AFTER_VIDEO));
        tabWidgetManagers.get(TAG_AFTER_VIDEO).contentId = R.id.tab_content2;
        tabHost.addTab(tabHost.newTabSpec(TAG_AFTER_VIDEO).setIndicator(v).setContent(tabWidgetManagers.get(TAG_AFTER_VIDEO).contentId));

        v = getTabView("取消/退款", tabWidgetManagers.get(TAG_CANCEL));
        tabWidgetManagers.get(TAG_CANCEL).contentId = R.id.tab_content3;
        tabHost.addTab(tabHost.newTabSpec(TAG_CANCEL).setIndicator(v).setContent(tabWidgetManagers.get(TAG_CANCEL).contentId));

        v = getTabView("亲属订单", tabWidgetManagers.get(TAG_KIN));
        tabWidgetManagers.get(TAG_KIN).contentId = R.id.tab_content4;
        tabHost.addTab(tabHost.newTabSpec(TAG_KIN).setIndicator(v).setContent(tabWidgetManagers.get(TAG_KIN).contentId));


        // Only the four known tags are acted on; any other tab id is ignored.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                switch (tabId) {

                    case TAG_BEFORE_VIDEO:
                    case TAG_AFTER_VIDEO:
                    case TAG_CANCEL:
                    case TAG_KIN:
                        doOnTabChanged(tabId);
                        break;

                }
            }
        });

        tabWidgetManagers.get(TAG_BEFORE_VIDEO).fragment = new BeforeVideoReservationFragment();
        tabWidgetManagers.get(TAG_AFTER_VIDEO).fragment = new HistoryReservationFragment();
        tabWidgetManagers.get(TAG_CANCEL).fragment = new CancelOrderReservationFragment();
        tabWidgetManagers.get(TAG_KIN).fragment = new KinlistFragment();
        // The listener was attached after the tabs were added, so it never fired for the initial
        // tab. The first fragment is therefore shown explicitly, after all fragments exist.
        doOnTabChanged(TAG_BEFORE_VIDEO);
    }

    private void doOnTabChanged(String tabId) {
        // Reselecting the current tab skips the transaction and recolouring.
        if (!tabId.equals(lastTabTag)) {
            try {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Each tab has its own container, and its single fragment instance is reused and
                // re-attached on every visit.
                fragmentTransaction.replace(tabWidgetManagers.get(tabId).contentId, tabWidgetManagers.get(tabId).fragment,
                        tabId);
                // The previous tab is restored to white text with a dark grey line, RGB 37, 39,
                // 41.
                if (!TextUtils.isEmpty(lastTabTag)) {
                    tabWidgetManagers.get(lastTabTag).textView.setTextColor(Color.WHITE);
                    tabWidgetManagers.get(lastTabTag).line.setBackgroundColor(Color.rgb(37, 39, 41));
                }
                // The new tab is highlighted in amber, RGB 255, 192, 0, for both the text and the
                // underline.
                tabWidgetManagers.get(tabId).textView.setTextColor(Color.rgb(255, 192, 0));
                tabWidgetManagers.get(tabId).line.setBackgroundColor(Color.rgb(255, 192, 0));
                fragmentTransaction.commit();
                // Updated only after commit succeeds. If anything above throws, the old tag is
                // kept, and the next selection of the same tab tries again.
                lastTabTag = tabId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private View getTabView(String text, TabWidgetManager widgetManager) {
        // Inflated without a parent; TabHost attaches it as the indicator.
        LinearLayout view = (LinearLayout) View.inflate(this, R.layout.tab_host_item_my_reservation, null);
        TextView textView = view.findViewById(R.id.tv_tab_title);
        textView.setText(text);
        textView.setTextSize(12);
        widgetManager.textView = textView;
        widgetManager.line = view.findViewById(R.id.v_line);
        return view;
    }

    /**
     * Per-tab state, filled partly by getTabView (textView, line) and partly by initViews
     * (contentId, fragment).
     */
    protected static class TabWidgetManager {
        View line;
        TextView textView;
        BaseReservationFragment fragment;
        int contentId;
    }
}
