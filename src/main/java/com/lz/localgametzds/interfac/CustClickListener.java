package com.lz.localgametzds.interfac;

import android.view.View;

/**
 * Click listener base: subclasses handle the click in onViewClick.
 */
public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
