/*
 * Runs one full bid round as a calling app would. It starts a local BidServer with prices for
 * placements 1001 and 1002, points Settings at it, sets static ANTargeting values, registers three
 * tags and calls load. The listener prints each response and sets answered, which the loop polls
 * while it runs the main looper. The JSON body the server received is printed last.
 */
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.appnexus.pricecheck.demand.appnexus.internal.ANBid;
import com.appnexus.pricecheck.demand.appnexus.internal.ANTargeting;
import com.appnexus.pricecheck.demand.appnexus.internal.RequestManager;
import com.appnexus.pricecheck.demand.appnexus.internal.UTResponse;
import com.appnexus.pricecheck.demand.appnexus.internal.UTTag;
import com.appnexus.pricecheck.demand.appnexus.internal.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import bidserver.BidServer;

// What a calling app does, against the stand-in bid server
@RunWith(RobolectricTestRunner.class)
public class BidExample {
    private boolean answered;

    @Test
    public void run() throws Exception {
        BidServer server = new BidServer(Map.of(1001, 0.5, 1002, 1.25));
        Settings.setHost(server.getHost());

        ANTargeting.setAge(25);
        ANTargeting.setGender(ANTargeting.GENDER.FEMALE);
        Location location = new Location("example");
        location.setLatitude(40.712776);
        location.setLongitude(-74.005974);
        ANTargeting.setLocation(location);
        // With two digits, the body carries lat 40.71 and lng -74.01.
        ANTargeting.setLocationDecimalDigits(2);
        ANTargeting.addCustomKeyword("sport", "tennis");
        ANTargeting.addCustomKeyword("music", "jazz");

        RequestManager manager = new RequestManager(false);
        manager.registerBidIdentifier(new UTTag(1001, 300, 250));
        manager.registerBidIdentifier(new UTTag(1002, 320, 50));
        // The server has no price for 1003, so it comes back third, as a no-bid response.
        manager.registerBidIdentifier(new UTTag(1003, 728, 90));
        manager.setANBidResponseListener((responses, resultCode) -> {
            System.out.println("result: " + resultCode);
            for (UTResponse response : responses) {
                System.out.println(response.getResponseType() + " " + response.getResultCode()
                        + (response instanceof ANBid bid ? " placement " + bid.getPlacementID()
                        + " cpm " + bid.getCpm() + " " + bid.getCreative() : ""));
            }
            answered = true;
        });
        manager.load();
        // The loop runs at most 500 rounds of 10 ms; if no answer comes, it falls through and
        // still prints the request and stops the server.
        for (int i = 0; i < 500 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("request: " + server.getLastRequest());
        server.stop();
    }
}
