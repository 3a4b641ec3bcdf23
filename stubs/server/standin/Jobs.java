// Stand-in for the app's server (the real one can't be had): recruitment, job posts and resumes.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Recruitment (招聘英才, 求职物流): job posts (LookingActivity, QueryActivity, QueryXqActivity,
 * MyLookActivity) and resumes (ResumeActivity, WantedQueryActivity, WantedXqActivity,
 * MyWantedActivity), and the 我的发布 panel (MyAdvActivity) that leads to a user's posts.
 * Posting, editing, deleting and the user's own lists need a login; the city lists and the
 * details are public. A job can be posted by a company whose information passed review, in
 * the city of its address. Lists are newest first, PAGE rows from the offset "count".
 */
final class Jobs {

    static final int PAGE = 10;
    /** The type filter's entry for the jobs that are none of the other types. */
    private static final String OTHER = "其它";
    private static final String[] TYPES = {"业务员", "驾驶员", "叉车工", "装卸工", "文员"};

    static final class Interview {
        int face;
        int phone;
    }

    static final class Job {
        int id;
        int uid;
        String job_name = "";
        String job_number = "";
        String pay = "";
        /** Welfare ids, "1,3". */
        String welfare = "";
        /** Ids of the operators' lists. */
        String experience = "0";
        String deploma = "0";
        String job_city = "";
        String job_county = "";
        String job_addr = "";
        String job_condition = "";
        String phone = "";
        String people = "";
        Interview interview = new Interview();
        int hits;
        String created = "";
    }

    static final class Resume {
        int id;
        int uid;
        String name = "";
        /** "1" male, "2" female. */
        String sex = "";
        String age = "";
        String job_name = "";
        String pay = "";
        String job_city = "";
        String job_county = "";
        String experience = "0";
        String deploma = "0";
        String introduct = "";
        String phone = "";
        String avator = "";
        int hits;
        String created = "";
    }

    /** data-recruit.json. */
    static final class RecruitData {
        List<Data.Item> welfare = new ArrayList<>();
        List<Data.Item> experience = new ArrayList<>();
        List<Data.Item> deploma = new ArrayList<>();
        Map<String, double[]> spots = new LinkedHashMap<>();
        List<Job> jobs = new ArrayList<>();
        List<Resume> resumes = new ArrayList<>();
    }

    /** The posts (the samples, then what users post), by id. */
    static final class State {
        final RecruitData data;
        final Map<Integer, Job> jobs = new LinkedHashMap<>();
        final Map<Integer, Resume> resumes = new LinkedHashMap<>();
        int nextJob = 1;
        int nextResume = 1;

        State() throws IOException {
            data = Data.load("data-recruit.json", RecruitData.class);
            for (Job job : data.jobs) {
                job.id = nextJob++;
                jobs.put(job.id, job);
            }
            for (Resume resume : data.resumes) {
                resume.id = nextResume++;
                resumes.put(resume.id, resume);
            }
        }
    }

    private Jobs() {
    }

    static void register(Router r) {
        r.add("/api/pubInfo/job/jobBaseData", Jobs::jobBase);              // LOOK_URL
        r.add("/api/pubInfo/job/issueJobPost", Jobs::postJob);             // LOOK_POST_URL
        r.add("/api/pubInfo/job/editJobPost", Jobs::postJob);              // LOOK_XIUGAI_URL
        r.add("/api/pubInfo/job/jobPostList", Jobs::jobList);              // QUERY_POST_URL
        r.add("/api/pubInfo/job/jobDefault", Jobs::jobDetail);             // QUERY_XQ_URL
        r.add("/api/pubInfo/job/myJobPostList", Jobs::myJobs);             // MY_LOOK_URL
        r.add("/api/pubInfo/job/delJobInfo", Jobs::deleteJob);             // MYLOOK_URL
        r.add("/api/pubInfo/JobHunt/jobHuntBaseData", Jobs::resumeBase);   // RESUME_URL
        r.add("/api/pubInfo/JobHunt/issueJobHunt", Jobs::postResume);      // RESUME_POST_URL
        r.add("/api/pubInfo/JobHunt/editJobHunt", Jobs::postResume);       // RESUME_XIUGAI_URL
        r.add("/api/pubInfo/JobHunt/jobHuntList", Jobs::resumeList);       // WANTED_URL
        r.add("/api/pubInfo/JobHunt/jobHuntDetail", Jobs::resumeDetail);   // WANTED_XIANGQING_URL
        r.add("/api/pubInfo/JobHunt/myJobHuntList", Jobs::myResumes);      // WANTED_POST_URL
        r.add("/api/pubInfo/JobHunt/delJobHunt", Jobs::deleteResume);      // WANTED_DELET_URL
    }

