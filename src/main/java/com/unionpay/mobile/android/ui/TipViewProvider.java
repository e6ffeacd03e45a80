/*
 * Builds the tip's content view: a tinted RelativeLayout with a close icon pinned to the right and
 * a text view in a ScrollView filling the space to its left. Tapping the icon dismisses the owning
 * TipPopup through DismissClickListener.
 */
package com.unionpay.mobile.android.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.unionpay.mobile.android.global.GlobalConfig;
import com.unionpay.mobile.android.resource.ResourceLoader;

final class TipViewProvider implements PopupHolder.ViewProvider {
    final int closeIconId;
    final TipPopup owner;
    
    TipViewProvider(TipPopup tipPopup) {
        owner = tipPopup;
        closeIconId = 1000;
     }

    @Override
    public final View createView() {
        RelativeLayout outlayout = new RelativeLayout(owner.context);
        outlayout.setBackgroundColor(0xE1FBE9B8);
        outlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

        // Falls back to the platform delete icon when the loader returns no drawable for
        // closeIconId.
        Drawable dr = ResourceLoader.getInstance(owner.context).getDrawable(closeIconId);
        ImageView ivClose = new ImageView(owner.context);
        // The icon needs an id so that the text's LEFT_OF rule below can refer to it.
        ivClose.setId(ivClose.hashCode());

        if (dr != null) {
            ivClose.setBackgroundDrawable(dr);
        } else {
            ivClose.setBackgroundResource(android.R.drawable.ic_delete);
        }

        ivClose.setOnClickListener(new DismissClickListener(owner));
        RelativeLayout.LayoutParams params;
        // The square icon takes its size from the owner's measured text height.
        params = new RelativeLayout.LayoutParams(owner.iconSize, owner.iconSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        outlayout.addView(ivClose, params);

        // Storing the text view on the owner is what lets TipPopup.show set its message; each call
        // to this method replaces it with a new view.
        owner.contentView = owner.createTextView();

        ScrollView innerScroll = new ScrollView(owner.context);
        innerScroll.addView(owner.contentView);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Keeps the text from running under the icon; the left margin comes from the shared
        // content margin.
        params.addRule(RelativeLayout.LEFT_OF, ivClose.getId());
        
        params.leftMargin = GlobalConfig.contentMargin;

        outlayout.addView(innerScroll, params);
        return outlayout;
    }
}
