/*
 * Exercises the Jike sign-in flow in one Robolectric app. installJike adds the other app's package
 * with a given signing certificate, jkApi.send starts that package's entry activity with a signed
 * request, and answer builds the intent that app sends back. The answer passes through the SDK's
 * JkEntryActivity, which relays it to the app's own io.belvinor.jstore.jkapi.JkEntryActivity, and
 * that activity settles the promise stored under transaction "t1". Promises record their outcome
 * in settled, so tests check which resolve and reject calls happened, in order.
 */
package io.belvinor.jikesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;

import com.facebook.react.bridge.PromiseImpl;

import io.belvinor.android.jike.sso.auth.SendAuthReq;
import io.belvinor.android.jike.sso.signing.SsoSigner;
import io.belvinor.android.jike.sso.stub.jkapi.JkEntryActivity;
import io.belvinor.jstore.AppTestRunner;
import io.belvinor.jstore.R;
import io.belvinor.jstore.Screens;
import io.belvinor.jstore.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** Jike sign-in with the Jike app installed as another app on the device, and the WeChat entry. */
@RunWith(AppTestRunner.class)
public class JikeSignInTest {
    private static final String JIKE = "com.ruguoapp.jike";

    @Rule
    public Screens screens = new Screens();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> settled = new ArrayList<>();

    /**
     * Sets the same certificate in both the signatures array and SigningInfo, so either lookup
     * sees it. Passing the app's jksso_jk_signature makes isAppInstalled true, and any other
     * certificate makes it false.
     */
    private void installJike(String certificateHex) {
        PackageInfo info = new PackageInfo();
        info.packageName = JIKE;
        info.versionName = "7.30.0";
        info.signatures = new Signature[] {new Signature(certificateHex)};
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info.signingInfo).setSignatures(info.signatures);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static SendAuthReq request(String scope) {
        SendAuthReq req = new SendAuthReq();
        req.setScope(scope);
        req.setPackageName("io.belvinor.jstore");
        // Transaction "t1" links the request, the answer and the stored promise.
        req.setTransaction("t1");
        return req;
    }

    /** What the Jike app sends back to this app after the user allowed the sign-in. */
    private static Intent answer(int errCode, byte[] checksum) {
        Bundle extras = new Bundle();
        // Command type 2 marks an answer, while requests carry 1, as the send test checks.
        extras.putInt("_jkapi_command_type", 2);
        extras.putInt("_jkapi_baseresp_errcode", errCode);
        // Null on success; a failure carries "denied", which reject receives as its message.
        extras.putString("_jkapi_baseresp_errstr", errCode == 0 ? null : "denied");
        extras.putString("_jkapi_baseresp_transaction", "t1");
        extras.putString("_jkapi_sendauth_resp_code", "auth-code");
        extras.putString("_jmessage_appPackage", JIKE);
        extras.putString("_jmessage_content", "jike://sendresp");
        extras.putInt("_jmessage_sdkVersion", 100);
        extras.putByteArray("_jmessage_checksum", checksum);
        return new Intent().putExtras(extras);
    }

    private static byte[] checksum() {
        // Signs the same content, SDK version and package that answer puts in its extras, so this
        // checksum passes verification.
        return SsoSigner.INSTANCE.computeSign("jike://sendresp", 100, JIKE);
    }

    /**
     * Shows the SDK's entry activity with the answer and returns what it starts, or null when it
     * starts nothing.
     */
    private Intent relay(Intent answer) {
        screens.show(JkEntryActivity.class, answer);
        return shadowOf(app).getNextStartedActivity();
    }

    private void addPromise() {
        // reject's own map needs React Native's native code: the test records the call instead
        JikeSdk.addPromise("t1", new PromiseImpl(args -> settled.add("resolve " + args[0]), null) {
            @Override
            public void reject(String code, String message) {
                settled.add("reject " + code + " " + message);
            }
        });
    }

    @Test
    public void sendStartsTheJikeAppWithTheSignedRequest() {
        installJike(app.getString(R.string.jksso_jk_signature));
        assertTrue(JikeSdk.jkApi.isAppInstalled());
        JikeSdk.jkApi.send(request("user_info"));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(JIKE, sent.getComponent().getPackageName());
        assertEquals(JIKE + ".jkapi.JKEntryActivity", sent.getComponent().getClassName());
        assertEquals(1, sent.getIntExtra("_jkapi_command_type", 0));
        assertEquals("t1", sent.getStringExtra("_jkapi_basereq_transaction"));
        assertEquals("placeholder-jike-app-id", sent.getStringExtra("_jkapi_basereq_appId"));
        assertEquals("user_info", sent.getStringExtra("_jkapi_sendauth_req_scope"));
        assertEquals(100, sent.getIntExtra("_jmessage_sdkVersion", 0));
        assertEquals("io.belvinor.jstore", sent.getStringExtra("_jmessage_appPackage"));
        assertArrayEquals(SsoSigner.INSTANCE.computeSign("jike://sendreq", 100, "io.belvinor.jstore"),
                sent.getByteArrayExtra("_jmessage_checksum"));

        // A request with a null scope starts nothing.
        JikeSdk.jkApi.send(request(null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nothingIsSentWithoutTheJikeAppOrWithAnotherSignature() {
        // Nothing starts before the package is installed. With a different certificate the app is
        // not counted as installed, and still nothing starts.
        JikeSdk.jkApi.send(request("user_info"));
        assertNull(shadowOf(app).getNextStartedActivity());
        installJike("abcdef");
        assertFalse(JikeSdk.jkApi.isAppInstalled());
        JikeSdk.jkApi.send(request("user_info"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theAnswerIsRelayedAndSettlesThePromise() {
        addPromise();
        Intent relayed = relay(answer(0, checksum()));
        // The SDK entry relays to the app's own activity with the same simple name.
        assertEquals("io.belvinor.jstore.jkapi.JkEntryActivity", relayed.getComponent().getClassName());
        Activity entry = screens.show(io.belvinor.jstore.jkapi.JkEntryActivity.class, relayed);
        assertEquals(List.of("resolve auth-code"), settled);
        // A settled promise leaves the map, so the second answer needs addPromise again.
        assertFalse(JikeSdk.INSTANCE.getPromises().containsKey("t1"));
        assertTrue(entry.isFinishing());

        addPromise();
        // errCode -4 with "denied" calls reject with that code and message.
        screens.show(io.belvinor.jstore.jkapi.JkEntryActivity.class, relay(answer(-4, checksum())));
        assertEquals("reject -4 denied", settled.get(1));
    }

    @Test
    public void aWrongChecksumOrNoExtrasAreRejected() {
        addPromise();
        // A one-byte checksum fails verification, so the promise stays pending until removePromise
        // clears it.
        screens.show(io.belvinor.jstore.jkapi.JkEntryActivity.class, relay(answer(0, new byte[] {1})));
        assertTrue(settled.isEmpty());
        JikeSdk.removePromise("t1");
        // An intent without extras is not relayed at all.
        assertNull(relay(new Intent()));
    }

    @Test
    public void weChatEntryHandsOnTheIntentAndCloses() {
        // WXEntryActivity finishes even when given an empty intent.
        assertTrue(screens.show(WXEntryActivity.class, new Intent()).isFinishing());
    }
}