    // ---------------------------------------------------------------- job posts

    /**
     * getMyCollectPanel(token) -> LookBean {data{company{company_name, avator, city, county[]},
     * welfare[], experience[], deploma[]}}: the city is the open city of the company's address.
     */
    static Reply jobBase(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        RecruitData data = store.area(State.class).data;
        Data.Place city = companyCity(store, me);
        List<String> county = new ArrayList<>();
        if (city != null) {
            for (Data.Place c : city.county) {
                county.add(c.name);
            }
        }
        Map<String, Object> company = Json.obj("company_name", me.company_name, "avator", me.avator,
                "city", city == null ? "" : city.name, "county", county);
        return Reply.ok("招聘基础数据", Json.obj("company", company,
                "welfare", data.welfare, "experience", data.experience, "deploma", data.deploma));
    }

    /**
     * Post (no id) or edit (id) a job: job_name, job_number, pay, welfare "id,id", experience,
     * deploma, job_city, job_county, job_addr, job_condition, phone, people, token,
     * interview {"face":0|1,"phone":0|1} -> {code, msg}.
     */
    static Reply postJob(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State state = store.area(State.class);
        Job job = new Job();
        if (req.path.toLowerCase().contains("edit")) {
            job = state.jobs.get(number(req.str("id")));
            if (job == null || job.uid != me.uid) {
                return Reply.fail(Codes.BAD_FIELD, "没有这条招聘信息！");
            }
        } else if (!Account.AUTH_PASSED.equals(me.auth)) {
            return Reply.fail(Codes.AUTH_NONE, "请先完善公司信息，审核通过后才能发布招聘！");
        }
        String refused = missing(req, "job_name", "请填写职位名称！", "job_number", "请填写招聘人数！", "pay", "请填写薪资待遇！",
                "job_addr", "请填写工作地址！", "phone", "请填写联系电话！", "people", "请填写联系人！");
        if (refused == null) {
            refused = choices(req, store, state.data);
        }
        if (refused != null) {
            return Reply.fail(Codes.BAD_FIELD, refused);
        }
        List<String> welfare = new ArrayList<>();
        for (String id : req.str("welfare").split(",")) {
            if (item(state.data.welfare, id.trim()) != null) {
                welfare.add(id.trim());
            }
        }
        Interview interview = Json.GSON.fromJson(req.has("interview") ? req.str("interview") : "{}", Interview.class);
        job.job_name = req.str("job_name");
        job.job_number = req.str("job_number");
        job.pay = req.str("pay");
        job.welfare = String.join(",", welfare);
        job.experience = req.str("experience");
        job.deploma = req.str("deploma");
        job.job_city = store.data.openCity(req.str("job_city")).name;
        job.job_county = req.str("job_county");
        job.job_addr = req.str("job_addr");
        job.job_condition = req.str("job_condition");
        job.phone = req.str("phone");
        job.people = req.str("people");
        job.interview = interview == null ? new Interview() : interview;
        if (job.id == 0) {
            job.id = state.nextJob++;
            job.uid = me.uid;
            job.created = Store.now();
            state.jobs.put(job.id, job);
            return Reply.ok("发布成功");
        }
        return Reply.ok("修改成功");
    }

