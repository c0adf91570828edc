/*
 * Checks under Robolectric that each vendor's content provider swaps in its own client only on its
 * matching brand, that each vendor's registration id reaches the listener and the stored strings,
 * and that wake, data-message and process-filter events are logged. Every test shares the
 * process-wide PushManager2.instance, whose listener setUp points at this test's RegIdRecorder.
 * startProvider first plants a Placeholder client, so its assertion can tell whether the provider
 * replaced it. ShadowBuild brand changes steer which vendor paths run, and Idle drives the main
 * looper until asynchronous callbacks land.
 */
package io.belvinor.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import com.oasisfeng.condom.CondomContext;

import io.belvinor.android.push.core.PushClientBase;
import io.belvinor.android.push.core.PushManager2;
import io.belvinor.android.push.jiguang.ProcessProvider;
import io.belvinor.android.push.meizu.MzPushProvider;
import io.belvinor.android.push.oppo.OPushLegacyService;
import io.belvinor.android.push.oppo.OPushProvider;
import io.belvinor.android.push.oppo.OPushService;
import io.belvinor.android.push.vivo.VPushProvider;
import io.belvinor.jstore.AppTestRunner;
import io.belvinor.jstore.Idle;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each vendor's provider and registration, with the vendor SDK stand-ins playing the vendors' side. */
@RunWith(AppTestRunner.class)
public class PushVendorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared singleton, not a fresh manager, so setUp re-points its listener at this test's
     * recorder each time.
     */
    private final PushManager2 push = PushManager2.instance;
    private final RegIdRecorder recorder = new RegIdRecorder();
    /**
     * Alias of the recorder's map, so lambdas passed to Idle.until read ids as they arrive.
     */
    private final Map<String, String> received = recorder.received;

    /** Stands where a vendor's client would be, to tell whether a provider replaced it. */
    static final class Placeholder extends PushClientBase {
        Placeholder(Context context) {
            super(context);
        }

        @Override
        public String getRegId() {
            // The marker that startProvider compares with getRegId(vendor) to see whether a
            // provider put its own client in place.
            return "placeholder";
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }

    @Before
    public void setUp() {
        // Runs already queued work first, so earlier callbacks settle before the recorder becomes
        // the listener.
        Idle.forMillis(0);
        push.setListener(recorder);
    }

    /**
     * Registers a Placeholder under vendor, sets the brand, then creates the provider with
     * authority "test." + vendor. registers is the expected outcome: true means getRegId(vendor)
     * no longer returns "placeholder". The failure message names the case, e.g. "OPPO on
     * robolectric".
     */
    private void startProvider(Class<? extends ContentProvider> type, String brand, String vendor, boolean registers) {
        push.registerClient(vendor, new Placeholder(app));
        ShadowBuild.setBrand(brand);
        Robolectric.setupContentProvider(type, "test." + vendor);
        assertEquals(vendor + " on " + brand, registers, !"placeholder".equals(push.getRegId(vendor)));
    }

    private static List<String> pushLog() {
        // Messages logged under tag ifpush, in logged order.
        return ShadowLog.getLogsForTag("ifpush").stream().map(it -> it.msg).collect(Collectors.toList());
    }

    @Test
    public void providersRegisterTheirVendorOnlyWhereItsSdkRuns() {
        startProvider(MzPushProvider.class, "robolectric", "FLYME", false);
        startProvider(OPushProvider.class, "robolectric", "OPPO", false);
        startProvider(VPushProvider.class, "robolectric", "VIVO", false);
        startProvider(MzPushProvider.class, "Meizu", "FLYME", true);
        startProvider(OPushProvider.class, "OPPO", "OPPO", true);
        startProvider(VPushProvider.class, "vivo", "VIVO", true);
    }

    @Test
    public void eachVendorsRegistrationIdReachesTheListenerAndIsStored() {
        // Installs a package named com.huawei.hwid so the HMS path finds its service. Without that
        // package, hmsWithoutItsServiceShowsTheHint sees a hint toast instead.
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hms);
        startProvider(MzPushProvider.class, "Meizu", "FLYME", true);
        startProvider(OPushProvider.class, "OPPO", "OPPO", true);
        startProvider(VPushProvider.class, "vivo", "VIVO", true);

        // Each row holds the vendor key, the stored-string key for its id, and the brand to set.
        // JPUSH runs on the default brand.
        String[][] vendors = {{"HMS", "reg_id_huawei", "HUAWEI"}, {"JPUSH", "reg_id_jiguang", "robolectric"},
            {"FLYME", "reg_id_meizu", "Meizu"}, {"OPPO", "reg_id_oppo", "OPPO"}, {"VIVO", "reg_id_vivo", "vivo"},
            {"XIAOMI", "reg_id_xiaomi", "Xiaomi"}};
        for (String[] vendor : vendors) {
            ShadowBuild.setBrand(vendor[2]);
            // Clears the stored id first, so the last assertion proves this start stored it anew.
            push.removeString(vendor[1]);
            // Enables just this vendor before start, so each pass exercises one client.
            push.enableOnly(vendor[0]);
            push.start();
            // received keeps earlier vendors' entries, which is why the wait checks this vendor's
            // key and not the map's size.
            Idle.until(() -> received.containsKey(vendor[0]));
            String regId = received.get(vendor[0]);
            assertFalse(vendor[0], regId.isEmpty());
            assertEquals(vendor[0], regId, push.getString(vendor[1]));
        }
    }

    @Test
    public void hmsWithoutItsServiceShowsTheHint() {
        // No com.huawei.hwid package is installed here, so starting HMS shows the install hint
        // toast and no id arrives.
        push.enableOnly("HMS");
        push.start();
        assertEquals("华为推送去应用商店安装“华为移动服务”", ShadowToast.getTextOfLatestToast());
        assertTrue(received.isEmpty());
    }

    @Test
    public void wakeAndOppoDataMessagesAreLogged() {
        // The wake receiver reads its type from extra "1", so value 2 is expected to log "wake
        // type 2".
        app.sendBroadcast(new Intent("cn.jpush.android.intent.WakedReceiver").setPackage(app.getPackageName()).putExtra("1", 2));
        // Lets the broadcast be delivered before the log is read.
        Idle.forMillis(0);
        assertTrue(pushLog().contains("wake type 2"));
        // Each data service gets a content extra and logs "data message " followed by that
        // content.
        Robolectric.buildService(OPushService.class, new Intent().putExtra("content", "hello")).create().startCommand(0, 1);
        Robolectric.buildService(OPushLegacyService.class, new Intent().putExtra("content", "legacy")).create().startCommand(0, 1);
        assertTrue(pushLog().containsAll(List.of("data message hello", "data message legacy")));
    }

    @Test
    public void jpushProcessJudgeAllowsOnlyTheAppsOwnPackage() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.process";
        new ProcessProvider().attachInfo(app, info); // Android hands a provider of the app's package the Application
        // Broadcasts go through a CondomContext tagged JPUSH_main, where the ProcessProvider
        // attached above judges them.
        Context wrapped = CondomContext.wrap(app, "JPUSH_main");
        wrapped.sendBroadcast(new Intent("ping").setPackage("com.other.app"));
        wrapped.sendBroadcast(new Intent("ping").setPackage(app.getPackageName()));
        // Only the broadcast to the app's own package arrives. The one aimed at com.other.app is
        // blocked and logged with the app's package and the target.
        List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(it -> "ping".equals(it.getAction())).collect(Collectors.toList());
        assertEquals(1, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertNotEquals(-1, pushLog().indexOf("intercept from jpush process BROADCAST io.belvinor.jstore com.other.app"));
    }
}
