/*
 * Checks RequestManager end to end against a local BidServer that prices only placement 1001. The
 * listener keeps the latest response list and appends every ResultCode, so the size of codes
 * counts listener calls; loadAndWait pumps the main looper until that size grows. ANTargeting is
 * static and shared by all tests, so @After restores each value a test sets.
 */
package com.appnexus.pricecheck.demand.appnexus.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.appnexus.pricecheck.demand.appnexus.internal.utils.ResultCode;
import com.appnexus.pricecheck.demand.appnexus.internal.utils.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bidserver.BidServer;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    /**
     * JUnit builds a new instance for each test, so each test starts with a fresh manager and no
     * registered tags.
     */
    private final RequestManager manager = new RequestManager(false);
    private final ArrayList<ResultCode> codes = new ArrayList<>();
    private ArrayList<UTResponse> responses;
    private BidServer server;

    @Before
    public void start() throws Exception {
        server = new BidServer(Map.of(1001, 0.5));
        // Each test gets its own server on a free port, and the static host must point at it
        // before any load builds its URL.
        Settings.setHost(server.getHost());
        manager.setANBidResponseListener((r, c) -> {
            responses = r;
            codes.add(c);
        });
    }

    @After
    public void reset() {
        server.stop();
        // Left in place, these static values would leak into later tests and change the exact
        // request body compared below.
        ANTargeting.setAge(0);
        ANTargeting.setGender(ANTargeting.GENDER.UNKNOWN);
        ANTargeting.setLocation(null);
        ANTargeting.setLocationEnabled(true);
        ANTargeting.setLocationDecimalDigits(-1);
        ANTargeting.clearCustomKeywords();
    }

    // loads, then runs the main looper until the listener is called or 3 seconds pass
    private void loadAndWait() throws InterruptedException {
        // Counting from the codes already seen makes the loop wait for a new call, not one from an
        // earlier load in the same test.
        int calls = codes.size();
        manager.load();
        long deadline = System.currentTimeMillis() + 3000;
        // On timeout the method just returns, and the assertions that follow fail if no call came.
        while (codes.size() == calls && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadSendsTargetingAndHandsBackBidAndNoBidOnce() throws Exception {
        ANTargeting.setAge(25);
        ANTargeting.setGender(ANTargeting.GENDER.FEMALE);
        ANTargeting.setLocationDecimalDigits(2);
        Location location = new Location("test");
        location.setLatitude(40.715);
        location.setLongitude(-74.006);
        ANTargeting.setLocation(location);
        ANTargeting.addCustomKeyword("sport", "tennis");
        manager.registerBidIdentifier(new UTTag(1001, 300, 250));
        manager.registerBidIdentifier(new UTTag(1002, 320, 50));
        loadAndWait();

        assertEquals(List.of(ResultCode.SUCCESS), codes);
        ANBid bid = (ANBid) responses.get(0);
        assertEquals(0.5, bid.getCpm(), 0);
        assertEquals(1001, bid.getPlacementID());
        assertEquals("<div>placement 1001</div>", bid.getCreative());
        assertEquals(UTResponse.ResponseType.NO_BID, responses.get(1).getResponseType());
        assertEquals(ResultCode.NO_BID, responses.get(1).getResultCode());
        // Two digits round 40.715 HALF_UP to 40.72 and -74.006 to -74.01, and 1002 has no price,
        // so it is a no-bid.
        assertEquals("{\"tags\":[{\"id\":1001,\"sizes\":[{\"width\":300,\"height\":250}]},"
                + "{\"id\":1002,\"sizes\":[{\"width\":320,\"height\":50}]}],\"user\":{\"age\":25,"
                + "\"gender\":\"FEMALE\"},\"geo\":{\"lat\":40.72,\"lng\":-74.01},"
                + "\"keywords\":[{\"key\":\"sport\",\"value\":[\"tennis\"]}]}", server.getLastRequest());

        // the tags were used up: a second load sends nothing
        loadAndWait();
        // With nothing registered, the listener is not called at all, so this wait runs the full 3
        // seconds.
        assertEquals(1, codes.size());

        // The location stays set, so turning location off is by itself enough to drop geo from the
        // body.
        ANTargeting.setLocationEnabled(false);
        manager.registerBidIdentifier(new UTTag(1001, 300, 250));
        loadAndWait();
        assertFalse(new JSONObject(server.getLastRequest()).has("geo"));
    }

    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        // Stopping the server first makes the connection fail, which gives NETWORK_ERROR and an
        // empty list.
        server.stop();
        manager.registerBidIdentifier(new UTTag(1001, 300, 250));
        loadAndWait();
        assertEquals(List.of(ResultCode.NETWORK_ERROR), codes);
        assertTrue(responses.isEmpty());
    }
}
