/*
 * Holds one choice's title, icon and description in public fields, set together by the
 * constructor.
 */
package com.zenvono.pay.entity;

import android.graphics.drawable.Drawable;

/**
 * 支付方式列表的一项
 */
public class PayType {
    public String title;
    public Drawable icon;
    public String desc;

    public PayType(String title, Drawable icon, String desc) {
        this.title = title;
        this.icon = icon;
        this.desc = desc;
    }
}
