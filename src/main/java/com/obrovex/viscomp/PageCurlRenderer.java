/*
 * Draws an animated page turn with OpenGL ES 2.0 for a GLSurfaceView. It first draws a flat
 * background from one or two page bitmaps, then the curling page as a triangle strip bent cell by
 * cell around a moving fold line. onSurfaceCreated must run first: it compiles four shader
 * programs, looks up their attribute and uniform locations and sets the created flag, and nothing
 * is drawn without that flag. startHorizontal hands over two bitmaps with their ids and raises the
 * started flag; each later frame uploads changed pages into textures and rebuilds the curl from
 * the finger position set by listToHorizontal, the page count and the list mode. stop lowers the
 * started flag so frames draw nothing, and onSurfaceChanged resets the sizes that all geometry is
 * derived from.
 */
package com.obrovex.viscomp;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import androidx.annotation.NonNull;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.jetbrains.annotations.Contract;

public class PageCurlRenderer implements GLSurfaceView.Renderer {

    /**
     * Set only at the end of a fully successful onSurfaceCreated; onDrawFrameHorizontal draws
     * nothing while it is false.
     */
    private volatile boolean created;
    /**
     * True between startHorizontal and stop; while it is true, startHorizontal ignores new
     * bitmaps.
     */
    private volatile boolean started1;
	/**
	 * Cleared by startHorizontal and set at the end of the next drawn frame, so the texture upload
	 * runs once per start.
	 */
	private volatile boolean texLoaded1;
		
	public synchronized boolean getCreated() {
		return created;
	}
	
	public synchronized boolean getStarted() {
		return started1;
	}
	
	private synchronized void clrStarted() {
		started1 = false;
	}
		
	private synchronized void setStarted() {
		started1 = true;
	}
		
	public synchronized boolean getTexLoaded() {
		return texLoaded1;
	}
	
	private synchronized void clrTexLoaded() {
		texLoaded1 = false;
	}
		
	private synchronized void setTexLoaded() {
		texLoaded1 = true;
	}
	
	/**
	 * Setting both loaded ids to -1 makes every page id except -1 count as new, so the next
	 * texture load uploads both pages again.
	 */
	public void clearTextureStory() {
		bmp1id = -1;
		bmp2id = -1;
	}
	
	/**
	 * Program0 draws the flat background; its handles are the locations of attribute "a" and
	 * uniform "s".
	 */
	private int Program0 = 0;
	private int Program0_scrSize;
	private int Program0_aPos;

	/**
	 * Program1 draws the one-page curl with a tinted copy of the page on its back side. Program1c
	 * does the same with a solid back color in uniform "b", and Program2 draws the two-page curl
	 * whose back side samples the second texture. All three share the page vertex shader and these
	 * location names.
	 */
	private int Program1 = 0;
	private int Program1_aPos2D;
	private int Program1_aPos3D;
	private int Program1_MP;
	private int Program1_MT;
	private int Program1_Size;

	private int Program1c = 0;
	private int Program1c_aPos2D;
	private int Program1c_aPos3D;
	private int Program1c_MP;
	private int Program1c_MT;
	private int Program1c_Size;
	private int Program1c_BackColor;

	private int Program2 = 0;
	private int Program2_aPos2D;
	private int Program2_aPos3D;
	private int Program2_MP;
	private int Program2_MT;
	private int Program2_Size;
	
	private static final String TAG = "render";
	private static final boolean LOGENABLE = false;
	
	/**
	 * Maps each clip-space corner to a texture coordinate running from 0 to 2*s, so with s set to
	 * half the screen-to-bitmap ratio the screen covers exactly the shown part of the bitmap. c is
	 * 8 at vertices right of center and 0 elsewhere, and its interpolated value picks the texture
	 * in the fragment shader.
	 */
	private static final String VertexShaderBack = "precision highp float;" +
			"attribute vec2 a;" +
			"uniform vec2 s;" +
			"varying mediump float c;" +
			"varying mediump vec2 tc;" +
			"void main(){" +
				"c=(a.x>0.0)?8.0:0.0;" +
				"tc=vec2((1.0+a.x)*s.x,(1.0-a.y)*s.y);" +
				"gl_Position=vec4(a.x,a.y,0.0,1.0);}";
	
	/**
	 * Fragments whose interpolated c is positive sample t2 (texture unit 1), the others t1 (unit
	 * 0). In the two-page strip c is 0 at both x=-1 and x=0, so the left half shows t1 and the
	 * right half t2.
	 */
	private static final String FragmentShaderBack = "precision mediump float;" +
			"uniform sampler2D t1;" +
			"uniform sampler2D t2;" +
			"varying mediump float c;" +
			"varying vec2 tc;" +
			"void main(){" +
				"if(c>0.0){gl_FragColor=texture2D(t2,tc);}else{gl_FragColor=texture2D(t1,tc);}}";

	/**
	 * Number of cells the curled arc is split into; arcLength / NUMCELL is the width of one cell,
	 * and the page vertex shader divides the cell index by twice this value.
	 */
	private static final int NUMCELL = 64;

	/**
	 * a2 carries the flat page position and the cell index, a3 the bent 3D position; a3 is fed
	 * three floats, so its w is 1. The shade a rises from 0 at cell 0 to 0.25 at cell 32 and falls
	 * back to 0 at cell 64; for example cell 16 gives 0.25-|0.25-16/128| = 0.125. tc.xy (and tc.z
	 * for the back side) come from MT, while tc.w keeps the bent z so the fragment shader can tell
	 * lifted parts from flat ones.
	 */
	private static final String VertexShaderPage = "precision highp float;" +
			"attribute vec3 a2;" +
			"attribute vec4 a3;" +
			"uniform mat4 MP;" +
			"uniform mat3 MT;" +
			"varying mediump vec4 tc;" + 
			"varying mediump float a;" +
			"void main(){" +
				"a=max(0.25-abs(0.25-a2.z/"+NUMCELL*2+".0),0.0);\n" +
				"tc=vec4(MT*vec3(a2.xy,1.0),a3.z);" +
				"gl_Position=MP*a3;}";

	/**
	 * Arc length of the curl as a fraction of the page width, indexed by mode; mode 0 on a 540 px
	 * page gives 216 px.
	 */
	private static final float[] ArcMult = { 0.4f, 0.7f };

	/**
	 * Becomes the clip w of flat points in the page projection, so a larger value weakens the
	 * perspective of lifted parts; indexed by mode.
	 */
	private static final float[] HeightMult = { 7.0f, 7.0f };

	/**
	 * Per mode, how far clip y shifts with the bent z: clip y gains -2*VertShift*z/width.
	 */
	private static final float[] VertShift = { 0.0f, -1.0f };

	/**
	 * Fraction of the screen height used as D, which tilts the fold line by moving its two ends in
	 * opposite directions.
	 */
	private static final float[] Slope = { 0.0f, 0.1f };

	/**
	 * RGB of the border and shade color, with the last value used as the mixing strength. The
	 * values are pasted into each page fragment shader as literals, so they need no uniform.
	 */
	private static final float[] BorderColor = { 0.5f, 0.5f, 0.5f, 0.4f };

	/**
	 * Border width in pixels, scaled by the display density factor; the shaders receive it as
	 * 2*BorderWidth/width and 2*BorderWidth/height.
	 */
	private static final float BorderWidth = 1.0f * mainApp.dpiMultiplier;

