package com.s.core.common

import android.location.Address

/**
 * Receives the outcome of an SLocationUtils.getLocation address lookup.
 */
interface SAddressListener {

    /**
     * get location address information
     *
     * @param address address info
     */
    fun getAddressSuccess(address: Address)

    /**
     * get failure
     */
    fun getAddressFailure()

}
