/*
 * Wraps a ResultCode as a no-bid UTResponse: the response type is always NO_BID, and the code
 * given to the constructor is returned unchanged.
 */
package com.appnexus.pricecheck.demand.appnexus.internal;

import com.appnexus.pricecheck.demand.appnexus.internal.utils.ResultCode;

public class UTError extends UTResponse {
    private ResultCode resultCode;

    public UTError(ResultCode c) {
        resultCode = c;
    }

    @Override
    public ResponseType getResponseType() {
        return ResponseType.NO_BID;
    }

    @Override
    public ResultCode getResultCode() {
        return resultCode;
    }
}
