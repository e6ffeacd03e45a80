package com.unionpay.mobile.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Holds a PopupWindow over the view its provider creates. The view is created with the holder, the
 * window when it is first shown.
 */
final class PopupHolder {
    interface ViewProvider {
        View createView();
    }

    private final View content;
    private PopupWindow window = null;

    PopupHolder(int minWidth, ViewProvider provider) {
        content = provider.createView();
        content.setMinimumWidth(minWidth);
    }

    /** Null until the first show. */
    PopupWindow getPopupWindow() {
        return window;
    }

    void show(View anchor) {
        if (window == null) {
            window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.showAsDropDown(anchor);
    }
}
