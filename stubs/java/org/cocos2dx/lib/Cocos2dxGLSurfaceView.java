package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos2d-x engine view: it has no renderer and no GL thread, so a queued event
 * runs at once.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    /** The view made last. */
    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    /**
     * Runs on the caller's thread here; GLSurfaceView instead queues it for the GL render thread.
     */
    @Override
    public void queueEvent(Runnable event) {
        event.run();
    }
}
