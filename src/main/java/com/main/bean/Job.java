/*
 * Carries one order-fetch request: the TOP server URL, app key, app secret, session key and a JSON
 * filter string. The test posts it as the body of /tmall/getJSTOrder and also passes it straight
 * to ApiUtils.getSold. A job missing the app key, app secret or session key is expected to get
 * status 0.
 */
package com.main.bean;

public class Job {

    private String serverUrl;

    private String appKey;

    private String appSecret;

    private String sessionKey;

    //json: {"tid":...} 或 trades.sold.get 的筛选字段
    private String fields;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }
}
