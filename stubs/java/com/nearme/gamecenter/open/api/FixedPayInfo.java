// Stand-in of the NearMe (OPPO) game-centre sign-in/billing SDK (KK channel): a fixed-price purchase in Kebi.
package com.nearme.gamecenter.open.api;

public class FixedPayInfo {
    final String order, attach;
    final int amount;
    String productDesc, productName, callbackUrl;
    int goodsCount;

    public FixedPayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductDesc(String s) {
        productDesc = s;
    }

    public void setProductName(String s) {
        productName = s;
    }

    public void setGoodsCount(int n) {
        goodsCount = n;
    }

    public void setCallbackUrl(String s) {
        callbackUrl = s;
    }
}
