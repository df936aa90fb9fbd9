package com.lordevik.rtem_mobile_android.service;

/**
 * In RtemApiClient each call ends in exactly one of these two methods, on the calling thread.
 * Callbacks typed Void get null on success.
 */
public interface ResultCallback<T> {

    /**
     * Handle success return data.
     * @param data
     */
    void onSuccess(T data);

    /**
     * Handles an error object
     * @param error
     */
    void onError(Throwable error);
}
