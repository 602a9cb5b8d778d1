package DrabeLia.Framework.AR;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2.0 config with the given channel, depth and stencil sizes.
 */
final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	private static final int EGL_OPENGL_ES2_BIT = 4;

	private final int[] attributes;

	EglConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil)
	{
		attributes = new int[] { EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
				EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] < 1)
			throw new IllegalArgumentException("No EGL config matches the requested sizes");
		return configs[0];
	}
}
