/*
 * Stand-in for the payment gateway SDK: the order's request parameters.
 */
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {

    private final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getRequestParamMap() {
        return params;
    }
}
