package app.api;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.AppState;
import app.fare.FareInfo;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trip.EstimateResult;
import trip.RoutePoint;

/** B10: the points and fixed fare of a work, as the award fetches them. */
@RunWith(RobolectricTestRunner.class)
public class FixFareTaskTest {

    @Test
    public void replyGivesThePointsAndTheFixedFare() {
        Backend.start().clear();
        Object[] result = {null, null};
        new FixFareTask("W250001", (points, fare, dph) -> {
            result[0] = points;
            result[1] = fare;
        }).start();
        until(() -> result[0] != null);
        EstimateResult points = (EstimateResult) result[0];
        assertEquals(0, points.code);
        assertEquals("台北市信義區市府路1號", ((RoutePoint) points.points.get(1)).address);
        assertEquals(1, points.currentIndex);
        assertEquals(285, ((FareInfo) result[1]).fare);
        assertTrue(((FareInfo) result[1]).fixFareFlag);
        assertEquals("F250001", AppState.networkText);
    }
}
