// Stand-in for the app's server (the real one can't be had): the line lists.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The published lines, listed from the store (seeded with data.json's sample lines; lines
 * published through the app land in the same store). Public: the token is sent but not needed.
 */
final class Lines {

    /** Rows per page; the app sends the offset as "count" and reads curr_count back. */
    static final int PAGE = 10;

    private Lines() {
    }

    static void register(Router r) {
        r.add("/api/special/specialList/spList", Lines::list);               // SEARCH_URL
        r.add("/api/special/specialList/spListByEndCity", Lines::byEndCity); // SEARCH_ENDCITY_URL
        r.add("/api/special/specialList/spListByArea", Lines::byArea);       // SEARCH_AREA_URL
        r.add("/api/special/specialList/spDetail", Lines::detail);           // SEARCH_DETAIl_URL
    }

    /**
     * search_line(token, cname, type, count, lng, lat): the lines starting in cname, of a kind:
     * type "1" direct lines (附近 专线), "3" special-price lines (附近 特价), "4" both (Home).
     * Nearest first when the request has a position, else newest first.
     */
    static Reply list(Req req, Store store) {
        String cname = req.str("cname");
        String type = req.str("type");
        Predicate<Line> filter = line -> startsIn(line, cname) && ofType(line, type);
        boolean near = Places.coordinate(req.str("lat")) != null && Places.coordinate(req.str("lng")) != null;
        return page(req, store, cname, filter, near);
    }

    /**
     * getSearchEndCity(token, cname, count, end_city, transport, lng, lat, ps, type): as list,
     * narrowed to the destination (its city or district) and the transport code when sent.
     * ps "0" sorts nearest first (SearchLineActivity "由近到远"), anything else newest first.
     */
    static Reply byEndCity(Req req, Store store) {
        return page(req, store, req.str("cname"), toEnd(req), "0".equals(req.str("ps")));
    }

    /**
     * getSearchArea(token, cname, count, end_city, county, lng, lat, ps, type, transport): as
     * byEndCity, narrowed to the lines starting in the county (a district of cname).
     */
    static Reply byArea(Req req, Store store) {
        String county = req.str("county");
        Predicate<Line> filter = toEnd(req).and(line -> Places.same(line.s_county, county));
        return page(req, store, req.str("cname"), filter, "0".equals(req.str("ps")));
    }

    /** byEndCity's lines: starting in cname, of the type, to end_city and by transport when sent. */
    private static Predicate<Line> toEnd(Req req) {
        String cname = req.str("cname");
        String type = req.str("type");
        String end = req.str("end_city");
        String transport = req.str("transport");
        return line -> startsIn(line, cname) && ofType(line, type)
                && (end.isEmpty() || Places.same(line.e_city, end) || Places.same(line.e_county, end))
                && (transport.isEmpty() || transport.equals(line.transport));
    }

    /**
     * SearchLine: {code, data{transport[]{id,name}, curr_count, sp_count, top_sp_list[],
     * sp_list[], county[]{city_id,id,name}}}. Lines holding the featured slot (精品) are pinned:
     * they come first, on the first page only, tagged 1; the others are paged from "count".
     */
    static Reply page(Req req, Store store, String cname, Predicate<Line> filter, boolean nearFirst) {
        return Reply.ok("专线列表", pageData(req, store, cname, filter, nearFirst));
    }

    /**
     * The data of page(). A list with no rows is left out on the first page: the screens show
     * their "no lines" notice when both are absent. A later page past the end has an empty list.
     */
    static Map<String, Object> pageData(Req req, Store store, String cname, Predicate<Line> filter, boolean nearFirst) {
        Double lat = Places.coordinate(req.str("lat"));
        Double lng = Places.coordinate(req.str("lng"));
        int offset = 0;
        try {
            offset = Math.max(0, Integer.parseInt(req.str("count")));
        } catch (NumberFormatException e) {
            offset = 0;
        }
        List<Line> pinned = new ArrayList<>();
        List<Line> rest = new ArrayList<>();
        List<Line> all = newestFirst(store);
        if (nearFirst && lat != null && lng != null) {
            all.sort(Comparator.comparingDouble(line -> distance(store, line, lat, lng)));
        }
        for (Line line : all) {
            if (line.checks == 1 && filter.test(line)) {
                ("1".equals(line.great_adv) ? pinned : rest).add(line);
            }
        }
        List<Object> top = Json.list();
        if (offset == 0) {
            for (Line line : pinned) {
                top.add(row(store, line, lat, lng, 1));
            }
        }
        List<Object> rows = Json.list();
        int end = Math.min(rest.size(), offset + PAGE);
        for (int i = offset; i < end; i++) {
            rows.add(row(store, rest.get(i), lat, lng, 0));
        }
        return Json.obj(
                "transport", transports(store),
                "curr_count", Math.max(end, offset),
                "sp_count", rest.size(),
                "top_sp_list", top.isEmpty() ? null : top,
                "sp_list", rows.isEmpty() && offset == 0 ? null : rows,
                "county", counties(store, cname));
    }

