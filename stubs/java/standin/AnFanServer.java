/*
 * Stand-in for the AnFan account-and-pay server, the far end of the native client library
 * "anfengpay" (ZenvonoServerAPI's native methods). stubs/native/anfengpay.c hands each native call
 * to the static method of the same name here, in the same process. Accounts, phone codes and orders
 * live in memory; each call answers through the given Handler: what = a ZenvonoServerAPI result
 * code, "data" = the text the screen reads. Auth codes (and passwords made for phone accounts) are
 * written to System.out, where the person running it reads them. Requests carrying a sign are
 * checked with the public key registered for their vid (SHA1withRSA over the sorted
 * "key=value&..." text without "sign"). As a billing service it answers unpaid: cards are not
 * taken, the Alipay / UnionPay / Mo9 signs only prepare a payment; only F-coins pay an order.
 */
package standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.NetworkOnMainThreadException;

import com.zenvono.pay.ZenvonoServerAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public class AnFanServer {

    public static class Account {
        public int id;
        public String name, password, token, phone = "";
        public BigDecimal balance = new BigDecimal("0.00");
    }

    public static class Order {
        public String id, uid, vid, vorderid, subject, body, fee, notifyUrl, createTime;
        public String paymentMethod = "";
        public int status = ZenvonoServerAPI.ORDER_STATUS_PROCESSING;
    }

    public static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /** phone -> the last auth code sent to it */
    public static final Map<String, String> codes = new HashMap<String, String>();
    /** every card submission that reached the server */
    public static final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
    /** vid (the game's app id) -> its RSA public key, X.509 base64 */
    public static final Map<String, String> apps = new HashMap<String, String>();
    /** phone -> times codes were sent to it in the last ten minutes */
    public static final Map<String, List<Long>> sent = new HashMap<String, List<Long>>();
    /** the account logged in from this client */
    public static Account current;
    /** logins still to fail as with no connection (NET_ERROR); tests set it */
    public static int offline;

    private static final Random random = new Random();
    /**
     * The key pair is made anew each time the class loads and its public half is never handed out,
     * so a signature from serverSign can be checked only with this process's own key.
     */
    private static final KeyPair serverKey;
    private static int seq;

    static {
        // Only vid 1001 has a key here. Any other vid makes signOk decode a null key, which
        // throws, so the catch answers false and the request is refused as badly signed.
        apps.put("1001", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDbb7H6YZgxdWWbA/vuXrOgtZh6BxitY0JkPFWP0WyrqTFy3YwdUqWeZgozcjjaXPwc43pgk2hsd0+7g0rZXVLDkMkjvYPy6vKINGRNF/EtnM0/IthLQUsA3o6VVGrFn6jpHutMD1ZNS5atj1xxiHK4PU1iNtTCnXIjin/nW1H5wQIDAQAB");
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            serverKey = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String NAME = "[\\w@.-]{4,40}";
    private static final String PWD = "\\S{6,16}";
    private static final String PHONE = "1\\d{10}";

    private static void reply(Handler h, int what, String data) {
        Message msg = h.obtainMessage(what);
        Bundle b = new Bundle();
        b.putString("data", data);
        msg.setData(b);
        h.sendMessage(msg);
    }

    private static String userJson(Account a) {
        try {
            return new JSONObject().put("uid", a.name).put("uuid", a.token).put("ucid", "" + a.id)
                    .put("balance", a.balance.setScale(2).toPlainString()).put("phone", a.phone).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static Account byPhone(String phone) {
        for (Account a : accounts.values()) if (a.phone.equals(phone)) return a;
        return null;
    }

    private static Account newAccount(String name, String password) {
        Account a = new Account();
        a.id = 10001 + accounts.size();
        a.name = name;
        a.password = password;
        accounts.put(name, a);
        return a;
    }

    // ---- accounts ----

    public static synchronized void UserLogin(Handler h, String uid, String password) {
        // a network call on the main thread fails, as Android makes it fail
        if (Looper.myLooper() == Looper.getMainLooper()) throw new NetworkOnMainThreadException();
        Account a = accounts.get(uid);
        if (offline > 0) {
            offline--;
            reply(h, ZenvonoServerAPI.NET_ERROR, "网络连接错误");
        } else if (a == null) {
            reply(h, ZenvonoServerAPI.NOT_EXISTED_USERNAME, "用户名不存在");
        } else if (!a.password.equals(password)) {
            reply(h, ZenvonoServerAPI.ERROR_PWD, "密码错误");
        } else {
            // Each login gets a fresh random token, but no call here checks it. Later calls act on
            // current, the last account logged in from this process.
            a.token = UUID.randomUUID().toString().replace("-", "");
            current = a;
            reply(h, ZenvonoServerAPI.LOGIN_SUC, userJson(a));
        }
    }

    public static synchronized void UserRegister(Handler h, String uid, String password) {
        if (uid == null || !uid.matches(NAME)) {
            reply(h, ZenvonoServerAPI.INVALIDATE_USERNAME, "账号须为4-40位字母、数字、下划线或邮箱");
        } else if (password == null || !password.matches(PWD)) {
            reply(h, ZenvonoServerAPI.INVALIDATE_PASSWORD, "密码须为6-16位，不含空格");
        } else if (accounts.containsKey(uid)) {
            reply(h, ZenvonoServerAPI.EXISTED_USERNAME, "该账号已存在");
        } else {
            newAccount(uid, password);
            reply(h, ZenvonoServerAPI.REGISTER_SUC, "注册成功");
        }
    }

    /** The new account is named after the phone; its password goes to the phone by SMS. */
    public static synchronized void PhoneRegister(Handler h, String phone) {
        if (phone == null || !phone.matches(PHONE)) {
            reply(h, ZenvonoServerAPI.INVALIDATE_PHONENUMBER, "手机号码不正确");
        } else if (accounts.containsKey(phone) || byPhone(phone) != null) {
            reply(h, ZenvonoServerAPI.EXISTED_USERNAME, "该手机号已注册");
        } else {
            Account a = newAccount(phone, digits(6));
            a.phone = phone;
            System.out.println("[AnFan server] SMS to " + phone + ": 账号 " + a.name + " 密码 " + a.password);
            try {
                reply(h, ZenvonoServerAPI.REGISTER_SUC,
                        new JSONObject().put("uid", a.name).put("pwd", a.password).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static synchronized void GetAuthCode(Handler h, String phone) {
        sendCode(h, phone, false);
    }

    public static synchronized void GetAuthCode2(Handler h, String phone) {
        sendCode(h, phone, true);
    }

    private static void sendCode(Handler h, String phone, boolean reset) {
        if (phone == null || !phone.matches(PHONE)) {
            reply(h, ZenvonoServerAPI.INVALIDATE_PHONENUMBER, "手机号码不正确");
            return;
        }
        if (reset && byPhone(phone) == null) {
            reply(h, ZenvonoServerAPI.UNREGISTER_PHONE, "该手机号未绑定账号");
            return;
        }
        long now = System.currentTimeMillis();
        List<Long> times = sent.get(phone);
        if (times == null) sent.put(phone, times = new ArrayList<Long>());
        while (!times.isEmpty() && now - times.get(0) > 10 * 60 * 1000) times.remove(0);
        if (times.size() >= 3) {
            reply(h, ZenvonoServerAPI.SEND_AUTHCODE_TOO_OFTEN, "10分钟内不能超过三次");
            return;
        }
        times.add(now);
        String code = digits(6);
        codes.put(phone, code);
        System.out.println("[AnFan server] SMS to " + phone + ": 验证码 " + code);
        reply(h, ZenvonoServerAPI.SEND_AUTHCODE_SUC, "验证码已发送");
    }

    private static boolean codeOk(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    public static synchronized void BindPhone(Handler h, String phone, String code) {
        if (current == null) {
            reply(h, ZenvonoServerAPI.UNREGISTER_UID, "请先登录");
        } else if (!codeOk(phone, code)) {
            reply(h, ZenvonoServerAPI.INVALIDATE_AUTHCODE, "验证码错误");
        } else {
            codes.remove(phone);
            current.phone = phone;
            reply(h, ZenvonoServerAPI.BIND_PHONE_SUC, "绑定成功");
        }
    }

    /** The caller passes the new password in the last place. */
    public static synchronized void PhoneResetPwd(Handler h, String phone, String code, String newPwd) {
        resetPwd(h, phone, code, newPwd);
    }

    public static synchronized void PhoneResetPwd2(Handler h, String phone, String code, String newPwd,
            String registVia) {
        // registVia is ignored, so this call does exactly what PhoneResetPwd does.
        resetPwd(h, phone, code, newPwd);
    }

    private static void resetPwd(Handler h, String phone, String code, String newPwd) {
        Account a = byPhone(phone);
        if (a == null) {
            reply(h, ZenvonoServerAPI.UNREGISTER_PHONE, "该手机号未绑定账号");
        } else if (!codeOk(phone, code)) {
            reply(h, ZenvonoServerAPI.INVALIDATE_AUTHCODE, "验证码错误");
        } else if (newPwd == null || !newPwd.matches(PWD)) {
            reply(h, ZenvonoServerAPI.INVALIDATE_PASSWORD, "密码须为6-16位，不含空格");
        } else {
            codes.remove(phone);
            a.password = newPwd;
            reply(h, ZenvonoServerAPI.RESET_PWD_SUC, "密码重置成功");
        }
    }

    /** The caller passes the new password first, then the old one. */
    public static synchronized void ChangePwd(Handler h, String newPwd, String oldPwd) {
        if (current == null) {
            reply(h, ZenvonoServerAPI.UNREGISTER_UID, "请先登录");
        } else if (!current.password.equals(oldPwd)) {
            reply(h, ZenvonoServerAPI.INVALIDATE_OLD_PWD, "原密码错误");
        } else if (newPwd == null || !newPwd.matches(PWD)) {
            reply(h, ZenvonoServerAPI.INVALIDATE_PASSWORD, "密码须为6-16位，不含空格");
        } else {
            current.password = newPwd;
            reply(h, ZenvonoServerAPI.INIT_PWD_SUC, "修改成功");
        }
    }

    public static synchronized void GetUserInfo(Handler h) {
        if (current == null) {
            reply(h, ZenvonoServerAPI.UNREGISTER_UID, "请先登录");
        } else {
            reply(h, ZenvonoServerAPI.GET_USERINFO_SUC, userJson(current));
        }
    }

    // ---- orders and pay ----

    private static boolean signOk(Map<String, String> p, String... unsigned) {
        try {
            TreeMap<String, String> t = new TreeMap<String, String>(p);
            t.remove("sign");
            for (String k : unsigned) t.remove(k);
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, String> e : t.entrySet()) {
                content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
            }
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(apps.get(p.get("vid"))))));
            s.update(content.toString().getBytes("UTF-8"));
            return s.verify(Base64.getDecoder().decode(p.get("sign")));
        } catch (Exception e) {
            return false;
        }
    }

    private static String serverSign(String text) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(serverKey.getPrivate());
        s.update(text.getBytes("UTF-8"));
        return URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8");
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static synchronized void CreateOrder(Handler h, HashMap<String, String> p) {
        if (!signOk(p)) {
            reply(h, ZenvonoServerAPI.REFUSE_SERVER, "签名错误");
            return;
        }
        if (!accounts.containsKey(p.get("uid"))) {
            reply(h, ZenvonoServerAPI.UNREGISTER_UID, "账号不存在");
            return;
        }
        try {
            if (new BigDecimal(p.get("fee")).signum() <= 0) throw new NumberFormatException();
        } catch (RuntimeException e) {
            reply(h, ZenvonoServerAPI.UNKOWN_ERROR, "金额不正确");
            return;
        }
        Order o = new Order();
        o.id = "AF" + now("yyyyMMddHHmmss") + String.format("%04d", ++seq);
        o.uid = p.get("uid");
        o.vid = p.get("vid");
        o.vorderid = p.get("vorderid");
        o.subject = p.get("subject");
        o.body = p.get("body");
        o.fee = p.get("fee");
        o.notifyUrl = p.get("notify_url");
        o.createTime = now("yyyy-MM-dd HH:mm:ss");
        orders.put(o.id, o);
        try {
            reply(h, ZenvonoServerAPI.CREATE_ORDER_SUC, new JSONObject().put("uid", o.uid).put("fee", o.fee)
                    .put("subject", o.subject).put("body", o.body).put("vorderid", o.vorderid)
                    .put("zenvono_order_id", o.id).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** F-coin pay: the order's fee comes off its account's balance when the balance covers it. */
    public static synchronized void AnfanPay(Handler h, HashMap<String, String> p) {
        Order o = orders.get(p.get("sn"));
        if (!signOk(p)) {
            reply(h, ZenvonoServerAPI.REFUSE_SERVER, "签名错误");
        } else if (o == null) {
            reply(h, ZenvonoServerAPI.UNKOWN_ERROR, "订单不存在");
        } else if (o.status != ZenvonoServerAPI.ORDER_STATUS_PROCESSING) {
            reply(h, ZenvonoServerAPI.UNKOWN_ERROR, "订单已处理");
        } else {
            Account a = accounts.get(o.uid);
            BigDecimal fee = new BigDecimal(o.fee);
            if (a.balance.compareTo(fee) < 0) {
                reply(h, ZenvonoServerAPI.ANFAN_RET_PAY_BALANCE, "安锋币余额不足");
            } else {
                a.balance = a.balance.subtract(fee);
                o.status = ZenvonoServerAPI.ORDER_STATUS_SUCCESS;
                o.paymentMethod = "安锋币";
                reply(h, ZenvonoServerAPI.ANFAN_RET_PAY_SUCCESS, "支付成功");
            }
        }
    }

    /** what = the order's status, ORDER_STATUS_*; an unknown order counts as failed. */
    public static synchronized void OrderInfo(Handler h, HashMap<String, String> p) {
        Order o = orders.get(p.get("sn"));
        if (!signOk(p)) {
            reply(h, ZenvonoServerAPI.REFUSE_SERVER, "签名错误");
        } else if (o == null || !o.uid.equals(p.get("uid"))) {
            reply(h, ZenvonoServerAPI.ORDER_STATUS_FAILURE, "订单不存在");
        } else {
            reply(h, o.status, o.status == ZenvonoServerAPI.ORDER_STATUS_SUCCESS ? "支付成功"
                    : o.status == ZenvonoServerAPI.ORDER_STATUS_PROCESSING ? "支付中" : "支付失败");
        }
    }

    public static synchronized void OrderList(Handler h, HashMap<String, String> p) {
        if (!signOk(p)) {
            reply(h, ZenvonoServerAPI.REFUSE_SERVER, "签名错误");
            return;
        }
        JSONArray ja = new JSONArray();
        try {
            for (Order o : orders.values()) {
                if (!o.uid.equals(p.get("uid"))) continue;
                ja.put(new JSONObject().put("subject", o.subject).put("fee", o.fee)
                        .put("status", o.status == ZenvonoServerAPI.ORDER_STATUS_SUCCESS ? "1" : "0")
                        .put("order_id", o.id).put("createTime", o.createTime)
                        .put("paymentMethod", o.paymentMethod));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply(h, ZenvonoServerAPI.PAY_LOG_SUC, ja.toString());
    }

    private static Order order(String sn) {
        for (Order o : orders.values()) if (o.id.equals(sn) || sn.equals(o.vorderid)) return o;
        return null;
    }

    /** Phone and game cards: recorded, but the card is not taken, so the order stays unpaid. */
    public static synchronized void HeepayCard(Handler h, HashMap<String, String> p) {
        if (!signOk(p)) {
            reply(h, ZenvonoServerAPI.REFUSE_SERVER, "签名错误");
            return;
        }
        cards.add(new HashMap<String, String>(p));
        if (p.get("sn") == null || order(p.get("sn")) == null) {
            reply(h, ZenvonoServerAPI.HEEPAY_RET_NOTEXISTED_ORDER, "订单不存在");
        } else if (p.get("cardSN") == null || p.get("cardSN").isEmpty() || p.get("cardPwd") == null
                || p.get("cardPwd").isEmpty() || p.get("cardType") == null || p.get("parValue") == null) {
            reply(h, ZenvonoServerAPI.HEEPAY_RET_INVALIDATE_PARAMS, "参数不完整");
        } else {
            reply(h, ZenvonoServerAPI.HEEPAY_RET_FAILURE, "充值卡未被受理，订单未支付");
        }
    }

    /** The open order of a sign request and the sum left to pay after the F-coins used, or an error. */
    private static Object[] toPay(HashMap<String, String> p, String... unsigned) {
        if (!signOk(p, unsigned)) return new Object[] {"error:签名错误"};
        Order o = orders.get(p.get("sn"));
        if (o == null || !o.uid.equals(p.get("uid"))) return new Object[] {"error:订单不存在"};
        if (o.status != ZenvonoServerAPI.ORDER_STATUS_PROCESSING) return new Object[] {"error:订单已处理"};
        try {
            BigDecimal left = new BigDecimal(o.fee).subtract(new BigDecimal(p.get("usef")));
            if (left.signum() <= 0) return new Object[] {"error:金额不正确"};
            return new Object[] {null, o, left.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()};
        } catch (RuntimeException e) {
            return new Object[] {"error:金额不正确"};
        }
    }

    /** Alipay order text signed by this server; the F-coins used ("usef") are not in the CP's sign. */
    public static synchronized String AlipaySign(HashMap<String, String> p) {
        Object[] r = toPay(p, "usef");
        if (r[0] != null) return (String) r[0];
        Order o = (Order) r[1];
        // The notify address is fixed here. The notify_url that CreateOrder stored on the order is
        // never read.
        String text = "partner=\"anfan\"&out_trade_no=\"" + o.id + "\"&subject=\"" + o.subject
                + "\"&body=\"" + o.body + "\"&total_fee=\"" + r[2]
                + "\"&notify_url=\"http://www.pay-portal.example/notify/alipay\"";
        try {
            return text + "&sign=\"" + serverSign(text) + "\"&sign_type=\"RSA\"";
        } catch (Exception e) {
            return "error:" + e;
        }
    }

    /** The UnionPay transaction number for the order. */
    public static synchronized String UnionPaySign(HashMap<String, String> p) {
        Object[] r = toPay(p, "usef");
        if (r[0] != null) return (String) r[0];
        // The number is built only from the clock and the shared counter, and no UnionPay
        // transaction is opened. Because seq also numbers orders, the last digits jump by one for
        // each order created in between.
        return now("yyyyMMddHHmmss") + String.format("%07d", ++seq);
    }

    /** The address of the Mo9 pay page for the order, signed by this server. */
    public static synchronized String Mo9PaySign(HashMap<String, String> p) {
        Object[] r = toPay(p);
        if (r[0] != null) return (String) r[0];
        Order o = (Order) r[1];
        try {
            String query = "out_trade_no=" + o.id + "&subject=" + URLEncoder.encode(o.subject, "UTF-8")
                    + "&amount=" + r[2] + "&notify_url=" + URLEncoder.encode("http://www.pay-portal.example/notify/mo9", "UTF-8");
            return "http://www.mo9pay.example/gateway/mobile.shtml?" + query + "&sign=" + serverSign(query);
        } catch (Exception e) {
            return "error:" + e;
        }
    }
}
