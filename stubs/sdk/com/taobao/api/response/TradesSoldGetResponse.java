// Replacement for the Taobao open platform SDK (served by no registry).
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;

public class TradesSoldGetResponse extends TaobaoResponse {
}
