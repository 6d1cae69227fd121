// Replacement for the Taobao open platform SDK (served by no registry): only the members this service calls.
package com.taobao.api;

public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause);
    }

    public String getErrMsg() {
        return getMessage();
    }
}
