package com.appnexus.pricecheck.demand.appnexus.internal;

// One ad placement to bid on, with the ad size asked for
public class UTTag {
    private int placementID;
    private int width;
    private int height;

    /**
     * Sent as the tag's only size; nothing here checks the id or size.
     */
    public UTTag(int placementID, int width, int height) {
        this.placementID = placementID;
        this.width = width;
        this.height = height;
    }

    public int getPlacementID() {
        return placementID;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
