/*
 * Stand-in for the app's REST server: methods for classes, members, children, joining, schools and contact groups.
 *
 * Other areas read what is kept here through State (p.store.area(Classes.State.class)):
 *   state.classes                 every class (ClassRoom), each with its members (Member: uid, teacher, parent,
 *                                 course, studentids);
 *   state.classById(classid)      one class or null;  room.member(uid) a user's membership or null;
 *   state.children                every child (Child: studentid, parentUid, name, ...).
 * Schools come from the seed file stubs/stubserver/schools.txt (id|name|province|city|district), as the app only
 * searches them; a school's contact groups and a user's frequent contact groups are made on the server side (whoever
 * runs it adds SchoolGroup / Frequent entries to the state), since the app only reads them. A join that the head
 * teacher must approve goes to the join notices (Messages.addJoinAudit), which add the member when it is agreed.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Method;
import stubserver.StubServer.Params;

public final class Classes {

    /** joinAudit values: 0 anyone may join, 1 the head teacher approves each join, 2 nobody may join. */
    public static final int AUDIT_NONE = 0;
    public static final int AUDIT_NEED = 1;
    public static final int AUDIT_REJECT = 2;

    /** A school connection's status, as the class list sends it: "0" applied, "1" connected, "2" refused, "3" cancelled. */
    public static class ClassRoom {
        public long classid;
        public String title = "";
        public long grade;
        public String classNum = "";
        public int joinAudit;
        public String icon = "";
        public String cover = "";
        public int adminUid;
        public String inviteTeacher = "";
        public String inviteParent = "";
        public String connectSchoolID = "";
        public String connectSchoolStatus = "";
        public final List<Member> members = new ArrayList<Member>();

        public Member member(int uid) {
            for (Member m : members) {
                if (m.uid == uid) {
                    return m;
                }
            }
            return null;
        }
    }

    /** One user in one class: a teacher (with a course), a parent (with children), or both. */
    public static class Member {
        public int uid;
        public boolean teacher;
        public boolean parent;
        public String course = "";
        public final List<Long> studentids = new ArrayList<Long>();
    }

    public static class Child {
        public long studentid;
        public int parentUid;
        public String name = "";
        public String sex = "";
        public String birthday = "";
        public String relation = "";
        public String idnumber = "";
        public String headPortrait = "";
    }

    public static class School {
        public long schoolid;
        public String name = "";
        public String icon = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public int adminUid;
    }

    /** A school's contact group (e.g. its teachers). */
    public static class SchoolGroup {
        public long groupid;
        public long schoolid;
        public String title = "";
        public final List<Integer> uids = new ArrayList<Integer>();
    }

    /** A user's frequent contact group. */
    public static class Frequent {
        public long id;
        public int ownerUid;
        public String title = "";
        public final List<Integer> uids = new ArrayList<Integer>();
    }

    public static class State {
        public final List<ClassRoom> classes = new ArrayList<ClassRoom>();
        public final List<Child> children = new ArrayList<Child>();
        public final List<School> schools = readSchools();
        public final List<SchoolGroup> schoolGroups = new ArrayList<SchoolGroup>();
        public final List<Frequent> frequents = new ArrayList<Frequent>();
        /** schools asked for that the search did not find: schoolName and district */
        public final List<Map<String, Object>> schoolFeedbacks = new ArrayList<Map<String, Object>>();

        public ClassRoom classById(long classid) {
            for (ClassRoom room : classes) {
                if (room.classid == classid) {
                    return room;
                }
            }
            return null;
        }

        public Child child(long studentid) {
            for (Child child : children) {
                if (child.studentid == studentid) {
                    return child;
                }
            }
            return null;
        }

        public School school(long schoolid) {
            for (School school : schools) {
                if (school.schoolid == schoolid) {
                    return school;
                }
            }
            return null;
        }
    }

    private Classes() {
    }

    private static State state(Params p) {
        return p.store.area(State.class);
    }

    private static long getLong(Params p, String key) {
        try {
            return Long.parseLong(p.get(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Comma-joined ids ("12,34"), empty for none. */
    private static List<Long> ids(String text) {
        List<Long> ids = new ArrayList<Long>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add(Long.valueOf(part.trim()));
            }
        }
        return ids;
    }

    /** The caller's own children among the given ids; null when one of them is not theirs. */
    private static List<Long> ownChildren(State s, Store.User user, String text) {
        List<Long> ids;
        try {
            ids = ids(text);
        } catch (NumberFormatException e) {
            return null;
        }
        for (Long id : ids) {
            Child child = s.child(id);
            if (child == null || child.parentUid != user.uid) {
                return null;
            }
        }
        return ids;
    }

    /** The server's address, for the invitation pages it serves. */
    private static String serverUrl = "";

    static void register(final StubServer server) {
        serverUrl = server.url();
        server.addForUser("createClass", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                String title = p.get("title").trim();
                if (title.isEmpty()) {
                    return StubServer.fail("0", "班级名称不能为空");
                }
                List<Long> kids = ownChildren(s, p.user(), p.get("studentids"));
                if (kids == null) {
                    return StubServer.fail("0", "孩子信息有误");
                }
                ClassRoom room = new ClassRoom();
                room.classid = p.store.nextId();
                room.title = title;
                room.grade = Math.max(0, getLong(p, "grade"));
                room.classNum = p.get("class");
                room.joinAudit = p.getInt("joinAudit", AUDIT_NONE);
                room.adminUid = p.user().uid;
                String name = name(p.user());
                room.inviteTeacher = name + "老师邀请您加入" + title + "，班级编号" + room.classid;
                room.inviteParent = name + "老师邀请您加入" + title + "，班级编号" + room.classid;
                Member me = new Member();
                me.uid = p.user().uid;
                me.teacher = true;
                me.course = p.get("course");
                me.parent = !kids.isEmpty();
                me.studentids.addAll(kids);
                room.members.add(me);
                s.classes.add(room);
                return StubServer.ok("classid", room.classid, "inviteTeacher", room.inviteTeacher, "inviteParent", room.inviteParent,
                        "teacherPreviewUrl", preview(p, room, "teacher"), "parentPreviewUrl", preview(p, room, "parent"));
            }
        });
        server.addForUser("getClassListByNumber", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                // a class number, or a head teacher's phone (as picked from the address book): that teacher's classes
                List<Object> list = new ArrayList<Object>();
                for (ClassRoom room : state(p).classes) {
                    Store.User admin = p.store.userById(room.adminUid);
                    if (room.classid != getLong(p, "number") && (admin == null || !p.get("number").trim().equals(admin.phone))) {
                        continue;
                    }
                    list.add(Json.obj("classid", room.classid, "classno", room.classid, "title", room.title, "grade", room.grade,
                            "schoolTitle", schoolTitle(p, room), "icon", room.icon, "adminName", adminName(p, room)));
                }
                return StubServer.ok("classList", list);
            }
        });
        server.addForUser("joinClassForTeacher", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                return join(server, p, true, p.get("course"));
            }
        });
        server.addForUser("joinClassForParent", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                return join(server, p, false, "");
            }
        });
        server.addForUser("getClassTypeListByUser", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                int uid = p.user().uid;
                List<Object> parentList = new ArrayList<Object>();
                List<Object> teacherList = new ArrayList<Object>();
                List<Object> adminList = new ArrayList<Object>();
                List<Object> schoolList = new ArrayList<Object>();
                List<Object> frequentList = new ArrayList<Object>();
                for (ClassRoom room : s.classes) {
                    Member m = room.member(uid);
                    if (m != null && m.teacher) {
                        teacherList.add(classInfo(p, room, m));
                    }
                    if (m != null && m.parent) {
                        parentList.add(classInfo(p, room, m));
                    }
                    School school = "1".equals(room.connectSchoolStatus) ? s.school(Long.parseLong(room.connectSchoolID)) : null;
                    if (school != null && school.adminUid == uid) {
                        adminList.add(classInfo(p, room, m));
                    }
                }
                for (School school : s.schools) {
                    if (school.adminUid == uid || inSchoolGroup(s, school.schoolid, uid)) {
                        Store.User admin = p.store.userById(school.adminUid);
                        schoolList.add(Json.obj("schoolid", school.schoolid, "title", school.name, "icon", school.icon,
                                "adminName", admin == null ? "" : name(admin)));
                    }
                }
                for (Frequent f : s.frequents) {
                    if (f.ownerUid == uid) {
                        frequentList.add(Json.obj("id", f.id, "title", f.title));
                    }
                }
                return StubServer.ok("parentClassList", parentList, "teacherClassList", teacherList, "adminClassList", adminList,
                        "schoolList", schoolList, "frequentList", frequentList);
            }
        });
        server.addForUser("getClassMember", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                ClassRoom room = s.classById(getLong(p, "classid"));
                if (room == null) {
                    return StubServer.fail("0", "班级不存在");
                }
                if (room.member(p.user().uid) == null) {
                    return StubServer.fail("0", "您不是该班级成员");
                }
                List<Object> teachers = new ArrayList<Object>();
                List<Object> parents = new ArrayList<Object>();
                for (Member m : room.members) {
                    Store.User user = p.store.userById(m.uid);
                    if (m.teacher) {
                        Map<String, Object> t = person(user, m);
                        boolean admin = m.uid == room.adminUid;
                        t.put("identity", admin ? "班主任" : "老师");
                        t.put("isAdmin", admin ? 1 : 0);
                        t.put("display", m.course.isEmpty() ? name(user) : name(user) + "(" + m.course + ")");
                        teachers.add(t);
                    }
                    if (m.parent) {
                        Map<String, Object> par = person(user, m);
                        par.put("identity", "家长");
                        par.put("display", childNames(s, m.studentids) + "的家长");
                        parents.add(par);
                    }
                }
                return StubServer.ok("userList", Json.obj("teacher", teachers, "parent", parents));
            }
        });
        server.addForUser("updateClassInfo", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                ClassRoom room = state(p).classById(getLong(p, "classid"));
                Member me = room == null ? null : room.member(p.user().uid);
                if (me == null) {
                    return StubServer.fail("0", "您不是该班级成员");
                }
                String key = p.get("key");
                String value = p.get("value");
                if ("course".equals(key)) {
                    me.course = value;
                    return StubServer.ok("err", "修改成功");
                }
                if (room.adminUid != me.uid) {
                    return StubServer.fail("0", "只有班主任可以修改班级信息");
                }
                if ("title".equals(key)) {
                    if (value.trim().isEmpty()) {
                        return StubServer.fail("0", "班级名称不能为空");
                    }
                    room.title = value.trim();
                } else if ("grade".equals(key)) {
                    room.grade = Math.max(0, getLong(p, "value"));
                } else if ("class".equals(key)) {
                    room.classNum = value;
                } else if ("joinAudit".equals(key)) {
                    room.joinAudit = p.getInt("value", room.joinAudit);
                } else if ("inviteTeacher".equals(key)) {
                    room.inviteTeacher = value;
                } else if ("inviteParent".equals(key)) {
                    room.inviteParent = value;
                } else {
                    return StubServer.fail("0", "不能修改该项");
                }
                return StubServer.ok("err", "修改成功");
            }
        });
        server.addForUser("changeClassAdmin", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                ClassRoom room = state(p).classById(getLong(p, "classid"));
                if (room == null || room.adminUid != p.user().uid) {
                    return StubServer.fail("0", "只有班主任可以转让班级");
                }
                Member next = room.member(p.getInt("new", -1));
                if (next == null || !next.teacher) {
                    return StubServer.fail("0", "只能转让给本班老师");
                }
                room.adminUid = next.uid;
                return StubServer.ok("err", "班主任已转让");
            }
        });
        server.addForUser("exitClass", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                ClassRoom room = state(p).classById(getLong(p, "classid"));
                Member me = room == null ? null : room.member(p.user().uid);
                if (me == null) {
                    return StubServer.fail("0", "您不是该班级成员");
                }
                boolean asTeacher = "1".equals(p.get("isTeacher"));
                boolean asParent = "1".equals(p.get("isParent"));
                if (asTeacher && room.adminUid == me.uid) {
                    return StubServer.fail("0", "班主任不能退出班级");
                }
                if (asTeacher) {
                    me.teacher = false;
                }
                if (asParent) {
                    me.parent = false;
                    me.studentids.clear();
                }
                if (!me.teacher && !me.parent) {
                    room.members.remove(me);
                }
                return StubServer.ok();
            }
        });
        server.addForUser("dismissClass", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                ClassRoom room = s.classById(getLong(p, "classid"));
                if (room == null || room.adminUid != p.user().uid) {
                    return StubServer.fail("0", "只有班主任可以解散班级");
                }
                s.classes.remove(room);
                return StubServer.ok();
            }
        });
        server.addForUser("updateStudents", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                ClassRoom room = s.classById(getLong(p, "classid"));
                Member me = room == null ? null : room.member(p.user().uid);
                List<Long> added = ownChildren(s, p.user(), p.get("studentids"));
                List<Long> deleted = ownChildren(s, p.user(), p.get("deleteids"));
                if (me == null) {
                    return StubServer.fail("0", "您不是该班级成员");
                }
                if (added == null || deleted == null) {
                    return StubServer.fail("0", "孩子信息有误");
                }
                me.studentids.removeAll(deleted);
                for (Long id : added) {
                    if (!me.studentids.contains(id)) {
                        me.studentids.add(id);
                    }
                }
                me.parent = !me.studentids.isEmpty();
                if (!me.teacher && !me.parent) {
                    room.members.remove(me);
                }
                return StubServer.ok("err", "修改成功");
            }
        });
        server.addForUser("getChildren", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                return StubServer.ok("list", children(p.store, p.user().uid));
            }
        });
        server.addForUser("createChild", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                if (p.get("name").trim().isEmpty()) {
                    return StubServer.fail("0", "请填写孩子姓名");
                }
                if (!p.get("idnumber").isEmpty() && !validIdNumber(p.get("idnumber"))) {
                    return StubServer.fail("0", "身份证号格式不正确");
                }
                Child child = new Child();
                child.studentid = p.store.nextId();
                child.parentUid = p.user().uid;
                child.name = p.get("name").trim();
                child.sex = p.get("sex");
                child.birthday = p.get("birthday");
                child.relation = p.get("relation");
                child.idnumber = p.get("idnumber");
                child.headPortrait = p.get("file.url");
                state(p).children.add(child);
                return StubServer.ok("studentid", child.studentid, "headPortrait", child.headPortrait);
            }
        });
        server.addForUser("updateChildByParent", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                Child child = state(p).child(getLong(p, "studentid"));
                if (child == null || child.parentUid != p.user().uid) {
                    return StubServer.fail("0", "孩子不存在");
                }
                String key = p.get("key");
                String value = p.get("value");
                if ("idnumber".equals(key)) {
                    if (!validIdNumber(value)) {
                        return StubServer.fail("0", "身份证号格式不正确");
                    }
                    child.idnumber = value;
                } else if ("name".equals(key)) {
                    if (value.trim().isEmpty()) {
                        return StubServer.fail("0", "请填写孩子姓名");
                    }
                    child.name = value.trim();
                } else if ("sex".equals(key)) {
                    child.sex = value;
                } else if ("birthday".equals(key)) {
                    child.birthday = value;
                } else if ("relation".equals(key)) {
                    child.relation = value;
                } else {
                    return StubServer.fail("0", "不能修改该项");
                }
                return StubServer.ok("err", "修改成功");
            }
        });
        server.addForUser("searchSchool", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                String key = p.get("key").trim();
                List<Object> list = new ArrayList<Object>();
                for (School school : state(p).schools) {
                    if (!key.isEmpty() && (school.name.contains(key) || String.valueOf(school.schoolid).equals(key))) {
                        list.add(Json.obj("schoolID", school.schoolid, "name", school.name, "icon", school.icon,
                                "province", school.province, "city", school.city, "district", school.district));
                    }
                }
                return StubServer.ok("list", list);
            }
        });
        server.addForUser("applyConnectSchool", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                ClassRoom room = s.classById(getLong(p, "classid"));
                School school = s.school(getLong(p, "schoolid"));
                if (room == null || room.adminUid != p.user().uid) {
                    return StubServer.fail("0", "只有班主任可以关联学校");
                }
                if (school == null) {
                    return StubServer.fail("0", "学校不存在");
                }
                if ("0".equals(room.connectSchoolStatus) || "1".equals(room.connectSchoolStatus)) {
                    return StubServer.fail("0", "该班级已申请关联学校");
                }
                room.connectSchoolID = String.valueOf(school.schoolid);
                room.connectSchoolStatus = "0";
                return StubServer.ok();
            }
        });
        server.addForUser("cancelConnectSchool", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                ClassRoom room = state(p).classById(getLong(p, "classid"));
                if (room == null || room.adminUid != p.user().uid || !room.connectSchoolID.equals(p.get("schoolid"))
                        || !"0".equals(room.connectSchoolStatus)) {
                    return StubServer.fail("0", "没有可取消的申请");
                }
                room.connectSchoolStatus = "3";
                return StubServer.ok();
            }
        });
        server.addForUser("getConnectSchoolInfo", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                School school = s.school(getLong(p, "schoolid"));
                ClassRoom room = s.classById(getLong(p, "classid"));
                if (school == null || room == null || !room.connectSchoolID.equals(String.valueOf(school.schoolid))) {
                    return StubServer.fail("0", "该班级没有关联这所学校");
                }
                return StubServer.ok("schoolInfo", Json.obj("connectSchoolName", school.name,
                        "connectStatus", Integer.parseInt(room.connectSchoolStatus), "icon", school.icon,
                        "province", school.province, "city", school.city, "district", school.district));
            }
        });
        server.addForUser("addSchoolConnectFeedback", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                if (p.get("schoolName").trim().isEmpty() || p.get("district").trim().isEmpty()) {
                    return StubServer.fail("0", "请填写学校名称和所在地区");
                }
                state(p).schoolFeedbacks.add(Json.obj("uid", p.user().uid, "schoolName", p.get("schoolName").trim(),
                        "district", p.get("district")));
                return StubServer.ok();
            }
        });
        server.addForUser("getSchoolGroupList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                long schoolid = getLong(p, "schoolid");
                School school = s.school(schoolid);
                if (school == null || (school.adminUid != p.user().uid && !inSchoolGroup(s, schoolid, p.user().uid))) {
                    return StubServer.fail("0", "您不是该学校成员");
                }
                List<Object> list = new ArrayList<Object>();
                for (SchoolGroup g : s.schoolGroups) {
                    if (g.schoolid == schoolid) {
                        list.add(Json.obj("groupid", g.groupid, "groupTitle", g.title, "memberNum", g.uids.size()));
                    }
                }
                return StubServer.ok("list", list);
            }
        });
        server.addForUser("getSchoolGroupContact", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = state(p);
                for (SchoolGroup g : s.schoolGroups) {
                    School school = s.school(g.schoolid);
                    if (g.groupid == getLong(p, "groupid")
                            && (school.adminUid == p.user().uid || inSchoolGroup(s, g.schoolid, p.user().uid))) {
                        return StubServer.ok("list", contacts(p, g.uids));
                    }
                }
                return StubServer.fail("0", "分组不存在");
            }
        });
        server.addForUser("getFrequentContactByGroupID", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                for (Frequent f : state(p).frequents) {
                    if (f.id == getLong(p, "groupid") && f.ownerUid == p.user().uid) {
                        return StubServer.ok("list", contacts(p, f.uids));
                    }
                }
                return StubServer.fail("0", "分组不存在");
            }
        });
    }

    /** Joining as a teacher or a parent: straight in, or waiting for the head teacher, or refused, by joinAudit. */
    private static Map<String, Object> join(StubServer server, Params p, final boolean teacher, final String course) {
        State s = state(p);
        ClassRoom room = s.classById(getLong(p, "classid"));
        if (room == null) {
            return StubServer.fail("0", "班级不存在");
        }
        List<Long> kids = ownChildren(s, p.user(), p.get("kids"));
        if (kids == null) {
            return StubServer.fail("0", "孩子信息有误");
        }
        if (!teacher && kids.isEmpty()) {
            return StubServer.fail("0", "请选择孩子");
        }
        Member me = room.member(p.user().uid);
        if (me != null && (teacher ? me.teacher : me.parent && me.studentids.containsAll(kids))) {
            return StubServer.fail("0", "您已在该班级中");
        }
        if (room.joinAudit == AUDIT_REJECT) {
            return StubServer.fail("0", "该班级不允许加入");
        }
        if (room.joinAudit == AUDIT_NEED) {
            // the head teacher sees the request among the join notices (Messages), which let the member in when agreed
            final ClassRoom joining = room;
            final int uid = p.user().uid;
            final List<Long> studentids = kids;
            Messages.addJoinAudit(server, room.adminUid, room.classid, room.title, schoolTitle(p, room), p.user(),
                    teacher ? "老师" : childNames(s, kids) + "的家长", new Runnable() {
                        @Override
                        public void run() {
                            addMember(joining, uid, teacher, course, studentids);
                        }
                    });
            return StubServer.ok("className", room.title, "err", "已提交申请，请等待班主任审核");
        }
        addMember(room, p.user().uid, teacher, course, kids);
        return StubServer.ok("className", room.title, "err", "加入班级成功");
    }

    /** A parent's children, as the app reads them (also in the user info that signing in answers). */
    static List<Object> children(Store store, int parentUid) {
        List<Object> list = new ArrayList<Object>();
        for (Child child : store.area(State.class).children) {
            if (child.parentUid == parentUid) {
                list.add(child(child));
            }
        }
        return list;
    }

    private static void addMember(ClassRoom room, int uid, boolean teacher, String course, List<Long> kids) {
        Member me = room.member(uid);
        if (me == null) {
            me = new Member();
            me.uid = uid;
            room.members.add(me);
        }
        if (teacher) {
            me.teacher = true;
            me.course = course;
        }
        for (Long id : kids) {
            if (!me.studentids.contains(id)) {
                me.studentids.add(id);
            }
        }
        me.parent = !me.studentids.isEmpty();
    }

    private static Map<String, Object> classInfo(Params p, ClassRoom room, Member m) {
        State s = state(p);
        List<Object> students = new ArrayList<Object>();
        if (m != null) {
            for (Long id : m.studentids) {
                Child child = s.child(id);
                if (child != null) {
                    students.add(child(child));
                }
            }
        }
        return Json.obj("classid", room.classid, "classno", room.classid, "title", room.title,
                "identity", m == null ? "" : m.teacher ? (room.adminUid == m.uid ? "班主任" : "老师") : "家长",
                "grade", room.grade, "course", m == null ? "" : m.course, "schoolTitle", schoolTitle(p, room),
                "joinAudit", room.joinAudit, "icon", room.icon, "isAdmin", m != null && room.adminUid == m.uid ? 1 : 0,
                "isParent", m != null && m.parent ? 1 : 0, "isTeacher", m != null && m.teacher ? 1 : 0,
                "connectSchoolID", room.connectSchoolID, "connectSchoolStatus", room.connectSchoolStatus,
                "inviteParent", room.inviteParent, "inviteTeacher", room.inviteTeacher,
                "teacherPreviewUrl", preview(p, room, "teacher"), "parentPreviewUrl", preview(p, room, "parent"),
                "adminName", adminName(p, room), "cover", room.cover, "studentList", students);
    }

    private static Map<String, Object> child(Child child) {
        return Json.obj("studentid", child.studentid, "name", child.name, "sex", child.sex, "birthday", child.birthday,
                "headPortrait", child.headPortrait, "relation", child.relation, "idnumber", child.idnumber);
    }

    private static Map<String, Object> person(Store.User user, Member m) {
        StringBuilder ids = new StringBuilder();
        for (Long id : m.studentids) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        return Json.obj("uid", user.uid, "name", name(user), "cellular", user.phone, "headPortrait", str(user.info.get("headPortrait")),
                "course", m.course, "studentid", ids.toString(), "chatOn", 1, "install", 1, "cellularDisplay", user.phone);
    }

    private static List<Object> contacts(Params p, List<Integer> uids) {
        List<Object> list = new ArrayList<Object>();
        for (Integer uid : uids) {
            Store.User user = p.store.userById(uid);
            if (user != null) {
                list.add(Json.obj("uid", user.uid, "name", name(user), "cellular", user.phone, "display", name(user),
                        "headPortrait", str(user.info.get("headPortrait")), "install", 1));
            }
        }
        return list;
    }

    private static boolean inSchoolGroup(State s, long schoolid, int uid) {
        for (SchoolGroup g : s.schoolGroups) {
            if (g.schoolid == schoolid && g.uids.contains(uid)) {
                return true;
            }
        }
        return false;
    }

    private static String childNames(State s, List<Long> ids) {
        StringBuilder names = new StringBuilder();
        for (Long id : ids) {
            Child child = s.child(id);
            if (child != null) {
                names.append(names.length() > 0 ? "、" : "").append(child.name);
            }
        }
        return names.toString();
    }

    private static String schoolTitle(Params p, ClassRoom room) {
        School school = "1".equals(room.connectSchoolStatus) ? state(p).school(Long.parseLong(room.connectSchoolID)) : null;
        return school == null ? "" : school.name;
    }

    private static String adminName(Params p, ClassRoom room) {
        return name(p.store.userById(room.adminUid));
    }

    private static String name(Store.User user) {
        return user == null ? "" : str(user.info.get("name"));
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The invitation page a teacher or parent opens: kept as a served file with the class's current invitation. */
    private static String preview(Params p, ClassRoom room, String who) {
        String name = "invite_" + room.classid + "_" + who + ".html";
        String text = "teacher".equals(who) ? room.inviteTeacher : room.inviteParent;
        p.store.files.put(name, ("<html><body><h3>" + room.title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        return serverUrl + "/files/" + name;
    }

    /** A child's id number: 17 digits and a last digit or X. */
    private static boolean validIdNumber(String value) {
        return value.matches("\\d{17}[\\dXx]");
    }

    private static List<School> readSchools() {
        List<School> schools = new ArrayList<School>();
        for (String[] f : Store.seed("schools.txt")) {
            if (f.length < 5) {
                continue;
            }
            School school = new School();
            school.schoolid = Long.parseLong(f[0]);
            school.name = f[1];
            school.province = f[2];
            school.city = f[3];
            school.district = f[4];
            schools.add(school);
        }
        return schools;
    }
}
