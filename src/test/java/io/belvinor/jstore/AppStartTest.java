/*
 * Lets the app start normally under Robolectric with a local UpdateServer serving
 * stubs/updateserver/releases.json, then checks what start left behind: the supported push
 * clients, the single enabled vendor and its id, a 36-character device UUID, and the first
 * update-check log. The server and the update.url property are set once for the class and restored
 * after it. The test waits for the first DefaultViewListener log, so start's asynchronous update
 * check has finished before any state is read.
 */
package io.belvinor.jstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.identity.DeviceIdentifier;
import io.belvinor.android.push.core.PushManager2;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import updateserver.UpdateServer;

/** The app's start under Robolectric, with the stub update server running; prints what started. */
@RunWith(AppTestRunner.class)
public class AppStartTest {
    private static UpdateServer server;
    private static String previousUrl;

    @BeforeClass
    public static void startUpdateServer() throws Exception {
        server = new UpdateServer(0, new File("stubs/updateserver/releases.json"));
        previousUrl = System.setProperty("update.url", server.url());
    }

    @AfterClass
    public static void stopUpdateServer() {
        server.stop();
        System.setProperty("update.url", previousUrl);
    }

    private static List<String> updateLog() {
        return ShadowLog.getLogsForTag("DefaultViewListener").stream().map(it -> it.msg).collect(Collectors.toList());
    }

    @Test
    public void startRegistersClientsEnablesOneVendorAndStoresUuid() {
        Idle.until(() -> !updateLog().isEmpty());
        PushManager2 push = PushManager2.instance;
        for (String vendor : new String[] {"HMS", "JPUSH", "XIAOMI"}) {
            assertTrue(vendor, push.isSupported(vendor));
        }
        // Of the three supported vendors, only JPUSH is enabled under the default brand.
        assertEquals(Collections.singleton("JPUSH"), push.getVendors());
        assertFalse(push.getRegId("JPUSH").isEmpty());
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, DeviceIdentifier.instance.getUuid().length());
        // The first update log says no download or install is pending.
        assertEquals("notifyDownloadOrInstall install? false", updateLog().get(0));
        System.out.println("push vendor enabled: " + push.getVendors() + ", reg id " + push.getRegId("JPUSH"));
        System.out.println("identifiers: " + DeviceIdentifier.instance.getIds());
        System.out.println("update check: " + updateLog());
    }
}
