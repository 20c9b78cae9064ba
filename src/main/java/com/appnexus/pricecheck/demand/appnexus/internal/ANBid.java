package com.appnexus.pricecheck.demand.appnexus.internal;

import com.appnexus.pricecheck.demand.appnexus.internal.utils.ResultCode;

public class ANBid extends UTResponse {
    private double cpm;
    private String creative;
    private int width;
    private int height;
    private int placementID;
    /**
     * Set once when the bid is built; isValid measures the bid's age from this moment.
     */
    private final long createTimeMillis = System.currentTimeMillis();

    public ANBid(double cpm, String creative, int width, int height, int placementID) {
        this.cpm = cpm;
        this.creative = creative;
        this.height = height;
        this.width = width;
        this.placementID = placementID;
    }

    // A bid stays valid for one hour after it was created
    boolean isValid() {
        long now = System.currentTimeMillis();
        // 3600000 ms is 60 × 60 × 1000. The check is inclusive, so a bid exactly one hour old is
        // still valid.
        return (now - createTimeMillis <= 3600000L);
    }

    /**
     * return price value of the bid.
     *
     * @return cpm value
     */
    public double getCpm() {
        return cpm;
    }

    public int getPlacementID() {
        return placementID;
    }

    /**
     * return creative of the ad.
     *
     * @return creative string
     */
    public String getCreative() {
        return creative;
    }

    @Override
    public ResponseType getResponseType() {
        return ResponseType.PRE_BID;
    }

    @Override
    public ResultCode getResultCode() {
        return ResultCode.SUCCESS;
    }
}
