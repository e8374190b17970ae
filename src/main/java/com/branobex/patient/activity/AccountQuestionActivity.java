/*
 * Shows a fixed help list supplied entirely by QuestionAdapter, with a back button that closes the
 * screen. Like the other wallet screens, it reports pause and resume to MobclickAgent.
 */
package com.branobex.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.branobex.patient.R;
import com.branobex.patient.adapter.QuestionAdapter;
import com.branobex.patient.utils.Base2Activity;
import com.umeng.analytics.MobclickAgent;

public class AccountQuestionActivity extends Base2Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_question);
        initViews();
    }

    private void initViews() {

        // Nothing else here is clickable, so the back button is the only case onClick handles.
        findViewById(R.id.question_imageButton_back).setOnClickListener(this);
        ((ListView)findViewById(R.id.question_lv_content)).setAdapter(new QuestionAdapter(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.question_imageButton_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * onPause and onResume each make the matching MobclickAgent call after the superclass call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
