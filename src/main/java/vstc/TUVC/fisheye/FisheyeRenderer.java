/*
 * Draws I420 video frames with OpenGL ES 2.0 in one of two modes: a flat textured quad when
 * _is180Open is nonzero, or a 36×36 mesh on a unit sphere when it is 0. update() copies a frame's
 * Y, U and V planes into shared buffers under _lock and requests a render. onDrawFrame takes the
 * same lock, builds the model matrix, uploads the planes as three luminance textures and draws
 * either the quad (draw) or the sphere (paintGL); the constructor builds the mesh once through
 * initA or initB. Three Handlers drive timed animations: easing of the view angles, a 20-tick
 * interpolation of projectMatrix between the two modes, and an automatic horizontal pan. The first
 * frame starts a background thread that, after 250 ms, begins the switch to sphere mode and the
 * pan.
 */
package vstc.TUVC.fisheye;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vstc.TUVC.activity.ICameraPlayActivity;

@TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class FisheyeRenderer implements GLSurfaceView.Renderer {

	/**
	 * Chooses which mesh constants the constructor uses and which uniform scale the quad-mode
	 * projection gets (3.9 for DEVICE_B; 4.3 or 3.6 otherwise, depending on the caller).
	 */
	public int mDeviceTpye = DEVICE_A;
	public static final int DEVICE_A = 0;
	public static final int DEVICE_B = 1;	
	
	/**
	 * Viewport size from the last onSurfaceChanged; every projection rebuild uses view_w/view_h as
	 * its aspect ratio.
	 */
	private int view_w = 0;
	private int view_h = 0;

	/**
	 * Model matrix built fresh each frame; getfinalMVPMatrix resets it to identity after use, so
	 * per-frame translate, rotate and scale calls never pile up across frames.
	 */
	final float[] mCurrMatrix = new float[16];
	private final float[] projectMatrix = new float[16];
	final float[] mMVPMatrix = new float[16];

	private static final int FLOAT_SIZE_BYTES = 4;

	/**
	 * Positions are multiplied only by uProjectMatrix, which receives the combined projection ×
	 * model matrix from getfinalMVPMatrix.
	 */
	private static final String VERTEX_SHADER = "attribute vec4 a_position;\nattribute vec2 a_texcoord;\nuniform mat4 uProjectMatrix;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_Position =uProjectMatrix * a_position;\n  v_texcoord = a_texcoord;\n}\n";
	/**
	 * Each plane is a luminance texture, so .r holds its byte; limited-range YUV is turned into
	 * RGB, e.g. Y=16, U=V=128 gives (0,0,0), and alpha is forced to 1.
	 */
	private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D tex_y;\nuniform sampler2D tex_u;\nuniform sampler2D tex_v;\nvarying vec2 v_texcoord;\nvoid main() {\nvec4 c = vec4((texture2D(tex_y, v_texcoord).r - 16./255.) * 1.164);\nvec4 U = vec4(texture2D(tex_u, v_texcoord).r - 128./255.);\nvec4 V = vec4(texture2D(tex_v, v_texcoord).r - 128./255.);\nc += V * vec4(1.596, -0.813, 0, 0);\nc += U * vec4(0, -0.392, 2.017, 0);\nc.a = 1.0;\ngl_FragColor = c;\n}\n";

	/**
	 * Mode flag: 0 draws the sphere mesh under a perspective projection, any other value draws the
	 * flat quad; it starts at 1, the quad.
	 */
	private int _is180Open = 1;
	
	// opengl 坐标
	private float scaleX = 0.6f;
	/**
	 * In quad mode scaleX/scaleY scale the model matrix on each frame; in sphere mode scaleX is
	 * fixed at 1.5 and only feeds GetMaxBase.
	 */
	private float scaleY = 0.6f;
	/**
	 * Subtracted from ratio/2 to get the quad's vertical scale, e.g. ratio 1.778 gives scaleX
	 * 0.889 and scaleY 0.589.
	 */
	public float scaleBase = 0.3f; 
	public float scaleInitX = 0.6f;
	public float scaleInitY = 1.0f;		
	public float miniScaleX = scaleInitX;

	// ======================= yuv texture 渲染 ==============================
	
	private ByteBuffer _rgb;
	
	/**
	 * Size of the last frame given to update(); a change reallocates the three plane buffers that
	 * prepareRender uploads.
	 */
	private int mVideoWidth;
	private int mVideoHeight;

	//顶点坐标
	private static final float vertices[] = { 
		-1.0f, -1.0f, 
		1.0f, -1.0f, 
		-1.0f, 1.0f, 
		1.0f, 1.0f 
		};
	//纹理顶点（纹理坐标系跟屏幕坐标系不同，调整一下顶点顺序）
	private static final float texture_s[] = {
		0.0f, 1.0f, 
		1.0f, 1.0f,
		0.0f, 0.0f, 
		1.0f, 0.0f
	};
	/**
	 * GL texture names for the Y, U and V planes, and the locations of the tex_y, tex_u and tex_v
	 * sampler uniforms, in that order.
	 */
	int[] textureID = new int[3];
	int[] textureSlot = new int[3];
	
	/**
	 * Plane data shared between update() and onDrawFrame under _lock, sized w*h, w*h/4 and w*h/4
	 * bytes; they stay null until the first update().
	 */
	ByteBuffer mUByteBuffer = null;
	ByteBuffer mVByteBuffer = null;
	ByteBuffer mYByteBuffer = null;

	//////////////////////////////////////////////////////////////////////////
	//走停缓冲
	static int EDGE_TIME_TALL = 20; 
	/**
	 * Easing state: which axes move, the step taken per tick on each, and the ticks left.
	 */
	private boolean m_bUpdateX = false;
	private boolean m_bUpdateY = false;	
	private float m_fUdateAveX = 0.0f; 
	private float m_fUdateAveY = 0.0f;
	private int  m_nTimerEdgeTJ = 0;
	Handler handlerAngleing = new Handler();
	/**
	 * Each 100 ms tick subtracts the step and counts down from EDGE_TIME_TALL, so the step is
	 * applied 20 times. With mAngleX 30 and target 10, the step is (30-10)/20 = 1 and the angle
	 * ends at 10.
	 */
	Runnable runnableAngleing = new Runnable(){		
		@Override
		public void run(){			
			m_nTimerEdgeTJ--;
			
			if(m_bUpdateX == true)
				mAngleX -= m_fUdateAveX;
			if(m_bUpdateY == true)
				mAngleY -= m_fUdateAveY;
			if(m_nTimerEdgeTJ > 0 ){
				mTargetSurface.requestRender();
				handlerAngleing.postDelayed(this,100);
			}
			else
				handlerAngleing.removeCallbacks(runnableAngleing);
		}
	};
	
	//////////////////////////////////////////////////////////////////////////
	private float F_Image_H;
	/**
	 * Image size and centre of the calibrated lens; paintGL maps the pole of the mesh to the texel
	 * (F_WC/F_Image_W, F_HC/F_Image_H).
	 */
	private float F_Image_W;
	private float F_HC;
	private float F_WC;
	/**
	 * Indexed [ring][spoke]: m_points holds the unit-sphere position of each mesh vertex, and
	 * texture holds the matching normalized image coordinate.
	 */
	float[][][] m_points = new float[36][36][3];
	float[][][] texture = new float[36][36][2];

	/**
	 * View angles in degrees; in sphere mode the mesh is turned by -mAngleY about x and -mAngleX
	 * about y.
	 */
	private float mAngleX;
	private float mAngleY;

	private int mProgram;

	/**
	 * The quad's positions and texture coordinates, in direct buffers built in onSurfaceCreated.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	private int mATextureCoordHandler;
	private int mAPositionHandler;
	private int mUProjectMatrixHandler;
	
	private GLSurfaceView mTargetSurface;
	/**
	 * Guards the plane buffers and frame size, which update() writes and onDrawFrame reads on the
	 * GL thread.
	 */
	private Lock _lock = new ReentrantLock();

	/**
	 * Set on the first update(), so the startup thread below is launched only once.
	 */
	private boolean nUpdate = false;

	// =================== transform operation ==========================
	// 放大缩小 设定为默认角度 72度
	float ANGLE = 0;

	/**
	 * Z translation applied before the rotations in sphere mode; wheelEvent sets it negative once
	 * the field of view goes past 80°.
	 */
	float m_z_translate = 0;

	/**
	 * Only DEVICE_A and DEVICE_B build a mesh; any other type leaves m_points and texture at their
	 * zero defaults.
	 */
	public FisheyeRenderer(GLSurfaceView surface, int nDeviceType) {
		
		mDeviceTpye = nDeviceType;
		mTargetSurface = surface;
		if(nDeviceType == DEVICE_A)
			initA();
		else if(nDeviceType == DEVICE_B)
			initB();		
	}

	
	public float getAngleX() {
		return mAngleX;
	}

	/**
	 * Each setter stores the value and requests a redraw so it takes effect on the next frame.
	 */
	public void setAngleX(float fValue) {
		mAngleX = fValue;
		mTargetSurface.requestRender();
	}

	public float getAngleY() {
		return mAngleY;
	}

	public void setAngleY(float fValue) {
		mAngleY = fValue;
		mTargetSurface.requestRender();
	}

	/**
	 * Eases each flagged axis from its current angle to the target over 20 ticks of 100 ms; an
	 * axis whose flag is false keeps its angle.
	 */
	public void setAngleIng(float fX,boolean bUpdateX,float fY,boolean bUpdateY){
		
		m_nTimerEdgeTJ = EDGE_TIME_TALL;
		float x = mAngleX - fX;
		float y = mAngleY - fY;
		if(bUpdateX){
			m_fUdateAveX = x / EDGE_TIME_TALL;
			m_bUpdateX = true;
		}
		else{
			m_bUpdateX = false;
		}
		
		if(bUpdateY){
			m_fUdateAveY = y / EDGE_TIME_TALL;
			m_bUpdateY = true;
		}
		else{
			m_bUpdateY = false;
		}
		
		StartAngleing();
	}
	
	/**
	 * Clamps a pan request to fBase = GetMaxBase()+10. At scaleX 1.5 the base is 24, so fBase is
	 * 34: fX=40 sets mAngleX to 34, and if mAngleY lies outside ±34 it becomes ±23 because fBase
	 * is at least 30. This method does not request a render.
	 */
	public void MoveAngle(float fX,float fY){
		
		float fBase = GetMaxBase()+10;
		if(fX > fBase)
		{
			if(getAngleY()< -fBase){
				if(fBase>=30)
					mAngleY = -23;
				else
					mAngleY=-fBase;
			}
				
			if(getAngleY()> fBase){
				if(fBase>=30)
					mAngleY = 23;
				else
					mAngleY=fBase;
			}
			mAngleX = fBase;
		}
		else 
		if(fX<-fBase){	
			mAngleX= -fBase;
			if(getAngleY()>fBase){
				if(fBase>=30)
					mAngleY = 23;
				else
					mAngleY=fBase;
			}
			
			if(getAngleY()<-fBase){
				if(fBase>=30)
					mAngleY = -23;
				else
					mAngleY=-fBase;
			}								
		}
		else
		{
			// When fX is within range but the current Y is not, Y is pulled to ±13 (if fBase is at
			// least 30) and neither X nor the new fY is applied.
			if(getAngleY()>fBase){
				if(fBase>=30)
					fBase = 13;
				mAngleY = fBase;
			}
			else
			if(getAngleY()<-fBase){
				if(fBase>=30)
					fBase = 13;
				mAngleY = -fBase;
			}
			else{
				mAngleX= fX;
				mAngleY=fY;
			}
		}							
	}
	
	/**
	 * Resets the countdown and schedules the first easing tick 100 ms later.
	 */
	private void StartAngleing(){
		m_nTimerEdgeTJ = EDGE_TIME_TALL;
		handlerAngleing.postDelayed(runnableAngleing, 100);
	}
	private void StopAngleing(){
		m_nTimerEdgeTJ = 0;
		handlerAngleing.removeCallbacks(runnableAngleing);
	}
	
	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float fValue) {
		scaleX = fValue;
		mTargetSurface.requestRender();
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float fValue) {
		scaleY = fValue;
		mTargetSurface.requestRender();
	}

	/**
	 * Combines projection × model into mMVPMatrix, then resets the model matrix to identity, so it
	 * must be called once per frame after the model transforms.
	 */
	public float[] getfinalMVPMatrix() {
		// 矩阵相乘，前两个矩阵相乘结果，保存到第三个矩阵中
		Matrix.multiplyMM(mMVPMatrix, 0, projectMatrix, 0, mCurrMatrix, 0);
		Matrix.setIdentityM(mCurrMatrix, 0);
		return mMVPMatrix;
	}
	

	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height) {

		// Height is kept at least 1 so the aspect ratio view_w/view_h is never a division by zero.
		if (height == 0) {
			height = 1;
		}

		view_w = width;
		view_h = height;
		GLES20.glViewport(0, 0, width, height);
		
		// A running mode transition interpolates projectMatrix, which is about to be rebuilt here,
		// so it is stopped; the pan is paused and restarted at the end if it was running.
		StopOpen180ing();
		
		boolean isbCruise = false;
		if(isCruiseing){
			isbCruise = isCruiseing;
			StopCruise();
		}
		// Sphere mode: resets zoom, angles and z offset and uses a 72° perspective.
		if(_is180Open == 0)
		{
			scaleX = 1.5f;
			scaleY = scaleX;
			miniScaleX = scaleX;
			mAngleY = 0;
			mAngleX = 0;
			ANGLE = 72;
			m_z_translate = 0;
			Matrix.perspectiveM(projectMatrix, 0, ANGLE, (float) view_w/view_h, 0.1f, 100f);
		}
		else
		{
			//透视投影//////////////////////////////////////////////////////////////////////////			
			final float ratio = (float) width / height;
			// Quad mode, e.g. 1920×1080: ratio 1.778, scaleX 0.889, scaleY 0.589; the frustum
			// spans ±ratio and is then pushed back 2 units along z and scaled uniformly.
			scaleX = ratio/2.0f;
			scaleY = ratio/2.0f - scaleBase;	
			scaleInitX = ratio/2.0f;
			scaleInitY = scaleY;
			miniScaleX = scaleInitX;
			Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1.0f, 1.0f, 1f, 80f);
			Matrix.setIdentityM(mCurrMatrix, 0);
						
			//正常显示
			ANGLE = 80;
			Matrix.translateM(projectMatrix, 0, 0, 0, -2.0f);	
			if(mDeviceTpye == DEVICE_B)			
				Matrix.scaleM(projectMatrix, 0, 3.9f,3.9f, 3.9f);
			else
				Matrix.scaleM(projectMatrix, 0, 4.3f, 4.3f, 4.3f);
		}
		// Resumes the pan only if it was running before the resize.
		if(isbCruise)
			StartCruise();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Nothing is cleared or drawn while ICameraPlayActivity.instance is null.
		try {
			if(ICameraPlayActivity.instance != null)
			{
				_lock.lock();

				// 背景黑色
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

				//散点FishEye展示/////////////////////////////////////////////////////////////////////
				if(_is180Open == 0)	
				{					
					// Translating first and then rotating about x and y turns the mesh in place
					// around the camera, which sits at the sphere's centre.
					Matrix.translateM(mCurrMatrix, 0, 0, 0, m_z_translate);
					
					Matrix.rotateM(mCurrMatrix, 0, -mAngleY, 1.0f, 0.0f, 0.0f);
					Matrix.rotateM(mCurrMatrix, 0, -mAngleX, 0.0f, 1.0f, 0.0f);
				}
				else{
					//抗形变//////////////////////////////////////////////////////////////////////////
					Matrix.scaleM(mCurrMatrix, 0, scaleX, scaleY, 0f);
					//////////////////////////////////////////////////////////////////////////
				}

				// getfinalMVPMatrix also resets mCurrMatrix, ready for the next frame.
				GLES20.glUniformMatrix4fv(mUProjectMatrixHandler, 1, false, getfinalMVPMatrix(),0);
				
				prepareRender();

				if(_is180Open == 0)	
					paintGL();
				else
					draw();
								
				_lock.unlock();
			}
		} catch (Exception e) {
			_lock.unlock();
		}
	}

	/**
	 * Uploads all three planes on every frame: Y at full size and U, V at half width and height,
	 * matching I420 (1920×1080 gives 1920×1080 and 960×540). Each plane goes to texture units 0, 1
	 * and 2 with linear filtering and edge clamping, and the samplers are pointed at those units.
	 */
	private void prepareRender() {

		GLES20.glUseProgram(mProgram);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[0]);

		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth, mVideoHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mYByteBuffer);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[1]);

		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth / 2, mVideoHeight / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mUByteBuffer);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[2]);

		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth / 2, mVideoHeight / 2, 0,GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mVByteBuffer);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glUniform1i(textureSlot[0], 0);
		GLES20.glUniform1i(textureSlot[1], 1);
		GLES20.glUniform1i(textureSlot[2], 2);	
	}
	
	/**
	 * Runs on the GL thread each time a context is created. It regenerates the three textures,
	 * compiles the shader pair and looks up the attribute and uniform locations that
	 * prepareRender, draw and paintGL use.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

		GLES20.glGenTextures(3, textureID, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[0]);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[1]);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[2]);
		
		GLToolUtils.initTexParams();
		
		mProgram = GLToolUtils.createProgram(VERTEX_SHADER,FRAGMENT_SHADER);

		mATextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "a_texcoord");
		mAPositionHandler = GLES20.glGetAttribLocation(mProgram, "a_position");
		mUProjectMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uProjectMatrix");

		// glVertexAttribPointer reads client memory, so the arrays are copied into native-order
		// direct buffers and rewound to position 0.
		textureBuffer = ByteBuffer.allocateDirect(texture_s.length *4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuffer.put(texture_s).position(0);
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length* FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(vertices).position(0);

		textureSlot[0] = GLES20.glGetUniformLocation(mProgram, "tex_y");
		textureSlot[1] = GLES20.glGetUniformLocation(mProgram, "tex_u");
		textureSlot[2] = GLES20.glGetUniformLocation(mProgram, "tex_v");

		
		// 背景红色
		GLES20.glClearColor(1f, 0f, 0f, 1f);
	}

	// 数据为 YUV420P（I420）格式：Y、U、V 三个平面依次排列
	@SuppressWarnings("null")
	public void update(byte[] data, int nW, int nH, int nSize) {
		// Splits one I420 frame: Y at offset 0 (w*h bytes), U at w*h and V at w*h*5/4 (w*h/4 bytes
		// each). For 1920×1080, U starts at 2073600 and V at 2592000, each 518400 bytes, so data
		// must hold at least w*h*3/2 bytes.
		try {
			_lock.lock();

			// A new frame size reallocates the shared buffers to match.
			if (nW != mVideoWidth || nH != mVideoHeight) {
				mVideoWidth = nW;
				mVideoHeight = nH;
				
				mYByteBuffer = ByteBuffer.allocate(nW * nH);
				mUByteBuffer = ByteBuffer.allocate(nW * nH / 4);
				mVByteBuffer = ByteBuffer.allocate(nW * nH / 4);
			}

			// Copies into new buffers, so the row edits below leave the caller's array untouched.
			ByteBuffer YByteBuffer = ByteBuffer.allocate(nW * nH);
			ByteBuffer UByteBuffer = ByteBuffer.allocate(nW * nH / 4);
			ByteBuffer VByteBuffer = ByteBuffer.allocate(nW * nH / 4);
			
			if (YByteBuffer != null) {
				YByteBuffer.put(data, 0, nW * nH);
				YByteBuffer.position(0);
			}
			
			if (UByteBuffer != null) {
				UByteBuffer.put(data, nW * nH, nW * nH / 4);
				UByteBuffer.position(0);
			}
			
			if (VByteBuffer != null) {
				VByteBuffer.put(data, nW * nH * 5 / 4, nW * nH / 4);
				VByteBuffer.position(0);
			}
				
			
			ydata = YByteBuffer.array();
			udata = UByteBuffer.array();
			vdata = VByteBuffer.array();

			/*首行和末行置为黑色*/ 
			for (int i = 0; i < mVideoWidth; i++) {
				// Sets the first and last luma rows to 0; below the shader's 16 offset, these
				// render black.
				ydata[i] = (byte) 0;
				ydata[(mVideoWidth * (mVideoHeight - 1)) + i] = (byte) 0;
			}

			// Neutral chroma (128) on the first and last chroma rows keeps those black rows free
			// of colour.
			for (int j = 0; j < mVideoWidth / 2; j++) {
				udata[j] = (byte) 128;
				udata[(mVideoWidth / 2) * ((mVideoHeight / 2) - 1) + j] = (byte) 128;
				vdata[j] = (byte) 128;
				vdata[(mVideoWidth / 2) * ((mVideoHeight / 2) - 1) + j] = (byte) 128;
			}

			// Overwrites the shared buffers from the start and rewinds them, so glTexImage2D reads
			// each plane from offset 0.
			mYByteBuffer.clear();
			mUByteBuffer.clear();
			mVByteBuffer.clear();

			mYByteBuffer.position(0);
			mUByteBuffer.position(0);
			mVByteBuffer.position(0);

			mYByteBuffer.put(ydata, 0, ydata.length);
			mYByteBuffer.position(0);

			mUByteBuffer.put(udata, 0, udata.length);
			mUByteBuffer.position(0);

			mVByteBuffer.put(vdata, 0, vdata.length);
			mVByteBuffer.position(0);
			
			// The lock is released before requestRender, so the GL thread can take it for the next
			// draw.
			_lock.unlock();
			
			mTargetSurface.requestRender();

			// After the first frame, a background thread waits 250 ms, starts the animated switch
			// to sphere mode and schedules the pan to begin one second later.
			if (!nUpdate) {
				nUpdate = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
				        try {
							Thread.sleep(250);
							
							Open180ing(0);//开/关180度视频转全屏；0:开；1:关								
							DelayedCruise();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}).start();
			}
		} catch (Exception e) {
			// Unlocks only if this thread holds the lock, since the failure may come before lock()
			// or after the unlock above.
			if (((ReentrantLock) _lock).isHeldByCurrentThread()) _lock.unlock();
		}
	}

	/**
	 * Scratch arrays holding the current frame's planes between the split and the row edits.
	 */
	private byte[] ydata;
	private byte[] udata;
	private byte[] vdata;
	
	/**
	 * Rebuilds the projection for the current mode at once, without animation: an 80° perspective
	 * for the sphere, or the frustum scaled 3.9 (DEVICE_B) or 3.6 for the quad.
	 */
	@SuppressLint("NewApi")
	public void Open180(){
		if(_is180Open == 0)
		{
			scaleX = 1.5f;
			scaleY = scaleX;
			miniScaleX = scaleX;
			
			mAngleY = 0;
			mAngleX = 0;
			ANGLE = 80;
			m_z_translate = 0;			
			Matrix.perspectiveM(projectMatrix, 0, ANGLE, (float) view_w/view_h, 0.1f, 100f);	            
		}
		else if(_is180Open == 1)
		{
			//透视投影//////////////////////////////////////////////////////////////////////////
			final float ratio = (float) view_w / view_h;
			scaleX = ratio/2.0f;
			scaleY = ratio/2.0f - scaleBase;	
			scaleInitX = ratio/2.0f;
			scaleInitY = scaleY;
			miniScaleX = scaleInitX;
	        Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1f, 1f, 1f, 80f);
			
			//正常显示
			Matrix.translateM(projectMatrix, 0, 0, 0, -2.0f);
			if(mDeviceTpye == DEVICE_B)			
				Matrix.scaleM(projectMatrix, 0, 3.9f,3.9f, 3.9f);
			else
				Matrix.scaleM(projectMatrix, 0, 3.6f, 3.6f, 3.6f);			
		}	
	}
	
	@SuppressLint("NewApi")
    public void wheelEvent(float angle) {
        if (angle > 0 && ANGLE > 3) {
        	ANGLE -= ANGLE / 20.0f;
        } else if (angle < 0 && ANGLE + ANGLE / 15.0f < 180) {
        	ANGLE += ANGLE / 15.0f;
        }
        
        if(angle == -80){
        	mAngleX = 0;
			mAngleY = 0;
			ANGLE = 110;
        }            

        // Past 80° the camera also moves back along z: at 110° the offset is (80-110)/50 = -0.6.
        if (ANGLE < 80)
        	m_z_translate  = 0;
        else
        	m_z_translate  = (80.0f - ANGLE) / 50.0f; 
        
        Matrix.perspectiveM(projectMatrix, 0, ANGLE, (float) view_w/view_h, 0.1f, 100f);
    }
	
	//////////////////////////////////////////////////////////////////////////
	//以下是视频开关180度视频转全屏的过渡方式
	Handler handlerOpen180ing = new Handler();
	/**
	 * Each tick subtracts MatrixOpengAve from projectMatrix. On the 20th tick projectMatrix is
	 * replaced by MatrixOpeng and the loop stops; when opening is 0 the mode also switches to
	 * sphere and the view state is reset. Ticks are every 80 ms when opening is 0 and every 100 ms
	 * when it is 1.
	 */
	Runnable runnableOpen180ing = new Runnable(){		
		@Override
		public void run(){			
			nOpeningCount++;
			if(opening == 0)
			{
				if(nOpeningCount >= 20)
				{
					_is180Open = 0;
					scaleX = 1.5f;
					scaleY = scaleX;
					miniScaleX = scaleX;
					mAngleY = 0;
					mAngleX = 0;
					m_z_translate = 0;
					MatrixEvaluate(projectMatrix,MatrixOpeng);
					nOpeningCount = 0;
					handlerOpen180ing.removeCallbacks(runnableOpen180ing);
				}
				else
				{
					float[] tmpMatrix = Matrix4Sub(projectMatrix,MatrixOpengAve);
					MatrixEvaluate(projectMatrix,tmpMatrix);
					handlerOpen180ing.postDelayed(this,80);
				}
				mTargetSurface.requestRender();
			}
			else
			{
				if(nOpeningCount >= 20)
				{
					MatrixEvaluate(projectMatrix,MatrixOpeng);
					nOpeningCount = 0;
					handlerOpen180ing.removeCallbacks(runnableOpen180ing);
				}
				else
				{
					float[] tmpMatrix = Matrix4Sub(projectMatrix,MatrixOpengAve);
					MatrixEvaluate(projectMatrix,tmpMatrix);
					handlerOpen180ing.postDelayed(this,100);
				}
				mTargetSurface.requestRender();
			}
		}
	};
	/**
	 * Transition data: MatrixOpeng is the final projection, MatrixOpengAve the step subtracted per
	 * tick, nOpeningCount the ticks done, and opening the direction (0 or 1).
	 */
	private float[] MatrixOpeng = new float[16];     
	private float[] MatrixOpengAve = new float[16]; 
	private int nOpeningCount = 0;
	private int opening = 0;
	
	/**
	 * nOpen 0: the step is (projectMatrix − quad frustum)/19, so the 19 ticks before the last
	 * carry projectMatrix to that frustum, and the 20th swaps in the 72° perspective. nOpen 1: the
	 * mode flips to quad at once, and the step is (projectMatrix − frustum)/30. Ten steps are
	 * applied here and 19 more by the runnable, and the 20th tick sets the exact frustum.
	 */
	public void Open180ing(int nOpen){
				
		if(nOpen == 0)
		{
			ANGLE = 72;
			final float ratio;
			
			ratio = (float) view_w / view_h;
			
			StopOpen180ing();
			nOpeningCount = 0;
			float[] mMatrix = new float[16];
			Matrix.setIdentityM(mMatrix, 0);
			Matrix.perspectiveM(mMatrix, 0, ANGLE, ratio, 0.1f, 100f);
			
			MatrixEvaluate(MatrixOpeng,mMatrix);   
			
			float[] mMatrixT = new float[16];  
			Matrix.setIdentityM(mMatrixT, 0);
			Matrix.frustumM(mMatrixT, 0, -ratio, ratio, -1f, 1f, 1f, 80f);
			Matrix.translateM(mMatrixT, 0, 0, 0, -2.0f);
			if(mDeviceTpye == DEVICE_B)			
				Matrix.scaleM(mMatrixT, 0, 4.3f, 4.3f, 4.3f);	
			else
				Matrix.scaleM(mMatrixT, 0, 3.6f, 3.6f, 3.6f);
			float[] subMatrix = Matrix4Sub(projectMatrix,mMatrixT);    
			
			float[] matrixAve = Matrix4Ave(subMatrix,19); 
			
			MatrixEvaluate(MatrixOpengAve,matrixAve);   
			mTargetSurface.requestRender();
			
			StartOpen180ing(0);
			
		}
		else if(nOpen == 1)
		{
			_is180Open = nOpen;
			
			final float ratio;	        	
			ratio = (float) view_w / view_h;
			scaleX = ratio/2.0f;
			scaleY = ratio/2.0f - scaleBase;	
			scaleInitX = ratio/2.0f;
			scaleInitY = scaleY;
			miniScaleX = scaleInitX;
			
			StopOpen180ing();
			nOpeningCount = 0;
			float[] mMatrix = new float[16];
			Matrix.setIdentityM(mMatrix, 0);
	        Matrix.frustumM(mMatrix, 0, -ratio, ratio, -1f, 1f, 1f, 80f);	            
			Matrix.translateM(mMatrix, 0, 0, 0, -2.0f);
			/////////////////////
			//正常显示
			if(mDeviceTpye == DEVICE_B)			
				Matrix.scaleM(mMatrix, 0, 3.9f, 3.9f, 3.9f);		
			else
				Matrix.scaleM(mMatrix, 0, 4.3f, 4.3f, 4.3f);	            
			//将mMatrix各个元素的值赋值给mMatrixOpeng中相应位置上的元素
			
			float[] subMatrix = Matrix4Sub(projectMatrix,mMatrix);    
			
			float[] matrixAve = Matrix4Ave(subMatrix,30); 

			MatrixEvaluate(MatrixOpeng,mMatrix);
			
			MatrixEvaluate(MatrixOpengAve,matrixAve);      
						
			float[] tmpMatrix = Matrix4Sub(projectMatrix,matrixAve);            
			tmpMatrix = Matrix4Sub(tmpMatrix,matrixAve); 
			tmpMatrix = Matrix4Sub(tmpMatrix,matrixAve); 
			tmpMatrix = Matrix4Sub(tmpMatrix,matrixAve);  
			tmpMatrix = Matrix4Sub(tmpMatrix,matrixAve);   
			tmpMatrix = Matrix4Sub(tmpMatrix,matrixAve); 
			tmpMatrix = Matrix4Sub(tmpMatrix,matrixAve); 
			tmpMatrix = Matrix4Sub(tmpMatrix,matrixAve);  
			tmpMatrix = Matrix4Sub(tmpMatrix,matrixAve);   
			tmpMatrix = Matrix4Sub(tmpMatrix,matrixAve); 
			
			MatrixEvaluate(projectMatrix,tmpMatrix);
			
			mTargetSurface.requestRender();
			
			StartOpen180ing(1);
		}
	}
	
	/**
	 * Resets the tick count, records the direction and schedules the first tick after 100 ms
	 * (direction 0) or 50 ms (direction 1).
	 */
	public void StartOpen180ing(int nOpen){
		nOpeningCount = 0;
		if(nOpen == 0)
		{
			opening = nOpen;
			handlerOpen180ing.postDelayed(runnableOpen180ing,100);
		}
		else
		{
			opening = nOpen;
			handlerOpen180ing.postDelayed(runnableOpen180ing,50);
		}
	}
	/**
	 * Cancels any pending transition tick; projectMatrix keeps whatever step it has reached.
	 */
	public void StopOpen180ing(){
		nOpeningCount = 0;
		handlerOpen180ing.removeCallbacks(runnableOpen180ing);
	}
	
	//////////////////////////////////////////////////////////////////////////
	public void initA(){
		// Builds the mesh: ring rad has pixel radius (rad+1)·0.91·1920/72 ≈ 24.27·(rad+1), so
		// 24.27 px to 873.6 px, with a spoke every 10°. A polynomial in that radius gives a depth,
		// and (x, y, depth) is normalized onto the unit sphere. The texture coordinate is the
		// image point offset from the centre (WC, HC), with y subtracted because image rows grow
		// downward.
		float Image_H =1080.0f;
		float Image_W = 1920.0f;
		float HC = 559.84235f;
		float WC = 977.022f;
		double a0 = 698.922377308131;
		double a2 = -0.0006981762722035055;
		double a3 = 3.643459087457791e-07;
		double a4 = -7.042169117077964e-10;
		
		F_Image_H = Image_H;
		F_Image_W = Image_W;
		F_HC = HC;
		F_WC = WC;
		
		for (int rad = 0; rad < 36; rad++) {
			for (int rotate = 0; rotate < 36; rotate++) {
				final float theta = rotate * 10.0f * (float)Math.PI * 2 / 360;
				final float r_pixel = (float) ((rad + 1) * 0.91 * Image_W / 72);
				final float X_pixel = r_pixel * (float) Math.sin(theta);
				final float Y_pixel = r_pixel * (float) Math.cos(theta);
				final float Z_pixel = (float) (a2 * r_pixel * r_pixel + a0
						+ a3 * r_pixel * r_pixel * r_pixel
						+ a4 * r_pixel * r_pixel * r_pixel * r_pixel);
				final float R_pixel = (float) Math.sqrt(X_pixel * X_pixel + Y_pixel * Y_pixel
						+ Z_pixel * Z_pixel);
				final float X_sphere = X_pixel / R_pixel;
				final float Y_sphere = Y_pixel / R_pixel;
				final float Z_sphere = Z_pixel / R_pixel;
				
				final float x_texture = (WC + X_pixel) / Image_W;
				final float y_texture = (HC - Y_pixel) / Image_H;

				m_points[rad][rotate][0] = X_sphere;
				m_points[rad][rotate][1] = Y_sphere;
				// 镜像
				m_points[rad][rotate][2] = -Z_sphere;
				
				texture[rad][rotate][0] = x_texture;
				texture[rad][rotate][1] = y_texture;
			}
		}
	}
	public void initB(){
		// Same construction as initA with this device's centre and polynomial coefficients.
		float Image_H =1080.0f;
		float Image_W = 1920.0f;
		float HC = 516.53253f;
		float WC = 950.08673f;
	 	double a0 = 829.949635175799;
		double a2 = -0.000793409217747937;
		double a3 = 7.99942478672834e-07;
		double a4 = -9.44569143273982e-10;
		
		F_Image_H = Image_H;
		F_Image_W = Image_W;
		F_HC = HC;
		F_WC = WC;
		
		for (int rad = 0; rad < 36; rad++) {
			for (int rotate = 0; rotate < 36; rotate++) {
				final float theta = rotate * 10.0f * (float)Math.PI * 2 / 360;
				final float r_pixel = (float) ((rad + 1) * 0.91 * Image_W / 72);
				final float X_pixel = r_pixel * (float) Math.sin(theta);
				final float Y_pixel = r_pixel * (float) Math.cos(theta);
				final float Z_pixel = (float) (a2 * r_pixel * r_pixel + a0
						+ a3 * r_pixel * r_pixel * r_pixel
						+ a4 * r_pixel * r_pixel * r_pixel * r_pixel);
				final float R_pixel = (float) Math.sqrt(X_pixel * X_pixel + Y_pixel * Y_pixel
						+ Z_pixel * Z_pixel);
				final float X_sphere = X_pixel / R_pixel;
				final float Y_sphere = Y_pixel / R_pixel;
				final float Z_sphere = Z_pixel / R_pixel;
				
				final float x_texture = (WC + X_pixel) / Image_W;
				final float y_texture = (HC - Y_pixel) / Image_H;

				m_points[rad][rotate][0] = X_sphere;
				m_points[rad][rotate][1] = Y_sphere;
				// 镜像
				m_points[rad][rotate][2] = -Z_sphere;
				
				texture[rad][rotate][0] = x_texture;
				texture[rad][rotate][1] = y_texture;
			}
		}
	}
	
	/**
	 * Draws the quad as a 4-vertex triangle strip with 2-component positions; the texture
	 * coordinates flip v, so image row 0 appears at the top.
	 */
	public void draw() {
		GLES20.glDisable(GLES20.GL_BLEND);
		
		GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT,
				false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
		
		GLES20.glVertexAttribPointer(mAPositionHandler, 2, GLES20.GL_FLOAT,
				false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(mAPositionHandler);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	/**
	 * Draws the mesh one triangle per draw call, with new direct buffers for each: ring 0 is a fan
	 * of 36 triangles from the pole (0,0,-1), whose texel is the image centre. Each later ring
	 * adds two triangles per cell between rings rad-1 and rad, 2556 triangles in all, and spoke 35
	 * wraps to spoke 0 to close the circle.
	 */
	public void paintGL() {

		GLES20.glEnableVertexAttribArray(mAPositionHandler);
		GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

		for (int rad = 0; rad < 36; rad++) {
			for (int rotate = 0; rotate < 36; rotate++) {
				if (rad == 0) {
					if (rotate == 35) {                     
						float vtx[] =  {0,0,-1,
				    						m_points[rad][rotate][0],
				    						m_points[rad][rotate][1], 
				    						m_points[rad][rotate][2],
				    						m_points[rad][0][0],
				    						m_points[rad][0][1], 	
				    						m_points[rad][0][2]
				    						};
						
						float texture_m[] = {	F_WC / F_Image_W, 
												F_HC / F_Image_H,
												texture[rad][rotate][0],
												texture[rad][rotate][1],
												texture[rad][0][0],
												texture[rad][0][1],
										};
						
						FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vtx.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						vertexBuffer.put(vtx).position(0);				
						FloatBuffer textureBuffer = ByteBuffer.allocateDirect(texture_m.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						textureBuffer.put(texture_m).position(0);
						
						GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
						GLES20.glEnableVertexAttribArray(mAPositionHandler);
						
						GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
						GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

						GLES20.glDrawArrays( GLES20.GL_TRIANGLES, 0, 3);
					} else {
						float vtx[] =  {0,0,-1,
										m_points[rad][rotate][0],
				    						m_points[rad][rotate][1], 
				    						m_points[rad][rotate][2],
				    						m_points[rad][rotate + 1][0],
				    						m_points[rad][rotate + 1][1], 	
				    						m_points[rad][rotate + 1][2]
				    						};
						
						float texture_m[] = 
				    			{			F_WC / F_Image_W,
										F_HC / F_Image_H,
										texture[rad][rotate][0],
										texture[rad][rotate][1],
										texture[rad][rotate + 1][0],
										texture[rad][rotate + 1][1],
				    				};
						
						FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vtx.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						vertexBuffer.put(vtx).position(0);				
						FloatBuffer textureBuffer = ByteBuffer.allocateDirect(texture_m.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						textureBuffer.put(texture_m).position(0);
						
						GLES20.glVertexAttribPointer(	mAPositionHandler,
										3,
										GLES20.GL_FLOAT,
										false,
										0,
										vertexBuffer);
						GLES20.glEnableVertexAttribArray(mAPositionHandler);

						GLES20.glVertexAttribPointer(
								mATextureCoordHandler, 
								2,
								GLES20.GL_FLOAT,
								false, 
								0,
								textureBuffer);
						GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
						
						GLES20.glDrawArrays(	GLES20.GL_TRIANGLES,
										0,
										3);
					}
				} else {
					if (rotate == 35) {
						float vtx[] =  {	m_points[rad - 1][rotate][0], 
											m_points[rad - 1][rotate][1],
											m_points[rad - 1][rotate][2],
											m_points[rad][rotate][0], 
											m_points[rad][rotate][1],
											m_points[rad][rotate][2],
											m_points[rad][0][0], 
											m_points[rad][0][1],
											m_points[rad][0][2],
				    						};
						
						float texture_m[] ={	texture[rad - 1][rotate][0],
												texture[rad - 1][rotate][1],
												texture[rad][rotate][0],
												texture[rad][rotate][1], 
												texture[rad][0][0],
												texture[rad][0][1],
				    							};
						
						FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vtx.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						vertexBuffer.put(vtx).position(0);				
						FloatBuffer textureBuffer = ByteBuffer.allocateDirect(texture_m.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						textureBuffer.put(texture_m).position(0);
						
						GLES20.glVertexAttribPointer(	mAPositionHandler, 
											3,
											GLES20.GL_FLOAT, 
											false, 
											0,
											vertexBuffer);
						GLES20.glEnableVertexAttribArray(mAPositionHandler);
						
						GLES20.glVertexAttribPointer(	mATextureCoordHandler, 
											2,
											GLES20.GL_FLOAT, 
											false,
											0, 
											textureBuffer);
						GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 
										0, 
										3);

						float vtx_s[] = {
						    		m_points[rad - 1][rotate][0], 
									m_points[rad - 1][rotate][1],
									m_points[rad - 1][rotate][2],
									m_points[rad][0][0], 
									m_points[rad][0][1],
									m_points[rad][0][2],
									m_points[rad - 1][0][0], 
									m_points[rad - 1][0][1],
									m_points[rad - 1][0][2],
				    						};
						
						float texture_s[] = {
								texture[rad - 1][rotate][0],
								texture[rad - 1][rotate][1],
								texture[rad][0][0],
								texture[rad][0][1],
								texture[rad - 1][0][0], 
								texture[rad - 1][0][1],
				    			};
						
						FloatBuffer vertexBuffer_s = ByteBuffer.allocateDirect(vtx_s.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						vertexBuffer_s.put(vtx_s).position(0);				
						FloatBuffer textureBuffer_s = ByteBuffer.allocateDirect(texture_s.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						textureBuffer_s.put(texture_s).position(0);
						
						GLES20.glVertexAttribPointer(	mAPositionHandler,
											3, 
											GLES20.GL_FLOAT, 
											false,
											0,
											vertexBuffer_s);
						GLES20.glEnableVertexAttribArray(mAPositionHandler);

						GLES20.glVertexAttribPointer(	mATextureCoordHandler, 
											2,
											GLES20.GL_FLOAT,
											false, 
											0,
											textureBuffer_s);
						GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

						GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 
										0, 
										3);	
					} else {
						float vtx_s[] = {
								m_points[rad - 1][rotate][0], 
				    						m_points[rad - 1][rotate][1],
				    						m_points[rad - 1][rotate][2],
				    						m_points[rad][rotate][0], 
				    						m_points[rad][rotate][1],
				    						m_points[rad][rotate][2],
				    						m_points[rad][rotate + 1][0], 
				    						m_points[rad][rotate + 1][1],
				    						m_points[rad][rotate + 1][2],
				    						};
						
						float texture_s[] = {
								texture[rad - 1][rotate][0],
				    						texture[rad - 1][rotate][1],
				    						texture[rad][rotate][0],
				    						texture[rad][rotate][1], 
				    						texture[rad][rotate + 1][0],
				    						texture[rad][rotate + 1][1],
				    						};
						
						FloatBuffer vertexBuffer_s = ByteBuffer.allocateDirect(vtx_s.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						vertexBuffer_s.put(vtx_s).position(0);				
						FloatBuffer textureBuffer_s = ByteBuffer.allocateDirect(texture_s.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						textureBuffer_s.put(texture_s).position(0);
						
						GLES20.glVertexAttribPointer(	mAPositionHandler, 
										3, 
										GLES20.GL_FLOAT, 
										false, 
										0,
										vertexBuffer_s);
						GLES20.glEnableVertexAttribArray(mAPositionHandler);

						GLES20.glVertexAttribPointer(	mATextureCoordHandler, 
										2, 
										GLES20.GL_FLOAT, 
										false, 
										0, 
										textureBuffer_s);
						GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
						GLES20.glDrawArrays(
										GLES20.GL_TRIANGLES,
										0, 
									 	3);
						////////////////////////////////////////////////////////////////////////////////////////////////
						float vtx_s_1[] = {
								m_points[rad - 1][rotate][0], 
												m_points[rad - 1][rotate][1],
												m_points[rad - 1][rotate][2],
												m_points[rad][rotate + 1][0], 
												m_points[rad][rotate + 1][1],
												m_points[rad][rotate + 1][2],
												m_points[rad - 1][rotate + 1][0], 
												m_points[rad - 1][rotate + 1][1],
												m_points[rad - 1][rotate + 1][2],
												};
						
						float texture_s_1[] = {
								texture[rad - 1][rotate][0],
												texture[rad - 1][rotate][1],
												texture[rad][rotate + 1][0],
												texture[rad][rotate + 1][1], 
												texture[rad - 1][rotate + 1][0],
												texture[rad - 1][rotate + 1][1],
												};
						
						FloatBuffer vertexBuffer_s_1 = ByteBuffer.allocateDirect(vtx_s_1.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						vertexBuffer_s_1.put(vtx_s_1).position(0);				
						FloatBuffer textureBuffer_s_1 = ByteBuffer.allocateDirect(texture_s_1.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
						textureBuffer_s_1.put(texture_s_1).position(0);
						
						GLES20.glVertexAttribPointer(	mAPositionHandler, 
										3, 
										GLES20.GL_FLOAT, 
										false, 
										0,
										vertexBuffer_s_1);
						GLES20.glEnableVertexAttribArray(mAPositionHandler);

						GLES20.glVertexAttribPointer(	mATextureCoordHandler, 
										2, 
										GLES20.GL_FLOAT, 
										false, 
										0, 
										textureBuffer_s_1);
						GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
						GLES20.glDrawArrays(
										GLES20.GL_TRIANGLES,
										0, 
									 	3);
					}
				}
			}
		}
		// glFinish blocks until every one of these draws has completed.
		GLES20.glDisableVertexAttribArray(mAPositionHandler);
		GLES20.glDisableVertexAttribArray(mATextureCoordHandler);	
		GLES20.glFinish();
	}	

	/**
	 * Maps the zoom scale to a pan limit in degrees: the higher scaleX, the wider the limit. At
	 * the sphere-mode scaleX of 1.5 it returns 24, since 1.5 > 1.5 is false.
	 */
	public float GetMaxBase(){
		float base;
		  
		if(scaleX > 4)
			base = 85;
		else if(scaleX > 3)
			base = 57;
		else if(scaleX > 2.9)
			base = 56;
		else if(scaleX > 2.8)
			base = 55;
		else if(scaleX > 2.7)
			base = 54;
		else if(scaleX > 2.6)
			base = 52;
		else if(scaleX > 2.5)
			base = 51;
		else if(scaleX > 2.4)
			base = 49;
		else if(scaleX > 2.3)
			base = 47;
		else if(scaleX > 2.2)
			base = 45;
		else if(scaleX > 2.1)
			base = 43;
		else if(scaleX > 2.0)
			base = 41;
		else if(scaleX > 1.9)
			base = 37;
		else if(scaleX > 1.8)
			base = 35;
		else if(scaleX > 1.7)
			base = 33;
		else if(scaleX > 1.6)
			base = 31;
		else if(scaleX > 1.5)
			base = 26;
		else
			base = 24;	
		return base;
	}	
	
	//自动巡航
	private Boolean bLeftCruise = true;	
    /**
     * Pans in sphere mode at 0.2° every 100 ms, reversing once mAngleX passes ±GetMaxBase(); at
     * base 24, going from 0 to the edge takes 120 ticks, or 12 s. In quad mode it keeps polling
     * every 100 ms without moving.
     */
    Handler handlerCruise = new Handler();
	Runnable runnableCruise = new Runnable(){
		  @Override
		  public void run() {                  
			if(_is180Open == 0){
				float fBase = GetMaxBase();
				if(getAngleX()>fBase)
					{
						bLeftCruise = false;
					}
				else if(getAngleX()<-fBase)
					bLeftCruise = true;
				
				if(bLeftCruise)
					setAngleX(getAngleX()+0.2f);
				else
					setAngleX(getAngleX()-0.2f);
				mTargetSurface.requestRender();
				handlerCruise.postDelayed(this, 100);
			}
			else{
				handlerCruise.postDelayed(this, 100);
			}
		  }
	};
	
	/**
	 * Whether the pan should be running; onSurfaceChanged reads it to restart the pan after a
	 * resize.
	 */
	private boolean isCruiseing = false;	
	/**
	 * Schedules the first pan tick after one second in either mode; the runnable itself waits
	 * until sphere mode is active.
	 */
	public void DelayedCruise(){
		isCruiseing = true;
        handlerCruise.postDelayed(runnableCruise,1000);
	}

	/**
	 * Sets the flag in either mode, but schedules a tick only in sphere mode.
	 */
	public void StartCruise(){
		isCruiseing = true;
        if(_is180Open == 0)
        	handlerCruise.postDelayed(runnableCruise,100);
	}	
	public void StopCruise(){
		isCruiseing = false;
        handlerCruise.removeCallbacks(runnableCruise);
	}
	
	//==========矩阵运算=============
    //matrixLeft=matrixRight    
    private static float[] MatrixEvaluate(float[] matrixLeft, float[] matrixRight) {            
		// Copies all 16 entries of matrixRight into matrixLeft in place and returns matrixLeft.
		for (int i=0;i<16;i++){                 
			matrixLeft[i]=matrixRight[i];           
		}         
		return matrixLeft;       
	}       
	//矩阵sm各元素除以count
	private static float[] Matrix4Ave(float[] sm, int count){         
		// Divides each entry by count into a new array; a zero entry gives 0 directly.
		float[] mMatrix = new float[16];         
		for (int i=0;i<16;i++){             
			if(sm[i] == 0)
				mMatrix[i]=0.0f;
			else
				mMatrix[i]=sm[i]/count;         
		}         
		return mMatrix;     
	}
	//矩阵相加，右矩阵为0的位置结果为0
	private static float[] Matrix4Add(float[] matrixLeft,float[] matrixRight){         
		float[] mMatrix = new float[16];          
		for (int i=0;i<16;i++){     
			if(matrixRight[i] != 0)
				mMatrix[i]=matrixLeft[i]+matrixRight[i];         
		}    
		return mMatrix;     
	}
	//矩阵相减
	private static float[] Matrix4Sub(float[] matrixLeft,float[] matrixRight){         
		// Subtracts entry by entry into a new array, leaving both inputs unchanged.
		float[] mMatrix = new float[16];          
		for (int i=0;i<16;i++){            
			mMatrix[i]=matrixLeft[i]-matrixRight[i];         
		}         
		return mMatrix;     
	}
	
	public int get180Open() {
		return _is180Open;
	}
	
	/**
	 * Changes only the mode flag; the projection stays as it is until Open180, Open180ing or
	 * onSurfaceChanged rebuilds it.
	 */
	public void set180Open(int bOpen) {
		this._is180Open = bOpen;
	}
	
}
