/*
 * Tests TPMSDelegator's remote-config reads and change listeners against the in-memory
 * RemoteConfigProvider. sync writes a value through the content resolver, as a cloud sync would,
 * and the provider stores it and notifies that value's URI.
 */
package com.obdaza.tpms_sdk;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.net.Uri;

import com.obdaza.cloudControl.RemoteConfigProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private TPMSDelegator delegator;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(InitProvider.class);
        // Registering under the authority that the config URIs name lets the resolver route them
        // to this provider.
        Robolectric.setupContentProvider(RemoteConfigProvider.class, "com.obdaza.cloudControl.RemoteConfigProvider");
        delegator = TPMSDelegator.getInstance();
    }

    @Test
    public void getRemoteConfigReadsTheHeldValue() {
        sync("max_pressure", "320");
        assertEquals("320", delegator.getRemoteConfig("max_pressure"));
        // A name that was never synced is expected to read as an empty string, not null.
        assertEquals("", delegator.getRemoteConfig("min_pressure"));
    }

    @Test
    public void observerHearsOnlyOfItsOwnName() {
        final List<Uri> heard = new ArrayList<>();
        // With a null handler, the observer's onChange runs directly within the notifying call, so
        // heard is filled without idling a looper.
        delegator.registerRemoteConfigChangeListener("max_pressure", new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                heard.add(uri);
            }
        });
        sync("min_pressure", "180");
        sync("max_pressure", "320");
        // Only the max_pressure update may reach this listener, because the min_pressure
        // notification is for another URI.
        assertEquals(Collections.singletonList(config("max_pressure")), heard);
    }

    /** Sets a value as the cloud-control app would. */
    private void sync(String name, String value) {
        ContentValues values = new ContentValues();
        values.put(name, value);
        delegator.context.getContentResolver().update(config(name), values, null, null);
    }

    private static Uri config(String name) {
        return Uri.parse("content://com.obdaza.cloudControl.RemoteConfigProvider/config/" + name);
    }
}
