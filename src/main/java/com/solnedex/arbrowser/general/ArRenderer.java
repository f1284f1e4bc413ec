/*
 * Draws each point of interest as a textured, color-tinted quad on a GLSurfaceView, rotated by the
 * device orientation matrix on every frame. onDrawFrame copies the POI list from POIManager when
 * it reports a change and draws each POI through drawPoi. On periodic pick passes it unprojects
 * the screen center and any pending touch to find the nearest POI. Results update the selection in
 * POIManager and are posted as Messages to the select, action and info Handlers, gated by
 * setNotifyFlags. setTouch queues a touch for the next pass, and GlUtil holds pick records and
 * static GL and bitmap helpers.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class ArRenderer implements GLSurfaceView.Renderer {

	private OrientationSensor provider;
	private POIManager poiManager;
	private int viewWidth;
	private int viewHeight;
	/**
	 * The renderer's own copy of the POI list, replaced only when the manager flags a change.
	 */
	private ArrayList<POI> pois = new ArrayList<POI>();
	/**
	 * Hit candidates for the screen center (hits) and for the pending touch (screenHits); both are
	 * emptied at the start of each pick pass.
	 */
	private ArrayList<GlUtil> hits = new ArrayList<GlUtil>();
	private ArrayList<GlUtil> screenHits = new ArrayList<GlUtil>();
	private float[] mModelMatrix = new float[16];
	private float[] mViewMatrix = new float[16];
	private float[] mProjectionMatrix = new float[16];
	private float[] mMVPMatrix = new float[16];
	private float[] mMVMatrix = new float[16];
	private float[] mRotationMatrix = new float[16];
	/**
	 * Viewport in the form gluUnProject expects, filled in onSurfaceChanged.
	 */
	private int[] viewport = new int[4];

	private final FloatBuffer mCubePositions;
	private final FloatBuffer mCubeTextureCoordinates;

	private int mMVPMatrixHandle;
	private int mMVMatrixHandle;
	private int mTextureUniformHandle;
	private int mPositionHandle;
	private int mColorHandle;
	private int mTextureCoordinateHandle;
	private int mProgramHandle;
	
	private boolean touchPending = false;
	private float touchX;
	private float touchY;
	/**
	 * Index into pois of the highlighted POI. It is -1 before any pick and -2 after a pass with no
	 * center hit. From -1, a new hit sends only the select message; from -2, it also sends the
	 * info message.
	 */
	private int selectedIndex = -1;
	private Handler selectHandler;
	private Handler actionHandler;
	private Handler infoHandler;
	private int frameInterval = 12;
	/**
	 * Counts frames between pick passes. After a pass it is reset to 12 and decremented once per
	 * frame; when it reaches 0, pickPending is set and the next frame runs a pass, so passes come
	 * 13 frames apart. Counting only happens while pois is non-empty.
	 */
	private int frameCounter = frameInterval;
	private boolean pickPending = false;
	private boolean notifySelect = true;
	private boolean notifyAction = true;
	private boolean notifyInfo = false;
	private boolean notifyInfoAction = false;
	private boolean useWideFov = false;

	public ArRenderer(OrientationSensor provider, POIManager poiManager, Handler selectHandler, Handler actionHandler, Handler infoHandler,
			boolean useWideFov) {

		this.provider = provider;
		this.poiManager = poiManager;
		this.selectHandler = selectHandler;
		this.actionHandler = actionHandler;
		this.infoHandler = infoHandler;
		this.useWideFov = useWideFov;

		// x, y, z
		final float[] cubePositionData = { 
				-1.0f, 1.0f, 1.0f, 
				-1.0f, -1.0f, 1.0f, 
				1.0f, 1.0f, 1.0f, 
				-1.0f, -1.0f, 1.0f, 
				1.0f,-1.0f, 1.0f, 
				1.0f, 1.0f, 1.0f
		};

		// S, T
		final float[] cubeTextureCoordinateData = { 
				0.0f, 0.0f, 
				0.0f, 1.0f, 
				1.0f, 0.0f, 
				0.0f, 1.0f, 
				1.0f, 1.0f, 
				1.0f, 0.0f 
		};

		// GL reads vertex data from native memory, so the arrays go into direct buffers in native
		// byte order, at 4 bytes per float. position(0) rewinds after put so reading starts at the
		// first vertex. The six vertices form two triangles covering x and y from -1 to 1 at z =
		// 1.
		mCubePositions = ByteBuffer.allocateDirect(cubePositionData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mCubePositions.put(cubePositionData).position(0);
		mCubeTextureCoordinates = ByteBuffer.allocateDirect(cubeTextureCoordinateData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mCubeTextureCoordinates.put(cubeTextureCoordinateData).position(0);

	}

	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {

		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0f);
		// Back faces are culled, so a quad shows only when its counter-clockwise front side faces
		// the camera.
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		// Each quad adds its color, scaled by min(source alpha, 1 - destination alpha), onto what
		// is already drawn instead of covering it.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA_SATURATE, GLES20.GL_ONE);
		GLES20.glEnable(GLES20.GL_BLEND);
		// POI data is refreshed whenever a surface is created, as well as on frames where
		// onDrawFrame finds isRefreshNeeded true.
		poiManager.refreshAll();
		// The eye sits 0.001 units in front of the origin, looking at it with y up, so the view
		// transform is nearly identity. Placement comes from each POI's transform and the rotation
		// matrix.
		Matrix.setLookAtM(mViewMatrix, 0, 0.0f, 0.0f, 0.001f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

		// Vertex shader
		final String vertexShader = "uniform mat4 u_MVPMatrix; \t      \n"
				+ "uniform mat4 u_MVMatrix;\t          \n"
				+ "attribute vec4 a_Position;         \n" + "attribute vec4 a_Color;            \n"
				+ "attribute vec2 a_TexCoordinate;    \n" + "varying vec3 v_Position;\t          \n"
				+ "varying vec4 v_Color;\t\t      \n" + "varying vec2 v_TexCoordinate;      \n"
				+ "void main()                       \n" + "{                                  \n"
				+ "v_Position = vec3(u_MVMatrix * a_Position); \n"
				+ "v_Color = a_Color;                          \n"
				+ "v_TexCoordinate = a_TexCoordinate;          \n" + "\tgl_Position = u_MVPMatrix * a_Position;     \n"
				+ "}                                            \n";

		// Fragment shader
		final String fragmentShader = "precision mediump float;         \n"
				+ "uniform vec3 u_LightPos;        \n" + "uniform sampler2D u_Texture;    \n"
				+ "varying vec3 v_Position;\t\t  \n" + "varying vec4 v_Color;            \n"
				+ "varying vec2 v_TexCoordinate;    \n" + "vec4 Zero;                       \n"
				+ "vec4 tmp;                        \n" + "void main()                      \n"
				+ "{                                \n" + "tmp = texture2D(u_Texture,v_TexCoordinate);    \n"
				+ "gl_FragColor = tmp * v_Color;\t                \n" + "}\t                                            \n";

		int vertexShaderHandle = GlUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		int fragmentShaderHandle = GlUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		// Attribute indices 0 to 3 are bound in this order; the binding must happen before
		// glLinkProgram to take effect.
		final String[] attributes = new String[] {
				"a_Position", "a_Color", "a_Normal", "a_TexCoordinate" };

		// Create and link the program, binding attributes to their index
		int programHandle = GLES20.glCreateProgram();
		if (programHandle != 0) {
			GLES20.glAttachShader(programHandle, vertexShaderHandle);
			GLES20.glAttachShader(programHandle, fragmentShaderHandle);
			if (attributes != null) {
				final int size = attributes.length;
				for (int i = 0; i < size; i++) {
					GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
				}
			}
			GLES20.glLinkProgram(programHandle);
			final int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
			// On a failed link, the info log is written, the program is deleted and the handle set
			// to 0, which leads to the exception below.
			if (linkStatus[0] == 0) {
				Log.e("ShaderHelper",
						"Error compiling program: " + GLES20.glGetProgramInfoLog(programHandle));
				GLES20.glDeleteProgram(programHandle);
				programHandle = 0;
			}
		}
		if (programHandle == 0) {
			throw new RuntimeException("Error creating program.");
		}
		mProgramHandle = programHandle;

		// Get GLSL uniforms and attributes
		mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
		mMVMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVMatrix");
		mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
		mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
		mColorHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Color");
		mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");

		// Set positions and texture coordinates
		mCubePositions.position(0);
		// Every POI uses the same quad, so the position and texture coordinate pointers are set
		// once here. Only the color pointer changes per POI, in drawPoi.
		GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mCubePositions);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		mCubeTextureCoordinates.position(0);
		GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, mCubeTextureCoordinates);
		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

	}

	public void onSurfaceChanged(GL10 glUnused, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		GLES20.glViewport(0, 0, width, height);
		viewport[0] = 0;
		viewport[1] = 0;
		viewport[2] = viewWidth;
		viewport[3] = viewHeight;
		// The frustum spans ±ratio horizontally and ±1 vertically at the near plane.
		float ratio = (float) width / height;
		// With near distance z, the horizontal half-angle is atan(ratio / z). For ratio 0.5625, z
		// = 1.0 gives about 29.4° and z = 1.7 about 18.3°.
		if (useWideFov) {
			setFrustum(ratio, 1.7f);
		} else {
			setFrustum(ratio, 1.0f);
		}
	}

	private void setFrustum(float ratio, float z) {
		// The far plane is fixed at 42 units. The program is made current here, and onDrawFrame
		// never calls glUseProgram itself.
		Matrix.frustumM(mProjectionMatrix, 0, -ratio, ratio, -1f, 1f, z, 42.0f);
		GLES20.glUseProgram(mProgramHandle);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		if (poiManager.isRefreshNeeded()) {
			poiManager.refreshAll();
		}
		// The render-list flag acts as a one-shot signal: the renderer keeps its own copy of the list
		// and clears the flag.
		if (poiManager.isRenderListChanged()) {
			pois.clear();
			pois.addAll(poiManager.getPois());
			poiManager.setRenderListChanged(false);
		}
		// Orientation is read once per frame, so all POIs in a frame share one rotation.
		mRotationMatrix = provider.getRotationMatrix();
		// Candidates start empty on a pick frame; on other frames the lists are neither filled nor
		// read.
		if (pickPending) {
			hits.clear();
			screenHits.clear();
		}
		if (!pois.isEmpty()) {
			int size = pois.size();
			for (int i = 0; i < size; i++) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pois.get(i).textureId);
				// The sampler reads texture unit 0, where this POI's texture was just bound.
				GLES20.glUniform1i(mTextureUniformHandle, 0);
				// Cloned because drawPoi writes mModelMatrix; sharing the POI's array would let it
				// overwrite the POI's transform every frame.
				mModelMatrix = pois.get(i).transformData.clone();
				// With select or info notification on, only the POI at selectedIndex gets the
				// selected colors; with both off, every POI is drawn with them.
				if ((notifySelect) || (notifyInfo)) {
					if (selectedIndex == i) {
						drawPoi(true, pois.get(i));
					} else {
						drawPoi(false, pois.get(i));
					}
				} else {
					drawPoi(true, pois.get(i));
				}
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
				if (pickPending) {
					float[] screenPos = new float[4];
					if (((notifySelect) || ((infoHandler != null)&&(notifyInfo)))) {
						// Unprojects the screen center at window depth 1, the far plane, using
						// mModelMatrix alone. drawPoi has just replaced it with rotation times the
						// POI transform. A result of 1 means the inversion succeeded.
						int result = GLU.gluUnProject(viewWidth / 2, viewHeight / 2, 1f, mModelMatrix, 0, mProjectionMatrix, 0, viewport, 0,
								screenPos, 0);
						if (result == 1) {
	
							// Only |x| is kept as the ranking distance, and a point counts only
							// when z is negative. A center ray at x = -0.02 therefore beats one at
							// x = 0.05.
							if (screenPos[0] < 0) {
								screenPos[0] = -screenPos[0];
							}
							if (screenPos[2] < 0) {
								GlUtil item = new GlUtil();
								item.distance = screenPos[0];
								item.index = i;
								item.poiId = pois.get(i).poiId;
								hits.add(item);
							}
						}
					}
					if (touchPending) {
						float[] screenPos2 = new float[4];
						// Touch y grows downward while GL window y grows upward, so y is flipped.
						// A touch at 100 on a 1280-pixel-high view unprojects at 1180.
						int result2 = GLU.gluUnProject(touchX, viewHeight - touchY, 1f, mModelMatrix, 0, mProjectionMatrix, 0, viewport,
								0, screenPos2, 0);
						if (result2 == 1) {
							// Both |x| and |y| are kept so the tap test below can bound each axis
							// separately.
							if (screenPos2[0] < 0) {
								screenPos2[0] = -screenPos2[0];
							}
							if (screenPos2[1] < 0) {
								screenPos2[1] = -screenPos2[1];
							}
							if (screenPos2[2] < 0) {
								GlUtil item2 = new GlUtil();
								item2.distance = screenPos2[0];
								item2.offsetY = screenPos2[1];
								item2.index = i;
								item2.poiId = pois.get(i).poiId;
								screenHits.add(item2);
							}
						}
					}
				}
			}
			if (pickPending) {
				// Picks the center hit with the smallest |x|. The first hit seeds the search
				// because distance starts at -1 and stored distances are never negative; on a tie
				// the earlier POI wins.
				if (!hits.isEmpty()) {
					float distance = -1;
					int index = -1;
					int poiId = -1;
					for (int i = 0; i < hits.size(); i++) {
						if (distance < 0) {
							distance = hits.get(i).distance;
							index = hits.get(i).index;
							poiId = hits.get(i).poiId;
						} else {
							if (hits.get(i).distance < distance) {
								distance = hits.get(i).distance;
								index = hits.get(i).index;
								poiId = hits.get(i).poiId;
							}
						}
					}
					if (selectedIndex == -1) {
						selectedIndex = index;
						poiManager.setSelectedIndex(index);
						poiManager.setPoiSelected(true);
						if (notifySelect) {
							Message msg = new Message();
							msg.arg1 = index;
							selectHandler.sendMessage(msg);
						}
					} else {
						// Messages are sent only when the nearest POI changes, so staying centered
						// on one POI sends nothing.
						if (selectedIndex != index) {
							selectedIndex = index;
							poiManager.setSelectedIndex(index);
							poiManager.setPoiSelected(true);
							if (notifySelect) {
								Message msg = new Message();
								msg.arg1 = index;
								selectHandler.sendMessage(msg);
							}
							if ((infoHandler != null)&&(notifyInfo)) {
								Message msg2 = new Message();
								// Info messages for a selection carry the POI id in arg1 with arg2
								// = -1. Tap messages below use the reverse, so the receiver can
								// tell them apart.
								msg2.arg1 = poiId;
								msg2.arg2 = -1;
								infoHandler.sendMessage(msg2);
							}
						}
					}
				} else {
					// No center hit clears the selection and sets -2. If enabled, arg1 = -1 goes
					// to the select handler, and this repeats on every empty pass.
					poiManager.setPoiSelected(false);
					selectedIndex = -2;
					if (notifySelect) {
						Message msg = new Message();
						msg.arg1 = -1;
						selectHandler.sendMessage(msg);
					}
				}
				if (touchPending) {
					float xDistance = -1;
					float yDistance = 0;
					int index2 = -1;
					int poiId2 = -1;
					// Runs the same smallest-|x| search over touch hits, seeded with the first
					// entry.
					if (!screenHits.isEmpty()) {
						index2 = screenHits.get(0).index;
						poiId2 = screenHits.get(0).poiId;
						xDistance = screenHits.get(0).distance;
						yDistance = screenHits.get(0).offsetY;
						for (int i = 1; i < screenHits.size(); i++) {
							if (screenHits.get(i).distance < xDistance) {
								index2 = screenHits.get(i).index;
								poiId2 = screenHits.get(i).poiId;
								xDistance = screenHits.get(i).distance;
								yDistance = screenHits.get(i).offsetY;
							}
						}
					}
					// The touch is consumed by this pass whether or not it lands on a POI.
					touchPending = false;
					// A tap fires only when the nearest touch hit is within 0.08 in x and 0.12 in
					// y of quad coordinates. For example, x 0.05 with y 0.10 passes, but y 0.15
					// does not.
					if ((index2 != -1) && (xDistance < 0.08) && (yDistance < 0.12)) {
						if (notifyAction) {
							Message msg = new Message();
							// The action message carries the list index in arg2, while arg1 keeps
							// its default of 0.
							msg.arg2 = index2;
							actionHandler.sendMessage(msg);
						}
						if ((infoHandler != null)&&(notifyInfoAction)) {
							Message msg2 = new Message();
							msg2.arg2 = poiId2;
							msg2.arg1 = -1;
							infoHandler.sendMessage(msg2);
						}
					}
				}
				// Ends the pass and restarts the 13-frame wait.
				pickPending = false;
				frameCounter = frameInterval;
			}
			if (frameCounter == 0) {
				pickPending = true;
			} else {
				frameCounter--;
			}
		}
	}

	/**
	 * Stores a touch in view pixel coordinates. It is handled only on the next pick pass, which
	 * runs only while the POI list is non-empty.
	 */
	protected final void setTouch(float x, float y) {
		touchX = x;
		touchY = y;
		touchPending = true;
	}

	/**
	 * Chooses the POI's selected or unselected color buffer as the tint attribute, builds the
	 * model, model-view and MVP matrices, and draws the shared quad with the currently bound
	 * texture.
	 */
	private void drawPoi(boolean selected, POI poi) {
		if (selected) {
			poi.selectedColorBuffer.position(0);
			GLES20.glVertexAttribPointer(mColorHandle, 4, GLES20.GL_FLOAT, false, 0, poi.selectedColorBuffer);
			GLES20.glEnableVertexAttribArray(mColorHandle);
		} else {
			poi.notSelectedColorBuffer.position(0);
			GLES20.glVertexAttribPointer(mColorHandle, 4, GLES20.GL_FLOAT, false, 0, poi.notSelectedColorBuffer);
			GLES20.glEnableVertexAttribArray(mColorHandle);
		}
		// multiplyMM's result may not overlap its inputs.
		Matrix.multiplyMM(mModelMatrix, 0, mRotationMatrix, 0, poi.transformData, 0);
		Matrix.multiplyMM(mMVMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVMatrix, 0);
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 6);
	}

	/**
	 * onDrawFrame reads these every frame. Select and info also decide whether highlighting is
	 * limited to the selected POI.
	 */
	protected final void setNotifyFlags(boolean select, boolean action, boolean info, boolean infoAction) {
		notifySelect = select;
		notifyAction = action;
		notifyInfo = info;
		notifyInfoAction = infoAction;
	}

	/**
	 * Serves as a pick record (list index, |x| distance, |y| offset, POI id) built during pick
	 * passes, and as a holder for static GL and bitmap helpers.
	 */
	static class GlUtil {
		int index;
		float distance;
		float offsetY;
		int poiId;

		/**
		 * Treats the input as radians: it converts to degrees, adds 360 and takes the remainder.
		 * For example, -π/2 becomes -90, then 270. Results stay in [0, 360) for inputs of at least
		 * -2π.
		 */
		public static double normalizeDegrees(double degrees) {
			return (Math.toDegrees(degrees) + 360.0) % 360.0;
		}

		/**
		 * Returns a compiled shader handle. If creation or compilation fails, it logs the info
		 * log, deletes the shader and throws RuntimeException, so callers never receive 0.
		 */
		public static int compileShader(int shaderType, String shaderSource) {
			int shaderHandle = GLES20.glCreateShader(shaderType);
			if (shaderHandle != 0) {
				GLES20.glShaderSource(shaderHandle, shaderSource);
				GLES20.glCompileShader(shaderHandle);
				final int[] compileStatus = new int[1];
				GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
				if (compileStatus[0] == 0) {
					Log.e("ShaderHelper",
							"Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
					GLES20.glDeleteShader(shaderHandle);
					shaderHandle = 0;
				}
			}
			if (shaderHandle == 0) {
				throw new RuntimeException("Error creating shader.");
			}
			return shaderHandle;
		}

		/**
		 * Generates one texture, sets nearest filtering and uploads the bitmap as level 0. The
		 * texture is left bound to GL_TEXTURE_2D, and the call needs a current GL context.
		 */
		public static int createTexture(Bitmap bitmap) {
			final int[] textureHandle = new int[1];
			GLES20.glGenTextures(1, textureHandle, 0);
			if (textureHandle[0] != 0) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			}
			if (textureHandle[0] == 0) {
				throw new RuntimeException("Error loading texture.");
			}
			return textureHandle[0];
		}

		/**
		 * Returns null when the URL is null or any step throws, since exceptions are swallowed
		 * here.
		 */
		protected static Bitmap downloadBitmap(String url) {
			Bitmap b = null;
			try {
				InputStream is = openUrlStream(url);
				b = BitmapFactory.decodeStream(is);
				// Closing the stream releases the connection's socket.
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			return b;
		}

		private static InputStream openUrlStream(String url) {
			if (url == null) {
				return null;
			}
			InputStream is = null;
			try {
				URL imgUrl = new URL(url);
				// The cast means a non-HTTP URL throws ClassCastException, which the catch turns
				// into a null stream.
				HttpURLConnection connection = (HttpURLConnection) imgUrl.openConnection();
				connection.setDoInput(true);
				connection.connect();
				is = connection.getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return is;
		}

		/**
		 * Decodes an asset image; a missing asset is logged and yields null.
		 */
		public static Bitmap loadAssetBitmap(Context context, String imageName) {
			Bitmap bitmap = null;
			try {
				InputStream bitmapStream = context.getAssets().open(imageName);
				bitmap = BitmapFactory.decodeStream(bitmapStream);
				bitmapStream.close();
			} catch (IOException ex) {
				Log.e("SolneDex AR Browser", "Error Message: " + ex.toString());
			}
			return bitmap;
		}

		/**
		 * Like loadAssetBitmap but returns a Drawable, or null after logging when the asset cannot
		 * be opened.
		 */
		public static Drawable loadAssetDrawable(Context context, String imageName) {
			Drawable drawable = null;
			try {
				InputStream bitmapStream = context.getAssets().open(imageName);
				drawable = Drawable.createFromStream(bitmapStream, null);
				bitmapStream.close();
			} catch (IOException ex) {
				Log.e("SolneDex AR Browser", "Error Message: " + ex.toString());
			}
			return drawable;
		}

		/**
		 * Rotates by angle degrees and sizes the new bitmap to fit, so a 90° turn of a 40×20
		 * bitmap gives 20×40. Filtering smooths angles that are not right angles.
		 */
		public static Drawable rotateDrawable(Bitmap assetBitmap, int angle) {
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			matrix.postRotate(angle);

			Bitmap bmpRotated = Bitmap.createBitmap(assetBitmap, 0, 0, assetBitmap.getWidth(), assetBitmap.getHeight(), matrix, true);
			return new BitmapDrawable(bmpRotated);
		}

	}
}
