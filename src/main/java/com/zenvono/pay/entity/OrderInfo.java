/*
 * Carries one game order to the pay screens as a Parcelable: the game's order id, amount, goods
 * description and name are fixed at construction, while the name and the server-issued order
 * number can be set later. writeToParcel and CREATOR must keep the same field order (orderId,
 * payAmount, goodsDesc, goodsName, generateOrderId), because a Parcel is read back strictly in the
 * order it was written.
 */
package com.zenvono.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏的订单；generateOrderId 是安锋服务器下单后给出的订单号（zenvono_order_id）
 */
public class OrderInfo implements Parcelable {
    private String orderId;
    private String payAmount;
    private String goodsDesc;
    private String goodsName;
    private String generateOrderId;

    public OrderInfo(String orderId, String payAmount, String goodsDesc, String goodsName) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.goodsDesc = goodsDesc;
        this.goodsName = goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGenerateOrderId() {
        return generateOrderId;
    }

    public void setGenerateOrderId(String generateOrderId) {
        this.generateOrderId = generateOrderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(payAmount);
        dest.writeString(goodsDesc);
        dest.writeString(goodsName);
        dest.writeString(generateOrderId);
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            // Java evaluates the four readString arguments left to right, so they take the first
            // four written values in order; generateOrderId is read fifth and assigned directly
            // because the constructor has no parameter for it.
            OrderInfo info = new OrderInfo(in.readString(), in.readString(), in.readString(),
                    in.readString());
            info.generateOrderId = in.readString();
            return info;
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
