package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher: the splash shows for 2 s, then DelayedAction 17 opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void splashOpensTheMainScreenAfterTwoSeconds() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(intro).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        assertEquals("kr.lorletec.cbsmsfree.MainActivity", toMain.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
