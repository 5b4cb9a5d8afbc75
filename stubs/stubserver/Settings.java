/*
 * Stand-in for the app's REST server: methods for profile, children, settings, accounts, pay and push.
 * Profile fields, no-disturb and push settings live in the user's info (what "userinfo" hands back); a child's head
 * portrait on the child in Classes.State; feedback, push tokens and pay orders in State. Charges come from the seed
 * file stubs/stubserver/charges.txt (chargeID|shortDescription|detail|money|chargeFrom|category|createTime), which
 * every parent is asked to pay; the app only reads them. Nothing is ever marked paid: the WeChat pay stand-in takes no
 * money, so verifyOrder finds every order unpaid.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Method;
import stubserver.StubServer.Params;

final class Settings {

    /** updateUser's keys and the userinfo fields they change. */
    private static final Map<String, String> USER_KEYS = new HashMap<String, String>();

    static {
        USER_KEYS.put("name", "name");
        USER_KEYS.put("sex", "sex");
        USER_KEYS.put("birthday", "birthday");
        USER_KEYS.put("email", "email");
        USER_KEYS.put("person", "personInfoVisible");
    }

    /** A pay order made for one user's charge. */
    static class Order {
        long oriorderid;
        String chargeid;
        int uid;
        String prepayid;
        boolean paid;
    }

    static class State {
        /** uid and text of each feedback sent */
        final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
        /** uid to the push client id it signed in with */
        final Map<Integer, String> pushTokens = new HashMap<Integer, String>();
        /** oriorderid to order */
        final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
        List<String[]> charges;
    }

    private Settings() {
    }

    private static State state(Params p) {
        return p.store.area(State.class);
    }

    static void register(final StubServer server) {
        server.addForUser("logout", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                state(p).pushTokens.remove(p.user().uid);
                p.store.sessions.remove(p.get("sessionid"));
                return StubServer.ok();
            }
        });
        server.addForUser("signIn", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                state(p).pushTokens.put(p.user().uid, p.get("push_token"));
                return StubServer.ok();
            }
        });
        server.addForUser("updateUser", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String field = USER_KEYS.get(p.get("key"));
                if (field == null) {
                    return StubServer.fail("0", "不能修改该项");
                }
                String value = p.get("value").trim();
                if ("name".equals(field) && value.isEmpty()) {
                    return StubServer.fail("0", "姓名不能为空");
                }
                p.user().info.put(field, "personInfoVisible".equals(field) ? (Object) p.getInt("value", 0) : value);
                return StubServer.ok("err", "修改成功");
            }
        });
        server.addForUser("changePassWord", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Store.User user = p.user();
                if (!user.password.equals(p.get("old"))) {
                    return StubServer.fail("0", "原密码不正确");
                }
                if (p.get("new").length() < 6) {
                    return StubServer.fail("0", "新密码不能少于6位");
                }
                user.password = p.get("new");
                return StubServer.ok("err", "密码已修改");
            }
        });
        server.addForUser("bindPhone", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String phone = p.get("cellular");
                String key = "3:" + phone;
                String code = p.store.codes.get(key);
                if (code == null || !code.equals(p.get("vcode"))) {
                    return StubServer.fail("0", "验证码不正确");
                }
                if (p.store.usersByPhone.containsKey(phone)) {
                    return StubServer.fail("0", "该手机号已注册");
                }
                p.store.codes.remove(key);
                Store.User user = p.user();
                p.store.usersByPhone.remove(user.phone);
                user.phone = phone;
                p.store.usersByPhone.put(phone, user);
                return StubServer.ok("err", "手机号已更换");
            }
        });
        server.addForUser("modifyChildHeadPortrait", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Classes.Child child = p.store.area(Classes.State.class).child(Long.parseLong(p.get("studentid")));
                if (child == null || child.parentUid != p.user().uid) {
                    return StubServer.fail("0", "孩子不存在");
                }
                String url = p.get("file.url");
                if (url.isEmpty()) {
                    return StubServer.fail("0", "没有收到头像");
                }
                child.headPortrait = url;
                return StubServer.ok("headPortrait", url, "err", "头像已修改");
            }
        });
        server.addForUser("addFeedback", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String content = p.get("content").trim();
                if (content.isEmpty()) {
                    return StubServer.fail("0", "反馈内容不能为空");
                }
                state(p).feedbacks.add(Json.obj("uid", p.user().uid, "content", content));
                return StubServer.ok("err", "感谢你的反馈");
            }
        });
        server.addForUser("setUserPushNotify", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                p.user().info.put("pushStatus", p.getInt("status", 1));
                return StubServer.ok();
            }
        });
        server.addForUser("setUserDND", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                p.user().info.put("dndStatus", p.getInt("status", 0));
                return StubServer.ok();
            }
        });
        server.addForUser("getChargeList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                List<Object> list = new ArrayList<Object>();
                Store.User user = p.user();
                for (String[] c : charges(state(p))) {
                    Order order = lastOrder(state(p), user.uid, c[0]);
                    list.add(Json.obj("chargeID", c[0], "shortDescription", c[1], "detail", c[2], "money", c[3],
                            "createTime", c[6], "chargeFrom", c[4], "expendName", String.valueOf(user.info.get("name")),
                            "payStatus", order != null && order.paid ? 2 : 0, "category", c[5], "icon", "",
                            "oriOrderID", order == null ? 0 : order.oriorderid, "payType", 1));
                }
                MessageBox.shown(p, "charge", list, "chargeID");
                return StubServer.ok("chargeList", list);
            }
        });
        server.addForUser("createOrder", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                String chargeid = p.get("chargeid");
                if (charge(s, chargeid) == null) {
                    return StubServer.fail("0", "缴费单不存在");
                }
                Order order = lastOrder(s, p.user().uid, chargeid);
                if (order != null && order.paid) {
                    return StubServer.fail("0", "该缴费单已缴费");
                }
                order = new Order();
                order.oriorderid = p.store.nextId();
                order.chargeid = chargeid;
                order.uid = p.user().uid;
                order.prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
                s.orders.put(order.oriorderid, order);
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String noncestr = UUID.randomUUID().toString().replace("-", "");
                String sign = md5("appid=stand-in&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=stand-in&prepayid="
                        + order.prepayid + "&timestamp=" + timestamp);
                String payInfo = Json.write(Json.obj("appid", "stand-in", "partnerid", "stand-in", "prepayid", order.prepayid,
                        "package", "Sign=WXPay", "noncestr", noncestr, "timestamp", timestamp, "sign", sign));
                return StubServer.ok("payInfo", payInfo, "payType", p.getInt("paytype", 1));
            }
        });
        server.addForUser("verifyOrder", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Order order = lastOrder(state(p), p.user().uid, p.get("chargeid"));
                if (order == null) {
                    return StubServer.fail("0", "订单不存在");
                }
                // The pay stand-in takes no money, so no order is ever found paid.
                if (!order.paid) {
                    return StubServer.fail("0", "订单未支付");
                }
                return StubServer.ok();
            }
        });
    }

    private static Order lastOrder(State s, int uid, String chargeid) {
        Order last = null;
        for (Order order : s.orders.values()) {
            if (order.uid == uid && order.chargeid.equals(chargeid)) {
                last = order;
            }
        }
        return last;
    }

    private static String[] charge(State s, String chargeid) {
        for (String[] c : charges(s)) {
            if (c[0].equals(chargeid)) {
                return c;
            }
        }
        return null;
    }

    static List<String[]> charges(State s) {
        if (s.charges == null) {
            s.charges = new ArrayList<String[]>();
            for (String[] f : Store.seed("charges.txt")) {
                if (f.length >= 7) {
                    s.charges.add(f);
                }
            }
        }
        return s.charges;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
