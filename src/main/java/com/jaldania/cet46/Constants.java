/*
 * Fixed values shared across the app: expected input lengths, purchase and pay-type flags, package
 * ids with their string keys, event names for each user flow, and the Weibo app key getter.
 */
package com.jaldania.cet46;

public class Constants {

    public final static String RETURN_STRING_OK = "OK";
    public final static int CARD_CODE_LENGTH = 19;
    public final static int VERIFY_CODE_LENGTH = 4;
    public final static int PHONE_LENGTH = 11;

    public final static int PAPER_IS_BOUGHT = 1;
    public final static int PAPER_NOT_BOUGHT = 0;

    public final static int PAY_TYPE_YEEPAY = 1;
    public final static int PAY_TYPE_ALIPAY = 2;

    /**
     * Package values are the exam level numbers themselves, 4 and 6, not sequential indexes.
     */
    public final static int PACKAGE_CET4 = 4;
    public final static int PACKAGE_CET6 = 6;
    public final static String PACKAGE_TYPE = "packageType";
    public final static String PACKAGE_INFO = "packageInfo";

    /**
     * Event names follow one scheme: a flow prefix (Activate, Pay, Paper, Reg), an underscore,
     * then the step. All events of one flow therefore share a common prefix.
     */
    public final static String EVENT_ACTIVATE_ENTER_VALID = "Activate_validEnter";
    public final static String EVENT_ACTIVATE_ENTER_ALL = "Activate_allEnter";
    public final static String EVENT_ACTIVATE_VERIFY = "Activate_verify";


    public final static String EVENT_PAY_START = "Pay_start";
    public final static String EVENT_PAY_VERIFY = "Pay_verify";
    public final static String EVENT_PAY_IN_PROCESS = "Pay_inProcess";
    public final static String EVENT_PAY_SUCCESS = "Pay_success";
    public final static String EVENT_PAY_FAILED = "Pay_failed";
    public final static String EVENT_PAY_ENTER_VALID = "Pay_validEnter";
    public final static String EVENT_PAY_ENTER_ALL = "Pay_allEnter";
    public final static String EVENT_PAY_SUBMIT= "Pay_submit";
    public final static String EVENT_PAY_SUBMIT_FAILED= "Pay_submitFail";

    public final static String EVENT_PAPER_TRY_FREE = "Paper_tryFree";

    public final static String EVENT_REG_GET_VCODE = "Reg_getVerify";
    public final static String EVENT_REG_CHECK_VCODE = "Reg_checkVerify";
    public final static String EVENT_REG_PASSWORD = "Reg_setPassword";


    public static String getWeiboAppKey() {
        return "YOUR_WEIBO_APP_KEY";
    }



}
