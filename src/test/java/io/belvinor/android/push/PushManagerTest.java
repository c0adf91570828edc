/*
 * Tests PushManager2's vendor rules. Enabling keeps only registered names. start starts enabled
 * clients and stops the rest. Only non-empty reg ids reach the listener. enableOnly replaces the
 * set. setUp registers three recording clients on the shared singleton, resets it and clears their
 * stop flags, so each test starts from the same state.
 */
package io.belvinor.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.belvinor.android.push.core.PushClientBase;
import io.belvinor.android.push.core.PushManager2;
import io.belvinor.jstore.AppTestRunner;
import io.belvinor.jstore.Idle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** PushManager2's vendor rules, with clients that record what it asks of them. */
@RunWith(AppTestRunner.class)
public class PushManagerTest {
    private final PushManager2 push = PushManager2.instance;
    private final RegIdRecorder recorder = new RegIdRecorder();
    private Client a;
    private Client b;
    private Client c;

    static final class Client extends PushClientBase {
        final String regId;
        boolean started;
        boolean stopped;
        /**
         * -1 means notifyState never reached this client.
         */
        int state = -1;

        Client(Context context, String regId) {
            super(context);
            this.regId = regId;
        }

        @Override
        public String getRegId() {
            return regId;
        }

        @Override
        public void start() {
            started = true;
        }

        @Override
        public void stop() {
            stopped = true;
        }

        @Override
        public void notifyState(int state) {
            this.state = state;
        }
    }

    @Before
    public void setUp() {
        Idle.forMillis(0); // the app's own start registers its vendor first
        Context app = RuntimeEnvironment.getApplication();
        a = new Client(app, "id-a");
        // b has an empty id and c a null id, and neither is sent to the listener.
        b = new Client(app, "");
        c = new Client(app, null);
        push.registerClient("A", a);
        push.registerClient("B", b);
        push.registerClient("C", c);
        push.setListener(recorder);
        push.reset();
        // Stop flags are cleared after reset, so the tests only see stops they cause.
        a.stopped = false;
        b.stopped = false;
        c.stopped = false;
    }

    @Test
    public void enabledVendorsArePersistedStartedAndTheirIdsResent() {
        // The unregistered name is dropped. Clearing the returned set leaves the stored vendors
        // intact.
        push.enableVendors("A", "B", "UNREGISTERED");
        assertEquals(new HashSet<>(Arrays.asList("A", "B")), push.getVendors());
        push.getVendors().clear();
        assertEquals(new HashSet<>(Arrays.asList("A", "B")), push.getVendors());

        // Enabled A and B start and disabled C is stopped. A's id is sent, B's empty id is not.
        push.start();
        Idle.forMillis(0);
        assertTrue(a.started && b.started && !c.started);
        assertTrue(c.stopped && !a.stopped);
        assertEquals(Collections.singletonMap("A", "id-a"), recorder.received);

        // State goes only to enabled clients: A gets 7 and C keeps -1.
        push.notifyState(7);
        assertEquals(7, a.state);
        assertEquals(-1, c.state);
        push.stop();
        assertTrue(a.stopped && b.stopped);
    }

    @Test
    public void enableOnlyResetAndUnknownVendors() {
        push.enableVendors("A", "B");
        // enableOnly replaces the set. With an unregistered name it leaves the set empty and stops
        // A.
        push.enableOnly("C");
        assertEquals(new HashSet<>(Arrays.asList("C")), push.getVendors());
        push.enableOnly("UNREGISTERED");
        assertTrue(push.getVendors().isEmpty());
        assertTrue(a.stopped);

        push.enableVendors("A");
        // After reset, the vendor set, the stored push_vendors string and the reg ids all read
        // empty, and an unknown vendor is unsupported.
        push.reset();
        push.getVendors().clear();
        assertTrue(push.getVendors().isEmpty());
        assertEquals("", push.getString("push_vendors"));
        // C's null id reads as an empty string.
        assertEquals("", push.getRegId("C"));
        assertEquals("", push.getRegId("UNREGISTERED"));
        assertFalse(push.isSupported("UNREGISTERED"));
    }
}
