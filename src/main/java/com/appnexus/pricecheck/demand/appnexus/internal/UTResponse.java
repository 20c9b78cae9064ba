/*
 * Base type for each per-tag result handed to the listener: a response type plus a ResultCode.
 */
package com.appnexus.pricecheck.demand.appnexus.internal;

import com.appnexus.pricecheck.demand.appnexus.internal.utils.ResultCode;

public abstract class UTResponse {
    public enum ResponseType {
        PRE_BID,
        NO_BID
    }

    public abstract ResponseType getResponseType();

    public abstract ResultCode getResultCode();
}
