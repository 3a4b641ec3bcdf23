/*
 * Models the response for one logistics company's route: an envelope with code, msg and a single
 * DataBean. The DataBean holds start and end places, company and end-side contacts, coordinates, a
 * cost triple, equipment entries, pictures and branch sites. Nothing is computed; each nested
 * class stores what a caller sets and returns it unchanged. Most values are strings even where the
 * sample shows numbers, two fields are typed Object, and any key missing from a response leaves
 * its field null, or 0 for the int fields.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 物流公司线路详情
 */

public class SearchDetail {

    /**
     * code : 1
     * msg : 物流公司线路信息
     */

    private int code;
    /**
     * msg and data sit beside the int code declared above; code reads 0 if the response omits it,
     * and data stays null if there is no payload.
     */
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Route record. Its fields are declared in two groups, with s_county placed after the first
     * accessors; where a field is declared does not change how it is read or written through its
     * getter and setter.
     */
    public static class DataBean {
        /**
         * sid : 23
         * uid : 1
         * s_city : 安徽省 黄山市 歙县
         * e_city : 北京市 北京市 东城区
         * startCity :
         * endCity :
         * cp_nav :
         * transport : 有
         * cp_name : 啊啊啊
         * cp_idt : 机器
         * radiative : 广西 四川 贵州 甘肃 北京
         * cost : {"heavy":1,"soft":2,"heavy_soft":3}
         * load_time : 1112
         * lack : 啊撒谎谎言飞
         * time : 1554886248
         * e_tel :
         * e_realname : 惊呆了
         * e_addr : 北京市北京市东城区
         * sp_lng : 2354
         * sp_lat : 46
         * cp_tel :
         * cp_realname : 惊呆了
         * cp_addr : 安徽省黄山市歙县阿松大
         * cp_lng : 5465
         * cp_lat : 687698
         * collect_status : 0
         * e_cp_nav :
         */
        private CphaveBean cphave;
        /**
         * Pricing triple, stored as strings; see CostBean.
         */
        private CostBean cost;
        /**
         * City and county are separate fields for each end. Yet the sample's s_city packs
         * province, city and county into one space-separated string, and s_county and e_county are
         * absent from it, so either form may arrive.
         */
        private String e_city;
        private String e_county;
        private String s_city;
        /**
         * Typed Object so any value type is kept: in the sample load_time is numeric and lack is
         * text. Check the runtime type (instanceof Number or String) before casting, or use
         * String.valueOf for display.
         */
        private Object load_time;
        private Object lack;
        /**
         * Phone and tel are separate values for each contact. The sample shows only tel, and
         * empty, so both an empty string and null must be handled.
         */
        private String e_phone;
        private String e_tel;
        private String e_realname;
        private String e_addr;
        /**
         * Coordinates are strings and must be parsed before use: Double.parseDouble("46") gives
         * 46.0, while null throws NullPointerException and "" throws NumberFormatException.
         */
        private String sp_lng;
        private String sp_lat;

        public String getE_city() {
            return e_city;
        }

        public void setE_city(String e_city) {
            this.e_city = e_city;
        }

        public String getE_county() {
            return e_county;
        }

        public void setE_county(String e_county) {
            this.e_county = e_county;
        }

        public String getS_city() {
            return s_city;
        }

        public void setS_city(String s_city) {
            this.s_city = s_city;
        }

        public String getS_county() {
            return s_county;
        }

        public void setS_county(String s_county) {
            this.s_county = s_county;
        }

        /**
         * Declared among the later fields, though its accessors appear above.
         */
        private String s_county;
        /**
         * sid, uid and collect_status are primitive ints, so an absent key reads 0, the same as an
         * explicit 0.
         */
        private int sid;
        private String startCity;
        private String endCity;
        private String transport;
        private String radiative;
        /**
         * A String although the sample carries a bare number, so numeric use needs parsing first,
         * e.g. Long.parseLong("1554886248").
         */
        private String time;
        private int uid;
        private String cp_name;
        private String cp_phone;
        private String cp_tel;
        private String cp_realname;
        private String cp_addr;
        private String cp_idt;
        private String cp_lng;
        private String cp_lat;
        private int collect_status;
        /**
         * cp_nav and e_cp_nav are empty strings in the sample, so expect empty text as well as
         * null.
         */
        private String cp_nav;
        private String e_cp_nav;
        /**
         * bottom_pic, pic and sub_cp do not appear in the sample, so they stay null unless the
         * response includes them; check pic and sub_cp for null before iterating.
         */
        private String bottom_pic;
        private List<String> pic;
        private List<SubCpBean> sub_cp;

        public CphaveBean getCphave() {
            return cphave;
        }

        public void setCphave(CphaveBean cphave) {
            this.cphave = cphave;
        }

        public CostBean getCost() {
            return cost;
        }

        public void setCost(CostBean cost) {
            this.cost = cost;
        }

        public Object getLoad_time() {
            return load_time;
        }

        public void setLoad_time(Object load_time) {
            this.load_time = load_time;
        }

        public Object getLack() {
            return lack;
        }