    /**
     * getDetailsMessage(sid, lng, lat, token) -> SearchDetail: one passed line (or the token's own,
     * for editing) with its company, start point (e_*), sub-companies and prices; counts a view.
     * Coordinates and the cphave flags are numeric strings ("0" when unknown): the app parses them.
     */
    static Reply detail(Req req, Store store) {
        Line line = null;
        try {
            line = store.lines.get(Integer.parseInt(req.str("sid")));
        } catch (NumberFormatException e) {
            line = null;
        }
        Account me = Accounts.user(req, store);
        if (line == null || (line.checks != 1 && (me == null || me.uid != line.uid))) {
            return Reply.fail(Codes.BAD_FIELD, "专线不存在");
        }
        line.hits++;
        Account owner = owner(store, line);
        Double lat = Places.coordinate(req.str("lat"));
        Double lng = Places.coordinate(req.str("lng"));
        Double cpLat = owner.lat;
        Double cpLng = owner.lng;
        Map<String, String> have = line.company_have == null ? new HashMap<>() : line.company_have;
        Map<String, String> cost = line.cost == null ? new HashMap<>() : line.cost;
        List<Object> subs = Json.list();
        if (line.sub_company != null) {
            for (Map<String, String> sub : line.sub_company) {
                subs.add(Json.obj("addr", or(sub.get("sub_address"), ""), "phone", or(sub.get("sub_phone"), ""),
                        "tel", or(sub.get("sub_tel"), ""), "realname", or(sub.get("contenter"), ""),
                        "nav", "", "lng", "0", "lat", "0"));
            }
        }
        String transport = line.transport;
        for (Data.Item item : store.data.transport) {
            if (item.id.equals(line.transport)) {
                transport = item.name;
            }
        }
        return Reply.ok("物流公司线路信息", Json.obj(
                "sid", line.sid,
                "uid", line.uid,
                "s_city", line.s_city, "s_county", line.s_county,
                "e_city", line.e_city, "e_county", line.e_county,
                "startCity", line.s_city,
                "endCity", line.e_county.isEmpty() ? line.e_city : line.e_city + " " + line.e_county,
                "transport", transport,
                "radiative", line.affect_city,
                "time", line.created,
                "cp_name", or(line.company_name, owner.company_name),
                "cp_phone", or(line.business_phone, owner.business_phone),
                "cp_tel", or(line.business_tel, owner.business_tel),
                "cp_realname", or(line.realname, owner.realname),
                "cp_addr", or(line.company_addr, owner.company_addr),
                "cp_idt", line.remark,
                "cp_lng", cpLng == null ? "0" : String.valueOf(cpLng),
                "cp_lat", cpLat == null ? "0" : String.valueOf(cpLat),
                "cp_nav", nav(lat, lng, cpLat, cpLng),
                "cphave", Json.obj("car", or(have.get("car"), "0"), "forklift", or(have.get("forklift"), "0"),
                        "warehours", or(have.get("warehours"), "0")),
                "cost", Json.obj("heavy", or(cost.get("heavy"), "0"), "soft", or(cost.get("soft"), "0"),
                        "heavy_soft", cost.get("heavy_soft") == null || cost.get("heavy_soft").isEmpty() ? null : cost.get("heavy_soft")),
                "load_time", line.load_time,
                "lack", line.lack,
                "e_phone", line.e_phone, "e_tel", line.e_tel, "e_realname", line.e_name, "e_addr", line.e_addr,
                "sp_lng", line.lng == null ? null : String.valueOf(line.lng),
                "sp_lat", line.lat == null ? null : String.valueOf(line.lat),
                "e_cp_nav", line.e_addr.isEmpty() ? "" : nav(lat, lng, line.lat, line.lng),
                "collect_status", me != null && Finding.collects(store, me).contains(line.sid) ? 1 : 0,
                "bottom_pic", "",
                "pic", line.pic == null ? Json.list() : line.pic,
                "sub_cp", subs));
    }

