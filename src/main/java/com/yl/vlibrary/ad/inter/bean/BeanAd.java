/*
 * Gson model of the status and ad switch response. Data holds the app-wide status and purity flag,
 * plus a list of PosStatus entries that each pair a position key with a status of its own.
 */
package com.yl.vlibrary.ad.inter.bean;

import java.util.List;

/**
 * 应用状态 / 广告开关应答
 */
public class BeanAd {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * This is a primitive, so when the key is missing Gson leaves it false.
         */
        private boolean purity;
        private int status;
        private String deviceInfo;
        private String requestId;
        private List<PosStatus> posStatus;

        public boolean isPurity() {
            return purity;
        }

        public int getStatus() {
            return status;
        }

        public String getDeviceInfo() {
            return deviceInfo;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<PosStatus> getPosStatus() {
            return posStatus;
        }

        /**
         * One switch per ad position. Its status is an int, not a boolean.
         */
        public static class PosStatus {
            private String positionKey;
            private int status;

            public String getPositionKey() {
                return positionKey;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
