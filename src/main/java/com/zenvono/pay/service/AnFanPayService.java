/*
 * Polls the server for each pending order in AnFanPaySDK.list. query starts one background request
 * per order that is not already in flight. answered runs on the main thread through a per-order
 * Handler, drops finished orders and decides what happens next. A new round is scheduled five
 * seconds after the last outstanding answer arrives, and the service stops itself once the list is
 * empty.
 */
package com.zenvono.pay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询 AnFanPaySDK.list 中排队的订单，直到支付成功或失败；成功的通知回调 onPaySuccessCallback。
 * 列表为空时停止。
 */
public class AnFanPayService extends Service {
    private static final int QUERY = 1;
    private static final long INTERVAL = 5000;

    // 正在向服务器查询、尚未收到答复的订单
    private final List<HashMap<String, String>> mAsking = new ArrayList<HashMap<String, String>>();

    private final Handler mTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            query();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        query();
        return START_NOT_STICKY;
    }

    private void query() {
        // Dropping a pending tick keeps an extra startService call from leaving a second round
        // scheduled.
        mTimer.removeMessages(QUERY);
        if (AnFanPaySDK.list.isEmpty()) {
            stopSelf();
            return;
        }
        // Iterating a copy keeps the loop independent of changes to the shared list; contains and
        // remove compare orders by HashMap contents.
        for (final HashMap<String, String> order : new ArrayList<HashMap<String, String>>(AnFanPaySDK.list)) {
            if (mAsking.contains(order)) {
                continue;
            }
            mAsking.add(order);
            // This Handler is created on the thread running query, so the worker's status, read as
            // msg.what, reaches answered on that thread rather than on the worker.
            final Handler answer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    answered(order, msg.what);
                }
            };
            new Thread() {
                public void run() {
                    ZenvonoServerAPI.OrderInfo(answer, order);
                }
            }.start();
        }
    }

    private void answered(HashMap<String, String> order, int status) {
        mAsking.remove(order);
        if (status == ZenvonoServerAPI.ORDER_STATUS_SUCCESS) {
            AnFanPaySDK.list.remove(order);
            if (AnFanPaySDK.getInstance().getCallback() != null) {
                AnFanPaySDK.getInstance().getCallback().onPaySuccessCallback(order.get("sn"));
            }
        } else if (status != ZenvonoServerAPI.ORDER_STATUS_PROCESSING
                && status != ZenvonoServerAPI.NET_ERROR) {
            // 失败或无法查询的订单不再查询
            AnFanPaySDK.list.remove(order);
        }
        if (AnFanPaySDK.list.isEmpty()) {
            stopSelf();
        } else if (mAsking.isEmpty()) {
            // Example: with orders A and B in flight, A answers processing and B success. The
            // first answer finds B still asked and waits. The second finds only A left and nothing
            // in flight, so the next query runs 5 s later.
            mTimer.sendEmptyMessageDelayed(QUERY, INTERVAL);
        }
    }
}
