// Stand-in for the app's server (the real one can't be had): what the start and the Home tab load.
package standin;

import java.util.List;
import java.util.Map;

/**
 * Open cities (MainActivity), the Home tab's banner and news (HomeFragment) and the user
 * agreement page (AgreementActivity). All public: the token is sent but not needed.
 */
final class Home {

    private Home() {
    }

    static void register(Router r) {
        r.add("/api/pubInfo/city/serviceCity", Home::openCities);           // OPEN_CITY_URL
        r.add("/api/pubInfo/msg/headAdv", Home::banners);                   // ADVERTISMENT_URL
        r.add("/api/pubInfo/msg/rollMsg", Home::rollMsg);                   // ROLLMSG_URL
        r.add("/default/app/ks-introduce/agreement.html", Home::agreement); // AGREEMENT
    }

    /**
     * OpenCity: {code, data[]{id, name}}.
     */
    static Reply openCities(Req req, Store store) {
        List<Object> cities = Json.list();
        for (Data.Place city : store.data.open_cities) {
            cities.add(Json.obj("id", city.id, "name", city.name));
        }
        return Reply.ok("已开通城市", cities);
    }

    /**
     * LunBoPicture: {code, data{head[]{head_logo, sid}, bid[]{img, id}}} for the city cname:
     * head are the passed lines starting there that hold the home-banner slot (picture: the
     * line's first photo, else the company's storefront), bid the operators' tender banners.
     */
    static Reply banners(Req req, Store store) {
        String cname = req.str("cname");
        List<Object> head = Json.list();
        for (Line line : Lines.newestFirst(store)) {
            if (line.checks == 1 && "1".equals(line.head_adv) && Places.same(line.s_city, cname)) {
                String picture = line.pic != null && !line.pic.isEmpty() ? line.pic.get(0) : Lines.owner(store, line).company_logo;
                if (picture != null && !picture.isEmpty()) {
                    head.add(Json.obj("head_logo", picture, "sid", String.valueOf(line.sid)));
                }
            }
        }
        List<Object> bid = Json.list();
        for (Data.Bid b : store.data.bids) {
            if (Places.same(b.city, cname)) {
                bid.add(Json.obj("img", b.img, "id", b.id));
            }
        }
        return Reply.ok("首页广告", Json.obj("head", head, "bid", bid));
    }

    /**
     * RollMsg: {code, data{roll_msg[] (texts), news[]{title, type}}}, type "1" 时事 / "2" 热点.
     */
    static Reply rollMsg(Req req, Store store) {
        List<Object> news = Json.list();
        for (Data.News n : store.data.news) {
            news.add(Json.obj("title", n.title, "type", n.type));
        }
        Map<String, Object> data = Json.obj("roll_msg", store.data.roll_msg, "news", news);
        return Reply.ok("滚动消息", data);
    }

    static Reply agreement(Req req, Store store) {
        Data.Agreement a = store.data.agreement;
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(escape(a.title)).append("</title></head><body><h3>")
                .append(escape(a.title)).append("</h3>");
        for (String p : a.paragraphs) {
            html.append("<p>").append(escape(p)).append("</p>");
        }
        html.append("</body></html>");
        return Reply.html(html.toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
