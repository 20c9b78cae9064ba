package com.appnexus.pricecheck.demand.appnexus.internal.utils;

public enum ResultCode {
    /**
     * Set for any answer that was read, even when every tag got no bid.
     */
    SUCCESS,
    // the server did not bid on the tag
    NO_BID,
    // the server could not be reached or answered other than HTTP 200
    NETWORK_ERROR,
    // the answer could not be read
    INVALID_RESPONSE
}