    /**
     * getQueryPostUrl(token, city, county, count, lng, lat, word) -> QueryBean {data{curr_count,
     * job_count, job_list[], county[]}}: the jobs of the city, of the county and type when asked;
     * job_list is left out when none match.
     */
    static Reply jobList(Req req, Store store) {
        State state = store.area(State.class);
        List<Job> all = matching(state.jobs, req, j -> j.job_city, j -> j.job_county, j -> j.job_name);
        int offset = offset(req);
        List<Object> rows = Json.list();
        int end = Math.min(all.size(), offset + PAGE);
        for (int i = offset; i < end; i++) {
            rows.add(jobRow(store, state, all.get(i), req));
        }
        return Reply.ok("招聘列表", Json.obj("curr_count", Math.max(end, offset), "job_count", all.size(),
                "job_list", all.isEmpty() ? null : rows, "county", Lines.counties(store, req.str("city"))));
    }

    /**
     * getQueryPostXqUrl(token, id) -> QueryXqBean: the job with names for display (welfare,
     * experience, deploma) and ids for editing (wel, exp, dep). A view by another user counts.
     */
    static Reply jobDetail(Req req, Store store) {
        State state = store.area(State.class);
        Job job = state.jobs.get(number(req.str("id")));
        if (job == null) {
            return Reply.fail(Codes.BAD_FIELD, "该招聘信息已删除！");
        }
        Account me = Accounts.user(req, store);
        if (me == null || me.uid != job.uid) {
            job.hits++;
        }
        List<String> welfare = new ArrayList<>();
        for (String id : job.welfare.split(",")) {
            Data.Item item = item(state.data.welfare, id);
            if (item != null) {
                welfare.add(item.name);
            }
        }
        double[] spot = state.data.spots.getOrDefault(job.job_county, new double[2]);
        Account owner = owner(store, job.uid);
        return Reply.ok("招聘详情", Json.obj("company_name", owner.company_name, "job_name", job.job_name,
                "job_number", job.job_number, "pay", job.pay, "welfare", String.join(",", welfare),
                "job_addr", job.job_addr, "distance", distance(req, spot), "job_condition", job.job_condition,
                "experience", name(state.data.experience, job.experience), "deploma", name(state.data.deploma, job.deploma),
                "checks", job.interview.face == 1 ? "1" : "0", "phone", job.phone, "people", job.people,
                "created", job.created, "lat", spot[0], "lng", spot[1], "interview", job.interview,
                "wel", job.welfare, "exp", job.experience, "dep", job.deploma, "job_county", job.job_county));
    }

    /**
     * getMylookUrl(token, count) -> MyLookBean {data[]}: the user's jobs.
     */
    static Reply myJobs(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State state = store.area(State.class);
        List<Job> mine = newestFirst(state.jobs, j -> j.uid == me.uid);
        List<Object> rows = Json.list();
        for (int i = offset(req); i < Math.min(mine.size(), offset(req) + PAGE); i++) {
            rows.add(jobRow(store, state, mine.get(i), req));
        }
        return Reply.ok("我的招聘", rows);
    }

    /**
     * getMyLookDelet(token, id) -> {code, msg}.
     */
    static Reply deleteJob(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Map<Integer, Job> jobs = store.area(State.class).jobs;
        Job job = jobs.get(number(req.str("id")));
        if (job == null || job.uid != me.uid) {
            return Reply.fail(Codes.BAD_FIELD, "没有这条招聘信息！");
        }
        jobs.remove(job.id);
        return Reply.ok("删除成功");
    }

    // ---------------------------------------------------------------- resumes

    /**
     * getResumeUrl(token, cname) -> ResumeBean {code, data{county[], deploma[], experience[]}}.
     */
    static Reply resumeBase(Req req, Store store) {
        RecruitData data = store.area(State.class).data;
        List<String> county = new ArrayList<>();
        Data.Place city = store.data.openCity(req.str("cname"));
        if (city != null) {
            for (Data.Place c : city.county) {
                county.add(c.name);
            }
        }
        return Reply.ok("简历基础数据", Json.obj("county", county, "deploma", data.deploma, "experience", data.experience));
    }