        public void setLack(Object lack) {
            this.lack = lack;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getE_phone() {
            return e_phone;
        }

        public void setE_phone(String e_phone) {
            this.e_phone = e_phone;
        }

        public String getE_tel() {
            return e_tel;
        }

        public void setE_tel(String e_tel) {
            this.e_tel = e_tel;
        }

        public String getE_realname() {
            return e_realname;
        }

        public void setE_realname(String e_realname) {
            this.e_realname = e_realname;
        }

        public String getE_addr() {
            return e_addr;
        }

        public void setE_addr(String e_addr) {
            this.e_addr = e_addr;
        }

        public String getSp_lng() {
            return sp_lng;
        }

        public void setSp_lng(String sp_lng) {
            this.sp_lng = sp_lng;
        }

        public String getSp_lat() {
            return sp_lat;
        }

        public void setSp_lat(String sp_lat) {
            this.sp_lat = sp_lat;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getCp_name() {
            return cp_name;
        }

        public void setCp_name(String cp_name) {
            this.cp_name = cp_name;
        }

        public String getCp_phone() {
            return cp_phone;
        }

        public void setCp_phone(String cp_phone) {
            this.cp_phone = cp_phone;
        }

        public String getCp_tel() {
            return cp_tel;
        }

        public void setCp_tel(String cp_tel) {
            this.cp_tel = cp_tel;
        }

        public String getCp_realname() {
            return cp_realname;
        }

        public void setCp_realname(String cp_realname) {
            this.cp_realname = cp_realname;
        }

        public String getCp_addr() {
            return cp_addr;
        }

        public void setCp_addr(String cp_addr) {
            this.cp_addr = cp_addr;
        }

        public String getCp_idt() {
            return cp_idt;
        }

        public void setCp_idt(String cp_idt) {
            this.cp_idt = cp_idt;
        }

        public String getCp_lng() {
            return cp_lng;
        }

        public void setCp_lng(String cp_lng) {
            this.cp_lng = cp_lng;
        }

        public String getCp_lat() {
            return cp_lat;
        }

        public void setCp_lat(String cp_lat) {
            this.cp_lat = cp_lat;
        }

        public int getCollect_status() {
            return collect_status;
        }

        public void setCollect_status(int collect_status) {
            this.collect_status = collect_status;
        }

        public String getCp_nav() {
            return cp_nav;
        }

        public void setCp_nav(String cp_nav) {
            this.cp_nav = cp_nav;
        }

        public String getE_cp_nav() {
            return e_cp_nav;
        }

        public void setE_cp_nav(String e_cp_nav) {
            this.e_cp_nav = e_cp_nav;
        }

        public String getBottom_pic() {
            return bottom_pic;
        }

        public void setBottom_pic(String bottom_pic) {
            this.bottom_pic = bottom_pic;
        }

        public List<String> getPic() {
            return pic;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getStartCity() {
            return startCity;
        }

        public void setStartCity(String startCity) {
            this.startCity = startCity;
        }

        public String getEndCity() {
            return endCity;
        }

        public void setEndCity(String endCity) {
            this.endCity = endCity;
        }

        public String getTransport() {
            return transport;
        }

        public void setTransport(String transport) {
            this.transport = transport;
        }

        public String getRadiative() {
            return radiative;
        }

        public void setRadiative(String radiative) {
            this.radiative = radiative;
        }

        public List<SubCpBean> getSub_cp() {
            return sub_cp;
        }

        public void setSub_cp(List<SubCpBean> sub_cp) {
            this.sub_cp = sub_cp;
        }

        /**
         * The three prices are Strings, while the sample shows them as plain numbers. Arithmetic
         * needs parsing first, e.g. Double.parseDouble(getSoft()) gives 2.0 for the sample, and a
         * null price throws NullPointerException.
         */
        public static class CostBean {
            /**
             * heavy : 1
             * soft : 2
             * heavy_soft : 3
             */

            private String heavy;
            private String soft;
            private String heavy_soft;

            public  String getHeavy_soft() {
                return heavy_soft;
            }

            public  void setHeavy_soft(String heavy_soft) {
                this.heavy_soft = heavy_soft;
            }

            public  String getHeavy() {
                return heavy;
            }

            public  void setHeavy(String heavy) {
                this.heavy = heavy;
            }

            public  String getSoft() {
                return soft;
            }

            public  void setSoft(String soft) {
                this.soft = soft;
            }
        }

        //车库仓库配备
        public static class CphaveBean {
            /**
             * All three entries are plain strings and no sample is shown, so this class fixes no
             * allowed values. The field is spelled warehours, and its getter and setter follow
             * that spelling.
             */
            private String car;
            private String warehours;
            private String forklift;

            public String getCar() {
                return car;
            }

            public void setCar(String car) {
                this.car = car;
            }

            public String getWarehours() {
                return warehours;
            }

            public void setWarehours(String warehours) {
                this.warehours = warehours;
            }

            public String getForklift() {
                return forklift;
            }

            public void setForklift(String forklift) {
                this.forklift = forklift;
            }
        }

        /**
         * Branch site with its own address, coordinates, nav text and contacts. In the sample it
         * repeats the main site's cp_addr, cp_lng, cp_lat and cp_realname values. As in DataBean,
         * lng and lat are strings that callers must parse and range-check.
         */
        public static class SubCpBean {
            /**
             * addr : 安徽省黄山市歙县阿松大
             * lng : 5465
             * lat : 687698
             * nav :
             * realname : 惊呆了
             */

            private String addr;
            private String lng;
            private String lat;
            private String nav;
            /**
             * phone and tel are missing from the sample, so they are null unless the response sets
             * them.
             */
            private String phone;
            private String tel;
            private String realname;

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

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getNav() {
                return nav;
            }

            public void setNav(String nav) {
                this.nav = nav;
            }
        }
    }
}
