/*
 * Plain holder of a company's name, phone, address and remark, each a string with a getter and a
 * setter, and each null until set.
 */
package com.yl.frame.bean;

/**
 * One company of the R.string.companys list: remark holds the channels it serves.
 */
public class YlPolicyCompany {
    private String company;
    private String phone;
    private String address;
    /**
     * remark is stored as one string; nothing here splits it into channels.
     */
    private String remark;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
