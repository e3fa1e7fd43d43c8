/*
 * Stand-in for the GL wallpaper library net.rbgrn.android.glwallpaperservice, which no registry
 * serves. It keeps only what this project and the Android host call: the Renderer interface, and
 * a GLEngine whose render thread drives the renderer as the engine's surface and visibility
 * allow. It also stands in for the GL device: these machines have no EGL or GPU, so the renderer
 * gets a GL10 that draws nothing and a null EGLConfig.
 */
package net.rbgrn.android.glwallpaperservice;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    public class GLEngine extends Engine {
        private static final long FRAME_MILLIS = 1000 / 60;

        private final Object lock = new Object();
        private Thread thread;
        private boolean visible;
        private boolean hasSurface;
        private boolean surfaceIsNew;
        private boolean sizeIsNew;
        private int width;
        private int height;
        private boolean exit;

        public void setRenderer(Renderer renderer) {
            thread = new Thread(() -> render(renderer), "GLThread");
            thread.start();
        }

        private void render(Renderer renderer) {
            // Every call returns null and does nothing, unlike a real GL10. glGenTextures leaves
            // the name array as it was, so each Mesh keeps name 0. A method with a primitive
            // return type, such as glGetError, would throw a NullPointerException from this proxy.
            GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                    new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
            while (true) {
                boolean created;
                boolean changed;
                int w;
                int h;
                synchronized (lock) {
                    while (!exit && !(hasSurface && visible && width > 0 && height > 0)) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (exit) {
                        return;
                    }
                    created = surfaceIsNew;
                    changed = sizeIsNew || surfaceIsNew;
                    surfaceIsNew = false;
                    sizeIsNew = false;
                    w = width;
                    h = height;
                }
                if (created) {
                    renderer.onSurfaceCreated(gl, null);
                }
                if (changed) {
                    renderer.onSurfaceChanged(gl, w, h);
                }
                renderer.onDrawFrame(gl);
                try {
                    Thread.sleep(FRAME_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            synchronized (lock) {
                this.visible = visible;
                lock.notifyAll();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            synchronized (lock) {
                hasSurface = true;
                surfaceIsNew = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            synchronized (lock) {
                this.width = width;
                this.height = height;
                sizeIsNew = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            synchronized (lock) {
                hasSurface = false;
                lock.notifyAll();
            }
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            synchronized (lock) {
                exit = true;
                lock.notifyAll();
            }
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
