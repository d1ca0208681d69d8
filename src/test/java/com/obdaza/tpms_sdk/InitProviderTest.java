/*
 * Checks that creating InitProvider, as Android does at app start, builds the TPMSDelegator
 * singleton on the application context with a live handler thread.
 */
package com.obdaza.tpms_sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitProviderTest {

    @Test
    public void appStartSetsUpTheDelegator() {
        // Clearing the static instance makes the provider, not an earlier getInstance call, the
        // one that builds it.
        TPMSDelegator.instance = null;
        Robolectric.setupContentProvider(InitProvider.class);

        TPMSDelegator delegator = TPMSDelegator.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), delegator.context.getApplicationContext());
        assertTrue(delegator.handlerThread.isAlive());
    }
}
