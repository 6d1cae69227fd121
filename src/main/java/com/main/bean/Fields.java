/*
 * Two nullable filter values with plain accessors, a trade id and a buyer nickname, neither
 * checked nor defaulted here.
 */
package com.main.bean;

public class Fields {

    private Long tid;

    //trades.sold.get 的筛选条件
    private String buyer_nick;

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public String getBuyer_nick() {
        return buyer_nick;
    }

    public void setBuyer_nick(String buyer_nick) {
        this.buyer_nick = buyer_nick;
    }
}
