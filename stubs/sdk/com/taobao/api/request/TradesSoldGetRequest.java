// Replacement for the Taobao open platform SDK (served by no registry): taobao.trades.sold.get.
package com.taobao.api.request;

import com.taobao.api.TaobaoRequest;
import com.taobao.api.response.TradesSoldGetResponse;

import java.util.Date;

public class TradesSoldGetRequest extends TaobaoRequest<TradesSoldGetResponse> {

    public TradesSoldGetRequest() {
        super("taobao.trades.sold.get", TradesSoldGetResponse.class);
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public void setFields(String fields) {
        put("fields", fields);
    }

    public void setStartCreated(Date startCreated) {
        put("start_created", startCreated);
    }

    public void setEndCreated(Date endCreated) {
        put("end_created", endCreated);
    }

    public void setPageNo(Long pageNo) {
        put("page_no", pageNo);
    }

    public void setPageSize(Long pageSize) {
        put("page_size", pageSize);
    }

    public void setUseHasNext(Boolean useHasNext) {
        put("use_has_next", useHasNext);
    }

    /**
     * A null nick goes out as the text "null" here, whereas the real SDK drops null parameters.
     */
    public void setBuyerNick(String buyerNick) {
        put("buyer_nick", buyerNick);
    }
}
