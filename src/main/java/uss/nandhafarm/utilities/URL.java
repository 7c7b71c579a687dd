/*
 * Holds the app's endpoint addresses as public static strings. Many end in "=", "&" or "?", so
 * callers finish the URL by appending a value or further query pairs. The fields built from
 * BASE_URL are computed once, when the class initializes. Reassigning BASE_URL afterwards leaves
 * them unchanged.
 */
package uss.nandhafarm.utilities;

public class URL {
	/**
	 * Must stay declared above the derived fields. The unqualified uses would then fail to
	 * compile, and the qualified URL.BASE_URL uses would read null and produce "nullpaytm/...".
	 */
	public static String BASE_URL = "https://orders.example/appdev/";
	public static String register = "https://register.example/api/register";
	/**
	 * Ends with "customer_id=", so the caller appends the customer id directly.
	 */
	public static String Products = "https://orders.example/appdev/requestProducts.php?customer_id=";
	/**
	 * The caller appends the mobile number after "mobile=".
	 */
	public static String signin = "https://orders.example/admin/index.php?_topRm=main&module=tradingsg_customer&_spAction=sendOtpSms&showHTML=0&mobile=";

	/**
	 * The trailing "&" lets the caller append more key=value pairs without adding a separator
	 * itself.
	 */
	public static String Verify_OTP =
			"https://orders.example/admin/index.php?_topRm=main&module=tradingsg_customer&_spAction=createCustomerRecord&showHTML=0&";


	public static String StopDelivery =
			"https://orders.example/admin/index.php?_topRm=main&module=tradingsg_customer&_spAction=stopDeliveryTemporarily&showHTML=0&";

	/**
	 * Unlike Verify_OTP and StopDelivery, this has no trailing "&". Any appended parameter must
	 * supply its own separator.
	 */
	public static String UploadFeedback=
			"https://orders.example/admin/index.php?_topRm=main&module=tradingsg_customer&_spAction=sendFeedback&showHTML=0";

	/**
	 * Concatenated at class initialization, so it holds BASE_URL's value at that moment.
	 */
	public static String OrderHistory=BASE_URL+"reqorderhistory.php?customer_id=";
	public static String Profile=BASE_URL+"reqprofile.php";
	public static String UpdateProfile=BASE_URL+"uploadprofile.php";
	public static String ShippingAddress=BASE_URL+"reqshipping.php";
	public static String UpdateShipping=BASE_URL+"uploadshipping.php";
	public static String UploadOrder=BASE_URL+"uploadorder.php";

	public static String VerifyPincode=BASE_URL+"verifypincode.php?pincode=";
	public static String Request_DeliveryHistory=BASE_URL+"requestdeliveryhistory.php?customer_id=";
	public static String Request_Accountbalance=BASE_URL+"requestaccountbalance.php?customer_id=";
	public static String VerifyUserstatus = BASE_URL+"verifyuserstatus.php?customer_id=";
	public static String VerifyBottlefees = BASE_URL+"verifybottlefees.php?customer_id=";
	public static String RequestMilkProducts = BASE_URL+"requestMilkproduct.php";
	public static String RequestOrderStatus = BASE_URL+"reqorderstatus.php?customer_id=";
	public static String FindVersion= BASE_URL+"findversion.php";
	public static String RequestFeedback=BASE_URL+"reqfeedback.php?customer_id=";

	public static String UploadAcknowledgment="https://orders.example/admin/index.php?module=tradingsg_order&_spAction=createInvoiceReceiptRecords&showHTML=0&";

	public static String OrderValidation="https://orders.example/admin/index.php?_topRm=main&module=tradingsg_customer&_spAction=checkOrderDateAPIValidation&showHTML=0&customer_id=";

	/**
	 * Ends with "/", so a relative media path is appended to it.
	 */
	public static String Image_Business_listing = "https://orders.example/media/normal/";
	/**
	 * Ends with "?", so the caller's first appended pair needs no leading separator.
	 */
	public static String Generate_checksum = URL.BASE_URL + "paytm/generateChecksum.php?";
	public static String Generate_checksum_STATUS = URL.BASE_URL + "paytm/generateChecksum_status.php?";
	/**
	 * Has no "?" or trailing separator, unlike the two checksum URLs above.
	 */
	public static String Verify_checksum = URL.BASE_URL + "paytm/verifyChecksum.php";

	public static String TermsCondition = "https://orders.example/terms-and-conditions/";
	public static String PrivacyPolicy = "https://orders.example/privacy-policy/";
	public static String Refund = "https://orders.example/refund-and-cancellation/";

}
