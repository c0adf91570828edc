// Stand-in for the Meizu push SDK's MzSystemUtils.
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public final class MzSystemUtils {
    private MzSystemUtils() {
    }

    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
