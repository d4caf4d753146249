// Stand-in for the AppCoins billing SDK's SkuDetailsParams.
package com.appcoins.sdk.billing;

import java.util.List;

public class SkuDetailsParams {

    private String itemType;
    private List<String> moreItemSkus;

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setMoreItemSkus(List<String> moreItemSkus) {
        this.moreItemSkus = moreItemSkus;
    }

    public List<String> getMoreItemSkus() {
        return moreItemSkus;
    }
}
