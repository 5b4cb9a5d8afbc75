/*
 * Stand-in for the app's REST server: methods for chat tokens and chat settings.
 * The chat token is the user's id, as the Rong IM stand-in's connect(token) names its user (and its local store)
 * by the token. A chat setting is what the user last saved; one never saved answers the app's own defaults.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer.Method;
import stubserver.StubServer.Params;

public final class Chats {

    /** What the chat methods keep: each user's chat setting (no-disturb times), by user id. */
    public static class State {
        public final Map<Integer, Map<String, Object>> configs = new HashMap<Integer, Map<String, Object>>();
    }

    /** Minutes a fetched setting stays fresh on the phone, and minutes a conversation stays open for replies. */
    private static final int EFFECTIVE_MINUTE = 60;
    private static final int DURING_MINUTE = 60;

    private Chats() {
    }

    static void register(final StubServer server) {
        server.addForUser("getRCToken", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                return StubServer.ok("RCToken", String.valueOf(p.user().uid));
            }
        });
        server.addForUser("getChatConfig", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Store.User user = p.store.userById(p.getInt("userid", p.user().uid));
                if (user == null) {
                    return StubServer.fail("0", "用户不存在");
                }
                Map<String, Object> answer = StubServer.ok();
                answer.putAll(config(p, user.uid));
                return answer;
            }
        });
        server.addForUser("modifyChatConfig", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Map<String, Object> config = config(p, p.user().uid);
                config.put("fullTimeOn", p.getInt("fullTimeOn", 1));
                config.put("startTime", p.get("startTime"));
                config.put("endTime", p.get("endTime"));
                config.put("weekDays", p.get("weekDays"));
                return StubServer.ok();
            }
        });
    }

    /** The user's kept setting, made with the app's defaults (no limit, every day, 08:00-20:00) on first use. */
    static Map<String, Object> config(Params p, int uid) {
        State state = p.store.area(State.class);
        Map<String, Object> config = state.configs.get(uid);
        if (config == null) {
            config = Json.obj("fullTimeOn", 1, "weekDays", "1,2,3,4,5,6,7", "startTime", "08:00", "endTime", "20:00",
                    "effectiveMinute", EFFECTIVE_MINUTE, "duringMinute", DURING_MINUTE);
            state.configs.put(uid, config);
        }
        return config;
    }
}
