/*
 * Robolectric tests that run a real LiveEngine on the stub library's render thread. show()
 * supplies a surface, a 1080×1920 size and visibility, and only then does the thread start
 * drawing. drawsWithin spots a drawn frame by watching renderer.zTrans change. The tests check
 * that frames are drawn and logged, that a swipe shifts translations, and that hiding or
 * destroying the engine stops drawing.
 */
package com.jalnovan.theflashlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    /**
     * The engine's constructor already starts the render thread, which waits until show() makes
     * the surface usable.
     */
    private final LiveWallpaperService.LiveEngine engine = (LiveWallpaperService.LiveEngine)
            Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();

    private void show() {
        // The stub engine only records the surface state, so a null holder is enough here.
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
    }

    /** Whether the render thread draws a frame (moving the road on) within the given time. */
    private boolean drawsWithin(long millis) throws InterruptedException {
        // Holds the position before waiting; any change means at least one frame was drawn.
        float zTrans = engine.renderer.zTrans;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            if (engine.renderer.zTrans != zTrans) {
                return true;
            }
        }
        return false;
    }

    /** The start: draws for a little over five seconds and prints the log, frame rate included. */
    @Test
    public void startDrawsAndLogsTheFrameRate() throws InterruptedException {
        ShadowLog.stream = System.out;
        show();
        engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 270, 0);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GLRenderer");
        // This polls for up to 20 seconds until the GLRenderer tag logs something, and asserts
        // along the way that a frame is drawn in every 5-second window.
        for (long end = System.currentTimeMillis() + 20000;
                logs.isEmpty() && System.currentTimeMillis() < end; ) {
            assertTrue(drawsWithin(5000));
            logs = ShadowLog.getLogsForTag("GLRenderer");
        }
        // Destroying the engine stops the render thread before the logs are checked.
        engine.onDestroy();

        assertTrue(logs.get(0).msg.startsWith("Frames per second: "));
    }

    @Test
    public void swipeShiftsTheNextFrame() {
        RecordingGL before = new RecordingGL();
        // Drawn directly on the test thread without show(), so the render thread keeps waiting and
        // only these two frames are recorded.
        engine.renderer.onDrawFrame(before.gl);
        engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 270, 0);
        RecordingGL after = new RecordingGL();
        engine.renderer.onDrawFrame(after.gl);
        engine.onDestroy();

        List<Object[]> was = before.calls("glTranslatef");
        List<Object[]> now = after.calls("glTranslatef");
        Set<Float> shifts = new HashSet<>();
        for (int i = 0; i < was.size(); i++) {
            // Each x difference is rounded to thousandths to absorb float error before it goes
            // into the set.
            shifts.add(Math.round(((float) now.get(i)[1] - (float) was.get(i)[1]) * 1000) / 1000f);
        }
        // Some translations don't move while the rest shift by -0.5 in x after the 0.25 offset.
        assertEquals(Set.of(0f, -0.5f), shifts);
    }

    @Test
    public void hiddenOrDestroyedEngineDrawsNothing() throws InterruptedException {
        show();
        assertTrue(drawsWithin(5000));
        engine.onVisibilityChanged(false);
        // Gives a frame already under way time to finish, so the next check sees only new frames.
        Thread.sleep(100);
        assertFalse(drawsWithin(200));
        engine.onVisibilityChanged(true);
        assertTrue(drawsWithin(5000));

        engine.onDestroy();
        // onDestroy waits for the render thread to end, so no frame can follow.
        assertFalse(drawsWithin(200));
    }
}
