/*
 * Holds a full resume as parsed from the server reply: basic info, personal data, intention,
 * schools, language skills, certificates, internships and campus life. Each part is a nested type
 * or a shared class. Every field is read through a getter. Only skill and the three campus lists
 * have setters, so these four are the only parts that can be replaced after parsing. The parts are
 * plain holders with no logic, so any rule about their values is kept by the code that reads them.
 */
package com.finance.bird.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A whole resume, from resume/detail/{id}. Every part is Serializable, since the screens hand the
 * resume and its parts on in bundles. Dates such as sdate, edate and get_time are yyyyMM ints.
 */
public class ResumeDetail implements Serializable {

    /**
     * Header data: the resume's name, its completeness and its openlevel visibility.
     */
    private BaseInfoEntity base_info;
    private InfoEntity info;
    /**
     * The same Intention type that Resume carries, so code that reads the intention works from
     * either.
     */
    private Intention intention;
    /**
     * One entry per school. No field in this tree is initialised, so each list stays null unless
     * the parser sets it.
     */
    private List<EdusEntity> edus;
    /**
     * The one top-level part that can be replaced, through setSkill.
     */
    private SkillEntity skill;
    private List<CertificatesEntity> certificates;
    private List<InternshipsEntity> internships;
    private RjpEntity rjp;

