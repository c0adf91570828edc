package app.identity.risk;

import android.os.Build;

/**
 * Tells devices on which the identifier SDK must not start: emulators, by their Build fields.
 */
public final class RiskyDeviceDetector {

    private RiskyDeviceDetector() {
    }

    public static boolean isRiskyDevice() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.HARDWARE).matches("goldfish|ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }
}
