package com.zenvono.listview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class NetworkThreadV3 extends Thread {
    @Override
    public void run() {
        try {
            String s = null;
            // A non-null rawParams selects POST; the three-argument constructor leaves it null, so
            // those threads send a GET.
            if (rawParams != null) {
                s = HttpUtil.postRequest(url,rawParams);
            }else {
                s = HttpUtil.getRequest(url);
            }

            Message msg = new Message();
            Bundle data = new Bundle();

            data.putString("data", s);

            msg.setData(data);

            msg.what = what;

            // Even a null response is delivered under "data" with the caller's what code; if the
            // request throws, that code is sent with no "data", so the caller reads null as well.
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(what);
        }
    }

    private String url;
    private Map<String,String> rawParams;
    private Handler handler;
    private int what;

    public NetworkThreadV3(String url, Handler handler, int what) {
        super();
        this.url = url;
        this.handler = handler;
        this.what = what;
    }

    public NetworkThreadV3(String url,Map<String,String> rawParams, Handler handler, int what) {
        super();
        this.url = url;
        this.rawParams = rawParams;
        this.handler = handler;
        this.what = what;
    }

}
