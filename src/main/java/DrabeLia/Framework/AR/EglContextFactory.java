package DrabeLia.Framework.AR;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates OpenGL ES 2.0 contexts for the AR view.
 */
final class EglContextFactory implements GLSurfaceView.EGLContextFactory
{
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		ArGLView.checkEglError("Before eglCreateContext", egl);
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
				new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
		ArGLView.checkEglError("After eglCreateContext", egl);
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
	{
		egl.eglDestroyContext(display, context);
	}
}
