/*
 * Stand-in for the app's REST server: methods for the campus module: identity, attendance, bulletins and leave.
 *
 * The school (its teachers with their accounts, classrooms, classes, students, timetable and attendance marks) comes
 * from the seed file stubs/stubserver/campus_school.txt, which the app only reads. What the app sends is kept in
 * State: which teacher a session verified as, the attendance marks teachers change, and the teachers' bulletins.
 * A lesson held up to today that no one has marked counts as "出勤" (the class board's record of the student
 * checking in); a lesson still to come has no mark yet. Business errors answer code "1" with errno 1 and "err".
 * The leave screens keep their data on the device, so no leave method is called.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Method;
import stubserver.StubServer.Params;

final class Campus {

    /** Start time of each period (sequenceNo 1-8). */
    private static final String[] PERIOD_TIMES = {"08:00:00", "09:00:00", "10:00:00", "11:00:00", "14:00:00",
            "15:00:00", "16:00:00", "17:00:00"};

    static class Teacher {
        String schoolId, account, password, name, idNumber;
        List<String> roomIds = new ArrayList<String>();
    }

    static class Course {
        String tcid, classId, roomId, title, teacher;
        /** weekday (1-5) to the periods it meets in that day */
        Map<Integer, List<Integer>> sessions = new HashMap<Integer, List<Integer>>();
    }

    static class Bulletin {
        long id;
        int owner;
        String schoolId, title, content, classrooms, createDate, author;
        boolean publish;
    }

    static class State {
        final Map<String, String> schools = new LinkedHashMap<String, String>();
        /** attendance mark number to its label, in the school's order */
        final Map<Integer, String> statuses = new LinkedHashMap<Integer, String>();
        final List<Teacher> teachers = new ArrayList<Teacher>();
        /** classroom id to {schoolId, title} */
        final Map<String, String[]> rooms = new LinkedHashMap<String, String[]>();
        /** class id to {schoolId, title} */
        final Map<String, String[]> classes = new LinkedHashMap<String, String[]>();
        /** student id number to {classId, name} */
        final Map<String, String[]> students = new LinkedHashMap<String, String[]>();
        final Map<String, Course> courses = new LinkedHashMap<String, Course>();
        /** "idNumber|tcid|yyyy-MM-dd|sequenceNo" to the mark number a teacher set */
        final Map<String, Integer> marks = new HashMap<String, Integer>();
        /** user id to the teacher that user verified as */
        final Map<Integer, Teacher> teacherByUser = new HashMap<Integer, Teacher>();
        final List<Bulletin> bulletins = new ArrayList<Bulletin>();

        State() {
            for (String[] f : readSeed()) {
                if (f[0].equals("school") && f.length >= 3) {
                    schools.put(f[1], f[2]);
                } else if (f[0].equals("status") && f.length >= 3) {
                    statuses.put(Integer.valueOf(f[1]), f[2]);
                } else if (f[0].equals("teacher") && f.length >= 7) {
                    Teacher t = new Teacher();
                    t.schoolId = f[1];
                    t.account = f[2];
                    t.password = f[3];
                    t.name = f[4];
                    t.idNumber = f[5];
                    t.roomIds.addAll(Arrays.asList(f[6].split(",")));
                    teachers.add(t);
                } else if (f[0].equals("room") && f.length >= 4) {
                    rooms.put(f[2], new String[]{f[1], f[3]});
                } else if (f[0].equals("class") && f.length >= 4) {
                    classes.put(f[2], new String[]{f[1], f[3]});
                } else if (f[0].equals("student") && f.length >= 4) {
                    students.put(f[2], new String[]{f[1], f[3]});
                } else if (f[0].equals("course") && f.length >= 7) {
                    Course c = new Course();
                    c.tcid = f[1];
                    c.classId = f[2];
                    c.roomId = f[3];
                    c.title = f[4];
                    c.teacher = f[5];
                    for (String s : f[6].split(",")) {
                        String[] ws = s.split(":");
                        int weekday = Integer.parseInt(ws[0].trim());
                        List<Integer> periods = c.sessions.get(weekday);
                        if (periods == null) {
                            periods = new ArrayList<Integer>();
                            c.sessions.put(weekday, periods);
                        }
                        periods.add(Integer.valueOf(ws[1].trim()));
                    }
                    courses.put(c.tcid, c);
                }
            }
        }

        /** The mark label of one lesson: the one set, else "出勤" once the lesson's day has come, else "". */
        String status(String idNumber, String tcid, String date, int sequenceNo) {
            Integer no = marks.get(idNumber + "|" + tcid + "|" + date + "|" + sequenceNo);
            if (no != null) {
                return statuses.get(no);
            }
            return date.compareTo(day(new Date())) <= 0 ? "出勤" : "";
        }

        List<Map<String, Object>> statusList() {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<Integer, String> e : statuses.entrySet()) {
                list.add(Json.obj("No", e.getKey(), "Status", e.getValue()));
            }
            return list;
        }
    }

    private Campus() {
    }

    static void register(final StubServer server) {
        server.addForUser("rongbo/loginByTeacher", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                for (Teacher t : s.teachers) {
                    if (t.account.equals(p.get("account")) && t.password.equals(p.get("password"))) {
                        s.teacherByUser.put(p.user().uid, t);
                        List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
                        for (String id : t.roomIds) {
                            rooms.add(room(s, id));
                        }
                        return ok("teacher", Json.obj("SchoolID", t.schoolId, "TeacherName", t.name,
                                "TeacherIDNumber", t.idNumber, "RoomList", rooms, "AttendanceStatus", s.statusList()),
                                "fileUploadUrl", server.url() + "/rongbo/uploadFile");
                    }
                }
                return error("帐号或密码错误");
            }
        });
        server.addForUser("rongbo/validateStudent", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                String[] student = s.students.get(p.get("stuIDNumber"));
                if (student == null) {
                    return error("学校没有这个身份证号的学生");
                }
                return ok("student", Json.obj("IDNumber", p.get("stuIDNumber"), "Name", student[1],
                        "AttendanceStatus", s.statusList()));
            }
        });
        server.addForUser("rongbo/getClassroomListByTeacher", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                Teacher t = s.teacherByUser.get(p.user().uid);
                if (t == null) {
                    return error("请先验证教师身份");
                }
                List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
                for (String id : t.roomIds) {
                    rooms.add(room(s, id));
                }
                return ok("classroomList", rooms);
            }
        });
        server.addForUser("rongbo/getClassroomListBySchoolID", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                if (!s.schools.containsKey(p.get("sid"))) {
                    return error("学校不存在");
                }
                List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, String[]> e : s.rooms.entrySet()) {
                    if (e.getValue()[0].equals(p.get("sid"))) {
                        rooms.add(room(s, e.getKey()));
                    }
                }
                return ok("classroomList", rooms);
            }
        });
        server.addForUser("rongbo/getClassList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                if (!s.schools.containsKey(p.get("sid"))) {
                    return error("学校不存在");
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, String[]> e : s.classes.entrySet()) {
                    if (e.getValue()[0].equals(p.get("sid"))) {
                        list.add(Json.obj("ID", e.getKey(), "Title", e.getValue()[1]));
                    }
                }
                return ok("classList", list);
            }
        });
        server.addForUser("rongbo/getStudentList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                String[] cls = s.classes.get(p.get("cid"));
                if (cls == null || !cls[0].equals(p.get("sid"))) {
                    return error("班级不存在");
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, String[]> e : s.students.entrySet()) {
                    if (e.getValue()[0].equals(p.get("cid"))) {
                        list.add(Json.obj("IDNumber", e.getKey(), "Name", e.getValue()[1]));
                    }
                }
                return ok("studentList", list);
            }
        });
        server.addForUser("rongbo/searchStudentList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                Teacher t = s.teacherByUser.get(p.user().uid);
                if (t == null) {
                    return error("请先验证教师身份");
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, String[]> e : s.students.entrySet()) {
                    String[] cls = s.classes.get(e.getValue()[0]);
                    if (cls[0].equals(t.schoolId) && e.getValue()[1].contains(p.get("name"))) {
                        list.add(Json.obj("IDNumber", e.getKey(), "Name", e.getValue()[1], "ClassID", e.getValue()[0],
                                "ClassTitle", cls[1]));
                    }
                }
                return ok("studentList", list);
            }
        });
        server.addForUser("rongbo/getStudentAttendanceList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                String idNumber = p.get("stuIDNumber");
                String[] student = s.students.get(idNumber);
                Calendar begin = parseDay(p.get("beginDate"));
                Calendar end = parseDay(p.get("endDate"));
                if (student == null) {
                    return error("学生不存在");
                }
                if (begin == null || end == null) {
                    return error("日期不正确");
                }
                // One column a school day (Monday-Friday), one cell a period; a period without a lesson is null.
                List<List<Object>> grid = new ArrayList<List<Object>>();
                for (int d = 0; d < 5; d++) {
                    grid.add(new ArrayList<Object>(Collections.nCopies(PERIOD_TIMES.length, null)));
                }
                for (Calendar day = begin; !day.after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
                    int weekday = weekday(day);
                    if (weekday > 5) {
                        continue;
                    }
                    for (Course c : s.courses.values()) {
                        List<Integer> periods = c.sessions.get(weekday);
                        if (!c.classId.equals(student[0]) || periods == null) {
                            continue;
                        }
                        for (int seq : periods) {
                            grid.get(weekday - 1).set(seq - 1, Json.obj(
                                    "Status", s.status(idNumber, c.tcid, day(day.getTime()), seq),
                                    "CourseInfo", Json.obj("WeekDay", weekday, "SequenceNo", seq, "Title", c.title,
                                            "TCID", c.tcid, "Classroom", s.rooms.get(c.roomId)[1])));
                        }
                    }
                }
                return ok("studentAttendanceList", grid);
            }
        });
        server.addForUser("rongbo/getStudentCourseAttendanceList", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                String idNumber = p.get("stuIDNumber");
                String[] student = s.students.get(idNumber);
                Course c = s.courses.get(p.get("tcid"));
                Calendar begin = parseDay(p.get("beginDate"));
                Calendar end = parseDay(p.get("endDate"));
                if (student == null || c == null) {
                    return error("学生或课程不存在");
                }
                if (!c.classId.equals(student[0])) {
                    return error("该学生不在这门课的班级");
                }
                if (begin == null || end == null) {
                    return error("日期不正确");
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Calendar day = begin; !day.after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
                    List<Integer> periods = c.sessions.get(weekday(day));
                    if (periods == null) {
                        continue;
                    }
                    String date = day(day.getTime());
                    for (int seq : periods) {
                        list.add(Json.obj("CourseTime", date + " " + PERIOD_TIMES[seq - 1],
                                "Status", s.status(idNumber, c.tcid, date, seq), "SequenceNo", seq));
                    }
                }
                return ok("studentCourseAttendanceList", list);
            }
        });
        server.addForUser("rongbo/editStudentAttendance", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                String idNumber = p.get("stuIDNumber");
                String[] student = s.students.get(idNumber);
                Course c = s.courses.get(p.get("tcid"));
                Calendar day = parseDay(p.get("courseDate"));
                int seq = p.getInt("sequenceNo", 0);
                int status = p.getInt("status", 0);
                if (student == null || c == null) {
                    return error("学生或课程不存在");
                }
                if (!c.classId.equals(student[0])) {
                    return error("该学生不在这门课的班级");
                }
                List<Integer> periods = day == null ? null : c.sessions.get(weekday(day));
                if (periods == null || !periods.contains(seq)) {
                    return error("这一天的这一节没有这门课");
                }
                if (!s.statuses.containsKey(status)) {
                    return error("考勤状态不正确");
                }
                s.marks.put(idNumber + "|" + c.tcid + "|" + day(day.getTime()) + "|" + seq, status);
                return ok();
            }
        });
        server.addForUser("rongbo/getTClassroomAttendance", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                String[] room = s.rooms.get(p.get("roomNo"));
                Calendar day = parseDay(p.get("courseDate"));
                int seq = p.getInt("sequenceNo", -1);
                if (room == null || !room[0].equals(p.get("sid"))) {
                    return error("教室不存在");
                }
                if (day == null) {
                    return error("日期不正确");
                }
                // The lessons held in this room that day, by period.
                Map<Integer, Course> lessons = new HashMap<Integer, Course>();
                for (Course c : s.courses.values()) {
                    List<Integer> periods = c.sessions.get(weekday(day));
                    if (c.roomId.equals(p.get("roomNo")) && periods != null) {
                        for (int period : periods) {
                            lessons.put(period, c);
                        }
                    }
                }
                List<Integer> sequenceNos = new ArrayList<Integer>(lessons.keySet());
                Collections.sort(sequenceNos);
                // A period of that day as asked; 100 asks for the day's last lesson, -1 and 0 for its first.
                int chosen = seq;
                if (!lessons.containsKey(seq) && !sequenceNos.isEmpty()) {
                    chosen = seq == 100 ? sequenceNos.get(sequenceNos.size() - 1) : sequenceNos.get(0);
                }
                Course c = lessons.get(chosen);
                List<Map<String, Object>> students = new ArrayList<Map<String, Object>>();
                int presence = 0;
                if (c != null) {
                    String date = day(day.getTime());
                    for (Map.Entry<String, String[]> e : s.students.entrySet()) {
                        if (e.getValue()[0].equals(c.classId)) {
                            String status = s.status(e.getKey(), c.tcid, date, chosen);
                            if (status.equals("出勤") || status.equals("补签")) {
                                presence++;
                            }
                            students.add(Json.obj("Status", status, "IDNumber", e.getKey(), "Name", e.getValue()[1]));
                        }
                    }
                }
                return ok("classroomAttendance", Json.obj("SequenceNo", chosen, "TCID", c == null ? "" : c.tcid,
                        "Title", c == null ? room[1] : c.title, "Teacher", c == null ? "" : c.teacher,
                        "StudentNum", students.size(), "PresenceNum", presence, "SequenceNoList", sequenceNos,
                        "StudentList", students));
            }
        });
        server.addForUser("rongbo/getENews", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Bulletin b : s.bulletins) {
                    if (b.owner == p.user().uid) {
                        list.add(Json.obj("ID", b.id, "Author", b.author, "Content", b.content, "Title", b.title,
                                "CreateDate", b.createDate, "Classrooms", b.classrooms, "IsPublish", b.publish));
                    }
                }
                return ok("enews", list);
            }
        });
        Method saveNews = new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                Teacher t = s.teacherByUser.get(p.user().uid);
                if (t == null) {
                    return error("请先验证教师身份");
                }
                Calendar day = parseDay(p.get("publishDate"));
                if (day == null) {
                    return error("发布日期不正确");
                }
                Bulletin b = null;
                if (p.values.containsKey("nid")) {
                    for (Bulletin old : s.bulletins) {
                        if (String.valueOf(old.id).equals(p.get("nid")) && old.owner == p.user().uid) {
                            b = old;
                        }
                    }
                    if (b == null) {
                        return error("公告不存在");
                    }
                } else {
                    b = new Bulletin();
                    b.id = p.store.nextId();
                    b.owner = p.user().uid;
                    s.bulletins.add(b);
                }
                b.schoolId = p.get("sid");
                b.title = p.get("title");
                b.content = p.get("content");
                b.classrooms = p.get("classrooms");
                b.publish = "1".equals(p.get("publish"));
                b.createDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(day.getTime());
                b.author = p.get("author");
                // The screens show "err" after a success too, so it carries the outcome.
                return ok("err", p.values.containsKey("nid") ? "修改成功" : "发布成功");
            }
        };
        server.addForUser("rongbo/createENews", saveNews);
        server.addForUser("rongbo/editENews", saveNews);
        server.addForUser("rongbo/deleteENews", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                State s = p.store.area(State.class);
                for (Bulletin b : s.bulletins) {
                    if (String.valueOf(b.id).equals(p.get("nid")) && b.owner == p.user().uid) {
                        s.bulletins.remove(b);
                        return ok("err", "删除成功");
                    }
                }
                return error("公告不存在");
            }
        });
        server.add("rongbo/uploadFile", new Method() {
            @Override
            public Map<String, Object> call(Params p) {
                if (p.get("file.url").isEmpty()) {
                    return StubServer.fail("0", "没有收到文件");
                }
                return StubServer.ok("data", p.get("file.url"));
            }
        });
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> answer = StubServer.ok(keysAndValues);
        answer.put("errno", 0);
        return answer;
    }

    private static Map<String, Object> error(String err) {
        return StubServer.ok("errno", 1, "err", err);
    }

    private static Map<String, Object> room(State s, String id) {
        String[] room = s.rooms.get(id);
        return Json.obj("ID", id, "Title", room == null ? "" : room[1]);
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static Calendar parseDay(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text.trim().replace('/', '-')));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** 1 for Monday to 7 for Sunday. */
    private static int weekday(Calendar day) {
        int w = day.get(Calendar.DAY_OF_WEEK) - 1;
        return w == 0 ? 7 : w;
    }

    private static List<String[]> readSeed() {
        return Store.seed("campus_school.txt");
    }
}
