package com.finance.bird.entity;

/**
 * The reply of infrastructure/version. new_version is null when the installed version is the
 * latest.
 */
public class Version {

    private NewVersionEntity new_version;

    public NewVersionEntity getNew_version() {
        return new_version;
    }

    /**
     * desc holds one change per line.
     */
    public static class NewVersionEntity {

        private String name;
        private String desc;
        private String down_url;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getDown_url() {
            return down_url;
        }
    }
}
