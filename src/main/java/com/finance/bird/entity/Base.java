package com.finance.bird.entity;

import java.util.List;

/**
 * The reply of base/servers: where each module's API lives, and when to ask again.
 */
public class Base {

    /**
     * Unix time in seconds.
     */
    private long next_pull_time;
    private List<ServersEntity> servers;

    public long getNext_pull_time() {
        return next_pull_time;
    }

    public List<ServersEntity> getServers() {
        return servers;
    }

    /**
     * One module (mod, such as "post") served at schema://host:port/version/.
     */
    public static class ServersEntity {

        private String mod;
        private String schema;
        private String host;
        private int port;
        private String version;

        public String getMod() {
            return mod;
        }

        public String getSchema() {
            return schema;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getVersion() {
            return version;
        }
    }
}
