/*
 * Declares a single no-argument callback, onEvent, for implementers to handle.
 */
package com.hihonor.HnMultiScreenShot;

/**
 * Service callback
 */
interface ServiceCallback {
    void onEvent();
}
