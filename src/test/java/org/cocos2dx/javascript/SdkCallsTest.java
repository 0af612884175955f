/*
 * Exercises SDK helpers that run beside the game screen: location lookup, platform functions
 * called by name, buffered module callbacks and the persistent request cache. The location tests
 * set Robolectric's LocationManager and permission state first and then call
 * `SLocationUtils.getLocation`. Every outcome lands in the shared `results` list through one
 * address listener, so each test waits for its first entry. The cache tests add requests through
 * `SRequestCacheManager`, start them against the local server and look entries up by id until they
 * disappear.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.heitao.framework.SpadeSDKListener;
import com.heitao.framework.ad.SpadeSDKInternallyAd;
import com.heitao.framework.platform.SpadeSDKPlatform;
import com.s.core.common.SAddressListener;
import com.s.core.common.SLocationUtils;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequest;
import com.s.core.http.SRequestCache;
import com.s.core.http.SRequestCacheManager;
import com.s.core.notification.SNotificationCenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.cocos2dx.javascript.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkCallsTest extends AppTest {
    /**
     * Filled by `listener`: a locality on success or "failure", in callback order; each test reads
     * index 0.
     */
    private final List<String> results = new ArrayList<>();
    private final SAddressListener listener = new SAddressListener() {
        @Override
        public void getAddressSuccess(Address address) {
            results.add(address.getLocality());
        }

        @Override
        public void getAddressFailure() {
            results.add("failure");
        }
    };



    /**
     * Returns the application's LocationManager, whose shadow controls providers, fixes and
     * registered update listeners.
     */
    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A geocoder that knows one address, for every Geocoder the app makes. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAddress {
        /**
         * Must be set before `getLocation` runs; whatever is stored here is what every lookup
         * returns.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GeocoderWithAddress.class)
    public void aLastKnownFixGivesItsAddress() {
        AppActivity activity = app.launch();
        // Both fine and coarse permissions are granted; the denied-permission test differs mainly
        // by skipping this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // A stored last-known fix lets the lookup answer at once without waiting for updates.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("上海");
        GeocoderWithAddress.address = address;
        SLocationUtils.getLocation(activity, listener);
        waitFor(() -> !results.isEmpty());
        assertEquals("上海", results.get(0));
    }

    @Test
    public void providersOffOpenTheSettingsAndFail() {
        AppActivity activity = app.launch();
        // With both GPS and network off the helper fails, toasts, and starts the location settings
        // screen, as the next lines check.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SLocationUtils.getLocation(activity, listener);
        waitFor(() -> !results.isEmpty());
        assertEquals("failure", results.get(0));
        assertEquals("Location service is unavailable", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    @Test
    public void deniedLocationPermissionsFail() {
        AppActivity activity = app.launch();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Permissions are never granted here, so the failure comes from the permission check even
        // though GPS is enabled.
        SLocationUtils.getLocation(activity, listener);
        waitFor(() -> !results.isEmpty());
        assertEquals("failure", results.get(0));
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAFixUpdatesAreRequestedUntilStopped() {
        AppActivity activity = app.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With no last-known fix the helper reports failure but leaves one update listener
        // registered.
        SLocationUtils.getLocation(activity, listener);
        waitFor(() -> !results.isEmpty());
        assertEquals("failure", results.get(0));
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
        // Stopping must unregister that listener, or location updates would keep arriving.
        SLocationUtils.stopLocation();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void platformFunctionsAreCalledByName() throws Exception {
        app.launchAndInit();
        final List<Object> phones = new ArrayList<>();
        // The phone number arrives as the object of a GET_PHONENUM_SUCCESS notification.
        SNotificationCenter.getInstance().addObserver("GET_PHONENUM_SUCCESS", (name, object) -> phones.add(object));
        SpadeSDKPlatform platform = SpadeSDKPlatform.getInstance();
        assertTrue(platform.isFunctionSupported("bindingPhoneNumber"));
        platform.callFunction("bindingPhoneNumber");
        assertEquals("13800138000", phones.get(phones.size() - 1));
        // These three names are called through their Method objects rather than by name, covering
        // the other `callFunction` form.
        for (String name : new String[]{"contactCustomerService", "updatePassword", "updatePhoneNumber"}) {
            assertTrue(name, platform.isFunctionSupported(name));
            platform.callFunction(platform.getMethod(name));
        }
        assertFalse(platform.isFunctionSupported("noSuchFunction"));
        // Support is checked by name and parameter types, so the String overload of a known name
        // is reported missing.
        assertFalse(platform.isFunctionSupported("bindingPhoneNumber", String.class));
    }

    @Test
    public void eventsBeforeTheListenerReachItOnceInOrder() {
        SpadeSDKInternallyAd module = SpadeSDKInternallyAd.getInstance();
        // These two events arrive before any listener is set and must be held until one is.
        module._callback(1, null);
        module._callback(2, null);
        final List<Integer> codes = new ArrayList<>();
        SpadeSDKListener listener = (code, data) -> codes.add(code);
        module.setListener(listener);
        module._callback(3, null);
        // Setting the same listener again must not deliver the held events a second time; the list
        // stays 1, 2, 3.
        module.setListener(listener);
        assertEquals(java.util.Arrays.asList(1, 2, 3), codes);
    }

    /**
     * Linear search of the current cache entries by id; null means the entry was removed or never
     * added.
     */
    private SRequestCache cached(String id) {
        for (SRequestCache cache : SRequestCacheManager.getInstance().getAllRequestCaches()) {
            if (cache.id.equals(id)) return cache;
        }
        return null;
    }

    @Test
    public void aCachedRequestIsResentAndRemovedOnSuccess() {
        app.launchAndInit();
        SRequestCacheManager manager = SRequestCacheManager.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("roleid", "r1");
        // A value containing '{', '=' and ',' checks that the parameters are stored and sent
        // without being mangled.
        params.put("rolename", "{a=b, c}");
        assertTrue(manager.addRequestCache("req1", new SRequest(SHttpUtils.POST, app.server.url() + "bxdyf/role/xnhd", params, null)));
        assertEquals(params, cached("req1").params);
        manager.startAll();
        // The entry leaves the cache only once the resend succeeds.
        waitFor(() -> cached("req1") == null);
        assertEquals("r1", app.server.requestsTo("role").get(0).params.get("roleid"));
        assertEquals("{a=b, c}", app.server.requestsTo("role").get(0).params.get("rolename"));
    }

    @Test
    public void aFailingCachedRequestKeepsItsRetriesUntilTheMaximum() throws Exception {
        app.launchAndInit();
        SRequestCacheManager manager = SRequestCacheManager.getInstance();
        // With a maximum of 2, the first failure leaves retryTimes at 1 and the second drops the
        // entry.
        manager.setMaxRetryTimes(2);
        manager.addRequestCache("req2", new SRequest(SHttpUtils.GET, app.server.url() + "bxdyf/role/xnhd", new HashMap<String, String>(), null));
        manager.startRequestCache(cached("req2"));
        waitFor(() -> cached("req2") != null && cached("req2").retryTimes == 1);
        manager.startRequestCache(cached("req2"));
        waitFor(() -> cached("req2") == null);
        AppHarness.waitForRequests();
        // When every pooled connection is idle, none is left open by the failed requests.
        assertEquals(AppHarness.http().connectionPool().connectionCount(), AppHarness.http().connectionPool().idleConnectionCount());
    }
}
