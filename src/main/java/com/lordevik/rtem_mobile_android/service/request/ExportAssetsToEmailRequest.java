/*
 * Turns a list of assets into AssetId filters for an export request.
 */
package com.lordevik.rtem_mobile_android.service.request;

import com.lordevik.rtem_mobile_android.model.asset.Asset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExportAssetsToEmailRequest implements Serializable {
    List<AssetFilterRequestData> filters = new ArrayList<>();

    /**
     * Uses each asset's name as the filter value, one filter per asset in list order. An empty
     * list gives no filters, and a null list throws NullPointerException.
     */
    public ExportAssetsToEmailRequest(List<Asset> assets){
        for (Asset asset: assets)
            filters.add(new AssetFilterRequestData("AssetId", asset.getName()));
    }
}
