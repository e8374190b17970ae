/*
 * Lists the user's pending reservations and, when the user comes back from a video consultation,
 * asks whether it is finished. Each load posts the user id, parses a UserMyOrderListVo and either
 * shows the empty-state text or binds a fresh MyReservationAdapter. onResume reads two
 * shared-preference flags: video_out marks a return from video and kid_out picks which tab handles
 * it, this one taking "0". video_out is reset to "0" afterwards so the prompt appears once per
 * return.
 */
package com.branobex.patient.fragment.reservation;

import android.app.AlertDialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.adapter.MyReservationAdapter;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.UserMyOrderListVo;
import com.branobex.patient.vo.UserMyOrderVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约页面待接诊Fragment
 */
public class BeforeVideoReservationFragment extends BaseReservationFragment {

    private List<UserMyOrderVo> orderList = null;
    private MyReservationAdapter adapter = null;

    @Override
    public void onResume() {
        super.onResume();
        String isfinish = SharePreferenceUtil.getValue(getActivity(), "video_out", "0");
        String kf = SharePreferenceUtil.getValue(getActivity(), "kid_out", "0");
        // super.onResume has already started an asynchronous reload, but adapter still holds the
        // previous list's adapter here because the new one is only made in the response callback.
        // Example: video_out "1" with kid_out "0" leaves the room then prompts; video_out "2" only
        // prompts; video_out "0" does nothing.
        if ("0".equals(kf) && adapter != null && !isfinish.equals("0")) {
            if (isfinish.equals("1")) {
                adapter.exitVcsRoom();
            }
            dialog();
            SharePreferenceUtil.putValue(getActivity(), "video_out", "0");
        }
    }

    private void dialog() {
        final MyReservationAdapter finished = adapter; // the reload that onResume starts replaces adapter
        // Confirming calls videoFinish on the captured adapter; the negative button only
        // dismisses.
        showSelectPrompt("提示", "您的咨询是否完成?", "已完成", "未完成", new OnDialogCertianClickListener() {

            @Override
            public void OnDialogCertianClick(AlertDialog dialog, View v) {
                finished.videoFinish();
            }
        }, new OnDialogDisClickListener() {

            @Override
            public void OnDialogDisClick(AlertDialog dialog, View v) {
                dialog.dismiss();
            }
        }, null);
    }

    @Override
    protected void prepareViewAndAdapter() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppUtil.getUserId(getActivity()));
        String url = "http://203.0.113.10:8080/warmdoctor/mobile/user/getUserOrder";

        showProgress();
        VolleyHttpClient.getInstance(getActivity()).post(url, params, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                cancelProgress();
                try {
                    UserMyOrderListVo userMyOrderListVo = JSONObject.parseObject(json, UserMyOrderListVo.class);
                    // Both a true status and code 200 are required; any other response shows the
                    // error toast and leaves the current list as it was.
                    if (userMyOrderListVo.isStatus() && 200 == userMyOrderListVo.getCode()) {
                        orderList = userMyOrderListVo.getUserMyOrderVos();
                        // A null order list throws here and is caught below, giving the error
                        // toast rather than the empty text.
                        if (orderList.size() == 0) {
                            getListView().setVisibility(View.GONE);
                            getTv_no_data().setVisibility(View.VISIBLE);
                            getTv_no_data().setText("亲~\n没有您的预约信息!");
                        } else {
                            getListView().setVisibility(View.VISIBLE);
                            getTv_no_data().setVisibility(View.GONE);
                            // The host is cast to BaseActivity; each load builds a new adapter and
                            // drops the previous one.
                            adapter = new MyReservationAdapter((BaseActivity) getActivity(), orderList);
                            getListView().setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        showNetworkErrorToast();
                    }

                } catch (Exception e) {
                    showNetworkErrorToast();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                showNetworkErrorToast();
            }
        });
    }


    /**
     * getActivity is null when the response arrives after the fragment is detached, so the toast
     * is skipped.
     */
    private void showNetworkErrorToast() {
        if (getActivity() != null) {
            ToastUtil.showLongToast(getActivity(), "获取数据失败，请重试");
        }
    }
}
