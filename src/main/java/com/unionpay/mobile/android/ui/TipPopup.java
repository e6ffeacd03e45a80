/*
 * Shows a short tip in a popup window. The constructor measures the tip with the same styled
 * TextView that will display it, sizes the close icon and popup width from that, and hands a
 * TipViewProvider to PopupHolder. The provider builds the content view and stores its text view
 * back into contentView, which show then fills with the message.
 */
package com.unionpay.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

public final class TipPopup {
    Context context = null;
    PopupHolder popup = null;
    TextView contentView = null;
    int iconSize;

    public TipPopup(Context context, String tip) {
        this.context = context;
        // The close icon is a square twice the tip's text height; for example, text 20 px tall
        // gives a 40 px icon.
        iconSize = measureTextHeight(tip)*2;
        TipViewProvider viewProvider = new TipViewProvider(this);

        TextPaint textPaint = createTextView().getPaint();

        int maxWidth = 0;
        if (textPaint != null && tip != null) {
            Rect bounds = new Rect();

            textPaint.getTextBounds(tip, 0, tip.length(), bounds);

            // The popup width is the tip's unwrapped pixel width at this text size; it stays 0 for
            // a null tip.
            maxWidth = bounds.width();
        }

        popup = new PopupHolder(maxWidth, viewProvider);
    }
    
    private int measureTextHeight(String text) {
        TextPaint textPaint = createTextView().getPaint();

        int height = 0;
        if (textPaint != null && text != null) {
            Rect bounds = new Rect();

            textPaint.getTextBounds(text, 0, text.length(), bounds);
            height = bounds.height();
        }
        return height;
    }

    /**
     * Used both for measuring and for display, so measured sizes match the text that is drawn.
     */
    final TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF604A0F);
        textView.setTextSize(14);
        return textView;
    }

    public final void dismiss() {
        if (popup != null && popup.getPopupWindow() != null && popup.getPopupWindow().isShowing()) {
            popup.getPopupWindow().dismiss();
        }
    }

    public final void show(View anchor, String message) {
        // The text only changes once the provider has created contentView; a null message keeps
        // whatever text is already there.
        if (message != null && contentView != null) {
            contentView.setText(message);
        }

        popup.show(anchor);
    }

    public final boolean isShowing() {
        return popup == null ? false : popup.getPopupWindow() == null ? false : popup.getPopupWindow().isShowing();
    }
}