    /**
     * Post (no id) or edit (id) a resume, multipart: job_name, pay, job_city, job_county, name,
     * age, experience, deploma, sex, token, avator (a photo file; on edit the address on file
     * may come instead), introduct, phone -> {code, msg}.
     */
    static Reply postResume(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        State state = store.area(State.class);
        Resume resume = new Resume();
        if (req.path.toLowerCase().contains("edit")) {
            resume = state.resumes.get(number(req.str("id")));
            if (resume == null || resume.uid != me.uid) {
                return Reply.fail(Codes.BAD_FIELD, "没有这份简历！");
            }
        }
        String refused = missing(req, "job_name", "请填写求职岗位！", "pay", "请填写期望薪资！", "name", "请填写姓名！",
                "sex", "请选择性别！", "age", "请填写年龄！", "phone", "请填写联系电话！");
        if (refused == null) {
            refused = choices(req, store, state.data);
        }
        if (refused != null) {
            return Reply.fail(Codes.BAD_FIELD, refused);
        }
        Req.Upload photo = req.file("avator");
        if (photo != null && photo.bytes.length > 0) {
            resume.avator = store.saveUpload(photo);
        }
        resume.job_name = req.str("job_name");
        resume.pay = req.str("pay");
        resume.job_city = store.data.openCity(req.str("job_city")).name;
        resume.job_county = req.str("job_county");
        resume.name = req.str("name");
        resume.sex = req.str("sex");
        resume.age = req.str("age");
        resume.experience = req.str("experience");
        resume.deploma = req.str("deploma");
        resume.introduct = req.str("introduct");
        resume.phone = req.str("phone");
        if (resume.id == 0) {
            resume.id = state.nextResume++;
            resume.uid = me.uid;
            resume.created = Store.now();
            state.resumes.put(resume.id, resume);
            return Reply.ok("发布成功");
        }
        return Reply.ok("修改成功");
    }

    /**
     * getQueryPostUrl(token, city, county, count, lng, lat, word) -> WantedQueryBean {data{count
     * (all that match), job_hunt[], county[]}}; job_hunt is left out when none match.
     */
    static Reply resumeList(Req req, Store store) {
        State state = store.area(State.class);
        List<Resume> all = matching(state.resumes, req, r -> r.job_city, r -> r.job_county, r -> r.job_name);
        List<Object> rows = Json.list();
        for (int i = offset(req); i < Math.min(all.size(), offset(req) + PAGE); i++) {
            rows.add(resumeRow(all.get(i)));
        }
        return Reply.ok("求职列表", Json.obj("count", all.size(), "job_hunt", all.isEmpty() ? null : rows,
                "county", Lines.counties(store, req.str("city"))));
    }

    /**
     * getQueryPostXqUrl(token, id) -> WantedXqBean {code, data}: names for display, ids (exp,
     * dep) for editing.
     */
    static Reply resumeDetail(Req req, Store store) {
        State state = store.area(State.class);
        Resume r = state.resumes.get(number(req.str("id")));
        if (r == null) {
            return Reply.fail(Codes.BAD_FIELD, "该简历已删除！");
        }
        Account me = Accounts.user(req, store);
        if (me == null || me.uid != r.uid) {
            r.hits++;
        }
        return Reply.ok("简历详情", Json.obj("avator", r.avator, "name", r.name, "sex", r.sex, "age", r.age,
                "job_name", r.job_name, "pay", r.pay, "job_city", r.job_city, "job_county", r.job_county,
                "experience", name(state.data.experience, r.experience), "deploma", name(state.data.deploma, r.deploma),
                "introduct", r.introduct, "phone", r.phone, "created", r.created, "exp", r.experience, "dep", r.deploma));
    }

    /**
     * getMylookUrl(token, count) -> WantedBean {data[]}: the user's resumes.
     */
    static Reply myResumes(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        List<Resume> mine = newestFirst(store.area(State.class).resumes, r -> r.uid == me.uid);
        List<Object> rows = Json.list();
        for (int i = offset(req); i < Math.min(mine.size(), offset(req) + PAGE); i++) {
            rows.add(resumeRow(mine.get(i)));
        }
        return Reply.ok("我的求职", rows);
    }

