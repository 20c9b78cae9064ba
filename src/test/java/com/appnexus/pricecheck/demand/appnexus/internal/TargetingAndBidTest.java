/*
 * Tests ANTargeting's static digit and keyword rules and ANBid's one-hour validity without any
 * network; @After clears the static state these tests change.
 */
package com.appnexus.pricecheck.demand.appnexus.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

// instrumented so that Robolectric's clock reaches ANBid
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.appnexus.pricecheck.demand.appnexus.internal")
public class TargetingAndBidTest {
    @After
    public void reset() {
        ANTargeting.setLocationDecimalDigits(-1);
        ANTargeting.clearCustomKeywords();
    }

    @Test
    public void locationDecimalDigitsAreClampedToMinusOneToSix() {
        // Out-of-range values are clamped, not rejected: 9 reads back as 6 and -3 as -1.
        ANTargeting.setLocationDecimalDigits(9);
        assertEquals(6, ANTargeting.getLocationDecimalDigits());
        ANTargeting.setLocationDecimalDigits(-3);
        assertEquals(-1, ANTargeting.getLocationDecimalDigits());
        ANTargeting.setLocationDecimalDigits(2);
        assertEquals(2, ANTargeting.getLocationDecimalDigits());
    }

    @Test
    public void customKeywordsAppendSkipEmptyAndHandBackACopy() {
        ANTargeting.addCustomKeyword("sport", "tennis");
        ANTargeting.addCustomKeyword("sport", "golf");
        // An empty key and a null value are both ignored, leaving only sport's two values in the
        // order they were added.
        ANTargeting.addCustomKeyword("", "chess");
        ANTargeting.addCustomKeyword("sport", null);
        var copy = ANTargeting.getCustomKeywords();
        Map<String, List<String>> expected = Map.of("sport", List.of("tennis", "golf"));
        assertEquals(expected, copy);

        // The map handed back is a copy down to its lists, so changing it leaves the stored
        // keywords as they were.
        copy.get("sport").add("chess");
        assertEquals(expected, ANTargeting.getCustomKeywords());

        ANTargeting.addCustomKeyword("music", "jazz");
        ANTargeting.removeCustomKeyword("sport");
        assertEquals(Set.of("music"), ANTargeting.getCustomKeywords().keySet());
        // A null here clears every keyword.
        ANTargeting.setCustomKeyword(null);
        assertTrue(ANTargeting.getCustomKeywords().isEmpty());
    }

    @Test
    public void bidIsValidUpToExactlyOneHour() {
        ANBid bid = new ANBid(0.5, "<div></div>", 300, 250, 1001);
        // At exactly one hour the bid must still be valid, so the limit is inclusive; one more
        // millisecond ends it.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertTrue(bid.isValid());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(bid.isValid());
    }
}
