// Stand-in for the AppCoins billing SDK's ResponseCode: the codes that the stand-in and its callers use.
package com.appcoins.sdk.billing;

public enum ResponseCode {
    OK(0), USER_CANCELED(1), SERVICE_UNAVAILABLE(2), ERROR(6), ITEM_NOT_OWNED(8);

    private final int value;

    ResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
