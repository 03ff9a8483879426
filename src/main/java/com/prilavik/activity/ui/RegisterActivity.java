/*
 * Sets up a screen that initializes the system bar, sets its content from inflateContentView
 * (which returns 0 as the layout id), binds views and runs an empty listener setup.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.prilavik.activity.basic.GeneralActivityBase;

public class RegisterActivity extends GeneralActivityBase {

    @Override
    protected int inflateContentView() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(true);
        setContentView(inflateContentView());
        ButterKnife.bind(this);


        setListeners();
    }

    private void setListeners() {

    }

}
