/*
 * Collects device identifiers and hands them to registered callbacks. The identifiers are an
 * Android ID, a persisted random UUID and OAID/AAID/VAID values from the MDID SDK. init must run
 * first: it opens IdentityStore, reads the Android ID, creates the UUID if absent, installs
 * CrashHandler and, unless the device is judged risky or CrashHandler recorded a matching crash,
 * starts the SDK with OaidListener. The SDK reports back through OaidListener.OnSupport, which
 * fills the three SDK fields and passes a fresh getIds snapshot to each entry in callbacks. Log
 * text is built by small Function0 classes that run only when debugging is enabled.
 */
package app.identity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import app.identity.risk.RiskyDeviceDetector;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeviceIdentifier {
    public static final DeviceIdentifier instance = new DeviceIdentifier();

    /**
     * Maps MDID init result codes to names for the debug log. It is filled once in the static
     * block below.
     */
    private static final Map<Integer, String> errorMessages;
    private static final IIdentifierListener listener;
    /**
     * Receivers notified by OaidListener after the SDK answers. It is a plain ArrayList, iterated
     * by the listener.
     */
    private static final List<IdsCallback> callbacks;
    /**
     * Set by init and read by log and MdidSdkHelper.InitSdk; while false, no message lambda is
     * ever invoked.
     */
    private static boolean debugEnabled;

    /**
     * The four identifiers start as empty strings, so getIds never holds null values. The
     * SDK-backed ones stay empty until OnSupport runs with a supported result.
     */
    private static String androidId = "";
    private static String oaid = "";
    private static String aaid = "";
    private static String vaid = "";

    private DeviceIdentifier() {
    }

    public interface IdsCallback {
        void onIdsReady(Map<String, String> map);
    }

    /**
     * Only creates a UUID when none is persisted, so the value survives restarts. This needs
     * IdentityStore.init to have run; otherwise getUuid reads null and setUuid drops the write.
     */
    private final void ensureUuid() {
        if (IdentityStore.instance.getUuid() == null) {
            IdentityStore.instance.setUuid(UUID.randomUUID().toString());
        }
    }

    @SuppressLint({"HardwareIds"})
    private final void loadAndroidId(Context context) {
        String value;
        try {
            value = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable error) {
            instance.log(new AndroidIdFailMessage(error));
            value = null;
        }
        androidId = value == null ? "" : value;
    }

    public final String getAaid() {
        return aaid;
    }

    public final String getAndroidId() {
        return androidId;
    }

    /**
     * Builds a new map on each call from the current field values, with the UUID read from
     * IdentityStore at that moment.
     */
    public final Map<String, String> getIds() {
        return MapsKt.mapOf(TuplesKt.to("uuid", getUuid()), TuplesKt.to("android_id", androidId), TuplesKt.to("oaid", oaid), TuplesKt.to("vaid", vaid), TuplesKt.to("aaid", aaid));
    }

    public final String getOaid() {
        return oaid;
    }

    /**
     * Returns an empty string rather than null when no UUID is stored or the store is not
     * initialised.
     */
    public final String getUuid() {
        String uuid = IdentityStore.instance.getUuid();
        return uuid == null ? "" : uuid;
    }

    public final String getVaid() {
        return vaid;
    }

    private final void initSdk(Context context) {
        // Installed before the SDK is touched, so a crash inside SDK initialisation is caught and
        // can set the skip flag for the next init.
        CrashHandler.instance.install();
        Function0<String> message = null;
        // Branch order matters: a risky device always skips, the recorded crash check comes
        // second, and only otherwise is the SDK started. Only the two skip branches set message;
        // the SDK branch logs directly.
        if (RiskyDeviceDetector.isRiskyDevice()) {
            message = RiskyDeviceLogMessage.instance;
        } else if (!CrashHandler.instance.isSameLibVersion()) {
            try {
                JLibrary.InitEntry(context);
                // The result code is logged through SdkInitResultMessage; identifiers arrive later
                // through listener, not from this call.
                int resultCode = MdidSdkHelper.InitSdk(context, debugEnabled, listener);
                log(new SdkInitResultMessage(resultCode));
            } catch (Throwable error) {
                log(new SdkInitFailMessage(error));
            }
        } else {
            message = CrashLibSkipLogMessage.instance;
        }
        if (message != null) {
            log(message);
        }
    }

    /**
     * Takes a lambda instead of a string so that message building is skipped entirely when
     * debugging is off.
     */
    private final void log(Function0<String> message) {
        if (debugEnabled) {
            Log.d("TrackingIdentity", message.invoke());
        }
    }

    /**
     * Order is required: the debug flag must be set before anything logs, and the store must be
     * open before ensureUuid and CrashHandler use it.
     */
    public final void init(Context context, boolean debug) {
        debugEnabled = debug;
        IdentityStore.instance.init(context);
        loadAndroidId(context);
        ensureUuid();
        initSdk(context);
    }

    /**
     * The DeviceIdentifier parameter is ignored; these static helpers let the nested classes reach
     * the private static state.
     */
    public static final Map<Integer, String> getErrorMessages(DeviceIdentifier deviceIdentifier) {
        return errorMessages;
    }

    public static final List<IdsCallback> getCallbacks(DeviceIdentifier deviceIdentifier) {
        return callbacks;
    }

    public static final void setOaid(DeviceIdentifier deviceIdentifier, String value) {
        oaid = value;
    }

    public static final void setAaid(DeviceIdentifier deviceIdentifier, String value) {
        aaid = value;
    }

    public static final void setVaid(DeviceIdentifier deviceIdentifier, String value) {
        vaid = value;
    }

    public static final void logStatic(DeviceIdentifier deviceIdentifier, Function0<String> message) {
        deviceIdentifier.log(message);
    }

    // Intentionally does nothing; the ready state is not stored.
    public static final void setReady(DeviceIdentifier deviceIdentifier, boolean ready) {
    }

    /**
     * Receives the SDK's answer to InitSdk.
     */
    static final class OaidListener implements IIdentifierListener {
        public static final OaidListener instance = new OaidListener();

        OaidListener() {
        }

        static final class IdentifiersLogMessage extends Lambda<String> implements Function0<String> {
            public static final IdentifiersLogMessage instance = new IdentifiersLogMessage();

            IdentifiersLogMessage() {
                super(0);
            }

            @Override
            public final String invoke() {
                DeviceIdentifier deviceIdentifier = DeviceIdentifier.instance;
                return "OAID=" + deviceIdentifier.getOaid() + ", AAID=" + deviceIdentifier.getAaid() + ", VAID=" + deviceIdentifier.getVaid();
            }
        }

        static final class UnsupportedLogMessage extends Lambda<String> implements Function0<String> {
            public static final UnsupportedLogMessage instance = new UnsupportedLogMessage();

            UnsupportedLogMessage() {
                super(0);
            }

            @Override
            public final String invoke() {
                return "identifier unsupported";
            }
        }

        @Override
        public final void OnSupport(boolean supported, IdSupplier idSupplier) {
            Function0<String> message;
            // An unsupported result or a null supplier leaves the three SDK fields unchanged, but
            // callbacks are still notified below.
            if (!supported || idSupplier == null) {
                message = UnsupportedLogMessage.instance;
            } else {
                String oaidValue;
                // Each getter is guarded on its own, so one failing identifier becomes an empty
                // string without losing the others.
                try {
                    oaidValue = idSupplier.getOAID();
                } catch (Throwable error) {
                    oaidValue = null;
                }
                DeviceIdentifier.setOaid(DeviceIdentifier.instance, oaidValue == null ? "" : oaidValue);
                String aaidValue;
                try {
                    aaidValue = idSupplier.getAAID();
                } catch (Throwable error) {
                    aaidValue = null;
                }
                DeviceIdentifier.setAaid(DeviceIdentifier.instance, aaidValue == null ? "" : aaidValue);
                String vaidValue;
                try {
                    vaidValue = idSupplier.getVAID();
                } catch (Throwable error) {
                    vaidValue = null;
                }
                DeviceIdentifier.setVaid(DeviceIdentifier.instance, vaidValue == null ? "" : vaidValue);
                message = IdentifiersLogMessage.instance;
            }
            DeviceIdentifier.logStatic(DeviceIdentifier.instance, message);
            DeviceIdentifier.setReady(DeviceIdentifier.instance, true);
            // Every callback gets its own getIds snapshot; an exception from one is swallowed so
            // the rest still run.
            for (IdsCallback callback : DeviceIdentifier.getCallbacks(DeviceIdentifier.instance)) {
                try {
                    callback.onIdsReady(DeviceIdentifier.instance.getIds());
                } catch (Throwable ignored) {
                    // a failing callback must not stop the others
                }
            }
        }
    }

    static final class SdkInitFailMessage extends Lambda<String> implements Function0<String> {
        final Throwable error;

        SdkInitFailMessage(Throwable error) {
            super(0);
            this.error = error;
        }

        @Override
        public final String invoke() {
            return "mdid init fail: " + this.error.getMessage();
        }
    }

    static final class SdkInitResultMessage extends Lambda<String> implements Function0<String> {
        final int resultCode;

        SdkInitResultMessage(int resultCode) {
            super(0);
            this.resultCode = resultCode;
        }

        /**
         * Example: code 1008612 gives "mdid sdk init result => 1008612,
         * INIT_ERROR_DEVICE_NOSUPPORT". A code absent from errorMessages appends "null", because
         * get returns null and StringBuilder prints it.
         */
        @Override
        public final String invoke() {
            StringBuilder builder = new StringBuilder();
            builder.append("mdid sdk init result => ");
            builder.append(this.resultCode);
            builder.append(", ");
            Map<Integer, String> messages = DeviceIdentifier.getErrorMessages(DeviceIdentifier.instance);
            builder.append(messages.get(this.resultCode));
            return builder.toString();
        }
    }

    static final class CrashLibSkipLogMessage extends Lambda<String> implements Function0<String> {
        public static final CrashLibSkipLogMessage instance = new CrashLibSkipLogMessage();

        CrashLibSkipLogMessage() {
            super(0);
        }

        @Override
        public final String invoke() {
            return "ignore crash lib, skip init";
        }
    }

    static final class RiskyDeviceLogMessage extends Lambda<String> implements Function0<String> {
        public static final RiskyDeviceLogMessage instance = new RiskyDeviceLogMessage();

        RiskyDeviceLogMessage() {
            super(0);
        }

        @Override
        public final String invoke() {
            return "ignore risky device, skip init";
        }
    }

    static final class AndroidIdFailMessage extends Lambda<String> implements Function0<String> {
        final Throwable error;

        AndroidIdFailMessage(Throwable error) {
            super(0);
            this.error = error;
        }

        @Override
        public final String invoke() {
            return "get android id fail, message=" + this.error.getMessage();
        }
    }

    static {
        // Runs once at class load, before instance methods can use listener, so InitSdk always
        // receives the OaidListener singleton.
        errorMessages = MapsKt.mapOf(TuplesKt.to(1008611, "INIT_ERROR_MANUFACTURER_NOSUPPORT"), TuplesKt.to(1008612, "INIT_ERROR_DEVICE_NOSUPPORT"), TuplesKt.to(1008613, "INIT_ERROR_LOAD_CONFIGFILE"), TuplesKt.to(1008614, "INIT_ERROR_RESULT_DELAY"), TuplesKt.to(1008615, "INIT_HELPER_CALL_ERROR"));
        listener = OaidListener.instance;
        callbacks = new ArrayList<>();
    }
}