	/**
	 * Gives xmult, indexed by [Pages-1][mode][dir ? 0 : 1]. One page always gets -1 in mode 0 and
	 * 1 in mode 1, while for two pages the sign flips with dir. A negative value mirrors both the
	 * geometry and the finger position.
	 */
	private static final float[][][] BEND = { { { -1, -1 }, { 1, 1 } }, { { -1, 1 }, { 1, -1 } } };

	/**
	 * Front faces show t1, and back faces show t1 mixed 40% toward the border color; both are then
	 * mixed toward the border color by the cell shade a. Where tc.w exceeds 10, b ramps from 0 to
	 * 1 across the last s.z (horizontally) or s.w (vertically) of texture space before either
	 * edge, so lifted parts get a border reaching strength bc.a.
	 */
	private static final String FragmentShader1 =
	        "precision mediump float;" +
					"uniform sampler2D t1;" +
					"uniform vec4 s;" +
	        "\nvarying mediump vec4 tc;" +
			"varying mediump float a;" +
				"void main(){" +
					"vec4 bc=vec4(" + BorderColor[0] + "," + BorderColor[1] + ","
					+ BorderColor[2] + "," + BorderColor[3] + ");" +
					"vec4 c;if(gl_FrontFacing){" +
						"c=texture2D(t1,tc.xy);" +
					"}else{" +
						"c=vec4(mix(texture2D(t1,tc.xy).rgb,bc.rgb,bc.a),1.0);" +
					"}c=vec4(mix(c.rgb,bc.rgb,a),1.0);" +
					"if(tc.w>10.0){float b=max(max(s.z-s.x+tc.x,max(s.z-tc.x,0.0))/s.z,max(s.w-s.y+tc.y,max(s.w-tc.y,0.0))/s.w)*bc.a;gl_FragColor=vec4(mix(c.rgb,bc.rgb,b),1.0);}else{gl_FragColor=c;}}";

	/**
	 * Same as FragmentShader1, except that back faces use the uniform color b.
	 */
	private static final String FragmentShader1c =
			"precision mediump float;" +
					"uniform sampler2D t1;" +
					"uniform vec4 s;" +
					"uniform vec4 b;" +
					"varying mediump vec4 tc;" +
					"varying mediump float a;" +
					"void main(){" +
					"vec4 bc=vec4(" + BorderColor[0] + "," + BorderColor[1] + ","
					+ BorderColor[2] + "," + BorderColor[3] + ");" +

					"vec4 c;if(gl_FrontFacing){" +
					"c=texture2D(t1,tc.xy);" +
					"}else{" +
					"c=b;" +
					"}c=vec4(mix(c.rgb,bc.rgb,a),1.0);" +
					"if(tc.w>10.0){float b=max(max(s.z-s.x+tc.x,max(s.z-tc.x,0.0))/s.z,max(s.w-s.y+tc.y,max(s.w-tc.y,0.0))/s.w)*bc.a;gl_FragColor=vec4(mix(c.rgb,bc.rgb,b),1.0);}else{gl_FragColor=c;}}";

	/**
	 * Same as FragmentShader1, except that back faces sample t2 at tc.zy, the mirrored x
	 * coordinate produced by the two-page MT.
	 */
	private static final String FragmentShader2 =
	        "precision mediump float;" +
					"uniform sampler2D t1;" +
					"uniform sampler2D t2;" +
					"uniform vec4 s;" +
	        "varying mediump vec4 tc;" +
			"varying mediump float a;" +
				"void main(){" +
					"vec4 bc=vec4(" + BorderColor[0] + "," + BorderColor[1] + ","
					+ BorderColor[2] + "," + BorderColor[3] + ");" +
					"vec4 c;if(gl_FrontFacing){" +
						"c=texture2D(t1,tc.xy);" +
					"}else{" +
						"c=texture2D(t2,tc.zy);" +
					"}c=vec4(mix(c.rgb,bc.rgb,a),1.0);" +
					"if(tc.w>10.0){float b=max(max(s.z-s.x+tc.x,max(s.z-tc.x,0.0))/s.z,max(s.w-s.y+tc.y,max(s.w-tc.y,0.0))/s.w)*bc.a;gl_FragColor=vec4(mix(c.rgb,bc.rgb,b),1.0);}else{gl_FragColor=c;}}";

    /**
     * When true, textures are allocated at sizes rounded up by pot; otherwise at the exact bitmap
     * size.
     */
    private final boolean USEPOWEROFTWO = false;

	/**
	 * True when setUseMirrorBackPage got -1; it selects Program1 over Program1c for one page.
	 */
	private boolean onePageBacksideSwitch = false;

