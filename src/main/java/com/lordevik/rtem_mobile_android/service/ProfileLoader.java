package com.lordevik.rtem_mobile_android.service;

import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;

/**
 * Loads the user's profile from configuration handed to the app, when there is any.
 */
public interface ProfileLoader {
    /**
     * @return true when a profile was loaded into the session.
     */
    boolean hasAccess() throws BaseServiceException;
}
