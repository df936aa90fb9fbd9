/*
 * A single field name and value pair, used as one entry in the filter lists of the search and
 * export requests.
 */
package com.lordevik.rtem_mobile_android.service.request;

@SuppressWarnings("unused")
public class AssetFilterRequestData {
    private String field;
    private String value;

    public AssetFilterRequestData(String field, String value) {
        this.field = field;
        this.value = value;
    }
}
