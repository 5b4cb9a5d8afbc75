/*
 * Stand-in for the app's REST server: sign-in methods (verification codes, register, log in, forgotten password,
 * user info, head portrait, version check).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.Method;
import stubserver.StubServer.Params;

final class Accounts {

    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    static void register(final StubServer server) {
        Method sendCode = new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String phone = p.get("cellular");
                if (!phone.matches("1\\d{10}")) {
                    return StubServer.fail("0", "手机号码格式不正确");
                }
                // type "1": a code to register, type "2": a code to set a forgotten password
                boolean registered = p.store.usersByPhone.containsKey(phone);
                if ("1".equals(p.get("type")) && registered) {
                    return StubServer.fail("0", "该手机号已注册");
                }
                if ("2".equals(p.get("type")) && !registered) {
                    return StubServer.fail("0", "该手机号还没有注册");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                p.store.codes.put(p.get("type") + ":" + phone, code);
                System.out.println("stand-in server: verification code for " + phone + " is " + code);
                return StubServer.ok("err", "验证码已发送");
            }
        };
        server.add("getVerificationCode", sendCode);
        server.add("getVerificationVoiceCode", sendCode);
        server.add("checkVerificationCode", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String key = p.get("type") + ":" + p.get("cellular");
                String code = p.store.codes.get(key);
                if (code == null || !code.equals(p.get("vcode"))) {
                    return StubServer.fail("0", "验证码不正确");
                }
                p.store.codes.remove(key);
                String verifyid = UUID.randomUUID().toString();
                p.store.verifyIds.put(verifyid, key);
                return StubServer.ok("verifyid", verifyid);
            }
        });
        server.add("register", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String phone = p.get("cellular");
                // a verify id from a register code (type "1") for this phone
                if (!("1:" + phone).equals(p.store.verifyIds.remove(p.get("verifyid")))) {
                    return StubServer.fail("0", "验证码已失效");
                }
                if (p.store.usersByPhone.containsKey(phone)) {
                    return StubServer.fail("0", "该手机号已注册");
                }
                Store.User user = p.store.newUser(phone);
                user.password = p.get("password");
                user.info.put("name", p.get("name"));
                user.info.put("sex", p.get("gender"));
                return signIn(p, user);
            }
        });
        server.add("login", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Store.User user = p.store.usersByPhone.get(p.get("cellular"));
                if (user == null || !user.password.equals(p.get("password"))) {
                    return StubServer.fail("0", "手机号或密码错误");
                }
                return signIn(p, user);
            }
        });
        server.add("forget", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String phone = p.get("cellular");
                Store.User user = p.store.usersByPhone.get(phone);
                // a verify id from a forgotten-password code (type "2") for this phone
                if (user == null || !("2:" + phone).equals(p.store.verifyIds.remove(p.get("verifyid")))) {
                    return StubServer.fail("0", "验证码已失效");
                }
                user.password = p.get("password");
                return StubServer.ok("err", "密码已修改，请重新登录");
            }
        });
        server.addForUser("getUserinfo", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Store.User user = p.store.userById(p.getInt("userid", p.user().uid));
                return user == null ? StubServer.fail("0", "用户不存在") : StubServer.ok("userinfo", userinfo(user));
            }
        });
        server.addForUser("modifyHeadPortrait", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String url = p.get("file.url");
                if (url.isEmpty()) {
                    return StubServer.fail("0", "没有收到头像");
                }
                p.user().info.put("headPortrait", url);
                return StubServer.ok("headPortrait", url, "err", "头像已修改");
            }
        });
        server.add("checkNew", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Map<String, Object> latest = p.store.latestVersion;
                long appid = p.getInt("appid", 0);
                if (latest == null || ((Number) latest.get("appid")).longValue() <= appid) {
                    return StubServer.ok("new", "0");
                }
                return StubServer.ok("new", "1", "data", latest);
            }
        });
    }

    /**
     * The user's "userinfo": what was set for the user, over what a new user starts with (no head portrait, push on,
     * do not disturb off, profile visible), which the app stores on every sign-in.
     */
    static Map<String, Object> userinfo(Store.User user) {
        Map<String, Object> info = Json.obj("uid", user.uid, "cellular", user.phone, "headPortrait", "",
                "pushStatus", 1, "dndStatus", 0, "personInfoVisible", 1);
        info.putAll(user.info);
        return info;
    }

    private static Map<String, Object> signIn(Params p, Store.User user) {
        String sessionid = UUID.randomUUID().toString().replace("-", "");
        p.store.sessions.put(sessionid, user);
        user.info.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Map<String, Object> info = userinfo(user);
        info.put("sessionid", sessionid);
        info.put("kids", Classes.children(p.store, user.uid));
        return StubServer.ok("userinfo", info);
    }
}