    /** The distance shown beside a navigation row, or "获取失败" when a place is unknown. */
    private static String nav(Double lat, Double lng, Double toLat, Double toLng) {
        if (lat == null || lng == null || toLat == null || toLng == null) {
            return "获取失败";
        }
        return String.format("%.1fkm", Places.km(lat, lng, toLat, toLng));
    }

    /**
     * The line-row item shared by SearchLine, VoiceBean and CollectionBean.
     */
    static Map<String, Object> row(Store store, Line line, Double lat, Double lng, int tag) {
        Account owner = owner(store, line);
        Map<String, String> cost = line.cost;
        Double lineLat = line.lat != null ? line.lat : owner.lat;
        Double lineLng = line.lng != null ? line.lng : owner.lng;
        String distance = "";
        if (lat != null && lng != null && lineLat != null && lineLng != null) {
            distance = String.format("%.1fkm", Places.km(lat, lng, lineLat, lineLng));
        }
        return Json.obj(
                "sid", String.valueOf(line.sid),
                "uid", String.valueOf(line.uid),
                "cpname", or(line.company_name, owner.company_name),
                "start_city", or(line.s_county, line.s_city),
                "end_city", or(line.e_county, line.e_city),
                "radiative", line.affect_city,
                "phone", or(line.business_phone, owner.business_phone),
                "tel", or(line.business_tel, owner.business_tel),
                "cpaddr", or(line.company_addr, owner.company_addr),
                "avator", owner.avator,
                "logo", owner.company_logo,
                "video", line.video,
                "transport", line.transport,
                "hits", String.valueOf(line.hits),
                "distance", distance,
                "created", line.created,
                "lng_lat", lineLng != null && lineLat != null ? lineLng + "," + lineLat : "",
                "tag", tag,
                "cost", Json.obj(
                        "heavy", cost == null || cost.get("heavy") == null ? "" : cost.get("heavy"),
                        "soft", cost == null || cost.get("soft") == null ? "" : cost.get("soft"),
                        "heavy_soft", cost == null || cost.get("heavy_soft") == null ? "" : cost.get("heavy_soft")));
    }

    static List<Line> newestFirst(Store store) {
        List<Line> all = new ArrayList<>(store.lines.values());
        all.sort((a, b) -> Integer.compare(b.sid, a.sid));
        return all;
    }

    static Account owner(Store store, Line line) {
        Account owner = store.accounts.get(line.uid);
        return owner != null ? owner : new Account();
    }

    static List<Object> transports(Store store) {
        List<Object> list = Json.list();
        for (Data.Item item : store.data.transport) {
            list.add(Json.obj("id", item.id, "name", item.name));
        }
        return list;
    }

    /** The area filter's choices: 全部区域 (the whole city, no filter), then the city's counties. */
    static List<Object> counties(Store store, String cname) {
        List<Object> list = Json.list();
        Data.Place city = store.data.openCity(cname);
        list.add(Json.obj("city_id", city == null ? "" : city.id, "id", "0", "name", "全部区域"));
        if (city != null) {
            for (Data.Place county : city.county) {
                list.add(Json.obj("city_id", city.id, "id", county.id, "name", county.name));
            }
        }
        return list;
    }

    private static boolean startsIn(Line line, String place) {
        return Places.same(line.s_city, place) || Places.same(line.s_county, place);
    }

    private static boolean ofType(Line line, String type) {
        switch (type) {
            case "1":
                return Line.DIRECT.equals(line.type);
            case "3":
                return Line.SPECIAL.equals(line.type);
            default:
                return true;
        }
    }

    private static double distance(Store store, Line line, double lat, double lng) {
        Account owner = owner(store, line);
        Double lineLat = line.lat != null ? line.lat : owner.lat;
        Double lineLng = line.lng != null ? line.lng : owner.lng;
        return lineLat == null || lineLng == null ? Double.MAX_VALUE : Places.km(lat, lng, lineLat, lineLng);
    }

    private static String or(String own, String fallback) {
        return own != null && !own.isEmpty() ? own : (fallback == null ? "" : fallback);
    }
}
