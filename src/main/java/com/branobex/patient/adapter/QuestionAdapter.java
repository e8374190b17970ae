/*
 * Lists question and answer pairs from two string-array resources, paired by index. The
 * constructor reads both arrays once. getCount sizes the list from the question array alone, and
 * getView fills each row's two text views with the entries at that position.
 */
package com.branobex.patient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.patient.R;

public class QuestionAdapter extends android.widget.BaseAdapter {

    private Activity activity;
    private String[] mListQ = null;
    private String[] mListA = null;

    public QuestionAdapter(Activity activity) {

        this.activity = activity;
        mListQ = activity.getResources().getStringArray(R.array.account_question_Q);

        // The answer array must hold at least as many entries as the question array, because
        // getView reads it at every question index. A shorter answer array throws
        // ArrayIndexOutOfBoundsException when the extra rows are shown.
        mListA = activity.getResources().getStringArray(R.array.account_question_A);

    }

    @Override
    public int getCount() {
        return mListQ != null ? mListQ.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListQ != null ? mListQ[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String question;
        String answer;
        ViewHolder holder = null;

        if (getCount() == 0) {
            return null;
        }

        // A recycled row already carries its ViewHolder in its tag, so the view lookups only run
        // when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question, parent, false);
            holder = new ViewHolder();

            holder.question_tv_Q = (TextView) convertView.findViewById(R.id.question_tv_Q);
            holder.question_tv_A = (TextView) convertView.findViewById(R.id.question_tv_A);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        question = mListQ[position];
        answer = mListA[position];

        holder.question_tv_Q.setText(question);
        holder.question_tv_A.setText(answer);

        return convertView;
    }

    class ViewHolder {
        public TextView question_tv_Q;
        public TextView question_tv_A;

    }
}
