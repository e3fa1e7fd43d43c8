/*
 * Robolectric tests that drive GLRenderer through a RecordingGL and then read back the GL calls it
 * recorded. A shadow of GLUtils.texImage2D notes the resource id of each uploaded bitmap in upload
 * order. The draw test pairs those ids with the texture names bound during setup, so it can tell
 * which drawable each glDrawArrays used. The resize test checks the viewport and the frustum
 * numbers, including what happens with a zero height.
 */
package com.jalnovan.theflashlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLRendererTest.ShadowGLUtils.class)
public class GLRendererTest {

    /** Notes which drawable each texture upload came from. */
    @Implements(GLUtils.class)
    public static class ShadowGLUtils {
        /**
         * Static, so it outlives each test and each renderer; the draw test clears it before setup
         * so that indices line up with this run's binds.
         */
        static final List<Integer> uploads = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Robolectric's bitmap shadow remembers which resource the bitmap was decoded from, so
            // no pixels are needed.
            uploads.add(Shadows.shadowOf(bitmap).getCreatedFromResId());
        }
    }

    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh renderer and an
     * empty recording.
     */
    private final GLRenderer renderer = new GLRenderer(RuntimeEnvironment.getApplication());
    private final RecordingGL recording = new RecordingGL();

    @Test
    public void resizeSetsViewportAndPerspective() {
        renderer.onSurfaceChanged(recording.gl, 1080, 1920);

        assertArrayEquals(new Object[] {"glViewport", 0, 0, 1080, 1920},
                recording.calls("glViewport").get(0));
        assertArrayEquals(new Object[] {"glMatrixMode", GL10.GL_PROJECTION},
                recording.calls("glMatrixMode").get(0));
        // An 80 degree field of view from depth 1 to 100, at the surface's aspect ratio.
        float top = (float) Math.tan(Math.toRadians(40));
        Object[] frustum = recording.calls("glFrustumf").get(0);
        // Each recorded call is [name, left, right, bottom, top, near, far], so [2] is the right
        // edge. With top=tan(40°)≈0.839 and aspect 1080/1920=0.5625, it should be about 0.472.
        assertEquals(top * 0.5625f, (float) frustum[2], 1e-5f);
        assertEquals(top, (float) frustum[4], 1e-5f);
        assertEquals(1f, (float) frustum[5], 0f);
        assertEquals(100f, (float) frustum[6], 0f);

        // A zero height counts as one, so the perspective stays finite.
        recording.calls.clear();
        // With height 0, the viewport gets height 1 and the aspect becomes 100/1.
        renderer.onSurfaceChanged(recording.gl, 100, 0);
        assertArrayEquals(new Object[] {"glViewport", 0, 0, 100, 1},
                recording.calls("glViewport").get(0));
        // The right edge is then about 0.839*100≈83.9, so the tolerance is looser to suit the
        // larger value.
        assertEquals(top * 100, (float) recording.calls("glFrustumf").get(0)[2], 1e-3f);
    }

    @Test
    public void drawShowsEveryObjectWithItsOwnTexture() {
        ShadowGLUtils.uploads.clear();
        // A null EGLConfig is enough here, since the recording GL ignores the configuration.
        renderer.onSurfaceCreated(recording.gl, null);
        // Setup enables only client-state arrays; a texture target there is an invalid enum.
        for (Object[] call : recording.calls("glEnableClientState")) {
            assertTrue(call[1].equals(GL10.GL_VERTEX_ARRAY)
                    || call[1].equals(GL10.GL_TEXTURE_COORD_ARRAY));
        }
        // Each glBindTexture call records as [name, target, texture], so [2] is the texture name.
        List<Object[]> binds = recording.calls("glBindTexture");
        Map<Object, Integer> drawableOf = new HashMap<>();
        // This pairing assumes setup binds each texture exactly once, in the same order as the
        // uploads, as Mesh.loadGLTexture does by binding just before it uploads.
        for (int i = 0; i < binds.size(); i++) {
            drawableOf.put(binds.get(i)[2], ShadowGLUtils.uploads.get(i));
        }

        recording.calls.clear();
        renderer.onDrawFrame(recording.gl);
        List<Integer> drawn = new ArrayList<>();
        Object bound = null;
        // The walk keeps the calls in order and tracks the most recently bound name, so each draw
        // is credited to the texture bound at that moment.
        for (Object[] call : recording.calls) {
            if (call[0].equals("glBindTexture")) {
                bound = call[2];
            } else if (call[0].equals("glDrawArrays")) {
                drawn.add(drawableOf.get(bound));
            }
        }

        // The first four draws must be the sky and then three road pieces, in that order.
        assertEquals(Arrays.asList(R.drawable.sky, R.drawable.road, R.drawable.road,
                R.drawable.road), drawn.subList(0, 4));
        // Set equality means every drawable is drawn at least once and nothing else is; a draw
        // whose bound name was never uploaded would add null and fail the check.
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.sky, R.drawable.road, R.drawable.cube,
                R.drawable.cube2, R.drawable.cube3, R.drawable.road_lines, R.drawable.flash,
                R.drawable.flash2)), new HashSet<>(drawn));
    }
}
