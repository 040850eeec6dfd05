/*
 * Holds the update check's answer as Gson fills it by field name. There are getters only, so a key
 * missing from the JSON leaves its field null, and that includes data.
 */
package com.nordanor.livetvsingle.net.bean;

/**
 * The update server's answer: {"error":...,"data":{"ver":...,"content":...,"url":...}}.
 */
public class OS_Update_Bean {

    private String error;
    private DataBean data;

    public String getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ver;
        private String content;
        private String url;

        public String getVer() {
            return ver;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
