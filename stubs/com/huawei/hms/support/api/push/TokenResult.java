// Stand-in for Huawei HMS push's TokenResult.
package com.huawei.hms.support.api.push;

public final class TokenResult {
    private final String token;

    public TokenResult(String token) {
        this.token = token;
    }
}
