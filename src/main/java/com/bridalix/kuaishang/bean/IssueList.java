/*
 * Models the reply that lists the user's published routes: a code plus a data block with a normal
 * group and a special list. The normal group splits routes into header, inner and great lists.
 * Every route type, including the special one, inherits one field set from NormalBean.HeaderBean,
 * so a single routine can take any of them as a HeaderBean. Fields are read only through getters
 * and keep Java defaults when absent.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 我发布的线路（普通线路按广告位置分组，加上特价线路）
 */
public class IssueList {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * normal and special can each be null on their own, so check each one before reading its
         * lists.
         */
        private NormalBean normal;
        private List<SpecialBean> special;

        public NormalBean getNormal() {
            return normal;
        }

        public List<SpecialBean> getSpecial() {
            return special;
        }

        public static class NormalBean {

            /**
             * Named header here, whereas Advertisement's matching group is named head, so the two
             * classes are not interchangeable.
             */
            private List<HeaderBean> header;
            private List<InnerBean> inner;
            private List<GreatBean> great;

            public List<HeaderBean> getHeader() {
                return header;
            }

            public List<InnerBean> getInner() {
                return inner;
            }

            public List<GreatBean> getGreat() {
                return great;
            }

            public static class HeaderBean {

                /**
                 * sid and uid are ints here, so a missing id reads as 0 rather than null.
                 */
                private int sid;
                private int uid;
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
                 * video is a String here but an Object in CollectionBean's route entry.
                 */
                private String video;
                private String transport;
                /**
                 * checks is an int code and cause a String; this class defines neither their
                 * meaning nor how they relate.
                 */
                private int checks;
                private String cause;

                public int getSid() {
                    return sid;
                }

                public int getUid() {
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

                public String getVideo() {
                    return video;
                }

                public String getTransport() {
                    return transport;
                }

                public int getChecks() {
                    return checks;
                }

                public String getCause() {
                    return cause;
                }
            }

            /**
             * Adds no fields; it exists so the inner list has its own element type.
             */
            public static class InnerBean extends HeaderBean {
            }

            /**
             * Same as InnerBean, for the great list.
             */
            public static class GreatBean extends HeaderBean {
            }
        }

        /**
         * Nested in DataBean rather than in NormalBean, but it reuses NormalBean.HeaderBean's
         * fields, so special routes carry the same sid, checks and cause as normal ones.
         */
        public static class SpecialBean extends NormalBean.HeaderBean {
        }
    }
}
