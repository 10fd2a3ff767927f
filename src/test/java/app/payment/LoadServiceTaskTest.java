package app.payment;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.PrefsHelper;
import app.config.AppState;
import app.offset.OffsetGroup;
import app.offset.PollingOffsetItem;
import app.offset.SignItem;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E1: the start-up download of the payment options fills the item registry and caches the list. */
@RunWith(RobolectricTestRunner.class)
public class LoadServiceTaskTest {

    private static void load() {
        boolean[] done = {false};
        new LoadServiceTask(RuntimeEnvironment.getApplication(), () -> done[0] = true).execute();
        until(() -> done[0]);
    }

    @Test
    public void optionsFillTheRegistryAndStayCached() {
        Backend.start().clear();
        AppState.eventBus.clear();
        load();
        assertTrue(AppState.eventBus.get("commonqr") instanceof PollingOffsetItem);
        assertTrue(AppState.eventBus.get("sign") instanceof SignItem);
        assertEquals(2, ((OffsetGroup.OffsetGroupEntry) AppState.eventBus.getRecommendMap().get("Offset0")).getItemIds().size());
        assertEquals("6", PrefsHelper.getString(RuntimeEnvironment.getApplication(), PrefsHelper.qrListPref, "version", ""));

        // The second start sends the cached version, gets "valid" and rebuilds from the cache.
        AppState.eventBus.clear();
        load();
        assertTrue(AppState.eventBus.get("commonqr") instanceof PollingOffsetItem);
    }
}
