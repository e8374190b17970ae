/*
 * Shows a user's proxy share records in up to three levels of lists. The first list is filled by a
 * POST with the userId argument; tapping a row selects it and loads that row's children into the
 * second list, and tapping a row there loads its children into the third. Each level is an inner
 * ListAdapter whose le value picks the row styling and tap behaviour, and whose listView field
 * names the list that receives the next level. getProxyShare is the one network call every level
 * uses.
 */
package com.branobex.patient.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.ProxyShare;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class levelFragment extends Fragment {

    @BindView(R.id.listView1)
    ListView listView1;
    @BindView(R.id.listView2)
    ListView listView2;
    @BindView(R.id.listView3)
    ListView listView3;
    private static String TAG = "levelFragment";
    /**
     * User whose level-1 records are loaded; it comes from the userId argument, and no request is
     * made when it is absent or empty.
     */
    private String id;

    List<ProxyShare> proxyShares;
    @BindView(R.id.emptyView)
    TextView emptyView;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_level, container, false);
        unbinder = ButterKnife.bind(this, view);
        proxyShares = new ArrayList<>();
        // The level-1 adapter is shown in listView1 and told to put the next level into listView2;
        // setLe(1) gives it level-1 styling, level-1 tap behaviour and the right to show the empty
        // view.
        ListAdapter adapter = new ListAdapter(getActivity(), proxyShares, R.layout.item_proxy_share, listView2);
        adapter.setLe(1);
        this.adapter = adapter;
        listView1.setAdapter(adapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            id = arguments.getString("userId");
        }

        if(!TextUtils.isEmpty(id)){
            getProxyShare(proxyShares,id,adapter);
        }
        return view;
    }

    private ListAdapter adapter;

    /**
     * 获取代理商
     */
    private void getProxyShare(List<ProxyShare> proxyShares, String id, ListAdapter adapter) {
        // Posts the userId and fills the given list and adapter with the parsed records, so the
        // same call serves every level; the result arrives later in the callbacks.
        Map<String, String> poMap = new HashMap<String, String>();
        poMap.put("userId", id);

        VolleyHttpClient.getInstance(getActivity().getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/proxyshare/getProxyShare.ap", poMap, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The view may be destroyed or the fragment detached before the reply
                        // arrives; unbind sets emptyView to null, so either case drops the
                        // response.
                        if (emptyView == null || getActivity() == null) {
                            return;
                        }
                        // Cleared before the empty check, so a blank reply also leaves the list
                        // with no items.
                        proxyShares.clear();
                        if (TextUtils.isEmpty(response)) {
                           ToastUtil.showLongToast(getActivity(),"请求ok，但数据有误");
                            return;
                        }

                        // json解析
                        List<ProxyShare> proxyShare21 = JSONArray.parseArray(response,ProxyShare.class);
                        // Only the level-1 adapter shows the empty view for an empty result, and
                        // the error callback keeps the same rule; deeper levels just stay empty.
                        if (proxyShare21.size()>0) {
                            proxyShares.addAll(proxyShare21);
                            adapter.replaceAll(proxyShares);
                            emptyView.setVisibility(View.GONE);
                        }else {
                            if (adapter.getLe()==1) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("暂无数据");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "getProxyShare-->Error" + error.getMessage());
                        if (emptyView == null || getActivity() == null) {
                            return;
                        }
                        ToastUtil.showLongToast(getActivity(), "网络请求失败");
                        if (adapter.getLe() == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("暂无数据");
                        }
                    }
                }
        );
    }


    /**
     * le is 1 for the first list, 2 for the second and 0 (the default) for the third; listView is
     * the list that receives the next level, null for the third level.
     */
    public class ListAdapter extends SuperAdapter<ProxyShare> {
        private int le = 0;
        private ListView listView;
        /**
         * Same list object the adapter was built with; select and replaceAll in the tap handler
         * work on it.
         */
        private List<ProxyShare> list;

        public ListAdapter(Context context, List<ProxyShare> items, int layoutResId, ListView listView) {
            super(context, items, layoutResId);
            this.listView = listView;
            this.list = items;
        }

        public int getLe() {
            return le;
        }

        public void setLe(int le) {
            this.le = le;
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final ProxyShare item) {
            holder.setText(R.id.tv_phone,  "" + item.getPhone());
            holder.setText(R.id.tv_teamCount, "人数:" + item.getTeamCount());
            holder.setText(R.id.tv_incomeCount, "金额:" + item.getIncomeCount());
            LinearLayout linearLayout= (LinearLayout) holder.findViewById(R.id.item_liner);
            TextView tv_phone= (TextView) holder.findViewById(R.id.tv_phone);
            TextView tv_teamCount= (TextView) holder.findViewById(R.id.tv_teamCount);
            TextView tv_incomeCount= (TextView) holder.findViewById(R.id.tv_incomeCount);
            // Level 1 marks the selected row white on grey, level 2 fills it blue with white text;
            // level 0 rows keep the layout's own colours.
            switch (le) {
                case 1:
                    if (item.isCheck()) {
                        linearLayout.setBackgroundResource(R.color.white);
                    }else{
                        linearLayout.setBackgroundResource(R.color.bg_grey_f1f0f8);
                    }
                    break;
                case 2:
                    if (item.isCheck()) {
                        linearLayout.setBackgroundResource(R.color.bg_blue);
                        tv_phone.setTextColor(getResources().getColor(R.color.white));
                        tv_teamCount.setTextColor(getResources().getColor(R.color.white));
                        tv_incomeCount.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        linearLayout.setBackgroundResource(R.color.white);
                        tv_phone.setTextColor(getResources().getColor(R.color.tv_gray_4a4a4a));
                        tv_teamCount.setTextColor(getResources().getColor(R.color.tv_gray_4a4a4a));
                        tv_incomeCount.setTextColor(getResources().getColor(R.color.tv_gray_4a4a4a));
                    }
                    break;
            }
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Third-level adapters have no next list, so their rows ignore taps.
                    if (listView == null) {
                        return;
                    }
                    // Check flags are updated and the rows redrawn first, so the new selection
                    // shows before the child request returns.
                    select(layoutPosition, list);

                    replaceAll(list);
                    switch (le) {
                        case 1:
                            List<ProxyShare> proxyShare1= new ArrayList<>();
                            // The level-2 adapter goes into listView2 and points at listView3 for
                            // the level after it; listView3 stays hidden until a level-2 row is
                            // tapped, so an older third level is no longer shown.
                            ListAdapter shareAdapter1= new ListAdapter(getActivity(), proxyShare1, R.layout.item_proxy_share1, listView3);
                            shareAdapter1.setLe(2);
                            listView.setAdapter(shareAdapter1);
                            listView3.setVisibility(View.INVISIBLE);
                            getProxyShare(proxyShare1, item.getUserId(),shareAdapter1);
                            break;
                        case 2:
                            List<ProxyShare> proxyShare2= new ArrayList<>();
                            // The level-3 adapter keeps le 0 and a null listView, so its rows get
                            // no selection styling and no tap action.
                            ListAdapter shareAdapter2= new ListAdapter(getActivity(), proxyShare2, R.layout.item_proxy_share2, null);
                            listView.setAdapter(shareAdapter2);
                            listView3.setVisibility(View.VISIBLE);
                            getProxyShare(proxyShare2, item.getUserId(),shareAdapter2);
                            break;
                    }
                }
            });
        }

        /**
         * Keeps at most one checked item: tapping an unchecked row checks it and unchecks all
         * others, e.g. flags [true,false,false] with position 2 become [false,false,true]; tapping
         * the already checked row returns at once and changes nothing.
         */
        public void select(int position, List<ProxyShare> list) {
            if (!list.get(position).isCheck()) {
                list.get(position).setCheck(true);
            } else {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                if (i != position) {
                    list.get(i).setCheck(false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which is why the network callbacks test emptyView for null.
        unbinder.unbind();
    }
}