    /**
     * getMyLookDelet(token, id) -> {code, msg}.
     */
    static Reply deleteResume(Req req, Store store) {
        Account me = Accounts.user(req, store);
        if (me == null) {
            return Reply.notLoggedIn();
        }
        Map<Integer, Resume> resumes = store.area(State.class).resumes;
        Resume r = resumes.get(number(req.str("id")));
        if (r == null || r.uid != me.uid) {
            return Reply.fail(Codes.BAD_FIELD, "没有这份简历！");
        }
        resumes.remove(r.id);
        return Reply.ok("删除成功");
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> jobRow(Store store, State state, Job job, Req req) {
        Account owner = owner(store, job.uid);
        return Json.obj("id", String.valueOf(job.id), "avator", owner.avator, "company_logo", owner.company_logo,
                "company_name", owner.company_name, "hits", String.valueOf(job.hits), "job_name", job.job_name,
                "job_number", job.job_number, "phone", job.phone, "people", job.people, "job_addr", job.job_addr,
                "distance", distance(req, state.data.spots.get(job.job_county)));
    }

    private static Map<String, Object> resumeRow(Resume r) {
        return Json.obj("id", String.valueOf(r.id), "avator", r.avator, "name", r.name, "phone", r.phone,
                "job_name", r.job_name, "pay", r.pay, "hits", String.valueOf(r.hits));
    }

    /**
     * The posts of the request's city, narrowed to its county and type (word) when sent.
     */
    private static <T> List<T> matching(Map<Integer, T> posts, Req req, Function<T, String> city,
                                        Function<T, String> county, Function<T, String> name) {
        String c = req.str("city");
        String area = req.str("county");
        String word = req.str("word");
        return newestFirst(posts, p -> Places.same(city.apply(p), c)
                && (area.isEmpty() || area.equals(county.apply(p))) && ofType(name.apply(p), word));
    }

    private static boolean ofType(String jobName, String word) {
        if (!OTHER.equals(word)) {
            return jobName.contains(word);
        }
        for (String type : TYPES) {
            if (jobName.contains(type)) {
                return false;
            }
        }
        return true;
    }

    private static <T> List<T> newestFirst(Map<Integer, T> posts, Predicate<T> filter) {
        List<T> list = new ArrayList<>();
        for (T post : posts.values()) {
            if (filter.test(post)) {
                list.add(0, post);
            }
        }
        return list;
    }

    /** Checks experience, deploma, job_city and job_county; null when they fit. */
    private static String choices(Req req, Store store, RecruitData data) {
        if (item(data.experience, req.str("experience")) == null) {
            return "请选择工作经验！";
        }
        if (item(data.deploma, req.str("deploma")) == null) {
            return "请选择学历！";
        }
        Data.Place city = store.data.openCity(req.str("job_city"));
        if (city == null) {
            return "该城市暂未开通！";
        }
        for (Data.Place county : city.county) {
            if (county.name.equals(req.str("job_county"))) {
                return null;
            }
        }
        return "请选择区县！";
    }

    /** The message of the first empty field of the (field, message) pairs, or null. */
    private static String missing(Req req, String... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (!req.has(pairs[i])) {
                return pairs[i + 1];
            }
        }
        return null;
    }

    private static Data.Place companyCity(Store store, Account account) {
        for (Data.Place city : store.data.open_cities) {
            if (!account.company_addr.isEmpty() && account.company_addr.startsWith(Places.key(city.name))) {
                return city;
            }
        }
        return null;
    }

    private static Data.Item item(List<Data.Item> items, String id) {
        for (Data.Item item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static String name(List<Data.Item> items, String id) {
        Data.Item item = item(items, id);
        return item == null ? "" : item.name;
    }

    private static Account owner(Store store, int uid) {
        Account owner = store.accounts.get(uid);
        return owner != null ? owner : new Account();
    }

    private static String distance(Req req, double[] spot) {
        Double lat = Places.coordinate(req.str("lat"));
        Double lng = Places.coordinate(req.str("lng"));
        if (lat == null || lng == null || spot == null || (spot[0] == 0 && spot[1] == 0)) {
            return "";
        }
        return String.format("%.1fkm", Places.km(lat, lng, spot[0], spot[1]));
    }

    private static int offset(Req req) {
        return Math.max(0, number(req.str("count")));
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