    public BaseInfoEntity getBase_info() {
        return base_info;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public Intention getIntention() {
        return intention;
    }

    public List<EdusEntity> getEdus() {
        return edus;
    }

    public SkillEntity getSkill() {
        return skill;
    }

    /**
     * One of the four setters in the whole resume tree; the other three are on RjpEntity.
     */
    public void setSkill(SkillEntity skill) {
        this.skill = skill;
    }

    public List<CertificatesEntity> getCertificates() {
        return certificates;
    }

    public List<InternshipsEntity> getInternships() {
        return internships;
    }

    public RjpEntity getRjp() {
        return rjp;
    }

    /**
     * openlevel 0 shows the resume to companies; anything else keeps it private. last_tinme (so
     * spelt by the server) is "yyyy-MM-ddTHH:mm:ss".
     */
    public static class BaseInfoEntity implements Serializable {

        private String name;
        private int completeness;
        private int openlevel;
        private String last_tinme;

        public String getName() {
            return name;
        }

        public int getCompleteness() {
            return completeness;
        }

        public int getOpenlevel() {
            return openlevel;
        }

        public String getLast_tinme() {
            return last_tinme;
        }
    }

    /**
     * The personal data. height is in metres, birthday in Unix seconds (0 when unset); gender,
     * hk_type and politics index the lists of Constant.
     */
    public static class InfoEntity implements Serializable {

        private String fullname;
        private String avatar_url;
        private int gender;
        private String phone;
        /**
         * A double, so a height such as 1.75 keeps its fraction.
         */
        private double height;
        private String email;
        /**
         * Unix seconds held in an int; for example, 946684800 is the start of 2000 UTC.
         */
        private int birthday;
        private String province_name;
        private String city_name;
        private String zone_name;
        private String address;
        private String hk_province_name;
        private String hk_city_name;
        private int hk_type;
        private String card_no;
        private int politics;
        /**
         * Free-form labels; this class enforces no order or limit on them.
         */
        private List<String> tags;

        public String getFullname() {
            return fullname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public int getGender() {
            return gender;
        }

        public String getPhone() {
            return phone;
        }

        public double getHeight() {
            return height;
        }

        public String getEmail() {
            return email;
        }

        public int getBirthday() {
            return birthday;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getZone_name() {
            return zone_name;
        }

        public String getAddress() {
            return address;
        }

        public String getHk_province_name() {
            return hk_province_name;
        }

        public String getHk_city_name() {
            return hk_city_name;
        }

        public int getHk_type() {
            return hk_type;
        }

        public String getCard_no() {
            return card_no;
        }

        public int getPolitics() {
            return politics;
        }

        public List<String> getTags() {
            return tags;
        }
    }

    /**
     * A school of the resume, with its exchanges and its other activities. degree indexes
     * Constant.getDegree(); bp (the grade point) and rank count as absent when 0 or less.
     */
    public static class EdusEntity implements Serializable {

        private int id;
        /**
         * yyyyMM as an int, for example 201509 for September 2015, so a later month in this format
         * is always a larger number.
         */
        private int sdate;
        private int edate;
        private String school_name;
        private String faculty;
        private String major_category_name;
        private String major;
        private int degree;
        /**
         * A double, so a grade point such as 3.6 keeps its fraction; a reply without it leaves 0.
         */
        private double bp;
        /**
         * Left at 0 when the reply has no rank.
         */
        private int rank;
        /**
         * Stays at other schools during this education, each with its own yyyyMM range.
         */
        private List<ExchangesEntity> exchanges;
        private List<OthersEntity> others;

        public int getId() {
            return id;
        }

        public int getSdate() {
            return sdate;
        }

        public int getEdate() {
            return edate;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getFaculty() {
            return faculty;
        }

        public String getMajor_category_name() {
            return major_category_name;
        }

        public String getMajor() {
            return major;
        }

        public int getDegree() {
            return degree;
        }

        public double getBp() {
            return bp;
        }

        public int getRank() {
            return rank;
        }

        public List<ExchangesEntity> getExchanges() {
            return exchanges;
        }

        public List<OthersEntity> getOthers() {
            return others;
        }

        /**
         * A stay at another school abroad during this education: yyyyMM dates, the country, the
         * host school's name and major category, and a free remark.
         */
        public static class ExchangesEntity implements Serializable {

            private int sdate;
            private int edate;
            /**
             * Held by name only, with no country code beside it.
             */
            private String country_name;
            private String school_name;
            private String major_category_name;
            private String remark;

            public int getSdate() {
                return sdate;
            }

            public int getEdate() {
                return edate;
            }

            public String getCountry_name() {
                return country_name;
            }

            public String getSchool_name() {
                return school_name;
            }

            public String getMajor_category_name() {
                return major_category_name;
            }

            public String getRemark() {
                return remark;
            }
        }

        /**
         * An activity at the school; role indexes Constant.getRoles().
         */
        public static class OthersEntity implements Serializable {

            private int id;
            private int sdate;
            private int edate;
            private String name;
            /**
             * An index, so 0 is the first entry of Constant.getRoles().
             */
            private int role;
            private String remark;

            public int getId() {
                return id;
            }

            public int getSdate() {
                return sdate;
            }

            public int getEdate() {
                return edate;
            }

            public String getName() {
                return name;
            }

            public int getRole() {
                return role;
            }

            public String getRemark() {
                return remark;
            }
        }
    }

    /**
     * ielts and toefl are 0 when not given and -1 when given without a score; en_level is -1 when
     * not given.
     */
    public static class SkillEntity extends Skill {
    }

    /**
     * A certificate with the courses passed: pass_courses holds the course ids, coursenames their
     * names in the same order. For type 10 the ids below 40 are the F stage, the others the P stage.
     */
    public static class CertificatesEntity implements Serializable {

        private int id;
        /**
         * Matches CertificateType.getId(); the type's name is carried beside it in cert_type_name.
         */
        private int cert_type_id;
        private String cert_type_name;
        /**
         * Runs parallel to pass_courses, index by index. For example, pass_courses [1, 2] goes
         * with coursenames ["F1", "F2"], so both lists need the same size and order.
         */
        private List<String> coursenames;
        /**
         * Boxed Integers. With type 10, a course id of 39 falls in the F stage and 40 in the P
         * stage.
         */
        private List<Integer> pass_courses;

        public int getId() {
            return id;
        }

        public int getCert_type_id() {
            return cert_type_id;
        }

        public String getCert_type_name() {
            return cert_type_name;
        }

        public List<String> getCoursenames() {
            return coursenames;
        }

        public List<Integer> getPass_courses() {
            return pass_courses;
        }
    }

    /**
     * Adds no members to Internship; it only gives the internship list a nested type name inside
     * ResumeDetail.
     */
    public static class InternshipsEntity extends Internship {
    }

    /**
     * The school life: rewards, jobs held and practice.
     */
    public static class RjpEntity implements Serializable {

        /**
         * Each of these three lists can be replaced whole through its setter.
         */
        private List<RewardsEntity> rewards;
        private List<JobsEntity> jobs;
        private List<PracticeEntity> practice;

        public List<RewardsEntity> getRewards() {
            return rewards;
        }

        public void setRewards(List<RewardsEntity> rewards) {
            this.rewards = rewards;
        }

        public List<JobsEntity> getJobs() {
            return jobs;
        }

        public void setJobs(List<JobsEntity> jobs) {
            this.jobs = jobs;
        }

        public List<PracticeEntity> getPractice() {
            return practice;
        }

        public void setPractice(List<PracticeEntity> practice) {
            this.practice = practice;
        }

        /**
         * level indexes Constant.getLevels().
         */
        public static class RewardsEntity implements Serializable {

            private int id;
            private String name;
            /**
             * yyyyMM, for example 201506. ResumeRewardAdapter formats it only when it has six
             * digits, so 0 shows as "0".
             */
            private int get_time;
            /**
             * ResumeRewardAdapter reads this as a direct index into Constant.getLevels().
             */
            private int level;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getGet_time() {
                return get_time;
            }

            public int getLevel() {
                return level;
            }
        }

        /**
         * role indexes Constant.getRoles().
         */
        public static class JobsEntity implements Serializable {

            private int id;
            private int sdate;
            private int edate;
            /**
             * An index, so 0 is the first entry of Constant.getRoles().
             */
            private int role;
            private String remark;

            public int getId() {
                return id;
            }

            public int getSdate() {
                return sdate;
            }

            public int getEdate() {
                return edate;
            }

            public int getRole() {
                return role;
            }

            public String getRemark() {
                return remark;
            }
        }

        /**
         * A practice activity: a yyyyMM start and end, a name and a free remark. Unlike
         * JobsEntity, it has a name and no role.
         */
        public static class PracticeEntity implements Serializable {

            /**
             * A primitive, so it reads as 0 unless the parser sets it.
             */
            private int id;
            private int sdate;
            private int edate;
            private String name;
            private String remark;

            public int getId() {
                return id;
            }

            public int getSdate() {
                return sdate;
            }

            public int getEdate() {
                return edate;
            }

            public String getName() {
                return name;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
