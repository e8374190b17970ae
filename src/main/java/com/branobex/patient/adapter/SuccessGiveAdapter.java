/*
 * Lists cards that have already been given away, one row per GiveCardEntry showing its creation
 * time and content. The constructor stores the caller's list reference, and getCount, getItem and
 * getView read that same list. Changes the caller makes to it therefore show up once the rows are
 * rebound. getView inflates item_succes_give on first use and reuses rows through a ViewHolder
 * stored in the view tag.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.entity.GiveCardEntry;

import java.util.List;

/**
 * 已赠送
 */

public class SuccessGiveAdapter extends BaseAdapter {
    private static final String TAG = "SuccessGiveAdapter";
    private List<GiveCardEntry> giveCardEnties ;
    private Context context;
    private LayoutInflater mInflater;


    public SuccessGiveAdapter(Context context,List<GiveCardEntry> giveCardEnties) {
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
        // A recycled row already holds its ViewHolder in its tag, so findViewById only runs when a
        // row is first inflated.
        if(view == null){
            view = mInflater.inflate(R.layout.item_succes_give, null);

            holder = new ViewHolder();
            holder.success_give_time = (TextView) view.findViewById(R.id.success_give_time);
            holder.success_give_count = (TextView) view.findViewById(R.id.success_give_count);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Both texts are read for position i on every bind, so a recycled row never keeps the
        // previous entry's time or content.
        holder.success_give_time.setText(giveCardEnties.get(i).getCreateTime());
        holder.success_give_count.setText(giveCardEnties.get(i).getContent());

        return view;
    }

    public class ViewHolder{
        TextView success_give_time;
        TextView success_give_count;
    }
}
