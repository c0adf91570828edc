// Stand-in for Huawei HMS Core's Api token: names an API that a HuaweiApiClient is built with.
package com.huawei.hms.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
