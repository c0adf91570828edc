/*
 * Checks StatusBarImmersion.setImmersive on a shown Activity. Turning it on makes the status bar
 * transparent, lets the window draw system bar backgrounds, lays content out stable and fullscreen
 * behind the bar, and marks the content root as fitting system windows. Turning it off leaves a
 * new root not fitting.
 */
package io.belvinor.android.immersive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.belvinor.jstore.AppTestRunner;
import io.belvinor.jstore.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class StatusBarImmersionTest {
    @Rule
    public Screens screens = new Screens();

    @Test
    public void immersiveStatusBarAndFittedChildren() {
        Activity activity = screens.show(Activity.class, null);
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        StatusBarImmersion.INSTANCE.setImmersive(activity, true);

        Window window = activity.getWindow();
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        int ui = window.getDecorView().getSystemUiVisibility();
        // Compared with equals, so any extra visibility flag also fails.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, ui);
        assertTrue(root.getFitsSystemWindows());

        FrameLayout other = new FrameLayout(activity);
        // A fresh content view, so the off check cannot be reading the true set by the first call.
        activity.setContentView(other);
        StatusBarImmersion.INSTANCE.setImmersive(activity, false);
        assertFalse(other.getFitsSystemWindows());
    }
}
