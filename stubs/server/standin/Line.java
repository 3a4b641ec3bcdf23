// Stand-in for the app's server (the real one can't be had): a published freight line.
package standin;

import java.util.List;
import java.util.Map;

/**
 * A freight line a company publishes (PUBLISH_LINE_URL: type "1" a direct line, "2" a
 * special-price line). The field names are those of the publish form; seeded lines
 * (data.json) use the same names. Company fields left empty are taken from the owner.
 */
final class Line {

    static final String DIRECT = "1";
    static final String SPECIAL = "2";

    int sid;
    int uid;
    String type = DIRECT;

    String s_city = "";
    String s_county = "";
    String e_city = "";
    String e_county = "";
    /** "1".."7": 汽运 铁路 水路 航运 冷藏 大件 危化 */
    String transport = "1";
    /** The cities the line also serves (shown as "radiative"). */
    String affect_city = "";

    String company_name = "";
    String business_phone = "";
    String business_tel = "";
    String realname = "";
    String company_addr = "";
    String remark = "";

    String e_name = "";
    String e_phone = "";
    String e_tel = "";
    String e_addr = "";

    /** "1" when the line holds the home-banner slot (首页滚动) or the featured slot (精品). */
    String head_adv = "0";
    String great_adv = "0";

    /** {heavy, soft, heavy_soft} prices. */
    Map<String, String> cost;
    /** {car, forklift, warehours} */
    Map<String, String> company_have;
    /** Special-price lines: {heavy, soft, heavy_soft} flags. */
    Map<String, String> lack;
    String load_time = "";
    List<Map<String, String>> sub_company;
    /** Relative paths of the photos and the video. */
    List<String> pic;
    String video;

    Double lng;
    Double lat;
    int hits;
    String created = "";
    /** Review: 0 waiting, 1 passed, 2 failed (with cause). Only passed lines are listed. */
    int checks = 1;
    String cause = "";
}
