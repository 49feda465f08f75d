/*
 * Checks, on a Robolectric device set to the xxhdpi qualifier, that display density reads 3, that
 * DeviceUtils turns dp into pixels by it, and that CPU count and free storage read sane.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    @Test
    @Config(qualifiers = "xxhdpi")
    public void convertsDpAndReadsTheDevice() {
        assertEquals(3f, Resources.getSystem().getDisplayMetrics().density, 0f);
        // At density 3, 10 dp times 3 gives 30 px.
        assertEquals(30, DeviceUtils.dpToPx(10));
        assertTrue(DeviceUtils.getCpuCount() >= 1);
        assertTrue(DeviceUtils.getAvailableStorage() >= 0);
    }
}
