/*
 * Dismisses the owning TipPopup on any click, whatever view was clicked.
 */
package com.unionpay.mobile.android.ui;

import android.view.View;

/** Closes its TipPopup. */
final class DismissClickListener implements View.OnClickListener {
    private final TipPopup owner;

    DismissClickListener(TipPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
