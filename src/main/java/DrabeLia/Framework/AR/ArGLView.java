package DrabeLia.Framework.AR;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;

public final class ArGLView extends GLSurfaceView
{
  
  public ArGLView(Context context){super(context);}

  // 输出所有待处理的EGL错误
  static void checkEglError(String prompt, EGL10 egl)
  {
    // Each eglGetError call returns and clears one error. The loop drains them until EGL_SUCCESS.
    while (true)
    {
      int error = egl.eglGetError();
      if (error == EGL10.EGL_SUCCESS)
        return;
      Log.e("Vuforia_SampleGLView", String.format("%s: EGL error: 0x%x", prompt, Integer.valueOf(error)));
    }
  }

}
