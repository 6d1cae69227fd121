// Replacement for the Taobao open platform SDK (served by no registry): an API call's name and parameters.
package com.taobao.api;

import com.taobao.api.internal.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public abstract class TaobaoRequest<T extends TaobaoResponse> {

    final String method;

    final Class<T> responseClass;

    final Map<String, String> params = new TreeMap<>();

    protected TaobaoRequest(String method, Class<T> responseClass) {
        this.method = method;
        this.responseClass = responseClass;
    }

    protected void put(String name, Object value) {
        params.put(name, value instanceof Date ? new SimpleDateFormat(StringUtils.DATE_TIME).format(value) : String.valueOf(value));
    }
}
