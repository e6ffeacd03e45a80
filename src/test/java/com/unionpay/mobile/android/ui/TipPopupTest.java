/*
 * Shows a TipPopup on an anchor view and checks its content layout, its close icon, and that it
 * can be shown again after closing.
 */
package com.unionpay.mobile.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipPopupTest {

	// The tip shows its message and the platform's delete icon; a click on the icon closes it
	@Test
	public void tipShowsMessageAndClosesOnIcon() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		TipPopup tip = new TipPopup(activity, "tip");
		assertFalse(tip.isShowing());
		tip.show(anchor, "message");
		assertTrue(tip.isShowing());
		// The content view should hold the close ImageView first and, second, a ScrollView
		// wrapping the message TextView.
		ViewGroup content = (ViewGroup) tip.popup.getPopupWindow().getContentView();
		ImageView close = (ImageView) content.getChildAt(0);
		// shadowOf reports which drawable resource the icon's background was created from.
		assertEquals(android.R.drawable.ic_delete, shadowOf(close.getBackground()).getCreatedFromResId());
		assertEquals("message", ((TextView) ((ScrollView) content.getChildAt(1)).getChildAt(0)).getText().toString());
		close.performClick();
		assertFalse(tip.isShowing());
		// Showing the tip again after the close click should reopen it with the new text in
		// contentView.
		tip.show(anchor, "again");
		assertTrue(tip.isShowing());
		assertEquals("again", tip.contentView.getText().toString());
	}
}
