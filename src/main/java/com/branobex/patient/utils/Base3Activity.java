package com.branobex.patient.utils;

import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Base2Activity that sets the layout from getContentViewId() and binds the ButterKnife fields in
 * onCreate, so subclasses can use their views right after super.onCreate.
 */
public abstract class Base3Activity extends Base2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        ButterKnife.bind(this);
    }

    /**
     * 布局文件id
     */
    protected abstract int getContentViewId();
}
