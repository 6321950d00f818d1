/*
 * Holds one configuration record: an ID, created and updated times, a title, a description, a URL,
 * a link, a priority, a popup frequency, a skip type, a stay duration, agent, client and user
 * types, and app and app-class IDs. Each of the 18 private fields has a getter and setter that
 * assign directly. No setter validates, parses or converts anything.
 */
package com.example.Bean;

public class TestBean {

    /**
     * The field names are capitalised, so most setters assign without this, because their
     * lowercase parameters differ in case. setID is the exception: its parameter has the same name
     * as the field and needs this.ID.
     */
    private int ID;
    /**
     * Both times are kept as plain strings; nothing here parses or compares them.
     */
    private String CreateTime;
    private String LastUpdate;
    private String Description;
    /**
     * Enabled and ExcludeAgentCode are ints rather than booleans, so the meaning of each value is
     * left to the caller.
     */
    private int Enabled;
    /**
     * Priority and PopupFrequency are text, so ordering records by them numerically needs parsing
     * first.
     */
    private String Priority;
    private String PopupFrequency;
    private String Url;
    private String Title;
    private String AgentCode;
    private int SkipType;
    private String Link;
    private String ClientType;
    private String UserType;
    private int ExcludeAgentCode;
    private int StayDuration;
    private int AppID;
    private int AppClassID;

    public String getAgentCode() {
        return AgentCode;
    }

    public void setAgentCode(String agentCode) {
        AgentCode = agentCode;
    }

    public int getAppClassID() {
        return AppClassID;
    }

    public void setAppClassID(int appClassID) {
        AppClassID = appClassID;
    }

    public int getAppID() {
        return AppID;
    }

    public void setAppID(int appID) {
        AppID = appID;
    }

    public String getClientType() {
        return ClientType;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public void setClientType(String clientType) {
        ClientType = clientType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getEnabled() {
        return Enabled;
    }

    public void setEnabled(int enabled) {
        Enabled = enabled;
    }

    public int getExcludeAgentCode() {
        return ExcludeAgentCode;
    }

    public void setExcludeAgentCode(int excludeAgentCode) {
        ExcludeAgentCode = excludeAgentCode;
    }

    public int getID() {
        return ID;
    }

    /**
     * Without this, the assignment would set the parameter to itself and leave the field at 0.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getPopupFrequency() {
        return PopupFrequency;
    }

    public void setPopupFrequency(String popupFrequency) {
        PopupFrequency = popupFrequency;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }

    public int getSkipType() {
        return SkipType;
    }

    public void setSkipType(int skipType) {
        SkipType = skipType;
    }

    public int getStayDuration() {
        return StayDuration;
    }

    public void setStayDuration(int stayDuration) {
        StayDuration = stayDuration;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
