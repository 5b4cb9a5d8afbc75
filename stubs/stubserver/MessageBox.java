/*
 * Stand-in for the app's REST server: the message box's preview list (getNoticePreviewList) and the activities the
 * class tab's menu shows.
 *
 * Each row stands for one source of what the server holds for the signed-in user, with its newest item and how many
 * the user hasn't been shown: received notices (3, always there: the way to the notices screen), the news of each
 * school the user's classes are connected to (7), each education bureau's news (13), system messages (0), the class
 * albums (14), requests to join the classes the user administers (9) and, for a parent, charges (12). Any other source
 * with nothing in it has no row. What a user has been shown is kept by the methods that list it (see shown()).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Method;
import stubserver.StubServer.Params;

public final class MessageBox {

    static class State {
        /** activities, each with title, imageUrl, visitUrl and createTime */
        final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
        /** "uid:source" to the highest id of that source the user has been shown */
        final Map<String, Long> shown = new HashMap<String, Long>();
    }

    private MessageBox() {
    }

    /** An activity published to every user at createTime ("yyyy-MM-dd HH:mm:ss"): its picture and the page it opens. */
    public static void addActivity(StubServer server, String title, String createTime, String imageUrl, String visitUrl) {
        synchronized (server.store) {
            server.store.area(State.class).activities.add(Json.obj("title", title, "imageUrl", imageUrl,
                    "visitUrl", visitUrl, "createTime", createTime));
        }
    }

    /** Keeps that the user has been shown the items of a source (each with idKey) listed to them. */
    static void shown(Params p, String source, List<?> items, String idKey) {
        Map<String, Long> shown = p.store.area(State.class).shown;
        String key = p.user().uid + ":" + source;
        for (Object item : items) {
            long id = Long.parseLong(String.valueOf(((Map<?, ?>) item).get(idKey)));
            if (!shown.containsKey(key) || shown.get(key) < id) {
                shown.put(key, id);
            }
        }
    }

    static void register(final StubServer server) {
        server.addForUser("getNoticePreviewList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                int uid = p.user().uid;
                List<Object> list = new ArrayList<Object>();
                Notices.sendDue(p);
                Notices.Notice newest = null;
                int unread = 0;
                for (Notices.Notice n : p.store.area(Notices.State.class).notices) {
                    for (Notices.Receipt r : n.receipts) {
                        if (r.uid == uid && !r.deleted) {
                            newest = n;
                            unread += r.read ? 0 : 1;
                        }
                    }
                }
                list.add(row(3, 0, "通知", newest == null ? "" : newest.content, newest == null ? "" : newest.sendTime, unread));
                Messages.State messages = p.store.area(Messages.State.class);
                Classes.State classes = p.store.area(Classes.State.class);
                for (Map.Entry<Long, List<Map<String, Object>>> e : messages.schoolNews.entrySet()) {
                    Classes.School school = classes.school(e.getKey());
                    if (school != null && inSchool(classes, school, uid)) {
                        list.add(newsRow(p, 7, "school", e.getKey(), school.name, e.getValue(), "newsid"));
                    }
                }
                for (Map.Entry<Long, List<Map<String, Object>>> e : messages.bureauNews.entrySet()) {
                    list.add(newsRow(p, 13, "bureau", e.getKey(), messages.bureauNames.get(e.getKey()), e.getValue(), "newsid"));
                }
                if (!messages.systemMessages.isEmpty()) {
                    list.add(newsRow(p, 0, "system", 0, "系统消息", messages.systemMessages, "id"));
                }
                Albums.Album newestAlbum = null;
                int unreadClasses = 0;
                boolean parent = false;
                for (Classes.ClassRoom room : classes.classes) {
                    parent |= room.member(uid) != null && room.member(uid).parent;
                    Albums.Album latest = Albums.latest(p, room.classid);
                    if (room.member(uid) != null && latest != null) {
                        unreadClasses += Albums.unread(p, latest, uid) ? 1 : 0;
                        newestAlbum = newestAlbum == null || newestAlbum.albumid < latest.albumid ? latest : newestAlbum;
                    }
                }
                if (newestAlbum != null) {
                    list.add(row(14, 0, "班级相册", newestAlbum.content, newestAlbum.createTime, unreadClasses));
                }
                List<Map<String, Object>> audits = new ArrayList<Map<String, Object>>();
                for (Messages.JoinAudit audit : messages.audits) {
                    if (audit.adminUid == uid && audit.state == 1) {
                        audits.add(audit.fields);
                    }
                }
                if (!audits.isEmpty()) {
                    Map<String, Object> last = audits.get(audits.size() - 1);
                    list.add(row(9, 0, "入班申请", last.get("username") + "申请加入" + last.get("classTitle"), "", audits.size()));
                }
                List<Map<String, Object>> charges = new ArrayList<Map<String, Object>>();
                for (String[] c : Settings.charges(p.store.area(Settings.State.class))) {
                    charges.add(Json.obj("chargeID", c[0], "title", c[1], "createTime", c[6]));
                }
                if (parent && !charges.isEmpty()) {
                    list.add(newsRow(p, 12, "charge", 0, "缴费通知", charges, "chargeID"));
                }
                return StubServer.ok("activity", p.store.area(State.class).activities, "list", list);
            }
        });
    }

    private static boolean inSchool(Classes.State classes, Classes.School school, int uid) {
        for (Classes.ClassRoom room : classes.classes) {
            if (room.member(uid) != null && "1".equals(room.connectSchoolStatus)
                    && String.valueOf(school.schoolid).equals(room.connectSchoolID)) {
                return true;
            }
        }
        return false;
    }

    /** The row of a source whose items (in publishing order) have an id (under idKey), title and createTime. */
    private static Map<String, Object> newsRow(Params p, int type, String source, long extID, String title,
                                               List<Map<String, Object>> items, String idKey) {
        Long shown = p.store.area(State.class).shown.get(p.user().uid + ":" + source + (extID == 0 ? "" : ":" + extID));
        int unread = 0;
        for (Map<String, Object> item : items) {
            unread += shown == null || shown < Long.parseLong(String.valueOf(item.get(idKey))) ? 1 : 0;
        }
        Map<String, Object> last = items.get(items.size() - 1);
        Object summary = "".equals(last.get("title")) ? last.get("summary") : last.get("title");
        return row(type, extID, title, String.valueOf(summary), String.valueOf(last.get("createTime")), unread);
    }

    private static Map<String, Object> row(int type, long extID, String title, String summary, String updateTime, int unread) {
        return Json.obj("type", type, "extID", extID, "title", title == null ? "" : title, "summary", summary,
                "icon", "", "updateTime", updateTime, "unread", unread);
    }
}
