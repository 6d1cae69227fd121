/*
 * Holds one list of long values, exposed through a plain getter and setter.
 */
package com.main.bean;

import java.util.ArrayList;

public class Trade {
    private ArrayList<Long> trade;

    public ArrayList<Long> getTrade() {
        return trade;
    }

    public void setTrade(ArrayList<Long> trade) {
        this.trade = trade;
    }
}
