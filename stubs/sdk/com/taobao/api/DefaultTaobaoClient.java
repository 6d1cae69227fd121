// Replacement for the Taobao open platform SDK (served by no registry): posts the call to serverUrl over HTTP.
package com.taobao.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class DefaultTaobaoClient implements TaobaoClient {

    private final String serverUrl;

    private final String appKey;

    /**
     * appSecret is ignored and no sign, timestamp or version parameter is sent, unlike the real
     * SDK client, which signs every call with the secret.
     */
    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
    }

    @Override
    public <T extends TaobaoResponse> T execute(TaobaoRequest<T> request, String session) throws ApiException {
        Map<String, String> form = new TreeMap<>(request.params);
        form.put("method", request.method);
        form.put("app_key", appKey);
        form.put("session", session);
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            T rsp = request.responseClass.newInstance();
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                rsp.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject error = new Gson().fromJson(rsp.body, JsonObject.class).getAsJsonObject("error_response");
            if (error != null) {
                rsp.errorCode = error.get("code").getAsString();
                rsp.msg = error.get("msg").getAsString();
            }
            return rsp;
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            throw new ApiException(e);
        }
    }
}
