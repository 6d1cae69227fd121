// Replacement for the Taobao open platform SDK (served by no registry): only the members this service calls.
package com.taobao.api;

public interface TaobaoClient {

    <T extends TaobaoResponse> T execute(TaobaoRequest<T> request, String session) throws ApiException;
}
