package io.belvinor.jstore;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shows activities for a test and pauses them after it, as Android does before the app's next
 * start; the update library's tracker of the current activity would otherwise outlive the test.
 */
public final class Screens extends ExternalResource {
    private final List<ActivityController<?>> shown = new ArrayList<>();

    public <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : shown) {
            controller.pause();
        }
    }
}
