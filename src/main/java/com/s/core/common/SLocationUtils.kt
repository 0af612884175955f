/*
 * Resolves the device's location to a street address and reports it through an SAddressListener.
 * getLocation first checks that GPS or network is enabled, which also sets locationManager, and
 * asks for location permission when it is not already held. It then either geocodes the most
 * accurate cached fix or registers for updates before geocoding. Geocoding runs on a worker thread
 * that posts message 1 to handler, which calls the listener with success or failure. State is
 * shared across calls in this singleton, so isLocationProviderEnabled must have run before
 * anything else touches locationManager.
 */
package com.s.core.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings

import com.s.xx.permissions.OnPermission
import com.s.xx.permissions.Permission
import com.s.xx.permissions.XXPermissions

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

@Suppress("MemberVisibilityCanBePrivate")
@SuppressLint("MissingPermission")
object SLocationUtils {
    private const val TAG = "SLocationUtils"

    private lateinit var locationManager: LocationManager
    internal var location: Location? = null
    /**
     * Built when the object is first accessed, using that thread's Looper, so first access must
     * happen on a thread with a Looper or the !! throws; results are delivered on that thread.
     */
    internal val handler = MyHandler(WeakReference(SLocationUtils))
    internal lateinit var sAddressListener: SAddressListener

    /**
     * Only stores the newest fix for later reads; it does not start geocoding itself.
     */
    private val locationListener = LocationListener {
        SLog.d("$TAG:locationListener onChanged = $it")
        this.location = it
    }

    /**
     * get location
     */
    @JvmStatic
    fun getLocation(activity: Activity, addressListener: SAddressListener) {
        // Stored in shared state and read only when a result is delivered, so a later call
        // replaces the listener that receives earlier pending results.
        this.sAddressListener = addressListener
        if (!isLocationProviderEnabled(activity)) {
            activity.showToast("Location service is unavailable")
            openLocationSetting(activity)
            addressListener.getAddressFailure()
            return
        }
        // Below M, or when permission is missing, the flow goes through the permission request
        // instead of locating directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && XXPermissions.isHasPermission(activity, Permission.Group.LOCATION)) {
            getLocation(activity)
        } else {
            activity.runOnUiThread {
                XXPermissions.with(activity)
                        .constantRequest(false)
                        .permission(Permission.Group.LOCATION)
                        .request(object : OnPermission {
                            override fun hasPermission(granted: List<String>?, isAll: Boolean) {
                                getLocation(activity)
                            }

                            override fun noPermission(denied: List<String>?, quick: Boolean) {
                                if (denied == null) return
                                // Failure is reported only when both coarse and fine are denied;
                                // if just one is denied, the listener receives no callback.
                                if (denied.contains("android.permission.ACCESS_COARSE_LOCATION") && denied.contains("android.permission.ACCESS_FINE_LOCATION")) {
                                    activity.showToast("Permission not granted")
                                    sAddressListener.getAddressFailure()
                                }
                            }
                        })
            }
        }

    }

    /**
     * get location
     */
    internal fun getLocation(context: Context) {
        // A non-null cached fix is geocoded at once; otherwise updates are requested first.
        this.location = getLastKnownLocation()
        if (this.location != null) {
            getAddress(context)
        } else {
            requestLocationUpdate(context)
        }
    }

    /**
     * Resolves the current location to an address on a background thread; the result may be empty
     */
    private fun getAddress(context: Context) {
        SLog.d("$TAG:getAddress")
        object : Thread() {
            override fun run() {
                // what = 1 is the only code MyHandler acts on.
                val msg = Message()
                msg.what = 1
                var address: Address? = null
                try {
                    val currentLocation = location
                    if (currentLocation != null) {
                        SLog.d("$TAG:getAddress location info = $currentLocation")
                        val gcd = Geocoder(context)
                        // Asks for at most one result.
                        val addresses = gcd.getFromLocation(currentLocation.latitude, currentLocation.longitude, 1)
                        if (addresses != null) {
                            // An empty list throws here, the catch swallows it, and address stays
                            // null, which the handler reports as failure.
                            address = addresses[0]
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                msg.obj = address
                handler.sendMessage(msg)
            }
        }.start()
    }

    /**
     * Request location updates every 5 seconds or 10 meters, then resolve the last known location
     */
    private fun requestLocationUpdate(context: Context) {
        SLog.d("$TAG:requestLocationUpdate")
        // Only enabled providers count; GPS is preferred over network.
        val providers = locationManager.getProviders(true)
        val locationProvider: String?
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER
        } else {
            context.showToast("Location service is unavailable")
            sAddressListener.getAddressFailure()
            return
        }
        try {
            // Minimum interval of 5000 ms and minimum distance of 10 metres between updates.
            locationManager.requestLocationUpdates(locationProvider, 5000, 10f, locationListener)
        } catch (e: SecurityException) {
            sAddressListener.getAddressFailure()
            return
        }
        // Read again right after registering; if still null, getAddress posts null and the
        // listener gets failure.
        this.location = getLastKnownLocation()
        getAddress(context)
    }

    /**
     * Get the most accurate last known position
     */
    private fun getLastKnownLocation(): Location? {
        SLog.d("$TAG:getLastKnownLocation")
        //Get the names of all enabled providers
        val providers = locationManager.getProviders(true)
        //save the best positioning information
        var bestLocation: Location? = null
        for (provider in providers) {
            try {
                // Providers without a cached fix are skipped.
                val l = locationManager.getLastKnownLocation(provider) ?: continue
                if (bestLocation == null) { //The first location found is the best so far
                    bestLocation = l
                    continue
                }
                //The smaller the value of this accuracy, the better the signal
                if (l.accuracy < bestLocation.accuracy) {
                    bestLocation = l
                }
            } catch (e: SecurityException) {

            }

        }
        return bestLocation
    }

    /**
     * Determine if the GPS or network provider is enabled
     */
    private fun isLocationProviderEnabled(context: Context): Boolean {
        try {
            // This call is where locationManager gets its value; any exception leaves it unset and
            // yields false.
            locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ignored: Exception) {
        }

        return false
    }

    /**
     * Open location information setting
     */
    private fun openLocationSetting(context: Context) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * stop location
     */
    @JvmStatic
    fun stopLocation() {
        // Throws if called before getLocation has set locationManager.
        locationManager.removeUpdates(locationListener)
    }

    /**
     * The weak reference points at the singleton itself; listener and TAG are read from the object
     * directly.
     */
    internal class MyHandler(private val weakRef: WeakReference<SLocationUtils>) :
            Handler(Looper.myLooper()!!) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (weakRef.get() != null) {
                when (msg.what) {
                    1 -> {
                        SLog.d("$TAG:address info = ${msg.obj}")
                        // A null object means there was no fix, no result or a geocoder error;
                        // otherwise the object is the single Address found.
                        if (msg.obj == null) {
                            sAddressListener.getAddressFailure()
                        } else {
                            sAddressListener.getAddressSuccess(msg.obj as Address)
                        }
                    }
                }
            }
        }
    }
}
