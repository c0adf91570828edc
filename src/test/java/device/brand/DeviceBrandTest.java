/*
 * Checks that DeviceBrand lowercases Build.BRAND and sets only the matching flag, with HONOR
 * counted under the Huawei-or-Honor flag. The brand is set inside the test, in a sandbox that
 * loads device.brand separately.
 */
package device.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** DeviceBrand keeps its first reading: a sandbox of its own, without the app's start reading it first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "device.brand")
public class DeviceBrandTest {

    @Test
    public void flagsFollowTheBuildBrand() {
        ShadowBuild.setBrand("HONOR");
        assertEquals("honor", DeviceBrand.getBrand());
        assertTrue(DeviceBrand.isHuaweiOrHonor());
        // Every other brand flag stays false for an HONOR brand.
        assertFalse(DeviceBrand.isXiaomi() || DeviceBrand.isOppo() || DeviceBrand.isOneplus()
                || DeviceBrand.isVivo() || DeviceBrand.isMeizu());
    }
}
