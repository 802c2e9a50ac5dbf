package com.elvetor.fivestarmyanmar.obj;

/**
 * Gson response of POST /customer/shop and POST /resetpin: the same shape as the redeem summary; only the status and, on failure,
 * the messages are read.
 */
public class CvIdActivationResult extends SummaryRedeemResult {
}
