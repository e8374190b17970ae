/*
 * Shows a dialog sized as a fraction of the screen whose button closes it and opens SjPayActivity
 * with the action "Spay". showDialog first measures the screen into the pixel and rate fields,
 * then lays out the dialog from them. The mAction value is read when the button is clicked, not
 * when the dialog is built, so setmAction can be called at any point before the click. The intent
 * is started from the activity given to the constructor, while sizing and the dialog itself use
 * the activity passed to showDialog.
 */
package com.branobex.patient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.activity.SjPayActivity;

public class DialogUtil
{

    private Activity mActivity;
    private AlertDialog dialog_proxy;
    private String mAction;
    private int screenWidthDip;
    private int screenHeightDip;
    /**
     * Screen width divided by densityDpi, which is the screen width in inches; it scales the text
     * sizes.
     */
    private float rate;
    private Button aldog_button_go_yu_yue_prompt;
    private TextView aldog_textView_pay_ok;

    public DialogUtil(Activity activity)
    {
        this.mActivity = activity;
    }

    public String getmAction()
    {
        return mAction;
    }

    public void setmAction(String mAction)
    {
        this.mAction = mAction;
    }

    public void showDialog(Activity activity, String title, String button)
    {
        getScreen(activity);
        final AlertDialog dialog = new AlertDialog.Builder(
                activity).create();
        // Unlike BaseRTCActivity's prompts, tapping outside cancels this dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both size fields are in pixels, and the integer division truncates; on 1080 × 1920 the
        // window is 2 * 1080 / 3 = 720 wide and 11 * 1920 / 22 = 960 tall.
        lp.width = 2 * screenWidthDip / 3;
        lp.height = 11 * screenHeightDip / 22;
        // Attributes are applied after show(), and the content after that replaces the stock
        // AlertDialog layout.
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_go_to_si_jia);
        window.setGravity(Gravity.CENTER);
        TextView aldog_textView_title = (TextView)window.findViewById(R.id.aldog_textView_title);
        aldog_button_go_yu_yue_prompt = (Button)window.findViewById(R.id.aldog_button_go_yu_yue_prompt);

        // Sizes follow screen inches: with rate 2.25 (1080 px at 480 dpi) the button text is 18 sp
        // and the message text 27 sp.
        aldog_button_go_yu_yue_prompt.setTextSize(rate * 8);
        aldog_button_go_yu_yue_prompt.setBackgroundResource(R.drawable.bg_dialog_bt);
        aldog_button_go_yu_yue_prompt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent_hardPay = new Intent(mActivity,
                        SjPayActivity.class);
                intent_hardPay.setAction("Spay");
                // A null or empty mAction adds no extra, so the receiving activity sees no
                // mPayAction.
                if (!TextUtils.isEmpty(mAction))
                {
                    intent_hardPay.putExtra("mPayAction", mAction);
                }
                mActivity.startActivity(intent_hardPay);
            }
        });

        aldog_textView_pay_ok = (TextView)window.findViewById(R.id.aldog_textView_pay_ok);
        aldog_textView_pay_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP,rate * 12);
        aldog_textView_pay_ok.setGravity(Gravity.CENTER);
        // The text is cleared first, so an empty title shows an empty message rather than the
        // layout's default; an empty button label keeps the layout's own text.
        aldog_textView_pay_ok.setText("");
        if (!TextUtils.isEmpty(title))
        {
            aldog_textView_pay_ok.setText(title);
        }
        if (!TextUtils.isEmpty(button))
        {
            aldog_button_go_yu_yue_prompt.setText(button);
        }
    }

    private void getScreen(Activity activity)
    {
        Point size = new Point();
        // getSize reports the area the app can use, which can be smaller than the physical panel.
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        screenWidthDip = size.x;
        screenHeightDip = size.y;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        rate =(float)screenWidthDip /dm.densityDpi;


    }

}
