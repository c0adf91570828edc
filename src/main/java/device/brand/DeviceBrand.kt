/*
 * Holds the device brand, read once from Build.BRAND and lowercased, plus yes-or-no checks for a
 * few brands. Each check compares against that cached lowercase value, so the literals must stay
 * lowercase.
 */
package device.brand

import android.os.Build
import java.util.Locale

object DeviceBrand {
    @JvmStatic
    val brand: String by lazy {
        Build.BRAND.lowercase(Locale.US)
    }

    @JvmStatic
    val isHuaweiOrHonor: Boolean by lazy {
        // True for either of the two brand strings.
        listOf("huawei", "honor").contains(brand)
    }

    @JvmStatic
    val isXiaomi: Boolean by lazy {
        brand == "xiaomi"
    }

    @JvmStatic
    val isOppo: Boolean by lazy {
        brand == "oppo"
    }

    @JvmStatic
    val isOneplus: Boolean by lazy {
        brand == "oneplus"
    }

    @JvmStatic
    val isVivo: Boolean by lazy {
        brand == "vivo"
    }

    @JvmStatic
    val isMeizu: Boolean by lazy {
        brand == "meizu"
    }
}
