/*
 * Gson model of the online config response: code and msg sit at the top level. Data describes the
 * payload that msg carries once decrypted: the ad SDK id, the config time, and the config and ad
 * list as strings.
 */
package com.yl.vlibrary.ad.inter;

/**
 * 在线广告配置应答，msg 为 AES 加密的 Data JSON
 */
public class ConfigOnLineBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class Data {
        private String csjId;
        private String configTime;
        private String config;
        private String adList;

        public String getCsjId() {
            return csjId;
        }

        public String getConfigTime() {
            return configTime;
        }

        public String getConfig() {
            return config;
        }

        public String getAdList() {
            return adList;
        }
    }
}
