/*
 * Stand-in for the app's REST server: methods for scores, electives and school, class, system and bureau messages.
 * The app only reads these, so what they answer from is published through the static add* methods below (the
 * school's side of the real server): exam results, electives, school and bureau news, system messages. A child's
 * marks and electives are answered only to the child's parent (children are kept by Classes). Requests to join a
 * class that needs the head teacher's approval come from Classes (addJoinAudit) and are answered as entry notices.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Messages {

    /** The keys an exam result is answered with (besides examid), and their values when not given. */
    private static final Object[] EXAM_DEFAULTS = {
            "studentid", 0L, "courseid", 0L, "courseTitle", "", "courseIcon", "", "className", "",
            "title", "", "examDate", "", "publishDate", "", "scoreType", 1, "score", "", "level", 1,
            "analyseField1", 0, "analyseField2", 0, "analyseField3", 0, "analyseField4", 0,
            "estimate", "", "teacher", "", "teacherID", 0, "teacherHeadPortrait", ""};

    static class State {
        /** exam results, each with "examid" and the keys of EXAM_DEFAULTS (optional "detail": a list of courses) */
        final List<Map<String, Object>> exams = new ArrayList<Map<String, Object>>();
        /** "uid:examid" of the results a user has been shown */
        final Set<String> readExams = new HashSet<String>();
        final List<Elective> electives = new ArrayList<Elective>();
        /** school id to its news (each with "newsid"), in publishing order */
        final Map<Long, List<Map<String, Object>>> schoolNews = new LinkedHashMap<Long, List<Map<String, Object>>>();
        /** education bureau id to its news */
        final Map<Long, List<Map<String, Object>>> bureauNews = new LinkedHashMap<Long, List<Map<String, Object>>>();
        final Map<Long, String> bureauNames = new LinkedHashMap<Long, String>();
        final List<Map<String, Object>> systemMessages = new ArrayList<Map<String, Object>>();
        final List<JoinAudit> audits = new ArrayList<JoinAudit>();
    }

    /** One round of course selection, open from start to end to the students whose numbers it lists. */
    static class Elective {
        String title;
        String start;
        String end;
        Set<String> studentNumbers = new HashSet<String>();
        /** courses in the answer's shape: Title, Category, Method, ShortDesc, Credit, ClassList */
        List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>();
    }

    /** A request to join a class that waits for its admin. */
    static class JoinAudit {
        long auditid;
        int adminUid;
        Map<String, Object> fields;
        /** 1 waiting, 0 agreed, 2 refused */
        int state = 1;
        Runnable onAgree;
    }

    private Messages() {
    }

    private static State state(Store store) {
        return store.area(State.class);
    }

    // ------------------------------------------------------------------ published by the school's side

    /**
     * A student's exam result. fields takes the keys of the answer (studentid, courseid, courseTitle, title, score,
     * level, scoreType, analyseField1-4, estimate, teacher, ..., and "detail" for a combined exam); returns its examid.
     */
    public static long addExam(StubServer server, Map<String, Object> fields) {
        synchronized (server.store) {
            Map<String, Object> exam = new LinkedHashMap<String, Object>();
            exam.put("examid", (long) server.store.nextId());
            for (int i = 0; i < EXAM_DEFAULTS.length; i += 2) {
                Object value = fields.get(EXAM_DEFAULTS[i]);
                exam.put((String) EXAM_DEFAULTS[i], value == null ? EXAM_DEFAULTS[i + 1] : value);
            }
            if (fields.get("detail") != null) {
                exam.put("detail", fields.get("detail"));
            }
            state(server.store).exams.add(exam);
            return (Long) exam.get("examid");
        }
    }

    /** A round of course selection open from start to end ("yyyy-MM-dd HH:mm") to the given student numbers. */
    public static void addElective(StubServer server, String title, String start, String end,
                                   List<String> studentNumbers, List<Map<String, Object>> courses) {
        synchronized (server.store) {
            Elective elective = new Elective();
            elective.title = title;
            elective.start = start;
            elective.end = end;
            elective.studentNumbers.addAll(studentNumbers);
            elective.courses.addAll(courses);
            state(server.store).electives.add(elective);
        }
    }

    /** A school's news item; newsUrl may be empty (a plain notice). Returns its newsid. */
    public static long addSchoolNews(StubServer server, long schoolid, String title, String summary, String newsUrl) {
        synchronized (server.store) {
            return addNews(server.store, state(server.store).schoolNews, schoolid, title, summary, newsUrl);
        }
    }

    /** An education bureau's news item. Returns its newsid. */
    public static long addBureauNews(StubServer server, long ebid, String bureauName, String title, String summary,
                                     String newsUrl) {
        synchronized (server.store) {
            state(server.store).bureauNames.put(ebid, bureauName);
            return addNews(server.store, state(server.store).bureauNews, ebid, title, summary, newsUrl);
        }
    }

    /** A message from the app's makers to every user; type 1 is plain text, others are picture-and-text. */
    public static long addSystemMessage(StubServer server, int type, String title, String summary, String url) {
        synchronized (server.store) {
            long id = server.store.nextId();
            state(server.store).systemMessages.add(Json.obj("id", id, "title", title, "createTime", now(),
                    "summary", summary, "imageUrl", "", "url", url, "channel", "", "type", type));
            return id;
        }
    }

    /**
     * A request by applicant to join a class that the user adminUid administers; onAgree runs when the admin agrees
     * (the classes' side adds the member then). Returns the auditid.
     */
    public static long addJoinAudit(StubServer server, int adminUid, long classid, String classTitle, String schoolName,
                                    Store.User applicant, String identity, Runnable onAgree) {
        synchronized (server.store) {
            JoinAudit audit = new JoinAudit();
            audit.auditid = server.store.nextId();
            audit.adminUid = adminUid;
            audit.onAgree = onAgree;
            Object name = applicant.info.get("name");
            Object head = applicant.info.get("headPortrait");
            audit.fields = Json.obj("auditid", audit.auditid, "classid", classid,
                    "username", name == null ? applicant.phone : name, "identity", identity,
                    "classTitle", classTitle, "headPortrait", head == null ? "" : head, "schoolName", schoolName,
                    "cellular", applicant.phone, "install", 1, "chatOn", 1, "userid", applicant.uid);
            state(server.store).audits.add(audit);
            return audit.auditid;
        }
    }

    private static long addNews(Store store, Map<Long, List<Map<String, Object>>> byOwner, long owner,
                                String title, String summary, String newsUrl) {
        List<Map<String, Object>> news = byOwner.get(owner);
        if (news == null) {
            news = new ArrayList<Map<String, Object>>();
            byOwner.put(owner, news);
        }
        long newsid = store.nextId();
        news.add(Json.obj("newsid", newsid, "title", title, "createTime", now(), "summary", summary,
                "imageUrl", "", "newsUrl", newsUrl));
        return newsid;
    }

    // ------------------------------------------------------------------ the app's methods

    static void register(final StubServer server) {
        // 成绩: the latest result of each course of a child, with how many of that course the parent hasn't seen
        server.addForUser("getStudentExamTrend", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params p) {
                long studentid = toLong(p.get("studentid"));
                if (ownKid(p, studentid) == null) {
                    return StubServer.fail("0", "没有这个孩子");
                }
                State s = state(p.store);
                Map<Long, Map<String, Object>> latest = new LinkedHashMap<Long, Map<String, Object>>();
                Map<Long, Integer> unread = new LinkedHashMap<Long, Integer>();
                for (Map<String, Object> exam : s.exams) {
                    if (toLong(exam.get("studentid")) != studentid) {
                        continue;
                    }
                    long courseid = toLong(exam.get("courseid"));
                    Map<String, Object> last = latest.get(courseid);
                    if (last == null || toLong(exam.get("examid")) > toLong(last.get("examid"))) {
                        latest.put(courseid, exam);
                    }
                    int n = unread.containsKey(courseid) ? unread.get(courseid) : 0;
                    if (!s.readExams.contains(p.user().uid + ":" + exam.get("examid"))) {
                        n++;
                    }
                    unread.put(courseid, n);
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map.Entry<Long, Map<String, Object>> e : latest.entrySet()) {
                    Map<String, Object> exam = e.getValue();
                    Object detail = exam.get("detail");
                    list.add(Json.obj("erid", exam.get("examid"), "studentid", studentid, "title", exam.get("title"),
                            "examDate", exam.get("examDate"), "courseIcon", exam.get("courseIcon"),
                            "courseid", e.getKey(), "courseTitle", exam.get("courseTitle"),
                            "publishDate", exam.get("publishDate"),
                            "courseNum", detail instanceof List ? ((List<?>) detail).size() : 1,
                            "unread", unread.get(e.getKey()), "className", exam.get("className")));
                }
                return StubServer.ok("list", list);
            }
        });
        // 某课程的考试成绩, newest first, a page at a time; what is answered counts as seen by this parent
        server.addForUser("getCourseExamListByStudent", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params p) {
                long studentid = toLong(p.get("studentid"));
                if (ownKid(p, studentid) == null) {
                    return StubServer.fail("0", "没有这个孩子");
                }
                long courseid = toLong(p.get("courseid"));
                State s = state(p.store);
                List<Map<String, Object>> exams = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> exam : s.exams) {
                    if (toLong(exam.get("studentid")) == studentid && toLong(exam.get("courseid")) == courseid) {
                        exams.add(exam);
                    }
                }
                List<Map<String, Object>> list = page(exams, "examid", toLong(p.get("id")), p.getInt("direction", 0),
                        p.getInt("size", 10));
                for (Map<String, Object> exam : list) {
                    s.readExams.add(p.user().uid + ":" + exam.get("examid"));
                }
                return StubServer.ok("list", list);
            }
        });
        // 选课信息 of a child, found by the student number (idnumber) the parent gave for it
        server.addForUser("getElectiveList", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params p) {
                Classes.Child kid = ownKid(p, toLong(p.get("studentid")));
                if (kid == null) {
                    return StubServer.fail("0", "没有这个孩子");
                }
                String number = kid.idnumber == null ? "" : kid.idnumber.trim();
                List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
                if (number.isEmpty()) {
                    return StubServer.ok("errno", 6, "electiveList", open);
                }
                List<Elective> own = new ArrayList<Elective>();
                boolean known = false;
                for (Elective elective : state(p.store).electives) {
                    if (elective.studentNumbers.contains(number)) {
                        own.add(elective);
                        known = true;
                    }
                }
                if (!known) {
                    return StubServer.ok("errno", 2, "electiveList", open);
                }
                boolean coming = false;
                Date now = new Date();
                for (Elective elective : own) {
                    Date start = parseMinute(elective.start);
                    Date end = parseMinute(elective.end);
                    if (now.before(start)) {
                        coming = true;
                    } else if (!now.after(end)) {
                        open.add(Json.obj("Title", elective.title, "TimePeriod", elective.start + "至" + elective.end,
                                "CourseList", elective.courses));
                    }
                }
                int errno = !open.isEmpty() ? 0 : coming ? 4 : 5;
                return StubServer.ok("errno", errno, "electiveList", open);
            }
        });
        // 校园消息
        server.addForUser("getSchoolNewsBySID", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params p) {
                List<Map<String, Object>> news = page(state(p.store).schoolNews.get(toLong(p.get("schoolID"))), "newsid",
                        toLong(p.get("id")), p.getInt("direction", 0), p.getInt("size", 10));
                MessageBox.shown(p, "school:" + toLong(p.get("schoolID")), news, "newsid");
                return StubServer.ok("list", news);
            }
        });
        // 教育局消息
        server.addForUser("getEducationBureauNewsByEBID", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params p) {
                List<Map<String, Object>> news = page(state(p.store).bureauNews.get(toLong(p.get("ebid"))), "newsid",
                        toLong(p.get("id")), p.getInt("direction", 0), p.getInt("size", 10));
                MessageBox.shown(p, "bureau:" + toLong(p.get("ebid")), news, "newsid");
                return StubServer.ok("list", news);
            }
        });
        // 系统消息
        server.addForUser("getMyClassNoticeList", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params p) {
                List<Map<String, Object>> list = page(state(p.store).systemMessages, "id", toLong(p.get("id")),
                        p.getInt("direction", 0), p.getInt("size", 10));
                MessageBox.shown(p, "system", list, "id");
                return StubServer.ok("list", list);
            }
        });
        // 入班申请: the requests waiting for this admin, newest first
        server.addForUser("getClassJoinAuditList", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params p) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (JoinAudit audit : state(p.store).audits) {
                    if (audit.adminUid == p.user().uid && audit.state == 1) {
                        list.add(0, audit.fields);
                    }
                }
                return StubServer.ok("list", list);
            }
        });
        server.addForUser("applyForJoinClass", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params p) {
                return decide(p, 0);
            }
        });
        server.addForUser("refuseToJoinClass", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params p) {
                return decide(p, 2);
            }
        });
    }

    private static Map<String, Object> decide(StubServer.Params p, int decision) {
        JoinAudit audit = null;
        for (JoinAudit a : state(p.store).audits) {
            if (a.auditid == toLong(p.get("auditid"))) {
                audit = a;
            }
        }
        if (audit == null || audit.adminUid != p.user().uid) {
            return StubServer.fail("0", "申请不存在");
        }
        if (audit.state != 1) {
            return StubServer.fail("0", audit.state == 0 ? "已同意过该申请" : "已拒绝过该申请");
        }
        audit.state = decision;
        if (decision == 0 && audit.onAgree != null) {
            audit.onAgree.run();
        }
        return StubServer.ok();
    }

    /**
     * Newest first, at most size items: with cursor 0 the newest, else those older (direction 0) or newer
     * (direction 1) than the cursor.
     */
    private static List<Map<String, Object>> page(List<Map<String, Object>> items, String idKey, long cursor,
                                                  int direction, int size) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (items == null) {
            return list;
        }
        for (int i = items.size() - 1; i >= 0 && list.size() < size; i--) {
            long id = toLong(items.get(i).get(idKey));
            if (cursor <= 0 || (direction == 0 ? id < cursor : id > cursor)) {
                list.add(items.get(i));
            }
        }
        return list;
    }

    /** The child with this student id if it is one of the user's children, else null. */
    private static Classes.Child ownKid(StubServer.Params p, long studentid) {
        Classes.Child child = p.store.area(Classes.State.class).child(studentid);
        return child != null && child.parentUid == p.user().uid ? child : null;
    }

    private static long toLong(Object value) {
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Date parseMinute(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException("time not as yyyy-MM-dd HH:mm: " + time);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}