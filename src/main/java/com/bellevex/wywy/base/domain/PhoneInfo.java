package com.bellevex.wywy.base.domain;

public class PhoneInfo {

    /**
     * Defaults to user only for instances made with the no-argument constructor; the full
     * constructor overwrites it, even with null.
     */
    private String action = "user";
    private String apiversion;
    private String client_agent;
    private String client_type;
    private String client_version_type;//": "Android",
    private String imei;//APP唯一标示
    /**
     * Coordinates are held as strings, so callers format and parse them.
     */
    private String longitude;
    private String latitude;
    private String rtime;
    private String sign;

    /**
     * device_id and sessionId are stored as given; the length and uniqueness noted beside them are
     * not checked here.
     */
    private String device_id;//String(15) M	"用户ID，必须唯一性，重要"
    private String sessionId;//String(32)	"用户登陆凭证，必须唯一性，重要"
    private String copyRightId;
    /**
     * deviceIp has no constructor parameter; it is set only by setDeviceIp.
     */
    private String deviceIp;

    /**
     * Leaves every field null except action, which keeps its default.
     */
    public PhoneInfo() {
    }

    /**
     * Thirteen positional String parameters in field order, without deviceIp; swapping two of them
     * compiles but stores values in the wrong fields.
     */
    public PhoneInfo(String action, String apiversion, String client_agent,
                     String client_type, String client_version_type, String imei,
                     String longitude, String latitude, String rtime, String sign,
                     String device_id, String sessionId, String copyRightId) {
        this.action = action;
        this.apiversion = apiversion;
        this.client_agent = client_agent;
        this.client_type = client_type;
        this.client_version_type = client_version_type;
        this.imei = imei;
        this.longitude = longitude;
        this.latitude = latitude;
        this.rtime = rtime;
        this.sign = sign;
        this.device_id = device_id;
        this.sessionId = sessionId;
        this.copyRightId = copyRightId;
    }

    /**
     * The getters and setters below read and write single fields with no checks, so null and empty
     * values pass through unchanged.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getApiversion() {
        return apiversion;
    }

    public void setApiversion(String apiversion) {
        this.apiversion = apiversion;
    }

    public String getClient_agent() {
        return client_agent;
    }

    public void setClient_agent(String client_agent) {
        this.client_agent = client_agent;
    }

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public String getClient_version_type() {
        return client_version_type;
    }

    public void setClient_version_type(String client_version_type) {
        this.client_version_type = client_version_type;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCopyRightId() {
        return copyRightId;
    }

    public void setCopyRightId(String copyRightId) {
        this.copyRightId = copyRightId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    /**
     * Lists every field except deviceIp, sign and sessionId included; null fields print as null.
     */
    @Override
    public String toString() {
        return "PhoneInfo [action=" + action + ", apiversion=" + apiversion
                + ", client_agent=" + client_agent + ", client_type="
                + client_type + ", client_version_type=" + client_version_type
                + ", imei=" + imei + ", longitude=" + longitude + ", latitude="
                + latitude + ", rtime=" + rtime + ", sign=" + sign
                + ", device_id=" + device_id + ", sessionId=" + sessionId
                + ", copyRightId=" + copyRightId + "]";
    }
}
