/*
 * Shows the user's past reservations in a HistoryAdapter created once and kept across reloads.
 * Every prepareViewAndAdapter call rebinds that adapter and posts the user id; the response
 * replaces the contents of the shared list in place, and only the empty-state text is toggled,
 * never the list's visibility.
 */
package com.branobex.patient.fragment.reservation;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.adapter.HistoryAdapter;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.vo.UserMyOrderListVo;
import com.branobex.patient.vo.UserMyOrderVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约页面历史记录Fragment
 */
public class HistoryReservationFragment extends BaseReservationFragment {

    private HistoryAdapter historyAdapter;
    private List<UserMyOrderVo> userMyOrderVos;
    private UserMyOrderListVo userMyOrderListVo;

    @Override
    protected void prepareViewAndAdapter() {
        // Both are created together on the first call, so later calls, such as the reload from
        // onResume, reuse them.
        if (userMyOrderVos == null && historyAdapter == null) {
            userMyOrderVos = new ArrayList<>();
            historyAdapter = new HistoryAdapter((BaseActivity) getActivity(), userMyOrderVos);
        }

        ListView listView = getListView();
        // Rebinding is needed when the view has been recreated, since a new ListView starts with
        // no adapter.
        listView.setAdapter(historyAdapter);

        // 获取历史记录
        getHistoryOrderForUserId();
    }

    /**
     * 获取历史记录
     */
    private void getHistoryOrderForUserId() {
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        String userId = AppUtil.getUserId(getActivity());
        params.put("userId", userId);
        String url = "http://203.0.113.10:8080/warmdoctor/mobile/user/getHistoryOrderForUserId";
        VolleyHttpClient.getInstance(getActivity()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                cancelProgress();
                try {
                    userMyOrderListVo = JSONObject.parseObject(json, UserMyOrderListVo.class);
                } catch (JSONException e) {
                    // A body that fails to parse is treated like an empty result, so the list is
                    // cleared and the empty text shown.
                    userMyOrderListVo = null;
                }
                // Clearing and refilling the same list the adapter holds lets notifyDataSetChanged
                // redraw it without a new adapter; no status or code is checked.
                userMyOrderVos.clear();
                if (userMyOrderListVo != null && userMyOrderListVo.getUserMyOrderVos() != null) {
                    userMyOrderVos.addAll(userMyOrderListVo.getUserMyOrderVos());
                }
                historyAdapter.notifyDataSetChanged();
                if(userMyOrderVos.size() > 0){
                    getTv_no_data().setVisibility(View.GONE);
                }else {
                    getTv_no_data().setVisibility(View.VISIBLE);
                    getTv_no_data().setText("亲~\n没有您的预约信息!");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only hides the progress indicator; rows already loaded stay on
                // screen.
                cancelProgress();
            }
        });
    }


}
