package DrabeLia.Framework.AR;

import DrabeLia.Framework.AR.session.SessionController;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the video of the target in view and draws it on the AR view; when locked, the video goes on
 * after its target has left the view.
 */
public final class VideoRenderer implements GLSurfaceView.Renderer
{
	private static final String VERTEX_SHADER = "attribute vec4 aPos; attribute vec4 aTex; uniform mat4 uTexMatrix;"
			+ " varying vec2 vTex; void main() { gl_Position = aPos; vTex = (uTexMatrix * aTex).xy; }";
	private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float; uniform samplerExternalOES uVideo; varying vec2 vTex;"
			+ " void main() { gl_FragColor = texture2D(uVideo, vTex); }";
	private static final float[] TEX_COORDS = { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f };

	/**
	 * Centre of the video quad in view coordinates (x, y, z).
	 */
	public final Position vertices = new Position();
	/**
	 * The video texture, -1 until the GL surface exists.
	 */
	public int textureIndex = -1;
	public boolean visible = false;

	private final KJARActivity activity;
	private final SessionController session;
	private VideoPlayer player;
	private volatile boolean locked = false;
	private SurfaceTexture surfaceTexture;
	private int program;
	private final float[] texMatrix = new float[16];

	public VideoRenderer(KJARActivity activity, SessionController session)
	{
		this.activity = activity;
		this.session = session;
	}

	public void setVideoPlayer(VideoPlayer videoPlayer)
	{
		player = videoPlayer;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public void playFromPosition(String name, int position, boolean fullscreen)
	{
		player.load(KJARActivity.cacheDir + name, fullscreen ? TextureMode.FULLSCREEN : TextureMode.ON_TEXTURE_FULLSCREEN,
				true, position);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		surfaceTexture = new SurfaceTexture(textures[0]);
		player.setTexture(surfaceTexture);
		textureIndex = textures[0];
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		final String target = session.getTrackedTarget();
		final PlayRenderController controller = activity.renderController;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (target != null)
					controller.playVideo(target);
				else if (!locked && controller.isPlaying())
					player.pause();
			}
		});
		if (!visible || textureIndex < 0 || !controller.isVideoReady()
				|| (target == null && !locked && !player.isFullscreen()))
			return;
		surfaceTexture.updateTexImage();
		surfaceTexture.getTransformMatrix(texMatrix);
		float halfWidth = 1f;
		float halfHeight = controller.GetVideoHeightRatio();
		if (halfHeight > 1f)
		{
			halfWidth = 1f / halfHeight;
			halfHeight = 1f;
		}
		float x = vertices.data[0];
		float y = vertices.data[1];
		float[] quad = { x - halfWidth, y - halfHeight, x + halfWidth, y - halfHeight,
				x - halfWidth, y + halfHeight, x + halfWidth, y + halfHeight };
		GLES20.glUseProgram(program);
		int pos = GLES20.glGetAttribLocation(program, "aPos");
		int tex = GLES20.glGetAttribLocation(program, "aTex");
		GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, buffer(quad));
		GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, buffer(TEX_COORDS));
		GLES20.glEnableVertexAttribArray(pos);
		GLES20.glEnableVertexAttribArray(tex);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIndex);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uVideo"), 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(pos);
		GLES20.glDisableVertexAttribArray(tex);
	}

	private static int compile(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static FloatBuffer buffer(float[] values)
	{
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	/**
	 * A point in view coordinates.
	 */
	public static final class Position
	{
		public final float[] data = new float[3];

		public void setData(float[] values)
		{
			System.arraycopy(values, 0, data, 0, data.length);
		}
	}
}
