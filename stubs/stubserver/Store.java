/*
 * Stand-in for the app's REST server: what the server keeps, in memory. Each area's methods add what they keep.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

public class Store {

    /** A registered user; info holds the fields the app reads as "userinfo". */
    public static class User {
        public final int uid;
        public String phone;
        public String password;
        public final Map<String, Object> info = new LinkedHashMap<String, Object>();

        User(int uid) {
            this.uid = uid;
        }
    }

    private int nextId = 1000;

    public final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
    /** session id to its user */
    public final Map<String, User> sessions = new HashMap<String, User>();
    /** "type:phone" to the last code sent there (the stand-in's SMS: printed, and readable by tests) */
    public final Map<String, String> codes = new HashMap<String, String>();
    /** verify id (handed out for a matching code) to its "type:phone" */
    public final Map<String, String> verifyIds = new HashMap<String, String>();
    /** uploaded files by name */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** The newest app version the server offers (set by whoever runs it): appid, version, description, url, isUpdate. */
    public Map<String, Object> latestVersion;

    private final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();

    /** The state one area of methods keeps (its own class with a no-argument constructor), made on first use. */
    public <T> T area(Class<T> type) {
        Object state = areas.get(type);
        if (state == null) {
            try {
                state = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, state);
        }
        return type.cast(state);
    }

    /** The records of a seed data file beside these classes: one a line, fields split at "|" and trimmed, "#" lines skipped. */
    public static List<String[]> seed(String fileName) {
        List<String[]> records = new ArrayList<String[]>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(Store.class.getResourceAsStream(fileName), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#") && line.contains("|")) {
                    String[] fields = line.split("\\|");
                    for (int i = 0; i < fields.length; i++) {
                        fields[i] = fields[i].trim();
                    }
                    records.add(fields);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return records;
    }

    public synchronized int nextId() {
        return ++nextId;
    }

    public User newUser(String phone) {
        User user = new User(nextId());
        user.phone = phone;
        usersByPhone.put(phone, user);
        return user;
    }

    public User userById(int uid) {
        for (User user : usersByPhone.values()) {
            if (user.uid == uid) {
                return user;
            }
        }
        return null;
    }
}
