/*
 * Binds a list of RechargeVo recharge options to single-choice checkbox rows, each showing the
 * amount paid and the amount credited. The selected row index is kept in one field. getView
 * renders every row from that field, and a checkbox listener updates it and calls
 * notifyDataSetChanged so all visible rows redraw with only that row checked. A touch listener on
 * each checkbox plays a shrink animation on press and a bounce back on release, coordinated
 * through an integer state stored in the checkbox's tag. The registered OnSelectedChangeListener
 * is told the current selection each time a row is bound.
 */
package com.branobex.patient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.utils.Arith;
import com.branobex.patient.vo.RechargeVo;

import java.util.List;

public class MoneyAdapter extends android.widget.BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mActivity;
    private List<RechargeVo> mData;
    /**
     * Index of the selected row. It starts at 0, so the first option is selected before any touch.
     * It is the only selection state; the checkboxes just mirror it.
     */
    private int mdefChecked = 0;
    private OnSelectedChangeListener mListener;
    /**
     * Receives the selected index. It is called from getView rather than from the click, so it
     * fires once per bound row, often with the same index several times in a row.
     */
    public interface OnSelectedChangeListener{
        public void onSelected(int position);
    }


    public MoneyAdapter(Activity activity, List<RechargeVo> data) {
        this.mActivity = activity;
        this.mData = data;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_money, parent, false);
            holder = new ViewHolder();
            holder.money_cb_state = (CheckBox) convertView.findViewById(R.id.money_cb_state);
            holder.money_tv_price = (TextView) convertView.findViewById(R.id.money_tv_price);
            holder.money_tv_totalPrice = (TextView) convertView.findViewById(R.id.money_tv_totalPrice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is cleared before setChecked because a recycled checkbox still carries the
        // listener bound to its previous position. Without this, setting the state here would fire
        // that listener and move the selection to the wrong row.
        holder.money_cb_state.setOnCheckedChangeListener(null);
        if (position == mdefChecked) {
            holder.money_cb_state.setChecked(true);
        } else {
            holder.money_cb_state.setChecked(false);
        }

        // Colours follow the checked state just set. The selected row gets white text; other rows
        // get a gray price and a red credited amount.
        if(holder.money_cb_state.isChecked()){
            holder.money_tv_price.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.money_tv_totalPrice.setTextColor(mActivity.getResources().getColor(R.color.white));
        }else {
            holder.money_tv_price.setTextColor(mActivity.getResources().getColor(R.color.tv_gray_4a4a4a));
            holder.money_tv_totalPrice.setTextColor(mActivity.getResources().getColor(R.color.tv_red_fa715f));
        }


        RechargeVo rechargeVo = mData.get(position);
        // Amounts are converted to double, so the text shows a decimal point. For example, user
        // 100 and send 20 display as 充100.0元, and 到账 followed by the result of Arith.add(100.0,
        // 20.0) and then 元.
        double user_amount = rechargeVo.getUserAmount().doubleValue();
        double send_amount =  rechargeVo.getSendAmount().doubleValue();

        holder.money_tv_price.setText("充"+user_amount+"元");
        holder.money_tv_totalPrice.setText("到账"+ Arith.add(user_amount,send_amount)+"元");

        holder.money_cb_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking a different row moves the selection and redraws every row, which
                // unchecks the old one. Unchecking the selected row re-checks it, so a row cannot
                // be deselected by tapping it again.
                if (isChecked) {
                    if (mdefChecked != position) {
                        mdefChecked = position;
                        notifyDataSetChanged();
                    }
                } else {
                    if (mdefChecked == position) {
                        buttonView.setChecked(true);
                    }
                }
            }
        });

        holder.money_cb_state.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clickDownAnimation(v);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        clickUpAnimation(v);
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the checkbox still receives the
                // tap and toggles normally.
                return false;
            }
        });

        if(mListener != null){
            mListener.onSelected(mdefChecked);
        }

        return convertView;
    }

    class ViewHolder {
        public CheckBox money_cb_state;
        public TextView money_tv_price;
        public TextView money_tv_totalPrice;
    }

    /**
     * Press half of the tag state machine: 0 or no tag is idle, 1 is shrinking, 2 is shrunk and 3
     * is growing back. It starts only from idle, so repeated ACTION_DOWN events during an
     * animation do nothing.
     */
    private void clickDownAnimation(View v) {
        int state;
        Object object = v.getTag();
        if (object == null) {
            state = 0;
        } else {
            state = (int) object;
        }

        if (state != 0) {
            return;
        }

        // Scales from full size to 90% about the view's centre over 300 ms. setFillAfter keeps the
        // view at 90% until the release animation starts.
        ScaleAnimation scaleDownAnimation = new ScaleAnimation(1f, 0.9f, 1f,
                0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDownAnimation.setDuration(300);
        scaleDownAnimation.setInterpolator(new AccelerateInterpolator());
        scaleDownAnimation.setFillAfter(true);
        scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setTag(1);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setTag(2);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(scaleDownAnimation);
    }

    /**
     * Release half of the state machine. It runs only after a press animation began (1) or
     * finished (2), so a release with no recorded press, or one during the bounce back (3), is
     * skipped. At the end the tag returns to 0 so the next press can animate.
     */
    private void clickUpAnimation(View v) {
        int state;
        Object object = v.getTag();
        if (object == null) {
            state = 0;
        } else {
            state = (int) object;
        }

        if (state != 1 && state != 2) {
            return;
        }

        // Grows from 90% back to full size with a bounce over 300 ms, and holds the final size
        // afterwards.
        ScaleAnimation scaleUpAnimation = new ScaleAnimation(0.9f, 1f, 0.9f,
                1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnimation.setDuration(300);
        scaleUpAnimation.setInterpolator(new BounceInterpolator());
        scaleUpAnimation.setFillAfter(true);
        scaleUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setTag(3);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setTag(0);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(scaleUpAnimation);
    }

    /**
     * 设置OnSelectedChangeListener
     * @param listener
     */
    public void setOnSelectedChangeListener(OnSelectedChangeListener listener){
        this.mListener = listener;
    }

}
