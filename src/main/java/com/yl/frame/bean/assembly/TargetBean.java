/*
 * Plain holder of the tap-target fields, with getters and setters, extended by the picture, text
 * and float rows and by the list and banner items. targetType is the only int and reads 0 when
 * never set; the other fields are strings and read null.
 */
package com.yl.frame.bean.assembly;

/**
 * Where a tap on a template item goes: the router's type code and its arguments (see OpenPageUtils.openDetails).
 */
public class TargetBean {
    /**
     * A targetType that was never set reads 0, so a target with no type still carries a number
     * that the router has to handle.
     */
    private int targetType;
    private String targetValue;
    private String targetTitle;
    private String readModel;
    private String remoteModel;
    private String data1;
    /**
     * isLock is a string, not a boolean, so callers compare its text; it is null when never set.
     */
    private String isLock;
    /**
     * lockMsg is null when never set, so callers must check it before showing it.
     */
    private String lockMsg;

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getReadModel() {
        return readModel;
    }

    public void setReadModel(String readModel) {
        this.readModel = readModel;
    }

    public String getRemoteModel() {
        return remoteModel;
    }

    public void setRemoteModel(String remoteModel) {
        this.remoteModel = remoteModel;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getLockMsg() {
        return lockMsg;
    }

    public void setLockMsg(String lockMsg) {
        this.lockMsg = lockMsg;
    }
}
