/*
 * An Android live wallpaper service that gives each engine its own GLRenderer. The engine hands
 * the renderer to the render thread when it is built. Its horizontal home-screen offset goes to
 * the renderer as parallax, and the renderer is released once the engine is destroyed.
 */
package com.jalnovan.theflashlite;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/** The wallpaper service that the system binds; each engine runs a GLRenderer. */
public class LiveWallpaperService extends GLWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LiveEngine();
    }

    class LiveEngine extends GLEngine {
        final GLRenderer renderer;

        LiveEngine() {
            renderer = new GLRenderer(LiveWallpaperService.this);
            setRenderer(renderer);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Only the x offset reaches the renderer; the y offset, the steps and the pixel
            // offsets are ignored.
            renderer.setParallax(xOffset);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            renderer.release();
        }
    }
}
