// Stand-in for the MSA identifier SDK's MdidSdkHelper: on a supported manufacturer's device it
// answers with this device's identifiers, derived from its android_id; elsewhere with support false.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_HELPER_CALL_ERROR = 1008615;

    private static final List<String> MANUFACTURERS = Arrays.asList("huawei", "honor", "xiaomi", "oppo",
            "oneplus", "realme", "vivo", "meizu", "samsung", "lenovo", "asus", "zte", "nubia", "motorola");

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        if (!JLibrary.loaded) {
            return INIT_HELPER_CALL_ERROR;
        }
        String manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.US);
        if (!MANUFACTURERS.contains(manufacturer)) {
            listener.OnSupport(false, null);
            return INIT_ERROR_MANUFACTURER_NOSUPPORT;
        }
        // The ids here are name-based UUIDs of the kind and android_id, so they stay fixed per
        // device; the real SDK reads them from the device's identifier service.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = id("oaid", androidId);
        String vaid = id("vaid", manufacturer + androidId);
        String aaid = id("aaid", context.getPackageName() + androidId);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 0;
    }

    private static String id(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
