/*
 * Shows account bill records as a list with sticky month headers, grouping neighbouring records
 * that share a year and month. The constructor and update() both run initData. It rebuilds the
 * displayed list, the map from row position to header id, and the array of section start positions
 * from the caller's list. getHeaderId, getHeaderView and getPositionForSection read only that
 * derived state, so it must be rebuilt after the source list changes. Each row is drawn as a
 * top-up or a spend depending on which amount is non-zero, and each header shows the month of the
 * row it is asked for.
 */
package com.branobex.patient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.entity.AccountBill;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.view.sticky.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单 列表适配器
 *
 */
public class AccountBillAdapter extends android.widget.BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private Activity activity;

    /**
     * Kept by reference, not copied; the caller edits this list and then calls update() to regroup
     * it.
     */
    private List<AccountBill> mDatas;//传递过来的最原始的 数据集合

    private List<AccountBill> itemList;//处理之后的 子项 显示的数据集合
    /**
     * Keyed by row position; ids start at 1 and grow by one each time the month changes between
     * neighbouring records.
     */
    private Map<Integer, Integer> headerIds;//处理之后的 每个子项 对应的头部 id
    /**
     * Holds the first row position of each month group, in list order; its length is the number of
     * headers.
     */
    private int[] mSectionIndices;

    public AccountBillAdapter(Activity activity, List<AccountBill> mData) {
        this.activity = activity;
        this.mDatas = mData;
        itemList=new ArrayList<>();
        initData();
    }

    /**
     * 更新数据
     */
    public void update() {
        // Regrouping must come before the notification, or the list would read header ids and
        // counts built from the old data.
        initData();
        notifyDataSetChanged();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Cleared rather than replaced, so the same list object is reused across updates, while
        // headerIds gets a fresh map each time.
        itemList.clear();
        headerIds = new HashMap<Integer, Integer>();
        List<Integer> headerData = new ArrayList<Integer>();
        //用来表示 表头内容的 下标
        int headerIndex = 0;
        //获取 上一条记录的日期 年份 月份
        String preDateStr = null;

        for (int i = 0; i < mDatas.size(); i++) {
            AccountBill item = mDatas.get(i);
            // The grouping key is only year and month, so records from different days of one month
            // share a header.
            String dateStr = DateUtil.dateToString(item.getCreateTime(), "yyyy-MM");
            boolean isSameTitle = true;
            if (preDateStr == null) {
                isSameTitle = false;
            } else if (!dateStr.equals(preDateStr)) {
                isSameTitle = false;
            }
            // A new group starts on the first record and whenever the month differs from the
            // previous record's; a month that reappears after a different one gets a new id.
            // Example: months A, A, B give headerIds {0:1, 1:1, 2:2} and section starts [0, 2].
            if (!isSameTitle) {
                //headerData存放 每个表头对应的 子项 的集合
                headerData.add(itemList.size());
                headerIndex++;
                preDateStr = dateStr;
            }
            //处理后的 集合里 添加一项数据
            itemList.add(item);
            //headerIds里面 存放 每个子项对应的 表头的 id
            headerIds.put(itemList.size() - 1, headerIndex);
        }
        // Copied into an int array so getPositionForSection can index it directly; with an empty
        // source list it has length 0.
        mSectionIndices = new int[headerData.size()];
        for (int i = 0; i < headerData.size(); i++) {
            mSectionIndices[i] = headerData.get(i);
        }
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_bill, null);
            viewHolder.bill_tv_type = (TextView) convertView.findViewById(R.id.bill_tv_type);
            viewHolder.bill_tv_date = (TextView) convertView.findViewById(R.id.bill_tv_date);
            viewHolder.bill_iv_type = (ImageView) convertView.findViewById(R.id.bill_iv_type);
            viewHolder.bill_tv_money = (TextView) convertView.findViewById(R.id.bill_tv_money);
            viewHolder.bill_tv_exp = (TextView) convertView.findViewById(R.id.bill_tv_exp);
            viewHolder.bill_tv_info = (TextView) convertView.findViewById(R.id.bill_tv_info);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AccountBill item = itemList.get(position);
        double userAmount=0;//充值实际金额
        double balanceAmount=0;//消费 出来的金额
        // If a getter returns null, that amount stays 0, so its branch below does not run.
        try {
            if (item.getUserAmount() != null) {
                userAmount = item.getUserAmount().doubleValue();
            }
            if (item.getBalanceAmount() != null) {
                balanceAmount = item.getBalanceAmount().doubleValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String doctorName = item.getDoctorName();
        int payType = item.getPayType();

        viewHolder.bill_tv_date.setText(DateUtil.dateToString(item.getCreateTime(),"MM-dd"));
        // A non-zero paid amount makes this a top-up row: the money text is prefixed with + and
        // the bonus amount is shown beneath it.
        if (userAmount != 0) {
            double sendAmount = item.getSendAmount().doubleValue();
            viewHolder.bill_tv_type.setText("充值");
            viewHolder.bill_iv_type.setImageResource(R.drawable.ic_img_bill_give);
            viewHolder.bill_tv_money.setText("+" + userAmount);
            viewHolder.bill_tv_money.setTextColor(activity.getResources().getColor(R.color.tv_gray_4a4a4a));
            viewHolder.bill_tv_exp.setText("赠送+" + sendAmount);
            viewHolder.bill_tv_exp.setTextColor(activity.getResources().getColor(R.color.tv_gray_4a4a4a));

            //1微信 2支付宝
            if (payType == 1) {
                viewHolder.bill_tv_info.setText("使用微信给账户充值");
            } else if (payType == 2) {
                viewHolder.bill_tv_info.setText("使用支付宝给账户充值");
            }
        }
        // Checked after the top-up branch, so if both amounts are non-zero the spend texts, icon
        // and colours replace the top-up ones.
        if (balanceAmount != 0) {
            double totalPrice = item.getTotalPrice().doubleValue();
            viewHolder.bill_tv_type.setText("支出");
            viewHolder.bill_iv_type.setImageResource(R.drawable.ic_img_bill_out);
            viewHolder.bill_tv_money.setText("-" + balanceAmount);
            viewHolder.bill_tv_money.setTextColor(activity.getResources().getColor(R.color.tv_red_fa715f));
            // The cast drops the fraction, so a total price of 12.9 shows as Exp+12点.
            viewHolder.bill_tv_exp.setText( "Exp+" + (int) totalPrice+"点" );
            viewHolder.bill_tv_exp.setTextColor(activity.getResources().getColor(R.color.tv_red_fa715f));

            viewHolder.bill_tv_info.setText( "预约"+doctorName+"医生扣除" );
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_bill_hearder, null);
            holder.bill_tv_year = (TextView) convertView.findViewById(R.id.bill_tv_year);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        AccountBill item = itemList.get(position);
        // Uses the same year and month as the grouping key, so every row that shares a header id
        // produces the same header text.
        String dateStr = DateUtil.dateToString(item.getCreateTime(), "yyyy年MM月");
        holder.bill_tv_year.setText(dateStr);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Unboxes the id stored by initData; every position from 0 to getCount()-1 has an entry.
        return headerIds.get(position);
    }

    @Override
    public int getPositionForSection(int section) {
        // With no records there are no sections, so position 0 is returned instead of indexing an
        // empty array.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped: with three sections, 5 maps to section 2 and -1 maps
        // to section 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section index for every position; position is not consulted.
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        // An empty array means no section labels are offered for index scrolling.
        return new Object[0];
    }

    class HeaderViewHolder {
        TextView bill_tv_year;
    }

    class ViewHolder {
        TextView bill_tv_type;
        TextView bill_tv_date;
        ImageView bill_iv_type;
        TextView bill_tv_money;
        TextView bill_tv_exp;
        TextView bill_tv_info;
    }
}
