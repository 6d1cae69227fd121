// Replacement for the Taobao open platform SDK (served by no registry): the raw JSON answer and its error_response.
package com.taobao.api;

public abstract class TaobaoResponse {

    String body;

    String errorCode;

    String msg;

    public String getBody() {
        return body;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
