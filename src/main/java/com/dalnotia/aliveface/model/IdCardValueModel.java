/*
 * Plain holder for one ID card reading, filled by the caller and read back as given: setters store
 * whatever they get, including null, with no checks or format conversion.
 */
package com.dalnotia.aliveface.model;

/**
 * 身份证识别结果：人像面（号码、姓名、住址、民族、性别、出生、人像图 Base64），
 * 国徽面（签发机关、有效期起止）。
 */
public class IdCardValueModel {

    private String id;
    private String name;
    private String address;
    private String nation;
    private String sex;
    private String birth;
    /**
     * Start and end of validity are plain text in whatever format the reader supplied.
     */
    private String startTime;
    private String endTime;
    private String authority;
    /**
     * The portrait as Base64 text; nothing here decodes it.
     */
    private String frontimage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getFrontimage() {
        return frontimage;
    }
}
