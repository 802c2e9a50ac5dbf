package com.elvetor.fivestarmyanmar.obj;

/**
 * Gson response of POST /loginbypin: the same shape as the redeem summary; only the status and, on failure,
 * the messages are read.
 */
public class LoginPinResult extends SummaryRedeemResult {
}
