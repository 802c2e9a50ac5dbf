package com.elvetor.fivestarmyanmar.utility.exceptions;

import java.io.IOException;

/**
 * Reported in place of the IOException OkHttp gives for a call that was cancelled on purpose.
 */
public class OkHttpCancelException extends IOException {

    public OkHttpCancelException() {
        super("Canceled");
    }
}
