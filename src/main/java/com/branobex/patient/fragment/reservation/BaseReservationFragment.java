/*
 * Base for the reservation list tabs: it inflates a layout holding one ListView and one
 * empty-state TextView, exposes both to subclasses, and calls the abstract prepareViewAndAdapter
 * to load data. The load runs once in onActivityCreated and again on every later onResume; a flag
 * set in onCreate makes the first onResume skip it, so the first display fetches only once.
 * showProgress and cancelProgress forward to the host activity on the UI thread, so subclasses can
 * call them from network callbacks. showSelectPrompt builds a two-button dialog whose buttons
 * dismiss it and then call the caller's listeners.
 */
package com.branobex.patient.fragment.reservation;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.utils.Base2Activity;

public abstract class BaseReservationFragment extends Fragment {

    private ListView listView = null;
    private TextView tv_no_data = null;


    /**
     * 标记onCreate后第一次调用onResume()，防止第一次显示时重复请求服务器数据。
     */
    private boolean isFirstResumeAfterCreate = false;

    @Override
    public void onResume() {
        super.onResume();
        // After onCreate the order is onActivityCreated, which loads, then onResume, so the first
        // resume only clears the flag; resumes after a pause, such as returning from another
        // activity, reload the list.
        if (isFirstResumeAfterCreate) {
            isFirstResumeAfterCreate = false;
        } else {
            prepareViewAndAdapter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstResumeAfterCreate = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_base_reservation, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_reservation);
        tv_no_data = (TextView) rootView.findViewById(R.id.tv_no_data);

        return rootView;
    }

    /**
     * Both views stay null until onCreateView has run, so subclasses should use them only from
     * prepareViewAndAdapter or later callbacks.
     */
    protected ListView getListView() {
        return listView;
    }

    protected TextView getTv_no_data() {
        return tv_no_data;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareViewAndAdapter();
    }

    protected abstract void prepareViewAndAdapter();

    protected void showProgress() {
        // When the host is not a Base2Activity, or getActivity returns null because the fragment
        // is detached, the call does nothing.
        if (getActivity() instanceof Base2Activity) {
            final Base2Activity activity = (Base2Activity) getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showProgress();
                }
            });

        }
    }

    protected void cancelProgress() {
        if (getActivity() instanceof Base2Activity) {
            final Base2Activity activity = (Base2Activity) getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.cancelProgress();
                }
            });
        }
    }

    /**
     * A null title or button text falls back to a string resource and null content shows as empty
     * text; any listener may be null and is then skipped.
     */
    public void showSelectPrompt(String title, String content, String certainTxt, String disTxt, final OnDialogCertianClickListener onCertainClickListener, final OnDialogDisClickListener onDisClickListener, final DialogInterface.OnKeyListener onKeyListener) {

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(false);
        // The wrapper forwards key events to the caller's listener but always returns false, so
        // the dialog's default key handling, such as Back closing it, still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (onKeyListener != null) {
                    onKeyListener.onKey(dialog, keyCode, event);
                }
                return false;
            }
        });
        // The custom layout is set on the window only after show(), because showing installs the
        // AlertDialog's own content, which would replace a layout set earlier.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_money);
        dialogWindow.setGravity(Gravity.CENTER);
        TextView tips = (TextView) dialogWindow.findViewById(R.id.tv_note);//标题
        tips.setText(title == null ? getString(R.string.dialog_title_prompt) : title);
        TextView tv_privacy_tips = (TextView) dialogWindow.findViewById(R.id.tv_privacy_tips);
        tv_privacy_tips.setText(content == null ? "" : content);
        TextView btn_exit = (TextView) dialogWindow.findViewById(R.id.btn_exit);//取消按钮
        btn_exit.setText(disTxt == null ? getString(R.string.dialog_button_dismiss) : disTxt);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener that calls
                // dismiss again causes no further effect.
                dialog.dismiss();
                if (onDisClickListener != null) {
                    onDisClickListener.OnDialogDisClick(dialog, v);
                }
            }
        });
        TextView btn_enter = (TextView) dialogWindow.findViewById(R.id.btn_enter);//确定按钮
        btn_enter.setText(certainTxt == null ? getString(R.string.dialog_button_submit) : certainTxt);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCertainClickListener != null) {
                    onCertainClickListener.OnDialogCertianClick(dialog, v);

                }

            }
        });
    }

    public interface OnDialogDisClickListener {
        public void OnDialogDisClick(AlertDialog dialog, View view);
    }

    public interface OnDialogCertianClickListener {
        public void OnDialogCertianClick(AlertDialog dialog, View view);
    }
}
