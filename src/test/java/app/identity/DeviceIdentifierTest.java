/*
 * Runs DeviceIdentifier.init as MainApplication calls it, through the MSA SDK. With a supported
 * manufacturer, init reads the ids and passes them to registered callbacks. Otherwise it logs why
 * it skips. Log checks read ShadowLog under the TrackingIdentity tag. Because
 * DeviceIdentifier.instance is shared, added callbacks are cleared and the crash handler chain is
 * restored after each use.
 */
package app.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import io.belvinor.jstore.AppTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Device identifiers through the MSA stand-in, as the app's start initialises them. */
@RunWith(AppTestRunner.class)
public class DeviceIdentifierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceIdentifier identifier = DeviceIdentifier.instance;

    /**
     * Messages logged under the identifier's tag, in order. The checks only ask whether a line is
     * present.
     */
    private static List<String> log() {
        return ShadowLog.getLogsForTag("TrackingIdentity").stream().map(it -> it.msg).collect(Collectors.toList());
    }

    @Test
    public void initReadsTheIdentifiersAndTellsTheCallbacks() {
        // Read before init, so the test can check that init keeps the same UUID.
        String uuid = identifier.getUuid();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // With a Xiaomi manufacturer the SDK reports result 0. The default Robolectric build is
        // reported unsupported in the last test.
        ShadowBuild.setManufacturer("Xiaomi");
        List<Map<String, String>> told = new ArrayList<>();
        DeviceIdentifier.getCallbacks(identifier).add(told::add);
        // Cleared in finally, since the callback list belongs to the shared instance and would
        // otherwise fire in later tests.
        try {
            identifier.init(app, true);
        } finally {
            DeviceIdentifier.getCallbacks(identifier).clear();
        }
        assertEquals(uuid, identifier.getUuid());
        assertEquals("a1b2", identifier.getAndroidId());
        assertEquals(36, identifier.getOaid().length());
        assertFalse(identifier.getOaid().equals(identifier.getAaid()) || identifier.getOaid().equals(identifier.getVaid()));
        // The callback received the same map that getIds returns.
        assertEquals(identifier.getIds(), told.get(0));
        assertTrue(log().contains("mdid sdk init result => 0, null"));
    }

    @Test
    public void initTwiceStillHandsACrashOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Saved together with the default handler and put back in finally, so later tests start
        // from the same chain.
        Object chained = ReflectionHelpers.getStaticField(CrashHandler.class, "previousHandler");
        List<Throwable> caught = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> caught.add(e));
        try {
            // Even after a second init, one uncaught exception must reach the test's handler
            // exactly once.
            identifier.init(app, true);
            identifier.init(app, true);
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), caught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            ReflectionHelpers.setStaticField(CrashHandler.class, "previousHandler", chained);
        }
    }

    @Test
    public void unsupportedAndRiskyDevicesAndAKnownCrashSkipTheIds() {
        // On the default Robolectric build, the manufacturer is unsupported and the SDK's error
        // code is logged.
        identifier.init(app, true);
        assertTrue(log().contains("identifier unsupported"));
        assertTrue(log().contains("mdid sdk init result => 1008611, INIT_ERROR_MANUFACTURER_NOSUPPORT"));

        // A fingerprint that starts with generic is seen as risky.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        identifier.init(app, true);
        assertTrue(log().contains("ignore risky device, skip init"));

        // The fingerprint is reset so that only the stored crash library version can cause this
        // skip.
        ShadowBuild.setFingerprint("robolectric");
        IdentityStore.instance.setLastCrashLibVersion("1.1.7");
        identifier.init(app, true);
        assertTrue(log().contains("ignore crash lib, skip init"));
    }
}
