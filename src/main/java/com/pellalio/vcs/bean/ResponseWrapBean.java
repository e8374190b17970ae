/*
 * Gson fills the private fields by reflection, so there are no setters; getData returns null, and
 * getRefresh returns 0, when the answer lacks those keys.
 */
package com.pellalio.vcs.bean;

/**
 * Answer of the log server: {"data":{"token":"…","refresh":seconds}}.
 */
public class ResponseWrapBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private int refresh;

        public String getToken() {
            return token;
        }

        public int getRefresh() {
            return refresh;
        }
    }
}
