package com.appnexus.pricecheck.demand.appnexus.internal;

import com.appnexus.pricecheck.demand.appnexus.internal.utils.ResultCode;
import com.appnexus.pricecheck.demand.appnexus.internal.utils.Settings;

import java.util.ArrayList;

public class RequestManager {
    private UTResponseListener bidResponseListener;
    ArrayList<UTTag> identifiers; // a copy is passed to the UTRequest instance
    private boolean secureConnection = false;
    public RequestManager(boolean secureConnection) {
        this.secureConnection = secureConnection;
        identifiers = new ArrayList<UTTag>();
    }

    public void setANBidResponseListener(UTResponseListener listener) {
        bidResponseListener = listener;
    }

    // Invoked by UTRequest; forwards the responses to the listener
    void gotResponse(ArrayList<UTResponse> responses, ResultCode resultCode) {
        if( null != bidResponseListener ) {
            bidResponseListener.onBidResponseReceived(responses, resultCode);
        }
    }

    /**
     * Adds a tag to be included in the next request.
     *
     * @param bidIdentifier Object containing the the details of the placements and additional targeting
     */
    public void registerBidIdentifier(UTTag bidIdentifier) {
        identifiers.add(bidIdentifier);
    }

    public void load() {
        // With no registered tags, no request is sent and the listener is never called.
        if( null != identifiers && identifiers.size() > 0 ) {
            UTRequest request =
                    new UTRequest(new ArrayList<UTTag>(identifiers), this, Settings.UT_VERSION.V1,
                            secureConnection);
            identifiers.clear();
            request.execute();
        }
    }

}
