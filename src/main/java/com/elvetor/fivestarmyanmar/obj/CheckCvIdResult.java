package com.elvetor.fivestarmyanmar.obj;

/**
 * Gson response of POST /checkcvid: the same shape as the redeem summary; only the status and, on failure,
 * the messages are read.
 */
public class CheckCvIdResult extends SummaryRedeemResult {
}
