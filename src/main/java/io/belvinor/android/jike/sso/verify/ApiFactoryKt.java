package io.belvinor.android.jike.sso.verify;

import android.content.Context;

/**
 * Api created factory.
 */
public final class ApiFactoryKt {
    static {
        new ApiFactoryKt();
    }

    /**
     * Create api instance.
     *
     * @param context extends [Context].
     * @param appId jike open app id.
     * @param checkSignature if need signature check.
     */
    public static final Api createApi(Context context, String appId,
                                      boolean checkSignature) {
        return new JikeApi(context, appId, checkSignature);
    }

    private ApiFactoryKt() {
    }
}
