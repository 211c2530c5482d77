package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayHelperTest {
    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void portraitScreen() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(DisplayHelper.isPortrait(context));
        assertEquals(Surface.ROTATION_0, DisplayHelper.getRotation2(context));
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land")
    public void landscapeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(DisplayHelper.isPortrait(context));
        assertEquals(Surface.ROTATION_90, DisplayHelper.getRotation2(context));
    }
}
