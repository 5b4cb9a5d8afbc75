/*
 * Stand-in for the app's REST server: methods for notices, drafts and their attachments.
 *
 * A notice is sent to receivers named by the keys the app's contact screens build ("schoolId" a school,
 * "schoolId_classId" a class, "schoolId_classId_type" a class's teachers (1) or parents (2), "schoolId_0_groupId" a
 * school group, "0_0_groupId" a frequent group, and one more part, the user id, for a single member); they are looked
 * up in Classes.State. Attachments are the objects the app put through the OSS stand-in (bucket "yxt-file"); the
 * server copies each into its files so receivers fetch them by URL.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Method;
import stubserver.StubServer.Params;

public final class Notices {

    /** type values: 1 sent, 2 draft, 3 to be sent at schedule */
    public static final int SENT = 1;
    public static final int DRAFT = 2;
    public static final int TIMED = 3;

    public static class Attach {
        public int attachid;
        /** 1 image, 2 voice, 4 office file */
        public int fileType;
        public String file = "";
        public String fileName = "";
        public long fileSize;
    }

    public static class Notice {
        public int noticeid;
        public int senderUid;
        public int type;
        /** 1 app only, 2 also by SMS */
        public int sendType = 1;
        public String receiver = "";
        public String receiverInfo = "";
        public String content = "";
        public String schedule = "";
        public String createTime = "";
        public String sendTime = "";
        public int voiceSeconds;
        public boolean senderDeleted;
        public final List<Attach> attaches = new ArrayList<Attach>();
        public final List<Receipt> receipts = new ArrayList<Receipt>();
    }

    /** One receiver's copy of a sent notice. */
    public static class Receipt {
        public int nrid;
        public int uid;
        public Notice notice;
        public long classid;
        public boolean read;
        public boolean deleted;
    }

    public static class State {
        public final List<Notice> notices = new ArrayList<Notice>();
        public final Map<Integer, Attach> attaches = new LinkedHashMap<Integer, Attach>();

        public Notice notice(int noticeid) {
            for (Notice n : notices) {
                if (n.noticeid == noticeid) {
                    return n;
                }
            }
            return null;
        }

        public Receipt receipt(int nrid) {
            for (Notice n : notices) {
                for (Receipt r : n.receipts) {
                    if (r.nrid == nrid) {
                        return r;
                    }
                }
            }
            return null;
        }
    }

    private Notices() {
    }

    private static State state(Params p) {
        return p.store.area(State.class);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void register(final StubServer server) {
        // Temporary keys for the OSS client (notice attachments and album photos), valid for an hour.
        server.addForUser("fileUpload", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String expiration = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600 * 1000L));
                return StubServer.ok("token", Json.obj("AccessKeyId", "stand-in-" + p.user().uid, "AccessKeySecret", Integer.toHexString(p.store.nextId()),
                        "SecurityToken", p.get("sessionid"), "Expiration", expiration));
            }
        });
        server.addForUser("getNoticeContactGroupList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Classes.State cs = p.store.area(Classes.State.class);
                int uid = p.user().uid;
                List<Object> list = new ArrayList<Object>();
                for (Classes.School school : cs.schools) {
                    if (school.adminUid == uid || inSchoolGroup(cs, school.schoolid, uid)) {
                        list.add(Json.obj("id", school.schoolid, "title", school.name, "icon", school.icon, "isSchool", 1));
                    }
                }
                for (Classes.ClassRoom room : cs.classes) {
                    if (room.member(uid) != null) {
                        list.add(Json.obj("id", room.classid, "title", room.title, "icon", room.icon, "isSchool", 0,
                                "schoolid", schoolOf(room)));
                    }
                }
                List<Object> frequent = new ArrayList<Object>();
                for (Classes.Frequent f : cs.frequents) {
                    if (f.ownerUid == uid) {
                        frequent.add(Json.obj("id", f.id, "title", f.title));
                    }
                }
                return StubServer.ok("list", list, "frequent", frequent);
            }
        });
        server.addForUser("createNotice", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Notice n = new Notice();
                n.senderUid = p.user().uid;
                n.createTime = now();
                String err = fill(server, p, n, p.get("attaches"), "");
                if (err != null) {
                    return StubServer.fail("0", err);
                }
                n.noticeid = p.store.nextId();
                state(p).notices.add(n);
                if (n.type == SENT) {
                    deliver(p, n);
                }
                return StubServer.ok("err", n.type == SENT ? "通知已发送" : n.type == DRAFT ? "草稿已保存" : "通知将定时发送",
                        "noticeid", n.noticeid);
            }
        });
        server.addForUser("modifyNotice", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Notice n = state(p).notice(p.getInt("noticeid", 0));
                if (n == null || n.senderUid != p.user().uid || n.type == SENT) {
                    return StubServer.fail("0", "草稿不存在");
                }
                Notice changed = new Notice();
                changed.attaches.addAll(n.attaches);
                String err = fill(server, p, changed, "", p.get("deleteAttaches"));
                if (err != null) {
                    return StubServer.fail("0", err);
                }
                n.type = changed.type;
                n.sendType = changed.sendType;
                n.receiver = changed.receiver;
                n.receiverInfo = changed.receiverInfo;
                n.content = changed.content;
                n.schedule = changed.schedule;
                n.voiceSeconds = changed.voiceSeconds;
                n.attaches.clear();
                n.attaches.addAll(changed.attaches);
                if (n.type == SENT) {
                    deliver(p, n);
                }
                return StubServer.ok("err", n.type == SENT ? "通知已发送" : n.type == DRAFT ? "草稿已保存" : "通知将定时发送");
            }
        });
        server.addForUser("getNoticeReceiveList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                sendDue(p);
                int uid = p.user().uid;
                for (String nrid : split(p.get("readlist"))) {
                    Receipt r = state(p).receipt(toInt(nrid));
                    if (r != null && r.uid == uid) {
                        r.read = true;
                    }
                }
                for (String nrid : split(p.get("deletelist"))) {
                    Receipt r = state(p).receipt(toInt(nrid));
                    if (r != null && r.uid == uid) {
                        r.deleted = true;
                    }
                }
                List<Receipt> mine = new ArrayList<Receipt>();
                int unread = 0;
                for (Notice n : state(p).notices) {
                    for (Receipt r : n.receipts) {
                        if (r.uid == uid && !r.deleted) {
                            mine.add(r);
                            if (!r.read) {
                                unread++;
                            }
                        }
                    }
                }
                Collections.sort(mine, (a, b) -> b.nrid - a.nrid);
                boolean older = p.getInt("direction", 1) == 0;
                int from = p.getInt("id", 0);
                int size = p.getInt("size", 20);
                List<Object> list = new ArrayList<Object>();
                for (Receipt r : mine) {
                    if (list.size() < size && (!older || r.nrid < from)) {
                        list.add(received(p, r));
                    }
                }
                return StubServer.ok("unread", unread, "list", list);
            }
        });
        server.addForUser("readNotice", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Receipt r = state(p).receipt(p.getInt("nrid", 0));
                if (r == null || r.uid != p.user().uid) {
                    return StubServer.fail("0", "通知不存在");
                }
                r.read = true;
                return StubServer.ok();
            }
        });
        server.addForUser("deleteReceiveNotice", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Receipt r = state(p).receipt(p.getInt("nrid", 0));
                if (r == null || r.uid != p.user().uid) {
                    return StubServer.fail("0", "通知不存在");
                }
                r.deleted = true;
                return StubServer.ok("err", "删除成功");
            }
        });
        server.addForUser("batchDeleteNotice", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                // noticetype 1 sent, 2 received, 3 both; readstatus 0 unread, 1 read, 2 either; dates "yyyy-MM-dd" inclusive.
                int kind = p.getInt("noticetype", 3);
                int readStatus = p.getInt("readstatus", 2);
                String begin = p.get("begindate").replace('/', '-');
                String end = p.get("enddate").replace('/', '-');
                int uid = p.user().uid;
                int count = 0;
                for (Notice n : state(p).notices) {
                    if (n.type != SENT || !inDays(n.sendTime, begin, end)) {
                        continue;
                    }
                    if (kind != 2 && n.senderUid == uid && !n.senderDeleted) {
                        n.senderDeleted = true;
                        count++;
                    }
                    if (kind != 1) {
                        for (Receipt r : n.receipts) {
                            if (r.uid == uid && !r.deleted && (readStatus == 2 || (readStatus == 1) == r.read)) {
                                r.deleted = true;
                                count++;
                            }
                        }
                    }
                }
                return StubServer.ok("err", "已清除" + count + "条通知");
            }
        });
        server.addForUser("getNoticeSendList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                sendDue(p);
                int uid = p.user().uid;
                for (String id : split(p.get("deletelist"))) {
                    Notice n = state(p).notice(toInt(id));
                    if (n != null && n.senderUid == uid) {
                        n.senderDeleted = true;
                    }
                }
                return StubServer.ok("list", page(p, SENT));
            }
        });
        server.addForUser("deleteSendNotice", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Notice n = state(p).notice(p.getInt("noticeid", 0));
                if (n == null || n.senderUid != p.user().uid || n.type != SENT) {
                    return StubServer.fail("0", "通知不存在");
                }
                n.senderDeleted = true;
                return StubServer.ok("err", "删除成功");
            }
        });
        server.addForUser("getNoticeDraftList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                sendDue(p);
                for (String id : split(p.get("deletelist"))) {
                    Notice n = state(p).notice(toInt(id));
                    if (n != null && n.senderUid == p.user().uid && n.type != SENT) {
                        state(p).notices.remove(n);
                    }
                }
                return StubServer.ok("list", page(p, DRAFT));
            }
        });
        server.addForUser("getNoticeDraftDetail", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Notice n = state(p).notice(p.getInt("draftid", 0));
                if (n == null || n.senderUid != p.user().uid || n.type == SENT) {
                    return StubServer.fail("0", "草稿不存在");
                }
                return StubServer.ok("data", Json.obj("scheduleTime", n.schedule, "receiver_list", n.receiver,
                        "attach_list", attachList(n)));
            }
        });
        server.addForUser("deleteNotice", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Notice n = state(p).notice(p.getInt("noticeid", 0));
                if (n == null || n.senderUid != p.user().uid || n.type == SENT) {
                    return StubServer.fail("0", "草稿不存在");
                }
                state(p).notices.remove(n);
                return StubServer.ok("err", "删除成功");
            }
        });
        server.addForUser("getNoticeOriginReceiver", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Notice n = state(p).notice(p.getInt("noticeid", 0));
                if (n == null || n.senderUid != p.user().uid) {
                    return StubServer.fail("0", "通知不存在");
                }
                return StubServer.ok("receivers", n.receiver);
            }
        });
        server.addForUser("getNoticeReceiverDetail", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Notice n = state(p).notice(p.getInt("noticeid", 0));
                if (n == null || n.senderUid != p.user().uid) {
                    return StubServer.fail("0", "通知不存在");
                }
                List<Object> app = new ArrayList<Object>();
                List<Object> sms = new ArrayList<Object>();
                for (Receipt r : n.receipts) {
                    Store.User user = p.store.userById(r.uid);
                    Map<String, Object> row = Json.obj("userid", r.uid, "receiverDisplayName", name(user),
                            "headPortrait", str(user.info.get("headPortrait")), "readStatus", r.read ? 1 : 0);
                    app.add(row);
                    if (n.sendType == 2) {
                        sms.add(row);
                    }
                }
                return StubServer.ok("sendType", n.sendType, "list", Json.obj("app", app, "sms", sms));
            }
        });
    }

    /**
     * Reads a new or changed notice's fields from the request; keeps the attachments named in "keep" (ids of earlier
     * attachments, e.g. when resending), drops those in "drop", and adds the uploaded objects. Returns why it can't.
     */
    private static String fill(StubServer server, Params p, Notice n, String keep, String drop) {
        n.type = p.getInt("type", SENT);
        n.sendType = p.getInt("sendType", 1);
        n.receiver = p.get("receiver");
        n.receiverInfo = p.get("receiverInfo");
        n.content = p.get("content");
        n.schedule = p.get("schedule");
        n.voiceSeconds = p.getInt("voiceSeconds", 0);
        if (n.type != DRAFT) {
            if (n.content.trim().isEmpty()) {
                return "通知内容不能为空";
            }
            if (receivers(p, n.receiver, n.senderUid).isEmpty()) {
                return "请选择接收人";
            }
        }
        if (n.type == TIMED && parse(n.schedule) == null) {
            return "定时发送时间不正确";
        }
        for (String id : split(keep)) {
            Attach a = state(p).attaches.get(toInt(id));
            if (a == null) {
                return "附件不存在";
            }
            n.attaches.add(a);
        }
        for (String id : split(drop)) {
            n.attaches.remove(state(p).attaches.get(toInt(id)));
        }
        for (String key : split(p.get("uploadFiles"))) {
            Attach a = upload(server, p, key);
            if (a == null) {
                return "附件上传失败，请重新上传";
            }
            n.attaches.add(a);
        }
        return null;
    }

    /** The object the app put through the OSS stand-in, copied into the server's files. */
    private static Attach upload(StubServer server, Params p, String key) {
        String root = System.getProperty("stub.oss.root");
        if (root == null || root.isEmpty()) {
            root = System.getProperty("java.io.tmpdir") + File.separator + "oss-stand-in";
        }
        File file = new File(new File(root, "yxt-file"), key);
        if (key.contains("..") || !file.isFile()) {
            return null;
        }
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
        p.store.files.put(key, data);
        Attach a = new Attach();
        a.attachid = p.store.nextId();
        String lower = key.toLowerCase();
        a.fileType = lower.matches(".*\\.(jpg|jpeg|png|gif)$") ? 1 : lower.matches(".*\\.(wav|amr|mp3)$") ? 2 : 4;
        a.file = server.url() + "/files/" + key;
        a.fileName = file.getName();
        a.fileSize = data.length;
        state(p).attaches.put(a.attachid, a);
        return a;
    }

    /** Sends the timed notices whose time has come. */
    static void sendDue(Params p) {
        for (Notice n : state(p).notices) {
            Date at = n.type == TIMED ? parse(n.schedule) : null;
            if (at != null && !at.after(new Date())) {
                deliver(p, n);
            }
        }
    }

    private static void deliver(Params p, Notice n) {
        n.type = SENT;
        n.sendTime = now();
        for (Map.Entry<Integer, Long> e : receivers(p, n.receiver, n.senderUid).entrySet()) {
            Receipt r = new Receipt();
            r.nrid = p.store.nextId();
            r.uid = e.getKey();
            r.classid = e.getValue();
            r.notice = n;
            n.receipts.add(r);
        }
    }

    /** The users a receiver string names (the sender left out), each with the class it reached them through (0 if none). */
    static Map<Integer, Long> receivers(Params p, String receiver, int sender) {
        Classes.State cs = p.store.area(Classes.State.class);
        Map<Integer, Long> uids = new LinkedHashMap<Integer, Long>();
        for (String one : split(receiver)) {
            int cut = one.lastIndexOf('_');
            String[] k = (cut > 0 ? one.substring(0, cut) : one).split("_");
            long a = toLong(k[0]);
            long b = k.length > 1 ? toLong(k[1]) : 0;
            if (k.length == 1) {
                // a whole school: its groups' members and the members of the classes connected to it
                for (Classes.SchoolGroup g : cs.schoolGroups) {
                    if (g.schoolid == a) {
                        for (Integer uid : g.uids) {
                            put(uids, uid, 0);
                        }
                    }
                }
                for (Classes.ClassRoom room : cs.classes) {
                    if (schoolOf(room) == a && a != 0) {
                        for (Classes.Member m : room.members) {
                            put(uids, m.uid, room.classid);
                        }
                    }
                }
            } else if (b != 0) {
                Classes.ClassRoom room = cs.classById(b);
                if (room == null) {
                    continue;
                }
                int type = k.length > 2 ? (int) toLong(k[2]) : 0;
                for (Classes.Member m : room.members) {
                    boolean inType = type == 0 || (type == 1 && m.teacher) || (type == 2 && m.parent);
                    if (inType && (k.length < 4 || m.uid == toLong(k[3]))) {
                        put(uids, m.uid, room.classid);
                    }
                }
            } else if (k.length >= 3) {
                long group = toLong(k[2]);
                List<Integer> members = new ArrayList<Integer>();
                if (a == 0) {
                    for (Classes.Frequent f : cs.frequents) {
                        if (f.id == group && f.ownerUid == sender) {
                            members = f.uids;
                        }
                    }
                } else {
                    for (Classes.SchoolGroup g : cs.schoolGroups) {
                        if (g.groupid == group && g.schoolid == a) {
                            members = g.uids;
                        }
                    }
                }
                for (Integer uid : members) {
                    if (k.length < 4 || uid == toLong(k[3])) {
                        put(uids, uid, 0);
                    }
                }
            }
        }
        uids.remove(sender);
        return uids;
    }

    private static void put(Map<Integer, Long> uids, int uid, long classid) {
        if (!uids.containsKey(uid) || uids.get(uid) == 0) {
            uids.put(uid, classid);
        }
    }

    /** A page of the signed-in user's sent notices (SENT) or drafts and timed notices (DRAFT), newest first. */
    private static List<Object> page(Params p, int which) {
        List<Notice> mine = new ArrayList<Notice>();
        for (Notice n : state(p).notices) {
            boolean sent = n.type == SENT;
            if (n.senderUid == p.user().uid && !n.senderDeleted && sent == (which == SENT)) {
                mine.add(n);
            }
        }
        Collections.sort(mine, (a, b) -> b.noticeid - a.noticeid);
        boolean older = p.getInt("direction", 1) == 0;
        int from = p.getInt("id", 0);
        int size = p.getInt("size", 20);
        List<Object> list = new ArrayList<Object>();
        for (Notice n : mine) {
            if (list.size() >= size || (older && n.noticeid >= from)) {
                continue;
            }
            if (which == SENT) {
                int read = 0;
                for (Receipt r : n.receipts) {
                    read += r.read ? 1 : 0;
                }
                list.add(Json.obj("noticeid", n.noticeid, "content", n.content, "createTime", n.createTime, "sendTime", n.sendTime,
                        "sendType", String.valueOf(n.sendType), "receiverInfo", n.receiverInfo, "noConfirm", n.receipts.size() - read,
                        "attachNum", n.attaches.size(), "readNum", read, "receiverNum", n.receipts.size(), "attach_list", attachList(n)));
            } else {
                list.add(Json.obj("draftid", n.noticeid, "content", n.content, "createTime", n.createTime,
                        "sendType", String.valueOf(n.sendType), "scheduleTime", n.schedule, "receiverInfo", n.receiverInfo,
                        "sendStatus", String.valueOf(n.type), "attachNum", n.attaches.size(), "limitGroup", "", "limitGender", "",
                        "attach_list", attachList(n)));
            }
        }
        return list;
    }

    private static Map<String, Object> received(Params p, Receipt r) {
        Notice n = r.notice;
        Store.User sender = p.store.userById(n.senderUid);
        Store.User me = p.store.userById(r.uid);
        Classes.ClassRoom room = p.store.area(Classes.State.class).classById(r.classid);
        Classes.School school = room == null ? null : p.store.area(Classes.State.class).school(schoolOf(room));
        Classes.Member as = room == null ? null : room.member(n.senderUid);
        return Json.obj("nrid", r.nrid, "noticeid", n.noticeid, "from", name(sender), "to", name(me), "content", n.content,
                "sendTime", n.sendTime, "isRead", r.read ? "1" : "0", "isConfirm", r.read ? "1" : "0",
                "headPortrait", str(sender.info.get("headPortrait")), "attachNum", n.attaches.size(),
                "classid", room == null ? "" : String.valueOf(room.classid), "classTitle", room == null ? "" : room.title,
                "schoolid", school == null ? "" : String.valueOf(school.schoolid), "schoolName", school == null ? "" : school.name,
                "install", 1, "senderid", n.senderUid, "chatOn", 1, "cellular", sender.phone,
                "identify", as == null ? "" : as.teacher ? "老师" : "家长", "attach_list", attachList(n));
    }

    private static List<Object> attachList(Notice n) {
        List<Object> list = new ArrayList<Object>();
        for (Attach a : n.attaches) {
            list.add(Json.obj("attachid", a.attachid, "fileType", a.fileType, "file", a.file, "thumbnail", a.file,
                    "fileName", a.fileName, "fileSize", a.fileSize));
        }
        return list;
    }

    private static long schoolOf(Classes.ClassRoom room) {
        return "1".equals(room.connectSchoolStatus) ? toLong(room.connectSchoolID) : 0;
    }

    private static boolean inSchoolGroup(Classes.State cs, long schoolid, int uid) {
        for (Classes.SchoolGroup g : cs.schoolGroups) {
            if (g.schoolid == schoolid && g.uids.contains(uid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inDays(String time, String begin, String end) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<String> split(String text) {
        List<String> parts = new ArrayList<String>();
        for (String s : text.split(",")) {
            if (!s.trim().isEmpty()) {
                parts.add(s.trim());
            }
        }
        return parts;
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String name(Store.User user) {
        return user == null ? "" : str(user.info.get("name"));
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
