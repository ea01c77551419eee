package com.evrerio.ats;

/**
 * Outcome of one VponAts.tracker() call. Success and fail carry the X-ADON-STATUS code (or the
 * local error code) as a string; a warning tells what is wrong with the tracker url.
 */
public interface VponAtsListener {

    void onVponAtsSuccess(String status);

    void onVponAtsFail(String status);

    void onVponAtsWarning(String warning);
}
