package com.finance.bird.entity;

import java.util.List;

/**
 * A node of infrastructure/trades/?pid=0 (a trade with its sub-trades in childs) or of
 * infrastructure/wfs/all (a group with its job functions in funcs).
 */
public class EW {

    /**
     * A primitive, so the "不限" entry that the screens add without an id reads as 0.
     */
    private int id;
    private String name;
    private List<ChildsEntity> childs;
    private List<FuncsEntity> funcs;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildsEntity> getChilds() {
        return childs;
    }

    public List<FuncsEntity> getFuncs() {
        return funcs;
    }

    public static class ChildsEntity {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * trade_id is the id of the sub-trade that the function belongs to.
     */
    public static class FuncsEntity {

        private int id;
        private String name;
        private int trade_id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTrade_id() {
            return trade_id;
        }
    }
}
