// STAND-IN for the recording engine that GLCameraView imports as jp.co.cyberagent.android.gpuimage.encoder (in no
// GPUImage release), not that code: own code written from GLCameraView's calls, only what it calls.
package jp.co.cyberagent.android.gpuimage.encoder;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/** An encoder's input surface as an EGL window surface of an EglCore context. */
public class WindowSurface {

    private final EglCore core;
    private final Surface surface;
    private final boolean releaseSurface;
    private EGLSurface eglSurface;

    /** releaseSurface: release() also releases the Surface (false when its encoder owns it). */
    public WindowSurface(EglCore core, Surface surface, boolean releaseSurface) {
        this.core = core;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = core.createWindowSurface(surface);
    }

    /** Makes this surface and its context current on the calling (GL) thread. */
    public void makeCurrent() {
        core.makeCurrent(eglSurface);
    }

    /** Sends the frame drawn since makeCurrent() to the encoder, stamped with System.nanoTime(). */
    public void swapBuffers() {
        core.swapBuffers(eglSurface, System.nanoTime());
    }

    /** Releases the EGL surface. */
    public void release() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            core.destroySurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (releaseSurface) {
            surface.release();
        }
    }
}