	/**
	 * RGBA sent to uniform b of Program1c; alpha stays 1.
	 */
	private final float[] onePageBacksideColor = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };

	/**
	 * x and y are the finger position in pixels; mode indexes every per-mode table and must be 0
	 * or 1.
	 */
	private int x, y, mode = 0;

	private final int[] texMaxSize = new int[1];

	/**
	 * Two texture names from onSurfaceCreated; which page each one holds is tracked by bmp1id
	 * (textures[0]) and bmp2id (textures[1]).
	 */
	private final int[] textures = new int[2];

	private AlBitmap bmp1, bmp2;

	/**
	 * bmp1new and bmp2new are the ids requested by startHorizontal; bmp1id and bmp2id are the ids
	 * currently stored in textures[0] and textures[1].
	 */
	private long bmp1id = 0, bmp2id = 0, bmp1new = 1, bmp2new = 1;

	/**
	 * Both are derived from width, Pages and mode in setSinglePage and onSurfaceChanged.
	 */
	private double pageWidth, arcLength;

	/**
	 * The turn direction given to startHorizontal; it picks xmult and the progress offset.
	 */
	private boolean dir;

	/**
	 * Width and height start at 1 so divisions made before the first onSurfaceChanged do not
	 * divide by zero; Pages is 1 or 2.
	 */
	private int width = 1, height = 1, Pages = 2, retCode = 0;

	// room for up to 136 vertices of six floats each
	private final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(3264).order(ByteOrder.nativeOrder())
			.asFloatBuffer();

	/**
	 * Turn in radians that each curl cell adds around its fold line; the strip starts at alpha*m
	 * for the m skipped cells.
	 */
	private final double alpha = 0.0483321946706122;
	private final double cosA = Math.cos(alpha), sinA = Math.sin(alpha);

	private final double[] rotateMatrix =
			{ 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, cosA, 0, 0, 0, 0, 1 };

	/**
	 * Two 4x4 column-major matrices used as a pair. multMM reads one, writes the other and then
	 * flips actualMatrix, so the source is never overwritten in the middle of a product.
	 */
	private final double[][] currentMatrix = new double[2][16];

	/**
	 * Index (0 or 1) of the matrix in currentMatrix that is current.
	 */
	private int actualMatrix = 0;

	/**
	 * Post-multiplies the current matrix by m (current = current × m), treating both as affine:
	 * the bottom row is forced to 0,0,0,1 and only the top three rows of m are read. Because the
	 * last factor applies first to a point, multMM(a) followed by multMM(b) transforms points by
	 * b, then a, then the earlier matrix.
	 */
	private void multMM(@NonNull double[] m) {
		// Keeps the index at 0 or 1 before it picks the source and the target.
		actualMatrix &= 1;
		// affine product of m and the current matrix, written into the other matrix of the pair
		currentMatrix[actualMatrix ^ 1][0] = m[ 0]*currentMatrix[actualMatrix][0] + m[ 1]*currentMatrix[actualMatrix][4] + m[ 2]*currentMatrix[actualMatrix][ 8];
		currentMatrix[actualMatrix ^ 1][1] = m[ 0]*currentMatrix[actualMatrix][1] + m[ 1]*currentMatrix[actualMatrix][5] + m[ 2]*currentMatrix[actualMatrix][ 9];
		currentMatrix[actualMatrix ^ 1][2] = m[ 0]*currentMatrix[actualMatrix][2] + m[ 1]*currentMatrix[actualMatrix][6] + m[ 2]*currentMatrix[actualMatrix][10];
		currentMatrix[actualMatrix ^ 1][3] = 0;
		currentMatrix[actualMatrix ^ 1][4] = m[ 4]*currentMatrix[actualMatrix][0] + m[ 5]*currentMatrix[actualMatrix][4] + m[ 6]*currentMatrix[actualMatrix][ 8];
		currentMatrix[actualMatrix ^ 1][5] = m[ 4]*currentMatrix[actualMatrix][1] + m[ 5]*currentMatrix[actualMatrix][5] + m[ 6]*currentMatrix[actualMatrix][ 9];
		currentMatrix[actualMatrix ^ 1][6] = m[ 4]*currentMatrix[actualMatrix][2] + m[ 5]*currentMatrix[actualMatrix][6] + m[ 6]*currentMatrix[actualMatrix][10];
		currentMatrix[actualMatrix ^ 1][7] = 0;
		currentMatrix[actualMatrix ^ 1][8] = m[ 8]*currentMatrix[actualMatrix][0] + m[ 9]*currentMatrix[actualMatrix][4] + m[10]*currentMatrix[actualMatrix][ 8];
		currentMatrix[actualMatrix ^ 1][9] = m[ 8]*currentMatrix[actualMatrix][1] + m[ 9]*currentMatrix[actualMatrix][5] + m[10]*currentMatrix[actualMatrix][ 9];
		currentMatrix[actualMatrix ^ 1][10] = m[ 8]*currentMatrix[actualMatrix][2] + m[ 9]*currentMatrix[actualMatrix][6] + m[10]*currentMatrix[actualMatrix][10];
		currentMatrix[actualMatrix ^ 1][11] = 0;
		// The translation column adds the current matrix's own translation, since m's fourth
		// component is taken as 1.
		currentMatrix[actualMatrix ^ 1][12] = m[12]*currentMatrix[actualMatrix][0] + m[13]*currentMatrix[actualMatrix][4] + m[14]*currentMatrix[actualMatrix][ 8] + currentMatrix[actualMatrix][12];
		currentMatrix[actualMatrix ^ 1][13] = m[12]*currentMatrix[actualMatrix][1] + m[13]*currentMatrix[actualMatrix][5] + m[14]*currentMatrix[actualMatrix][ 9] + currentMatrix[actualMatrix][13];
		currentMatrix[actualMatrix ^ 1][14] = m[12]*currentMatrix[actualMatrix][2] + m[13]*currentMatrix[actualMatrix][6] + m[14]*currentMatrix[actualMatrix][10] + currentMatrix[actualMatrix][14];
		currentMatrix[actualMatrix ^ 1][15] = 1;
		actualMatrix ^= 1;
	}

	/**
	 * Transforms the point (x, y, 0, 1) by the current matrix into result[0..2]; the z column is
	 * skipped because the input z is always 0.
	 */
	private void multMV(@NonNull double[] result, double x, double y) {
		result[0] = currentMatrix[actualMatrix][0]*x + currentMatrix[actualMatrix][4]*y + currentMatrix[actualMatrix][12];
		result[1] = currentMatrix[actualMatrix][1]*x + currentMatrix[actualMatrix][5]*y + currentMatrix[actualMatrix][13];
		result[2] = currentMatrix[actualMatrix][2]*x + currentMatrix[actualMatrix][6]*y + currentMatrix[actualMatrix][14];
	}

	/**
	 * Appends one six-float vertex: the flat x and y with the cell value a (attribute a2), then
	 * the point as transformed by the current matrix (attribute a3). The transform is taken before
	 * this cell's bend, so a cell's own vertices carry only the bends of earlier cells.
	 */
	private void addVertex(double x, double y, float a) {
		double[] result = new double[3];
		multMV(result, x, y);

		vertexBuffer.put((float) x);
		vertexBuffer.put((float) y);
		vertexBuffer.put(a);
		vertexBuffer.put((float) result[0]);
		vertexBuffer.put((float) result[1]);
		vertexBuffer.put((float) result[2]);
	}

	/**
	 * Appends one vertex on each row of the strip for a cell. When bend is set, it also folds the
	 * current matrix by alpha around the line through (Xd, Yd) and (Xu, Yu), so every later cell
	 * turns further. Callers pass Yu = -Yd.
	 */
	private void addVertices(double Xd, double Yd, double Xu, double Yu, boolean bend, float a) {
		// Fold points before the page's fixed edge are pulled back onto x = 0.
		if (Xd < 0) Xd = 0.0f;
		addVertex(Xd, Yd, a);
		// A top point beyond the page edge is replaced by the point where the segment from (Xd,
		// Yd) to (Xu, Yu) crosses x = pageWidth. For example, (500, -960) to (560, 960) with
		// pageWidth 540 gives y = -960 + 1920/60*40 = 320.
		if (Xu > pageWidth) {
			addVertex(pageWidth, Yd + (Yu - Yd) / (Xu - Xd) * (pageWidth - Xd), a);
		} else {
			addVertex(Xu, Yu, a);
		}

		if (bend) {
			double H = height;
			// dx is the signed horizontal run of the fold line, taken from the row with the
			// smaller y to the row with the larger y, and H is its vertical run. (cosT, sinT) is
			// therefore the fold line's unit direction; dx 0 gives sinT 1 and cosT 0, a vertical
			// fold.
			double dx = Yd > Yu ? Xd - Xu : Xu - Xd;
			double r = Math.sqrt(dx * dx + H * H);

			double sinT = H / r, cosT = dx / r;

			// Read from the last factor to the first: m4 moves the fold point (Xd, Yd) to the
			// origin (Yu equals -Yd), m3 turns the fold direction onto the y axis, m2 turns by
			// alpha around that axis into z, m1 turns back and m0 moves the fold point back.
			double[] m0 = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, Xd, Yd, 0, 1 };
			double[] m1 = { sinT, -cosT, 0, 0, cosT, sinT, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
			double[] m2 = { cosA, 0, sinA, 0, 0, 1, 0, 0, -sinA, 0, cosA, 0, 0, 0, 0, 1 };
			double[] m3 = { sinT, cosT, 0, 0, -cosT, sinT, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
			double[] m4 = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, -Xd, Yu, 0, 1 };

			multMM(m0);
			multMM(m1);
			multMM(m2);
			multMM(m3);
			multMM(m4);

		}
	}

    /**
     * Every frame goes to the horizontal path.
     */
    @Override
	public void onDrawFrame(GL10 gl) {
		log("onDrawFrame", 0);
		onDrawFrameHorizontal(gl);
	}

    /**
     * Appends the GL error code to the message and logs it regardless of LOGENABLE when the code
     * is non-zero.
     */
    private void log(String a, int b) {
        log(a + b, b != 0);
    }

    /**
     * Logs only when LOGENABLE is set or the caller forces it; forced messages reach MainLog with
     * its third argument true.
     */
    private void log(String a, @SuppressWarnings("SameParameterValue") boolean anyway) {
        if (LOGENABLE || anyway) MainLog.logMessage(TAG, a, anyway);
    }

	void startVertical(AlBitmap bmp1, AlBitmap bmp2, AlBitmap bmp3, long bmp1new, long bmp2new, long bmp3new) {

	}

    public void onDrawFrameVertical(GL10 gl) {
        log("onDrawFrameV", 0);
    }

	/**
	 * Sets the list mode
	 *
	 * @param val list mode
	 */
	public void setListMode(int val) {
        log("setListMode (" + val + ")", 0);
        // The new mode reaches arcLength only at the next setSinglePage or onSurfaceChanged, so
        // call this method before those.
        mode = val;
	}

	/**
	 * Sets the mode to single or splitted
	 *
	 * @param val set single page mode on / off
	 */
	public void setSinglePage(boolean val) {
		// Recomputes the page width and arc length from the current width and mode. For example,
		// width 1080 with two pages gives pageWidth 540 and, in mode 0, arcLength 216.
		Pages = val ? 1 : 2;
        log("setSinglePage (" + val + "), Pages=" + Pages, 0);
		pageWidth = (double) width / Pages;
		arcLength = pageWidth * ArcMult[mode];
	}

	/**
	 * Sets the back side of the page in single page mode: -1 shows the
	 * mirrored page, any other value is used as the RGB back side color.
	 *
	 * @param val -1 for the mirrored page, else the back side color
	 */
	public void setUseMirrorBackPage(int val) {
		// -1 has all bits set, so it cannot double as a color. Any other value keeps only its low
		// 24 bits as RGB; 0x336699 gives 0.2, 0.4, 0.6.
		onePageBacksideSwitch = val == -1;
		if (!onePageBacksideSwitch) {
			onePageBacksideColor[0] = (float) (((val & 0x00ff0000) >> 16)) / 255.0f;
			onePageBacksideColor[1] = (float) (((val & 0x0000ff00) >> 8)) / 255.0f;
			onePageBacksideColor[2] = (float) ((val & 0x000000ff)) / 255.0f;
		}
	}

	void listToHorizontal(int x, int y) {
		this.x = x;
		this.y = y;
		// In mode 0, y is lowered by 20 density-scaled pixels.
		if (mode == 0) this.y -= 20.0F * mainApp.dpiMultiplier;
	}

	void listToVertical(int x) {
		// The vertical path keeps no height offset, so y is reset to 0.
		this.x = x;
		this.y = 0;
	}

	void startHorizontal(AlBitmap bmp1, AlBitmap bmp2, boolean right, long bmp1id, long bmp2id) {
        log("starth(" + bmp1 + "," + bmp2 + "," + right + "," + bmp1id + "," + bmp2id + ")", 0);

		// While a turn is running, new bitmaps are ignored until stop clears the flag.
		if (getStarted()) return;

        // bmp1 is always drawn from texture unit 0 and bmp2 from unit 1, so when right is false
        // the pair and its ids are swapped.
        if (right) {
            this.bmp1 = bmp1;
            this.bmp2 = bmp2;
            this.bmp1new = bmp1id;
            this.bmp2new = bmp2id;
        } else {
			this.bmp1 = bmp2;
			this.bmp2 = bmp1;
            this.bmp1new = bmp2id;
            this.bmp2new = bmp1id;
		}

        // The texture flag is cleared before the started flag is raised, so any frame that sees a
        // running turn also sees that textures must be loaded.
        clrTexLoaded();
		dir = right;
        setStarted();
        log("startedh", 0);

	}

	/**
	 * @return true if allowed to stop
	 */
	public boolean stop() {
		// Always returns true.
		clrStarted();
        log("stoped", 0);
		return true;
	}

    private void onDrawFrameHorizontal(GL10 gl) {
		log("onDrawFrameH", 0);

		// Nothing is drawn until onSurfaceCreated has finished and a turn has started.
		if (!created) return;
		if (!getStarted()) return;

		// Any value but 2 is treated as one page, so Pages - 1 stays a valid BEND index.
		if (Pages != 2) Pages = 1;
		float xmult = BEND[Pages - 1][mode][dir ? 0 : 1], height_mult = HeightMult[mode];
		// tx1 and ty1 convert bitmap pixels into texture coordinates, and tx2 and ty2 are the
		// screen size in those units; a 1080 px wide screen on a 2048 px bitmap gives tx2 of about
		// 0.527. Both pages use bmp1's size.
		float tx1 = 1.0f / bmp1.width, ty1 = 1.0f / bmp1.height;
		float tx2 = width * tx1, ty2 = height * ty1;

		GLES20.glUseProgram(Program0);
        log("UseProgram0 error=", GLES20.glGetError());

        if (!getTexLoaded()) {
			int internalFormat1 = GLES20.GL_RGBA;
			int format1 = GLES20.GL_RGBA;
			int texType1 = GLES20.GL_UNSIGNED_BYTE;
			// format used when the first page is loaded into the second texture
			int swapFormat1 = GLES20.GL_RGBA;

			int internalFormat2 = GLES20.GL_RGBA;
			int format2 = GLES20.GL_RGBA;
			int texType2 = GLES20.GL_UNSIGNED_BYTE;

			// Both textures are allocated at bmp1's size, so bmp2 must fit inside it for
			// texSubImage2D.
			int w = USEPOWEROFTWO ? pot(bmp1.width) : bmp1.width, h = USEPOWEROFTWO ? pot(bmp1.height) : bmp1.height;

            try {
                // A null or non-ARGB_8888 config selects 565. Each texture follows only its own
                // bitmap.
                boolean cfg16_1 = (bmp1.bmp.getConfig() == null) ||
                        (bmp1.bmp.getConfig() != Bitmap.Config.ARGB_8888);
                boolean cfg16_2 = (bmp2.bmp.getConfig() == null) ||
                        (bmp2.bmp.getConfig() != Bitmap.Config.ARGB_8888);

                if (cfg16_1) {
                    internalFormat1 = GLES20.GL_RGB;
                    format1 = GLES20.GL_RGB;
                    texType1 = GLES20.GL_UNSIGNED_SHORT_5_6_5;
                    swapFormat1 = GLES20.GL_RGB;
                }

                if (cfg16_2) {
                    internalFormat2 = GLES20.GL_RGB;
                    format2 = GLES20.GL_RGB;
                    texType2 = GLES20.GL_UNSIGNED_SHORT_5_6_5;
                }

                long nowT = System.nanoTime();

                // upload only the pages whose ids differ from the loaded ones
                if (!((bmp1new == bmp2id) || (bmp2new == bmp1id))) {
                    // In the plain case, textures[0] receives bmp1 and textures[1] receives bmp2,
                    // each only if its id changed.
                    if (bmp1new != bmp1id) {
                        bmp1id = bmp1new;

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        log("ActiveTexture 0, error=", GLES20.glGetError());
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                        log("BindTexture 0, error=", GLES20.glGetError());
                        // Storage is allocated empty at w x h and then filled from the bitmap, so
                        // with rounded sizes the texture can be larger than the bitmap.
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat1, w, h, 0, format1,
                                texType1, null);
                        log("glTexImage width=" + w + ", height=" + h + ", error=", GLES20.glGetError());
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp1.bmp);
                        log("texSubImage width=" + bmp1.width + ", height=" + bmp1.height + ", error=", GLES20.glGetError());
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        log("ActiveTexture 1, error=", GLES20.glGetError());
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                        log("BindTexture 1, error=", GLES20.glGetError());
                    }

                    if (bmp2new != bmp2id) {
                        bmp2id = bmp2new;

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        log("ActiveTexture 1, error=", GLES20.glGetError());
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                        log("BindTexture 1, error=", GLES20.glGetError());
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat2, w, h, 0,
                                format2, texType2, null);
                        log("glTexImage width=" + w + ", height=" + h + ", error=", GLES20.glGetError());
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp2.bmp);
                        log("texSubImage width=" + bmp2.width + ", height=" + bmp2.height + ", error=", GLES20.glGetError());
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        log("ActiveTexture 0, error=", GLES20.glGetError());
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                        log("BindTexture 0, error=", GLES20.glGetError());
                    }
                    // Leaves unit 0 bound to bmp1's texture and unit 1 to bmp2's, matching the
                    // units the samplers t1 and t2 were set to in onSurfaceCreated.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                } else {
                    if (bmp1new != bmp2id) {
                        // In the swap branch bmp2id tracks textures[1], which now receives bmp1.
                        bmp2id = bmp1new;

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        log("ActiveTexture 0, error=", GLES20.glGetError());
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                        log("BindTexture 1, error=", GLES20.glGetError());
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, swapFormat1, w, h, 0,
                                swapFormat1, texType1, null);
                        log("glTexImage width=" + w + ", height=" + h + ", error=", GLES20.glGetError());
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp1.bmp);
                        log("texSubImage width=" + bmp1.width + ", height=" + bmp1.height + ", error=", GLES20.glGetError());
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        log("ActiveTexture 1, error=", GLES20.glGetError());
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                        log("BindTexture 0, error=", GLES20.glGetError());
                    }

                    if (bmp2new != bmp1id) {
                        // bmp1id tracks textures[0], which now receives bmp2.
                        bmp1id = bmp2new;

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        log("ActiveTexture 1, error=", GLES20.glGetError());
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                        log("BindTexture 0, error=", GLES20.glGetError());
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat2, w, h, 0,
                                format2, texType2, null);
                        log("glTexImage width=" + w + ", height=" + h + ", error=", GLES20.glGetError());
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp2.bmp);
                        log("texSubImage width=" + bmp2.width + ", height=" + bmp2.height + ", error=", GLES20.glGetError());
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        log("ActiveTexture 0, error=", GLES20.glGetError());
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                        log("BindTexture 1, error=", GLES20.glGetError());
                    }
                    // Reversed bindings: unit 0 gets textures[1] (bmp1) and unit 1 gets
                    // textures[0] (bmp2).
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                }

                double newNowT = (double) (System.nanoTime() - nowT) / 1000000;
                log("time textures loaded at " + newNowT + "ms", 0);
			} catch (Exception e) {
				// An exception during upload is only printed. setTexLoaded still runs at the end
				// of the frame, so the upload is not repeated until the next startHorizontal.
				e.printStackTrace();
			}
		}

		long nowT = System.nanoTime();
        // With Program0 in use, s is half the screen-to-bitmap ratio, so the background's texture
        // coordinates span 0 to tx2 and 0 to ty2.
        GLES20.glUniform2f(Program0_scrSize, tx2 * 0.5F, ty2 * 0.5F);
        log("set Program0_scrSize error=", GLES20.glGetError());

		// The shared vertex buffer holds the background quad first. GL reads client-side arrays
		// during glDrawArrays, so the curl can overwrite the buffer afterwards.
		vertexBuffer.position(0);
		// Four vertices make one full-screen quad; six add a seam at x = 0 so each half gets its
		// own texture.
		int count = 2 + Pages * 2;
		if (Pages == 1) {
			vertexBuffer.put(new float[] { -1, -1, -1, 1, 1, -1, 1, 1 }).position(0);
		} else {
			vertexBuffer.put(new float[] { -1, -1, -1, 1, 0, -1, 0, 1, 1, -1, 1, 1 })
					.position(0);
		}
		// Stride of 8 bytes: two floats per vertex.
		GLES20.glVertexAttribPointer(Program0_aPos, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer.position(0));
		log("set VertexAttribPointer aPos, error=", GLES20.glGetError());
		GLES20.glEnableVertexAttribArray(Program0_aPos);
		log("EnableVertexAttribArray aPos, error=", GLES20.glGetError());
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
		log("DrawArrays error=", GLES20.glGetError());

		GLES20.glEnable(GLES20.GL_FRONT_FACE);
		// Width of one curl cell; arcLength 216 gives 3.375 px.
		double x0 = arcLength / NUMCELL;
		float D = Slope[mode] * height;
		// Y is half the screen height; the strip's two rows lie at -Y and +Y.
		double Y = height / 2.0, Xd, Xu;
		int aPos2D, aPos3D;

		if (Pages == 1) {
			if (onePageBacksideSwitch) {
				GLES20.glUseProgram(Program1);
				aPos2D = Program1_aPos2D;
				aPos3D = Program1_aPos3D;
				float scale = xmult * height_mult * 2 / width;
				// With z = 0 and w = height_mult, this one-page projection gives ndc x =
				// xmult*2x/width - 1 and ndc y = 2y/height. The third column makes w shrink as z
				// grows (w = height_mult - 2z/width) and shifts y with z according to VertShift.
				float[] m = new float[] { scale, 0, 0, 0, 0, height_mult * 2 / height, 0, 0, 0, VertShift[mode] * -2 / width, 0, -2.0f / width,
						-1 * height_mult, 0, 0, height_mult };
				GLES20.glUniformMatrix4fv(Program1_MP, 1, false, m, 0);
				// Column-major, MT maps flat (x, y) to (x / bitmap width, (height/2 - y) / bitmap
				// height), so the texture y runs from ty2 at y = -height/2 to 0 at y = height/2.
				float[] m1 = new float[] { tx1, 0, 0, 0, -ty1, 0, 0, ty2 * 0.5F, 0 };
				GLES20.glUniformMatrix3fv(Program1_MT, 1, false, m1, 0);
				// s carries the shown texture extent (tx2, ty2) and the border width as
				// 2*BorderWidth/width and 2*BorderWidth/height for the edge ramp.
				GLES20.glUniform4f(Program1_Size, tx2, ty2, 2.0f * BorderWidth / width, 2.0f * BorderWidth / height);
			} else {
				GLES20.glUseProgram(Program1c);
				log("UseProgram1c error=", GLES20.glGetError());
                aPos2D = Program1c_aPos2D;
                aPos3D = Program1c_aPos3D;
				float scale = xmult * height_mult * 2 / width;
				float[] m = new float[] { scale, 0, 0, 0, 0, height_mult * 2 / height, 0, 0, 0, VertShift[mode] * -2 / width, 0, -2.0f / width,
						-1 * height_mult, 0, 0, height_mult };
				GLES20.glUniformMatrix4fv(Program1c_MP, 1, false, m, 0);
				log("set Progtam1c_MP, error=", GLES20.glGetError());
				float[] m1 = new float[] { tx1, 0, 0, 0, -ty1, 0, 0, ty2 * 0.5F, 0 };
				GLES20.glUniformMatrix3fv(Program1c_MT, 1, false, m1, 0);

				GLES20.glUniform4f(Program1c_Size, tx2, ty2, 2.0f * BorderWidth / width, 2.0f * BorderWidth / height);
				// Back-side color for Program1c, sent on each frame from the values set by
				// setUseMirrorBackPage.
				GLES20.glUniform4f(Program1c_BackColor, onePageBacksideColor[0],
						onePageBacksideColor[1], onePageBacksideColor[2],
						onePageBacksideColor[3]);
			}
			// Xd holds the curl progress until the edge positions are computed
			Xd = (double) xmult * x / width
					+ (mode == 1 ? (dir ? 1 : 0.25) : (dir ? -0.15 : 0.5));
		} else {
			GLES20.glUseProgram(Program2);

            aPos2D = Program2_aPos2D;
            aPos3D = Program2_aPos3D;
            float scale = xmult * 2 * height_mult / width;
			// Unlike the one-page matrix, the fourth column has no x offset, so ndc x =
			// xmult*2x/width and a page of width/2 covers 0 to xmult.
			float[] m = new float[] { scale, 0, 0, 0, 0, height_mult * 2 / height, 0, 0, 0, VertShift[mode] * -2 / width, 0, -2.0f / width,
					0, 0, 0, height_mult };
			GLES20.glUniformMatrix4fv(Program2_MP, 1, false, m, 0);
			log("set Program2_MP, error=", GLES20.glGetError());
			// Column-major, this gives tc.x = (x + width/2) / bitmap width for the front and tc.z
			// = (width/2 - x) / bitmap width for the back, so the back is mirrored. For example,
			// width 1080 and x = 540 give tc.x = 1080 / bitmap width and tc.z = 0.
			float[] m1 = new float[] { tx1, 0, -tx1, 0, -ty1, 0, tx2 * 0.5F, ty2 * 0.5F, tx2 * 0.5F };
			GLES20.glUniformMatrix3fv(Program2_MT, 1, false, m1, 0);
			log("set Program2_MT, error=", GLES20.glGetError());
			GLES20.glUniform4f(Program2_Size, tx2, ty2, 2.0f * BorderWidth / width, 2.0f * BorderWidth / height);
			log("set Program2_Size, error=", GLES20.glGetError());
			// Progress of the curl from the finger x, offset by 1 in mode 1; xmult 1, x 540 and
			// width 1080 in mode 0 give 0.5.
			Xd = (double) xmult * x / width + (mode == 1 ? 1 : 0);
		}
		// Turns the progress into fold points on the two rows. With pageWidth 540, arcLength 216,
		// D 0 and y 100, progress 0.5 gives Xu = 656*0.5 - 216 = 112 and Xd = 856*0.5 - 216 = 212.
		// The rows differ by 2*(y - D)*progress, which tilts the fold.
		Xu = (arcLength + pageWidth + D - y) * Xd - arcLength;
		Xd = (arcLength + pageWidth - D + y) * Xd - arcLength;
		// Neither fold point may lie more than one arc length before the fixed edge.
		if (Xd < -arcLength)
			Xd = -arcLength;
		if (Xu < -arcLength)
			Xu = -arcLength;
        log("Xd=" + Xd + ", Xu=" + Xu, 0);
		vertexBuffer.position(0);

		double Y_;
		int face = GLES20.GL_CCW;
        // Afterwards Xd <= Xu, with Xd on the row at Y_ and Xu on the row at Y = -Y_. Swapping
        // which row comes first reverses the strip's winding, so the front face is switched along
        // with it. In the example above, Xd 212 > Xu 112, so they swap to 112 and 212 with Y_ =
        // +Y.
        if (Xd < Xu) {
			Y_ = -Y;
			face = GLES20.GL_CW;
		} else {
			Y_ = Y;
			Y = -Y_;
			double Xt = Xd;
			Xd = Xu;
			Xu = Xt;
		}
		GLES20.glFrontFace(face);

		// First cell to draw. When Xu is negative, m is the smallest cell whose top fold point Xu
		// + m*x0 lies in (0, x0]; Xu -10 with x0 3.375 gives m = (int)3.96 = 3 and Xo = 0.125.
		// Otherwise m is 0.
		int m = (int) (1.0 - Xu / x0);
		if (m < 0)
			m = 0;
		// Last cell: where the lower-row fold point reaches the page's far edge, capped at NUMCELL
		// so the curl never exceeds the arc. With at most 65 cells, the strip holds at most 2 +
		// 65*2 + 2 + 1 = 135 vertices, within the buffer's 136.
		int M = (int) ((pageWidth - Xd) / x0);
		if (M > NUMCELL)
			M = NUMCELL;

		// The matrix starts as a turn by alpha*m about the y axis, as if the m skipped cells had
		// already bent the page.
		double a0 = alpha * m;
		double sinT = Math.sin(a0), cosT = Math.cos(a0);

		// Writes the start matrix straight into the current slot, clearing all other entries,
		// including the translation.
		double[] currentRotate = currentMatrix[actualMatrix];
		currentRotate[0] = currentRotate[10] = cosT;
		currentRotate[2] = sinT;
		currentRotate[8] = -sinT;
		currentRotate[ 1] = currentRotate[ 3] = currentRotate[ 4] = currentRotate[ 6] = currentRotate[ 7] = currentRotate[ 9] =
		currentRotate[11] = currentRotate[12] = currentRotate[13] = currentRotate[14] = 0.0f;
		currentRotate[15] = currentRotate[5] = 1.0f;

		// The strip opens with two vertices whose flat and 3D positions are (0, Y_, 0) and (0, Y,
		// 0), the page's fixed edge, with cell value 0.
		vertexBuffer.put(0);
		vertexBuffer.put((float)Y_);
		vertexBuffer.put(0);
		vertexBuffer.put(0);
		vertexBuffer.put((float)Y_);
		vertexBuffer.put(0);
		vertexBuffer.put(0);
		vertexBuffer.put((float)Y);
		vertexBuffer.put(0);
		vertexBuffer.put(0);
		vertexBuffer.put((float)Y);
		vertexBuffer.put(0);
		count = 2;

		// Becomes false once the top row passes pageWidth; from then on addVertices clips top
		// points onto the edge.
		boolean Xvalid = true;

		for (int i = m; i <= M; i++) {
			double Xm = x0 * i;
			double Xi = Xd + Xm;
			double Xo = Xu + Xm;
			// The first time the top fold point leaves the page, an unbent pair is added: one
			// vertex half a cell back on the lower row and one at the corner (pageWidth, Y). The
			// strip thus turns the corner before the clipped cells follow.
			if (Xvalid && Xo > pageWidth) {
				addVertices(Xi - x0 / 2.0f, Y_, pageWidth, Y, false, i);
				Xvalid = false;
				count += 2;
			}
			// Each cell adds its two fold points with the cell index as its shade value, then
			// bends the matrix so the next cell turns alpha further.
			addVertices(Xi, Y_, Xo, Y, true, i);
			count += 2;
		}
		// Closes the strip at the far edge: the lower-row corner always, and the upper-row corner
		// only if the clip step has not already added it.
		addVertex(pageWidth, Y_, M);
		count += 1;
		if (Xvalid) {
			addVertex(pageWidth, Y, M);
			count += 1;
		}

		// Both attributes read the same interleaved buffer with a 24-byte stride: a2 from float 0
		// and a3 from float 3.
		GLES20.glVertexAttribPointer(aPos2D, 3, GLES20.GL_FLOAT, false, 24, vertexBuffer.position(0));
		log("set VertexAttribPointer aPos2D, error=", GLES20.glGetError());
		GLES20.glEnableVertexAttribArray(aPos2D);
		log("EnableVertexAttribArray aPos2D, error=", GLES20.glGetError());
		GLES20.glVertexAttribPointer(aPos3D, 3, GLES20.GL_FLOAT, false, 24, vertexBuffer.position(3));
		log("set VertexAttribPointer aPos3D, error=", GLES20.glGetError());
		GLES20.glEnableVertexAttribArray(aPos3D);
		log("EnableVertexAttribArray aPos3D, error=", GLES20.glGetError());
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
		log("DrawArrays error=", GLES20.glGetError());

        // Marks the textures as handled, so later frames of this turn skip the upload.
        setTexLoaded();

		long newNowT = System.nanoTime();
		double timeRender = (double) (newNowT - nowT) /1000000;
		log("Vertex: " + count + ", time=" + timeRender +"ms", 0);
	}

    /**
     * Rounds raw up to a power of two by halving with round-up and counting the steps. 600 goes
     * 300, 150, 75, 38, 19, 10, 5, 3, 2, 1 in ten steps and gives 1024, while 512 gives 512;
     * values of 1 or less give 1.
     */
    @Contract(pure = true)
    private int pot(int raw) {
		int val = raw;
		int potc = 0;

		while (val > 1) {
			potc++;
			val++;
			val >>= 1;
		}

		return 1 << potc;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// Marks both pages for a fresh upload at the next texture load.
		clearTextureStory();
		GLES20.glViewport(0, 0, w, h);
		width = w;
		height = h;
		// The page width is half the screen with two pages; the arc length follows from the mode
		// in effect now.
		pageWidth = (double) w / Pages;
		arcLength = pageWidth * ArcMult[mode];
        log("onSurfaceChange(" + w + ", " + h + ")", 0);
	}

    @Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        log("onSurfaceCreated started", 0);
		long nowTC = Calendar.getInstance().getTimeInMillis();
		// The maximum texture size is only logged.
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, texMaxSize, 0);
        log("texMaxSize=" + texMaxSize[0], 0);
        
		GLES20.glGenTextures(2, textures, 0);
		GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);

		// err[0] is preset to 1 before each compile status query, so a query that writes nothing
		// counts as success.
		int[] err = new int[1];

		// All six shaders and four programs are created up front so that every failure path below
		// can delete them all; a zero handle skips its step.
		int v1 = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		int f1 = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		int v1_1 = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		int f1_1 = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		int f1_1c = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		int f2_2 = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		Program0 = GLES20.glCreateProgram();
		Program1 = GLES20.glCreateProgram();
		Program1c = GLES20.glCreateProgram();
		Program2 = GLES20.glCreateProgram();

		// Each compile or link step below logs the info log on failure, deletes every shader and
		// program, zeroes the program handles and returns before created is set, which keeps
		// drawing off.
		if (v1 != 0) {
			GLES20.glShaderSource(v1, VertexShaderBack);
			GLES20.glCompileShader(v1);
			err[0] = 1;
			GLES20.glGetShaderiv(v1, GLES20.GL_COMPILE_STATUS, err, 0);
			if (err[0] == 0) {
				log("VertexShaderBack " + GLES20.glGetShaderInfoLog(v1), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		if (f1 != 0) {
			GLES20.glShaderSource(f1, FragmentShaderBack);
			GLES20.glCompileShader(f1);
			err[0] = 1;
			GLES20.glGetShaderiv(f1, GLES20.GL_COMPILE_STATUS, err, 0);
			if (err[0] == 0) {
				log("FragmentShaderBack " + GLES20.glGetShaderInfoLog(f1), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		if (Program0 != 0) {
			GLES20.glAttachShader(Program0, v1);
			GLES20.glAttachShader(Program0, f1);
			GLES20.glLinkProgram(Program0);
			GLES20.glGetProgramiv(Program0, GLES20.GL_LINK_STATUS, err, 0);
			if (err[0] == 0) {
				log("Program0:\n " + GLES20.glGetProgramInfoLog(Program0), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		// The page vertex shader is compiled once and attached to Program1, Program1c and
		// Program2.
		if (v1_1 != 0) {
			GLES20.glShaderSource(v1_1, VertexShaderPage);
			GLES20.glCompileShader(v1_1);
			err[0] = 1;
			GLES20.glGetShaderiv(v1_1, GLES20.GL_COMPILE_STATUS, err, 0);
			if (err[0] == 0) {
				log("VertexShader12 " + GLES20.glGetShaderInfoLog(v1_1), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		if (f1_1 != 0) {
			GLES20.glShaderSource(f1_1, FragmentShader1);
			GLES20.glCompileShader(f1_1);
			err[0] = 1;
			GLES20.glGetShaderiv(f1_1, GLES20.GL_COMPILE_STATUS, err, 0);
			if (err[0] == 0) {
				log("FragmentShader1 " + GLES20.glGetShaderInfoLog(f1_1), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		if (Program1 != 0) {
			GLES20.glAttachShader(Program1, v1_1);
			GLES20.glAttachShader(Program1, f1_1);
			GLES20.glLinkProgram(Program1);
			GLES20.glGetProgramiv(Program1, GLES20.GL_LINK_STATUS, err, 0);
			if (err[0] == 0) {
				log("Program1:\n " + GLES20.glGetProgramInfoLog(Program1), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		if (f1_1c != 0) {
			GLES20.glShaderSource(f1_1c, FragmentShader1c);
			GLES20.glCompileShader(f1_1c);
			err[0] = 1;
			GLES20.glGetShaderiv(f1_1c, GLES20.GL_COMPILE_STATUS, err, 0);
			if (err[0] == 0) {
				log("FragmentShader1c " + GLES20.glGetShaderInfoLog(f1_1c), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		if (Program1c != 0) {
			GLES20.glAttachShader(Program1c, v1_1);
			GLES20.glAttachShader(Program1c, f1_1c);
			GLES20.glLinkProgram(Program1c);
			GLES20.glGetProgramiv(Program1c, GLES20.GL_LINK_STATUS, err, 0);
			if (err[0] == 0) {
				log("Program1c:\n " + GLES20.glGetProgramInfoLog(Program1c), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		if (f2_2 != 0) {
			GLES20.glShaderSource(f2_2, FragmentShader2);
			GLES20.glCompileShader(f2_2);
			err[0] = 1;
			GLES20.glGetShaderiv(f2_2, GLES20.GL_COMPILE_STATUS, err, 0);
			if (err[0] == 0) {
				log("FragmentShader2 " + GLES20.glGetShaderInfoLog(f2_2), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		if (Program2 != 0) {
			GLES20.glAttachShader(Program2, v1_1);
			GLES20.glAttachShader(Program2, f2_2);
			GLES20.glLinkProgram(Program2);
			GLES20.glGetProgramiv(Program2, GLES20.GL_LINK_STATUS, err, 0);
			if (err[0] == 0) {
				log("Program2:\n " + GLES20.glGetProgramInfoLog(Program2), true);
				GLES20.glDeleteShader(v1);
				GLES20.glDeleteShader(f1);
				GLES20.glDeleteShader(v1_1);
				GLES20.glDeleteShader(f1_1);
				GLES20.glDeleteShader(f1_1c);
				GLES20.glDeleteShader(f2_2);
				GLES20.glDeleteProgram(Program0);
				Program0 = 0;
				GLES20.glDeleteProgram(Program1);
				Program1 = 0;
				GLES20.glDeleteProgram(Program1c);
				Program1c = 0;
				GLES20.glDeleteProgram(Program2);
				Program2 = 0;
				return;
			}
		}

		// Tells the driver the compiler is no longer needed; every program is linked by this
		// point.
		GLES20.glReleaseShaderCompiler();

		GLES20.glUseProgram(Program0);

		// Locations are looked up by the names used in the shader sources; each lookup forces a
		// log line when glGetError reports a problem.
		Program0_aPos = GLES20.glGetAttribLocation(Program0, "a");
		retCode = GLES20.glGetError();
		log("Program0_aPos error=" + retCode + ", aPos=" + Program0_aPos, retCode);
		Program0_scrSize = GLES20.glGetUniformLocation(Program0, "s");
		retCode = GLES20.glGetError();
		log("Program0_scrSize error=" + retCode + ", scrSize=" + Program0_scrSize, retCode);

		int tex1 = GLES20.glGetUniformLocation(Program0, "t1");
		retCode = GLES20.glGetError();
		log("Program0_uTex1 error=" + retCode + ", tex1=" + tex1, retCode);
		// Texture parameters belong to the texture object, so setting filtering and clamping once
		// here holds for every program; clamping stops edge sampling from wrapping.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		log("ActiveTexture error=", GLES20.glGetError());

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		log("Bind texture error=", GLES20.glGetError());
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		log("TexParameter MIN_FILTER error=", GLES20.glGetError());
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		log("TexParameter MAG_FILTER error=", GLES20.glGetError());
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		log("TexParameter GL_TEXTURE_WRAP_S error=", GLES20.glGetError());
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		log("TexParameter GL_TEXTURE_WRAP_T error=", GLES20.glGetError());
		// Sampler t1 reads unit 0. Sampler uniforms are per program, so each program sets its own
		// below.
		GLES20.glUniform1i(tex1, 0);
		log("set tex1 error=", GLES20.glGetError());

		tex1 = GLES20.glGetUniformLocation(Program0, "t2");
		retCode = GLES20.glGetError();
		log("Program0_uTex2 error=" + retCode + ", tex2=" + tex1, retCode);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		log("ActiveTexture error=", GLES20.glGetError());

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
		log("Bind texture error=", GLES20.glGetError());
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		log("TexParameter MIN_FILTER error=", GLES20.glGetError());
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		log("TexParameter MAG_FILTER error=", GLES20.glGetError());
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		log("TexParameter GL_TEXTURE_WRAP_S error=", GLES20.glGetError());
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		log("TexParameter GL_TEXTURE_WRAP_T error=", GLES20.glGetError());
		// Sampler t2 of Program0 reads unit 1.
		GLES20.glUniform1i(tex1, 1);
		log("set tex2 error=", GLES20.glGetError());

		GLES20.glUseProgram(Program1);

		Program1_aPos2D = GLES20.glGetAttribLocation(Program1, "a2");
		retCode = GLES20.glGetError();
		log("Program1_aPos2D error=" + retCode + ", aPos2D=" + Program1_aPos2D, retCode);
		Program1_aPos3D = GLES20.glGetAttribLocation(Program1, "a3");
		retCode = GLES20.glGetError();
		log("Program1_aPos3D error=" + retCode + ", aPos3D=" + Program1_aPos3D, retCode);
		Program1_MP = GLES20.glGetUniformLocation(Program1, "MP");
		retCode = GLES20.glGetError();
		log("Program1_MP error=" + retCode + ", MP=" + Program1_MP, retCode);
		Program1_MT = GLES20.glGetUniformLocation(Program1, "MT");
		retCode = GLES20.glGetError();
		log("Program1_MT error=" + retCode + ", MT=" + Program1_MT, retCode);
		Program1_Size = GLES20.glGetUniformLocation(Program1, "s");
		retCode = GLES20.glGetError();
		log("Program1_Size error=" + retCode + ", Size=" + Program1_Size, retCode);

		tex1 = GLES20.glGetUniformLocation(Program1, "t1");
		retCode = GLES20.glGetError();
		log("Program1_uTex1 error=" + retCode + ", tex1=" + tex1, retCode);
		GLES20.glUniform1i(tex1, 0);
		log("set tex1 error=", GLES20.glGetError());

		GLES20.glUseProgram(Program1c);

		Program1c_aPos2D = GLES20.glGetAttribLocation(Program1c, "a2");
		retCode = GLES20.glGetError();
		log("Program1c_aPos2D error=" + retCode + ", aPos2D=" + Program1c_aPos2D, retCode);
		Program1c_aPos3D = GLES20.glGetAttribLocation(Program1c, "a3");
		retCode = GLES20.glGetError();
		log("Program1c_aPos3D error=" + retCode + ", aPos3D=" + Program1c_aPos3D, retCode);
		Program1c_MP = GLES20.glGetUniformLocation(Program1c, "MP");
		retCode = GLES20.glGetError();
		log("Program1c_MP error=" + retCode + ", MP=" + Program1c_MP, retCode);
		Program1c_MT = GLES20.glGetUniformLocation(Program1c, "MT");
		retCode = GLES20.glGetError();
		log("Program1c_MT error=" + retCode + ", MT=" + Program1c_MT, retCode);
		Program1c_Size = GLES20.glGetUniformLocation(Program1c, "s");
		retCode = GLES20.glGetError();
		log("Program1c_Size error=" + retCode + ", Size=" + Program1c_Size, retCode);

		tex1 = GLES20.glGetUniformLocation(Program1c, "t1");
		retCode = GLES20.glGetError();
		log("Program1c_uTex1 error=" + retCode + ", tex1=" + tex1, retCode);
		GLES20.glUniform1i(tex1, 0);
		log("set tex1 error=", GLES20.glGetError());

		// Program1c also needs the location of the back color uniform b.
		Program1c_BackColor = GLES20.glGetUniformLocation(Program1c, "b");

		GLES20.glUseProgram(Program2);

		Program2_aPos2D = GLES20.glGetAttribLocation(Program2, "a2");
		retCode = GLES20.glGetError();
		log("Program2_aPos2D error=" + retCode + ", aPos2D=" + Program2_aPos2D, retCode);
		Program2_aPos3D = GLES20.glGetAttribLocation(Program2, "a3");
		retCode = GLES20.glGetError();
		log("Program2_aPos3D error=" + retCode + ", aPos3D=" + Program2_aPos3D, retCode);
		Program2_MP = GLES20.glGetUniformLocation(Program2, "MP");
		retCode = GLES20.glGetError();
		log("Program2_MP error=" + retCode + ", MP=" + Program2_MP, retCode);
		Program2_MT = GLES20.glGetUniformLocation(Program2, "MT");
		retCode = GLES20.glGetError();
		log("Program2_MT error=" + retCode + ", MT=" + Program2_MT, retCode);
		Program2_Size = GLES20.glGetUniformLocation(Program2, "s");
		retCode = GLES20.glGetError();
		log("Program2_Size error=" + retCode + ", Size=" + Program2_Size, retCode);

		tex1 = GLES20.glGetUniformLocation(Program2, "t1");
		log("Program2_uTex1 error=" + GLES20.glGetError() + ", tex1=" + tex1, GLES20.glGetError());
		GLES20.glUniform1i(tex1, 0);
		log("set tex1 error=", GLES20.glGetError());

		// Program2's back side reads the second texture from unit 1.
		tex1 = GLES20.glGetUniformLocation(Program2, "t2");
		log("Program2_uTex2 error=" + GLES20.glGetError() + ", tex2=" + tex1, GLES20.glGetError());
		GLES20.glUniform1i(tex1, 1);
		log("set tex2 error=", GLES20.glGetError());

		// Set last, so a frame can draw only after every location above is stored.
		created = true;
		log("created at " + (Calendar.getInstance().getTimeInMillis() - nowTC) + "ms", 0);
	}
}
