// Stand-in for the app's server (the real one can't be had): Home's service screens.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Logistics parks (TradingActivity) with their parking lots (TingcheZXActivity) and promo pages
 * (TupianNairong), cargo distribution (ShuntActivity), and the pages of the tender
 * (TenderActivity), platform-service (TerraceActivity) and contact (WeActivity) screens, all from
 * data-services.json (and data.json's tender banners). Public like Home: the token is sent but not
 * needed. The pages take their values from the path, e.g. ".../cname/杭州市/id/1".
 */
final class Services {

    /** Listings per cargo-distribution page. */
    static final int GOODS_PAGE = 5;

    static final class Picture {
        String id;
        String img;
        String title;
        String text;
    }

    static final class Banners {
        String city;
        List<Picture> top = new ArrayList<>();
        List<Picture> buttom = new ArrayList<>();
    }

    static final class Lot {
        String libnum;
        String company;
        String radiative;
        String name;
        String phone1;
        String phone2;
    }

    static final class Park {
        String id;
        String city;
        String name;
        String addr;
        String logo;
        List<String> label = new ArrayList<>();
        double lat;
        double lng;
        List<Lot> lots = new ArrayList<>();
    }

    static final class Goods {
        String city;
        String county;
        String cp_name;
        String realname;
        String main;
        String tel;
        String phone;
        String addr;
        String logo;
        double lat;
        double lng;
    }

    static final class Page {
        String id;
        String city;
        String img;
        String title = "";
        List<String> paragraphs = new ArrayList<>();
    }

    /** data-services.json. */
    static final class Operators {
        List<Banners> park_banners = new ArrayList<>();
        List<Park> parks = new ArrayList<>();
        List<Page> goods_top = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Page> tenders = new ArrayList<>();
        List<Page> platform = new ArrayList<>();
        Page company = new Page();
    }

    private Services() {
    }

    static void register(Router r) {
        r.add("/api/pubInfo/Bis/bisShowImg", Services::parkBanners);           // TRADING_TUPIAN_URL
        r.add("/api/pubInfo/Bis/bisParkList", Services::parks);                // TRADING_LOT_URL
        r.add("/api/pubInfo/Bis/bisParkSpList", Services::lots);               // TRADING_TINGCHE_URL
        r.add("/api/goods/goodsdistributeList/goodsList", Services::goods);    // SHUNT_URL
        r.add("/api/web/aboutCompany/companyInfo", Services::company);         // WE
        r.addPrefix("/api/web/LogisticsNews/bisDetail", Services::parkPage);   // TUPIAN_ZHANSHI_URL
        r.addPrefix("/api/web/BidService/bidDetail", Services::tender);        // TENDER_URL
        r.addPrefix("/api/web/platformService/psInfo", Services::platform);    // PINGTAI_SERVER
    }

    private static Operators data() throws IOException {
        return Data.load("data-services.json", Operators.class);
    }

    /**
     * getAdnertisment(cname, token) -> TradingTupianBean {code, data{top[]{id, img}, buttom[]}};
     * data holds no lists for a city without park pictures.
     */
    static Reply parkBanners(Req req, Store store) throws IOException {
        for (Banners b : data().park_banners) {
            if (Places.same(b.city, req.str("cname"))) {
                return Reply.ok("园区图片", Json.obj("top", pictures(b.top), "buttom", pictures(b.buttom)));
            }
        }
        return Reply.ok("园区图片", Json.obj());
    }

    private static List<Object> pictures(List<Picture> pictures) {
        List<Object> list = Json.list();
        for (Picture p : pictures) {
            list.add(Json.obj("id", p.id, "img", p.img));
        }
        return list;
    }

    /**
     * getLotUrl(token, cname, lng, lat) -> TradingLotBean {code, data[]{id, logo, name, addr, label,
     * distance, lat, lng}}: the city's parks, nearest first; no data when the city has none.
     */
    static Reply parks(Req req, Store store) throws IOException {
        Double lat = Places.coordinate(req.str("lat"));
        Double lng = Places.coordinate(req.str("lng"));
        List<Park> parks = new ArrayList<>();
        for (Park p : data().parks) {
            if (Places.same(p.city, req.str("cname"))) {
                parks.add(p);
            }
        }
        if (parks.isEmpty()) {
            return Reply.ok("暂无物流园区");
        }
        if (lat != null && lng != null) {
            parks.sort(Comparator.comparingDouble(p -> Places.km(lat, lng, p.lat, p.lng)));
        }
        List<Object> list = Json.list();
        for (Park p : parks) {
            list.add(Json.obj("id", p.id, "logo", p.logo, "name", p.name, "addr", p.addr, "label", p.label,
                    "distance", distance(lat, lng, p.lat, p.lng), "lat", String.valueOf(p.lat), "lng", String.valueOf(p.lng)));
        }
        return Reply.ok("物流园区", list);
    }

    /**
     * getTingcheUrl(token, pid) -> TingcheZXBean {code, data[]{libnum, company, radiative, name,
     * phone1, phone2}}; no data when the park has no lots.
     */
    static Reply lots(Req req, Store store) throws IOException {
        for (Park p : data().parks) {
            if (p.id.equals(req.str("pid")) && !p.lots.isEmpty()) {
                List<Object> list = Json.list();
                for (Lot l : p.lots) {
                    list.add(Json.obj("libnum", l.libnum, "company", l.company, "radiative", l.radiative,
                            "name", l.name, "phone1", l.phone1, "phone2", l.phone2));
                }
                return Reply.ok("停车场", list);
            }
        }
        return Reply.ok("暂无停车场");
    }

    /**
     * getShuntUrl(cname, county, lat, lng, count, token) -> ShuntBean {code, data{top_img,
     * curr_count, goods, goods_list[]}}: the city's (district's, when county is given) listings,
     * nearest first, GOODS_PAGE from offset count; goods is their number, curr_count the offset
     * after this page. goods_list is left out when the page is empty.
     */
    static Reply goods(Req req, Store store) throws IOException {
        Operators data = data();
        Double lat = Places.coordinate(req.str("lat"));
        Double lng = Places.coordinate(req.str("lng"));
        String county = req.str("county");
        List<Goods> all = new ArrayList<>();
        for (Goods g : data.goods) {
            if (Places.same(g.city, req.str("cname")) && (county.isEmpty() || county.equals(g.county))) {
                all.add(g);
            }
        }
        if (lat != null && lng != null) {
            all.sort(Comparator.comparingDouble(g -> Places.km(lat, lng, g.lat, g.lng)));
        }
        int from;
        try {
            from = Math.max(0, Integer.parseInt(req.str("count")));
        } catch (NumberFormatException e) {
            from = 0;
        }
        List<Object> page = Json.list();
        for (Goods g : all.subList(Math.min(from, all.size()), Math.min(from + GOODS_PAGE, all.size()))) {
            page.add(Json.obj("logo", g.logo, "realname", g.realname, "cp_name", g.cp_name, "main", g.main,
                    "tel", g.tel, "phone", g.phone, "addr", g.addr, "distance", distance(lat, lng, g.lat, g.lng),
                    "lat", String.valueOf(g.lat), "lng", String.valueOf(g.lng)));
        }
        String top = "";
        for (Page t : data.goods_top) {
            if (Places.same(t.city, req.str("cname"))) {
                top = t.img;
            }
        }
        Map<String, Object> reply = Json.obj("top_img", top, "curr_count", from + page.size(), "goods", all.size());
        if (!page.isEmpty()) {
            reply.put("goods_list", page);
        }
        return Reply.ok("落货分流", reply);
    }

    /** TUPIAN_ZHANSHI_URL + "/id/" + id: the page of a park picture. */
    static Reply parkPage(Req req, Store store) throws IOException {
        String id = param(req, "id");
        for (Banners b : data().park_banners) {
            List<Picture> all = new ArrayList<>(b.top);
            all.addAll(b.buttom);
            for (Picture p : all) {
                if (p.id.equals(id)) {
                    return page(p.title, List.of(p.text));
                }
            }
        }
        return page("内容不存在", List.of());
    }

    /** TENDER_URL + "/token/../cname/../id/..": the page of a tender banner of that city. */
    static Reply tender(Req req, Store store) throws IOException {
        String id = param(req, "id");
        for (Data.Bid bid : store.data.bids) {
            if (bid.id.equals(id) && Places.same(bid.city, param(req, "cname"))) {
                for (Page t : data().tenders) {
                    if (t.id.equals(id)) {
                        return page(t.title, t.paragraphs);
                    }
                }
            }
        }
        return page("招商信息不存在", List.of());
    }

    /** PINGTAI_SERVER + "/cname/" + city: the city's platform services. */
    static Reply platform(Req req, Store store) throws IOException {
        for (Page p : data().platform) {
            if (Places.same(p.city, param(req, "cname"))) {
                return page(p.title, p.paragraphs);
            }
        }
        return page("平台服务", List.of("该城市暂未开通平台服务"));
    }

    static Reply company(Req req, Store store) throws IOException {
        Page c = data().company;
        return page(c.title, c.paragraphs);
    }

    /** The value after the name in a path ".../name/value/...", or "". */
    private static String param(Req req, String name) {
        String[] parts = req.path.split("/");
        for (int i = 0; i + 1 < parts.length; i++) {
            if (parts[i].equals(name)) {
                return parts[i + 1];
            }
        }
        return "";
    }

    private static String distance(Double lat, Double lng, double toLat, double toLng) {
        return lat == null || lng == null ? "获取失败" : String.format("%.1fkm", Places.km(lat, lng, toLat, toLng));
    }

    private static Reply page(String title, List<String> paragraphs) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(escape(title))
                .append("</title></head><body><h3>").append(escape(title)).append("</h3>");
        for (String p : paragraphs) {
            html.append("<p>").append(escape(p)).append("</p>");
        }
        return Reply.html(html.append("</body></html>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
