// STAND-IN for the recording engine that GLCameraView imports as jp.co.cyberagent.android.gpuimage.m2 (in no
// GPUImage release), not that code: own code written from GLCameraView's calls, only what it calls.
package jp.co.cyberagent.android.gpuimage.m2;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/** An encoder's input surface as an EGL window surface of an a_2 context. */
public class g_2 {

    private final a_2 core;
    private final Surface surface;
    private final boolean releaseSurface;
    private EGLSurface eglSurface;

    /** releaseSurface: g() also releases the Surface (false when its encoder owns it). */
    public g_2(a_2 core, Surface surface, boolean releaseSurface) {
        this.core = core;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = core.createWindowSurface(surface);
    }

    /** Makes this surface and its context current on the calling (GL) thread. */
    public void d() {
        core.makeCurrent(eglSurface);
    }

    /** Sends the frame drawn since d() to the encoder, stamped with System.nanoTime(). */
    public void f() {
        core.swapBuffers(eglSurface, System.nanoTime());
    }

    /** Releases the EGL surface. */
    public void g() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            core.destroySurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (releaseSurface) {
            surface.release();
        }
    }
}
