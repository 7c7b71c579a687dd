/*
 * Holds the message texts, preference keys and payment gateway settings that screens and helpers
 * read as constants.
 */
package uss.nandhafarm.utilities;

public class Config {

    public static final String Alert = "Alert";
    public static final String Nointernet = "No internet connection. Please check your network and try again.";
    public static final String Servererror = "Server not responding. Please try again later.";
    public static final String Pleasewait = "Please wait...";
    public static final String addedtocart = "Added to cart";

    // preference keys
    public static final String KEY_STATE = "state";
    public static final String KEY_SHIPPING_STATE = "shippingstate";
    /**
     * OrderCompletedFragment reads the id of the order just placed under this key.
     */
    public static final String KEY_ORDERID = "orderid";

    // payment gateway settings: plain placeholders, no merchant credentials
    public static final String PAYTM_MID = "MERCHANT_ID";
    public static final String PAYTM_CHANNEDLID = "WAP";
    public static final String PAYTM_WEBSITE = "APPSTAGING";
    public static final String PAYTM_INDUSTRAILTYPE = "Retail";
}
