/*
 * Holds a status code and one result block: two int counters, a transport option list, two line
 * lists and a county list. TopSpListBean and SpListBean share eighteen fields and the same
 * CostBean type, yet they are separate classes, so a top entry cannot be put into sp_list without
 * copying it field by field. SpListBean and CountyBean carry setters, while the other nested types
 * are read-only.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 专线列表（查询、特价、直达）
 */
public class SearchLine {

    /**
     * Defaults to 0 when absent.
     */
    private int code;
    /**
     * Null when unfilled, so every nested getter needs this checked first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each option pairs an id with a name; the transport field on each line is a separate
         * string, and nothing here links it to these ids.
         */
        private List<TransportBean> transport;
        /**
         * curr_count and sp_count are plain ints filled independently; nothing here keeps them
         * equal to the sizes of the lists, so a list size and a counter may differ.
         */
        private int curr_count;
        private int sp_count;
        /**
         * Top entries sit in their own list apart from sp_list, so showing both together means
         * merging two lists of different types.
         */
        private List<TopSpListBean> top_sp_list;
        private List<SpListBean> sp_list;
        private List<CountyBean> county;

        public List<TransportBean> getTransport() {
            return transport;
        }

        public int getCurr_count() {
            return curr_count;
        }

        public int getSp_count() {
            return sp_count;
        }

        public List<TopSpListBean> getTop_sp_list() {
            return top_sp_list;
        }

        public List<SpListBean> getSp_list() {
            return sp_list;
        }

        public List<CountyBean> getCounty() {
            return county;
        }

        public static class TransportBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Mirrors SpListBean's fields except tag and has no setters; its cost field reuses
         * SpListBean.CostBean, so any change to that class affects both line types.
         */
        public static class TopSpListBean {

            private String sid;
            private String uid;
            private String cpname;
            private String start_city;
            private String end_city;
            private String radiative;
            private String phone;
            private String tel;
            private String cpaddr;
            private String avator;
            private String logo;
            /**
             * Declared as Object, so its runtime type depends on whatever filled it; check it with
             * instanceof before casting.
             */
            private Object video;
            private String transport;
            /**
             * hits and distance are text, so sorting by either needs parsing, since as strings "9"
             * sorts after "10".
             */
            private String hits;
            private String distance;
            private String created;
            /**
             * One string for both coordinates; nothing in this class splits or checks it.
             */
            private String lng_lat;
            private SpListBean.CostBean cost;

            /**
             * Null when the line has no cost block, so callers must check it before reading heavy,
             * soft or heavy_soft.
             */
            public SpListBean.CostBean getCost() {
                return cost;
            }

            public String getSid() {
                return sid;
            }

            public String getUid() {
                return uid;
            }

            public String getCpname() {
                return cpname;
            }

            public String getStart_city() {
                return start_city;
            }

            public String getEnd_city() {
                return end_city;
            }

            public String getRadiative() {
                return radiative;
            }

            public String getPhone() {
                return phone;
            }

            public String getTel() {
                return tel;
            }

            public String getCpaddr() {
                return cpaddr;
            }

            public String getAvator() {
                return avator;
            }

            public String getLogo() {
                return logo;
            }

            public Object getVideo() {
                return video;
            }

            public String getTransport() {
                return transport;
            }

            public String getHits() {
                return hits;
            }

            public String getDistance() {
                return distance;
            }

            public String getCreated() {
                return created;
            }

            public String getLng_lat() {
                return lng_lat;
            }
        }

        /**
         * Every field has a setter, so entries can be built or altered after filling.
         */
        public static class SpListBean {

            /**
             * An int with no counterpart in TopSpListBean, reading 0 until setTag changes it.
             */
            private int tag;
            private String sid;
            private String uid;
            private String cpname;
            private String start_city;
            private String end_city;
            private String radiative;
            private String phone;
            private String tel;
            private String cpaddr;
            private String avator;
            private String logo;
            /**
             * Also typed Object, and setVideo accepts any value, so readers must check the type
             * before casting.
             */
            private Object video;
            private String transport;
            private String hits;
            private String distance;
            private String created;
            private String lng_lat;
            /**
             * setCost stores the given reference, so one CostBean instance may end up shared by
             * several lines, and a change through one line shows in the others.
             */
            private CostBean cost;

            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getCpname() {
                return cpname;
            }

            public void setCpname(String cpname) {
                this.cpname = cpname;
            }

            public String getStart_city() {
                return start_city;
            }

            public void setStart_city(String start_city) {
                this.start_city = start_city;
            }

            public String getEnd_city() {
                return end_city;
            }

            public void setEnd_city(String end_city) {
                this.end_city = end_city;
            }

            public String getRadiative() {
                return radiative;
            }

            public void setRadiative(String radiative) {
                this.radiative = radiative;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getCpaddr() {
                return cpaddr;
            }

            public void setCpaddr(String cpaddr) {
                this.cpaddr = cpaddr;
            }

            public String getAvator() {
                return avator;
            }

            public void setAvator(String avator) {
                this.avator = avator;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public Object getVideo() {
                return video;
            }

            public void setVideo(Object video) {
                this.video = video;
            }

            public String getTransport() {
                return transport;
            }

            public void setTransport(String transport) {
                this.transport = transport;
            }

            public String getHits() {
                return hits;
            }

            public void setHits(String hits) {
                this.hits = hits;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public void setLng_lat(String lng_lat) {
                this.lng_lat = lng_lat;
            }

            public CostBean getCost() {
                return cost;
            }

            public void setCost(CostBean cost) {
                this.cost = cost;
            }

            /**
             * Three text fields with getters only, used by both line types through their cost
             * fields.
             */
            public static class CostBean {

                private String heavy;
                private String soft;
                private String heavy_soft;

                public String getHeavy() {
                    return heavy;
                }

                public String getSoft() {
                    return soft;
                }

                public String getHeavy_soft() {
                    return heavy_soft;
                }
            }
        }

        /**
         * Same three fields and setters as QueryBean's CountyBean but a distinct class, so a list
         * of one type cannot be assigned to a variable of the other.
         */
        public static class CountyBean {

            /**
             * city_id and id are text, so matching ids compares strings, where "01" and "1"
             * differ.
             */
            private String city_id;
            private String id;
            private String name;

            public String getCity_id() {
                return city_id;
            }

            public void setCity_id(String city_id) {
                this.city_id = city_id;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
