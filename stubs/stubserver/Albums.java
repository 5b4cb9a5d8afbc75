/*
 * Stand-in for the app's REST server: methods for the class album.
 *
 * A class's albums (photos kept in the OSS stand-in, named by the keys the app uploads them under), their comments
 * and likes, the news they make for the album's sender and for the one replied to, and each user's last look at a
 * class's albums are kept in State. Classes and members are read from Classes.State; the album cover is the class's
 * cover (ClassRoom.cover), which the class info answers with. The OSS credentials the uploads need ("fileUpload") are
 * given in Notices.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Method;
import stubserver.StubServer.Params;

final class Albums {

    /** Where the OSS bucket's objects are served, as the app's ApiConfig.ALI_HOST reads it. */
    static String aliHost() {
        return System.getProperty("myclass.ali.host", "https://image.classapp.example");
    }

    static class Attach {
        long attachid;
        String file;
    }

    static class Album {
        long albumid;
        long classid;
        int senderUid;
        String content = "";
        String createTime;
        final List<Attach> attaches = new ArrayList<Attach>();
    }

    /** A comment (type 2, to the album when receiverid is 0, else a reply to that user) or a like (type 1). */
    static class Comment {
        long acid;
        long albumid;
        int type;
        int senderUid;
        int receiverid;
        String content = "";
        String createTime;
    }

    /** A like or comment shown to one user as news of the class album. */
    static class News {
        int ownerUid;
        long classid;
        Comment comment;
        boolean read;
    }

    static class State {
        final List<Album> albums = new ArrayList<Album>();
        final List<Comment> comments = new ArrayList<Comment>();
        final List<News> news = new ArrayList<News>();
        /** "uid:classid" to the newest album id the user has been shown */
        final Map<String, Long> lastSeen = new HashMap<String, Long>();

        Album album(long albumid) {
            for (Album album : albums) {
                if (album.albumid == albumid) {
                    return album;
                }
            }
            return null;
        }

        Comment comment(long acid) {
            for (Comment comment : comments) {
                if (comment.acid == acid) {
                    return comment;
                }
            }
            return null;
        }

        Comment like(long albumid, int uid) {
            for (Comment comment : comments) {
                if (comment.albumid == albumid && comment.type == 1 && comment.senderUid == uid) {
                    return comment;
                }
            }
            return null;
        }
    }

    private Albums() {
    }

    private static State state(Params p) {
        return p.store.area(State.class);
    }

    private static Classes.State classes(Params p) {
        return p.store.area(Classes.State.class);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The class's newest album, or null. */
    static Album latest(Params p, long classid) {
        Album latest = null;
        for (Album album : state(p).albums) {
            if (album.classid == classid && (latest == null || album.albumid > latest.albumid)) {
                latest = album;
            }
        }
        return latest;
    }

    /** Whether the newest album of its class is someone else's that the user hasn't been shown. */
    static boolean unread(Params p, Album latest, int uid) {
        Long seen = state(p).lastSeen.get(uid + ":" + latest.classid);
        return latest.senderUid != uid && (seen == null || seen < latest.albumid);
    }

    static void register(final StubServer server) {
        server.addForUser("getAlbumClassList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                int uid = p.user().uid;
                List<Map<String, Object>> teacherList = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> otherList = new ArrayList<Map<String, Object>>();
                for (Classes.ClassRoom room : classes(p).classes) {
                    Classes.Member m = room.member(uid);
                    if (m == null) {
                        continue;
                    }
                    Album latest = latest(p, room.classid);
                    boolean unread = latest != null && unread(p, latest, uid);
                    Map<String, Object> item = Json.obj("classid", room.classid, "albumid", latest == null ? 0 : latest.albumid,
                            "summary", latest == null ? "" : latest.content, "title", room.title,
                            "content", latest == null ? "" : latest.content, "sendTime", latest == null ? "" : latest.createTime,
                            "icon", room.icon, "unread", unread ? -1 : 0, "senderid", room.adminUid, "cover", room.cover,
                            "displayName", displayName(p, room, uid), "isTeacher", m.teacher ? 1 : 0,
                            "isAdmin", room.adminUid == uid ? 1 : 0);
                    (m.teacher ? teacherList : otherList).add(item);
                }
                // Teachers' classes first, then by the time of the newest album, newest first.
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                list.addAll(byTime(teacherList));
                list.addAll(byTime(otherList));
                return StubServer.ok("classList", list);
            }
        });
        server.addForUser("createClassAlbum", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                long classid = getLong(p, "classid");
                if (member(p, classid) == null) {
                    return StubServer.fail("0", "您不是该班级成员");
                }
                Album album = new Album();
                for (String name : p.get("uploadFiles").split(",")) {
                    if (!name.trim().isEmpty()) {
                        Attach attach = new Attach();
                        attach.attachid = p.store.nextId();
                        attach.file = aliHost() + "/" + name.trim();
                        album.attaches.add(attach);
                    }
                }
                if (album.attaches.isEmpty()) {
                    return StubServer.fail("0", "请选择照片");
                }
                album.albumid = p.store.nextId();
                album.classid = classid;
                album.senderUid = p.user().uid;
                album.content = p.get("content");
                album.createTime = now();
                state(p).albums.add(album);
                return StubServer.ok("albumid", album.albumid);
            }
        });
        server.addForUser("getClassAlbumList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                long classid = getLong(p, "classid");
                int uid = p.user().uid;
                if (member(p, classid) == null) {
                    return StubServer.fail("0", "您不是该班级成员");
                }
                long from = getLong(p, "albumid");
                int size = p.getInt("size", 10);
                // Newest first; a page after an album starts at that album itself.
                List<Album> page = new ArrayList<Album>();
                for (Album album : newestFirst(state(p).albums)) {
                    if (album.classid == classid && (from <= 0 || album.albumid <= from) && page.size() < size) {
                        page.add(album);
                    }
                }
                if (from <= 0) {
                    state(p).lastSeen.put(uid + ":" + classid, page.isEmpty() ? 0L : page.get(0).albumid);
                }
                List<Object> list = new ArrayList<Object>();
                for (Album album : page) {
                    list.add(albumJson(p, album, uid));
                }
                return StubServer.ok("albumList", list);
            }
        });
        server.addForUser("addClassAlbumComment", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                return addComment(p, getLong(p, "albumid"), p.getInt("type", 2), p.get("content"), p.getInt("receiverid", 0),
                        p.getInt("status", 1));
            }
        });
        server.addForUser("modifyClassAlbumCover", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Classes.ClassRoom room = classes(p).classById(getLong(p, "classid"));
                if (room == null || room.adminUid != p.user().uid) {
                    return StubServer.fail("0", "只有班主任可以更换封面");
                }
                if (p.get("albumCoverUrl").trim().isEmpty()) {
                    return StubServer.fail("0", "没有收到封面");
                }
                room.cover = aliHost() + "/" + p.get("albumCoverUrl").trim();
                return StubServer.ok("err", "封面已更换");
            }
        });
        server.addForUser("getNewNotificationList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                long classid = getLong(p, "classid");
                int uid = p.user().uid;
                // type 0: the news not yet seen (the album screen's banner); 1: all of it, which counts as seen.
                boolean all = p.getInt("type", 0) == 1;
                List<Object> list = new ArrayList<Object>();
                for (int i = state(p).news.size() - 1; i >= 0; i--) {
                    News news = state(p).news.get(i);
                    if (news.ownerUid == uid && news.classid == classid && (all || !news.read)) {
                        list.add(newsJson(p, news));
                        if (all) {
                            news.read = true;
                        }
                    }
                }
                return StubServer.ok("newNotificationList", list);
            }
        });
        server.addForUser("deleteAlbum", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                return deleteAlbum(p, getLong(p, "albumid"));
            }
        });
        server.addForUser("getClassAlbumAttachList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                long classid = getLong(p, "classid");
                if (member(p, classid) == null) {
                    return StubServer.fail("0", "您不是该班级成员");
                }
                List<Object> list = new ArrayList<Object>();
                for (Album album : newestFirst(state(p).albums)) {
                    if (album.classid == classid) {
                        list.addAll(attachJson(album));
                    }
                }
                return StubServer.ok("attachList", list);
            }
        });
        server.addForUser("deleteClassAlbumComment", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Comment comment = state(p).comment(getLong(p, "acid"));
                if (comment == null) {
                    return StubServer.fail("0", "评论不存在");
                }
                if (comment.senderUid != p.user().uid) {
                    return StubServer.fail("0", "只能删除自己的评论");
                }
                removeComment(p, comment);
                return StubServer.ok();
            }
        });
        // What the app did while offline, sent in one go: case 1 adds comments and likes, 2 cancels likes, 3 deletes
        // albums.
        server.addForUser("batchDeal", new Method() {
            @SuppressWarnings("unchecked")
            @Override
            public Map<String, Object> call(Params p) {
                Object data = p.get("data").isEmpty() ? null : Json.read(p.get("data"));
                if (!(data instanceof List)) {
                    return StubServer.fail("0", "数据格式不正确");
                }
                int kind = p.getInt("case", 0);
                List<Object> done = new ArrayList<Object>();
                for (Object item : (List<Object>) data) {
                    Map<String, Object> op = (Map<String, Object>) item;
                    if (kind == 1) {
                        Map<String, Object> answer = addComment(p, number(op.get("albumid")), (int) number(op.get("type")),
                                op.get("content") == null ? "" : String.valueOf(op.get("content")), (int) number(op.get("receiverid")), 1);
                        if ("1".equals(answer.get("code"))) {
                            Comment comment = state(p).comment(number(answer.get("acid")));
                            done.add(Json.obj("acid", comment.acid, "createTime", comment.createTime, "senderid", comment.senderUid,
                                    "senderDisplayName", answer.get("senderDisplayName"), "receiverid", comment.receiverid,
                                    "receiverDisplayName", comment.receiverid == 0 ? "" : displayNameOf(p, comment)));
                        }
                    } else if (kind == 2) {
                        Comment like = state(p).comment(number(op.get("acid")));
                        if (like != null && like.type == 1 && like.senderUid == p.user().uid) {
                            removeComment(p, like);
                        }
                    } else if (kind == 3) {
                        deleteAlbum(p, number(op.get("albumid")));
                    }
                }
                return StubServer.ok("comment_info", done);
            }
        });
    }

    private static Map<String, Object> addComment(Params p, long albumid, int type, String content, int receiverid, int status) {
        State s = state(p);
        Album album = s.album(albumid);
        int uid = p.user().uid;
        if (album == null) {
            return StubServer.fail("0", "相册不存在");
        }
        Classes.ClassRoom room = classes(p).classById(album.classid);
        if (room == null || room.member(uid) == null) {
            return StubServer.fail("0", "您不是该班级成员");
        }
        String senderDisplayName = displayName(p, room, uid);
        if (type == 1) {
            Comment like = s.like(albumid, uid);
            if (status == 0) {
                if (like != null) {
                    removeComment(p, like);
                }
                return StubServer.ok();
            }
            if (like == null) {
                like = newComment(p, album, 1, uid, 0, "");
                tell(p, album, like, album.senderUid);
            }
            return StubServer.ok("acid", like.acid, "createTime", like.createTime, "senderDisplayName", senderDisplayName);
        }
        if (content.trim().isEmpty()) {
            return StubServer.fail("0", "评论内容不能为空");
        }
        Comment comment = newComment(p, album, 2, uid, receiverid, content.trim());
        tell(p, album, comment, album.senderUid);
        if (receiverid != 0 && receiverid != album.senderUid) {
            tell(p, album, comment, receiverid);
        }
        return StubServer.ok("acid", comment.acid, "createTime", comment.createTime, "senderDisplayName", senderDisplayName);
    }

    private static Comment newComment(Params p, Album album, int type, int uid, int receiverid, String content) {
        Comment comment = new Comment();
        comment.acid = p.store.nextId();
        comment.albumid = album.albumid;
        comment.type = type;
        comment.senderUid = uid;
        comment.receiverid = receiverid;
        comment.content = content;
        comment.createTime = now();
        state(p).comments.add(comment);
        return comment;
    }

    /** News of a like or comment for one user, unless it is that user's own. */
    private static void tell(Params p, Album album, Comment comment, int ownerUid) {
        if (ownerUid != comment.senderUid) {
            News news = new News();
            news.ownerUid = ownerUid;
            news.classid = album.classid;
            news.comment = comment;
            state(p).news.add(news);
        }
    }

    private static void removeComment(Params p, Comment comment) {
        State s = state(p);
        s.comments.remove(comment);
        for (Iterator<News> it = s.news.iterator(); it.hasNext(); ) {
            if (it.next().comment == comment) {
                it.remove();
            }
        }
    }

    private static Map<String, Object> deleteAlbum(Params p, long albumid) {
        State s = state(p);
        Album album = s.album(albumid);
        if (album == null) {
            return StubServer.fail("0", "相册不存在");
        }
        Classes.ClassRoom room = classes(p).classById(album.classid);
        int uid = p.user().uid;
        if (album.senderUid != uid && (room == null || room.adminUid != uid)) {
            return StubServer.fail("0", "只有发布者和班主任可以删除相册");
        }
        s.albums.remove(album);
        for (Comment comment : new ArrayList<Comment>(s.comments)) {
            if (comment.albumid == albumid) {
                removeComment(p, comment);
            }
        }
        return StubServer.ok();
    }

    private static Map<String, Object> albumJson(Params p, Album album, int uid) {
        State s = state(p);
        List<Object> comments = new ArrayList<Object>();
        for (Comment comment : s.comments) {
            if (comment.albumid == album.albumid) {
                comments.add(commentJson(p, comment));
            }
        }
        Store.User sender = p.store.userById(album.senderUid);
        return Json.obj("albumid", album.albumid, "senderid", album.senderUid, "senderHeadPortrait", headPortrait(sender),
                "senderDisplayName", displayName(p, classes(p).classById(album.classid), album.senderUid),
                "content", album.content, "isZan", s.like(album.albumid, uid) != null, "createTime", album.createTime,
                "attachList", attachJson(album), "commentList", comments);
    }

    private static Map<String, Object> commentJson(Params p, Comment comment) {
        return Json.obj("acid", comment.acid, "type", comment.type, "senderid", comment.senderUid, "receiverid", comment.receiverid,
                "content", comment.content, "createTime", comment.createTime,
                "senderHeadPortrait", headPortrait(p.store.userById(comment.senderUid)),
                "senderDisplayName", displayNameOf(p, comment, comment.senderUid),
                "receiverDisplayName", comment.receiverid == 0 ? "" : displayNameOf(p, comment));
    }

    private static Map<String, Object> newsJson(Params p, News news) {
        Comment comment = news.comment;
        Album album = state(p).album(comment.albumid);
        List<Object> attach = attachJson(album);
        return Json.obj("acid", comment.acid, "albumid", comment.albumid, "senderid", comment.senderUid, "type", comment.type,
                "receiverid", comment.receiverid, "senderHeadPortrait", headPortrait(p.store.userById(comment.senderUid)),
                "senderDisplayName", displayNameOf(p, comment, comment.senderUid), "content", comment.content,
                "createTime", comment.createTime, "status", 1,
                "receiverDisplayName", comment.receiverid == 0 ? "" : displayNameOf(p, comment),
                "attach", attach.isEmpty() ? attach : attach.subList(0, 1));
    }

    private static List<Object> attachJson(Album album) {
        List<Object> list = new ArrayList<Object>();
        for (Attach attach : album.attaches) {
            list.add(Json.obj("attachid", attach.attachid, "file", attach.file, "thumbnail", attach.file));
        }
        return list;
    }

    /** The name of a comment's receiver in the comment's class. */
    private static String displayNameOf(Params p, Comment comment) {
        return displayNameOf(p, comment, comment.receiverid);
    }

    private static String displayNameOf(Params p, Comment comment, int uid) {
        Album album = state(p).album(comment.albumid);
        return displayName(p, album == null ? null : classes(p).classById(album.classid), uid);
    }

    /** How a member is named in a class: a teacher as "<name>老师", a parent by the child ("<child><relation>"). */
    static String displayName(Params p, Classes.ClassRoom room, int uid) {
        Store.User user = p.store.userById(uid);
        String name = user == null || user.info.get("name") == null ? "" : String.valueOf(user.info.get("name"));
        Classes.Member m = room == null ? null : room.member(uid);
        if (m != null && m.teacher) {
            return name + "老师";
        }
        if (m != null && !m.studentids.isEmpty()) {
            Classes.Child child = classes(p).child(m.studentids.get(0));
            if (child != null) {
                return child.name + (child.relation.isEmpty() ? "家长" : child.relation);
            }
        }
        return name;
    }

    private static String headPortrait(Store.User user) {
        return user == null || user.info.get("headPortrait") == null ? "" : String.valueOf(user.info.get("headPortrait"));
    }

    private static Classes.Member member(Params p, long classid) {
        Classes.ClassRoom room = classes(p).classById(classid);
        return room == null ? null : room.member(p.user().uid);
    }

    private static List<Album> newestFirst(List<Album> albums) {
        List<Album> list = new ArrayList<Album>(albums);
        java.util.Collections.sort(list, new java.util.Comparator<Album>() {
            @Override
            public int compare(Album a, Album b) {
                return Long.compare(b.albumid, a.albumid);
            }
        });
        return list;
    }

    private static List<Map<String, Object>> byTime(List<Map<String, Object>> list) {
        java.util.Collections.sort(list, new java.util.Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("sendTime")).compareTo(String.valueOf(a.get("sendTime")));
            }
        });
        return list;
    }

    private static long getLong(Params p, String key) {
        try {
            return Long.parseLong(p.get(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
