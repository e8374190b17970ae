package com.branobex.patient.utils;

/**
 * 基类activity
 * <p>
 * The plain-Activity base of the app: progress dialog, prompts, {@code setViewBackground},
 * {@code appReqToPost/appReqToGet} and showSelectPrompt all come from BaseLoginActivity, which is
 * the same base under its older name. The adapters take a BaseActivity, so every screen that
 * hands them {@code this} derives from it.
 */
public class BaseActivity extends BaseLoginActivity {

    /**
     * 确定按钮的监听, under this class's own name so that it can be imported from BaseActivity.
     */
    public interface OnDialogCertianClickListener extends BaseLoginActivity.OnDialogCertianClickListener {
    }

    /**
     * 取消按钮的监听, see OnDialogCertianClickListener.
     */
    public interface OnDialogDisClickListener extends BaseLoginActivity.OnDialogDisClickListener {
    }
}
