/*
 * Models a company-info response as a tree: an envelope with an int code, a message and one
 * DataBean. The DataBean carries a company profile, advertisement flags and counts, a line quota,
 * and lists of transport modes and sub-companies. Nothing is computed here; each nested static
 * class is a plain holder. Setters store the reference they are given and getters return that same
 * reference, so callers share any list they pass in.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

public class GetBaseMessage {


    /**
     * code : 1
     * msg : 用户公司信息
     */

    private int code;
    /**
     * msg and data sit beside the int code declared above, which reads 0 if the response omits it;
     * data holds the payload and stays null when there is none.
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
     * Payload body. Its five int advertisement fields are primitives, so an absent key reads 0 and
     * cannot be told apart from an explicit 0.
     */
    public static class DataBean {
        /**
         *
         have_inner_adv : 0
         have_head_adv : 0
         have_great_adv : 0
         great_adv : 4
         head_adv : 0
         s_line : {"count":0,"used":0}
         transport : [{"id":"1","name":"适铁运输","status":"有"},{"id":"2","name":"适路运输","status":"有"},{"id":"3","name":"冷链运输","status":"有"},{"id":"4","name":"暂无","status":"无"},{"id":"5","name":"暂无","status":"无"}]
         */

        private CompanyBean company;
        /**
         * The three have_ flags are stored separately from the head_adv and great_adv counts, and
         * nothing keeps them consistent; the sample has have_great_adv 0 beside great_adv 4.
         */
        private int have_inner_adv;
        private int have_head_adv;
        private int have_great_adv;
        private int head_adv;
        private int great_adv;
        /**
         * Quota with a total and a used amount. The remaining room is count minus used: count 5
         * and used 2 leave 3, and the sample's 0 and 0 leave none.
         */
        private SLineBean s_line;
        /**
         * Each entry has an id, a name and a status string. The sample lists five, where rows 4
         * and 5 carry the name 暂无 and status 无, so the list size alone does not give the number of
         * modes marked 有.
         */
        private List<TransportBean> transport;
        /**
         * Absent from the sample payload, so this stays null when the key is missing; check for
         * null before iterating.
         */
        private List<SubCpBean> sub_cp;

        public CompanyBean getCompany() {
            return company;
        }

        public void setCompany(CompanyBean company) {
            this.company = company;
        }

        public int getHave_inner_adv() {
            return have_inner_adv;
        }

        public void setHave_inner_adv(int have_inner_adv) {
            this.have_inner_adv = have_inner_adv;
        }

        public int getHave_head_adv() {
            return have_head_adv;
        }

        public void setHave_head_adv(int have_head_adv) {
            this.have_head_adv = have_head_adv;
        }

        public int getHave_great_adv() {
            return have_great_adv;
        }

        public void setHave_great_adv(int have_great_adv) {
            this.have_great_adv = have_great_adv;
        }

        public int getHead_adv() {
            return head_adv;
        }

        public void setHead_adv(int head_adv) {
            this.head_adv = head_adv;
        }

        public int getGreat_adv() {
            return great_adv;
        }

        public void setGreat_adv(int great_adv) {
            this.great_adv = great_adv;
        }

        public SLineBean getS_line() {
            return s_line;
        }

        public void setS_line(SLineBean s_line) {
            this.s_line = s_line;
        }

        public List<TransportBean> getTransport() {
            return transport;
        }

        public void setTransport(List<TransportBean> transport) {
            this.transport = transport;
        }

        public List<SubCpBean> getSub_cp() {
            return sub_cp;
        }

        public void setSub_cp(List<SubCpBean> sub_cp) {
            this.sub_cp = sub_cp;
        }

        /**
         * Both counters are primitive ints, so absent keys read 0, and nothing here keeps used at
         * or below count.
         */
        public static class SLineBean {
            /**
             * count : 0
             * used : 0
             */

            private int count;
            private int used;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getUsed() {
                return used;
            }

            public void setUsed(int used) {
                this.used = used;
            }
        }

        /**
         * Main company profile. Every field is a String or a List, so absent keys come back null;
         * pic is a List<String> stored by reference.
         */
        public static class CompanyBean {

            private String company_name;
            private String business_phone;
            private String business_tel;
            private String company_addr;
            private String realname;
            private String cp_introduction;
            private List<String> pic;

            public String getCompany_name() {
                return company_name;
            }

            public void setCompany_name(String company_name) {
                this.company_name = company_name;
            }

            public String getBusiness_phone() {
                return business_phone;
            }

            public void setBusiness_phone(String business_phone) {
                this.business_phone = business_phone;
            }

            public String getBusiness_tel() {
                return business_tel;
            }

            public void setBusiness_tel(String business_tel) {
                this.business_tel = business_tel;
            }

            public String getCompany_addr() {
                return company_addr;
            }

            public void setCompany_addr(String company_addr) {
                this.company_addr = company_addr;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getCp_introduction() {
                return cp_introduction;
            }

            public void setCp_introduction(String cp_introduction) {
                this.cp_introduction = cp_introduction;
            }

            public List<String> getPic() {
                return pic;
            }

            public void setPic(List<String> pic) {
                this.pic = pic;
            }
        }

        /**
         * id and status are strings even where their text looks numeric, so compare with equals,
         * e.g. "1".equals(getId()), never with ==.
         */
        public static class TransportBean {
            /**
             * id : 1
             * name : 适铁运输
             * status : 有
             */

            private String id;
            private String name;
            private String status;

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

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }

        /**
         * Carries four of CompanyBean's contact fields (realname, business_phone, business_tel,
         * company_addr) without name, introduction or pictures. The two classes share no common
         * type, so code that shows both must read each one separately.
         */
        public static class SubCpBean {

            private String realname;
            private String business_phone;
            private String business_tel;
            private String company_addr;

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getBusiness_phone() {
                return business_phone;
            }

            public void setBusiness_phone(String business_phone) {
                this.business_phone = business_phone;
            }

            public String getBusiness_tel() {
                return business_tel;
            }

            public void setBusiness_tel(String business_tel) {
                this.business_tel = business_tel;
            }

            public String getCompany_addr() {
                return company_addr;
            }

            public void setCompany_addr(String company_addr) {
                this.company_addr = company_addr;
            }
        }
    }
}
