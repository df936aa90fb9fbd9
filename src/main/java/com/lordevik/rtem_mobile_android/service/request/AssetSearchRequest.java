/*
 * Builds the body of an asset search. It is either a paging request (take, skip and
 * group-by-location) that starts with no filters, or an AssetId prefix match. More filters can be
 * added afterwards from QueryParam key/value pairs, in the order they are given.
 */
package com.lordevik.rtem_mobile_android.service.request;

import com.lordevik.rtem_mobile_android.filter.QueryParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AssetSearchRequest implements Serializable {

    private Integer take;
    private Integer skip;
    private Boolean groupByLocation;
    private List<AssetFilterRequestData> filters = new ArrayList<>();

    public AssetSearchRequest(int take, int skip, boolean groupByLocation) {
        this.take = take;
        this.skip = skip;
        this.groupByLocation = groupByLocation;
    }

    /**
     * Leaves take, skip and groupByLocation null. A prefix of "PUMP" becomes the wildcard value
     * "PUMP*", and a null prefix becomes "null*" through string concatenation.
     */
    public AssetSearchRequest(String assetIdPrefix) {
        String value = assetIdPrefix + "*";
        filters.add(new AssetFilterRequestData("AssetId", value));
    }

    /**
     * Appends one filter per param in the collection's iteration order. Duplicates are kept, and a
     * null collection throws NullPointerException.
     */
    public void addAllFilters(Collection<? extends QueryParam> params) {
        for (QueryParam queryParam : params) {
            filters.add(new AssetFilterRequestData(queryParam.getKey(), queryParam.getValue()));
        }
    }

    public void addFilter(QueryParam param) {
        filters.add(new AssetFilterRequestData(param.getKey(), param.getValue()));
    }

}
