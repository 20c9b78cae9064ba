/*
 * Callback that receives one load's per-tag responses and its overall ResultCode.
 */
package com.appnexus.pricecheck.demand.appnexus.internal;

import com.appnexus.pricecheck.demand.appnexus.internal.utils.ResultCode;

import java.util.ArrayList;

public interface UTResponseListener {
    void onBidResponseReceived(ArrayList<UTResponse> responses, ResultCode resultCode);
}
