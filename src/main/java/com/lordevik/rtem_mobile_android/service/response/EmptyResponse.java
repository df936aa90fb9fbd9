package com.lordevik.rtem_mobile_android.service.response;

/**
 * Representation of an empty response
 */
public class EmptyResponse {}
