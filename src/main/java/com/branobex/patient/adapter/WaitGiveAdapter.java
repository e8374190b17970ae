/*
 * Lists cards still waiting to be given, each row showing creation time, content and a cancel
 * button. getView binds a click listener that carries the row's position. A click calls
 * cancelGiveCard, which posts the entry's send id as cardId to the server through the shared
 * VolleyHttpClient. When the JSON reply parses to a GiveCardEntry with code "200", the entry is
 * removed from the list and the view is refreshed; a network error shows a toast instead. The list
 * is the caller's own instance, so the removal also changes it for the caller.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.GiveCardEntry;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待赠送
 */

public class WaitGiveAdapter extends BaseAdapter {
    private static final String TAG = "WaitGiveAdapter";
    private List<GiveCardEntry> giveCardEnties ;
    private Context context;
    private LayoutInflater mInflater;


    public WaitGiveAdapter(Context context,List<GiveCardEntry> giveCardEnties) {
        this.giveCardEnties = giveCardEnties;
        this.context=context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return giveCardEnties.size();
    }

    @Override
    public Object getItem(int i) {
        return giveCardEnties.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    protected View newView(Context context, int i, ViewGroup viewGroup) {
        return null;
    }

    @Override
    protected void bindView(View view, int i, Object o) {

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getCount() == 0) {
            return null;
        }

        ViewHolder holder;
        if(view == null){
            view = mInflater.inflate(R.layout.item_wait_give, null);
            holder = new ViewHolder();
            holder.wait_give_time = (TextView) view.findViewById(R.id.wait_give_time);
            holder.wait_give_count = (TextView) view.findViewById(R.id.wait_give_count);
            holder.wait_give_button = (Button) view.findViewById(R.id.wait_give_button);
            view.setTag(holder);
        }else {
             holder = (ViewHolder) view.getTag();
        }
        holder.wait_give_time.setText(giveCardEnties.get(i).getCreateTime());
        holder.wait_give_count.setText(giveCardEnties.get(i).getContent());
        // A new listener is set on every bind and replaces the one a recycled button held for its
        // old position. A click therefore cancels the entry of the row currently shown.
        holder.wait_give_button.setOnClickListener(new WaitGiveDiscountCouponListener(i));

        return view;
    }
    class WaitGiveDiscountCouponListener implements View.OnClickListener {
        /**
         * Row index captured at bind time. After a removal, notifyDataSetChanged rebinds the rows,
         * which gives them listeners with their new positions.
         */
        private int position;

        public WaitGiveDiscountCouponListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Only the cancel button's id triggers a request; any other view id is ignored.
            switch (view.getId()) {
                case R.id.wait_give_button: // 取消赠送
                    cancelGiveCard(position);
                    break;
                default:
                    break;
            }
        }
    }

    public class ViewHolder{
        TextView wait_give_time;
        TextView wait_give_count;
        Button wait_give_button;
    }

    //取消赠券
    private void cancelGiveCard(final int position) {
        Map<String, String> map = new HashMap<String, String>();
        // The entry object is captured now so the success callback removes it with
        // List.remove(Object), not by index. The right entry is still removed if positions shift
        // before the reply arrives.
        final GiveCardEntry entry = giveCardEnties.get(position);
        String sendId=entry.getSendId();
        map.put("cardId",sendId);
        Log.i("devlog","sending-->"+sendId+",position="+position);

        VolleyHttpClient.getInstance(context).post("http://203.0.113.10:8280/warmdoc/app/accredit/cancelOrderSend.ap", map,
                null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.i("devlog","cancelGiveCard-->"+s);
                        GiveCardEntry result = JSONObject.parseObject(s,GiveCardEntry.class);
                        String  code=result.getCode();
                        // Any other code leaves the row in place and shows the user no message.
                        if("200".equals(code)) {
                            giveCardEnties.remove(entry);
                            notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
