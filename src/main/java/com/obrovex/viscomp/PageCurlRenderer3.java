/*
 * Draws a page-turn animation with OpenGL ES 2.0. The background shows one or two page bitmaps,
 * and the turning page is drawn over it, bent into a curl around a moving fold line.
 * onSurfaceCreated compiles four shader programs and caches their attribute and uniform locations.
 * onSurfaceChanged stores the viewport size and derives the page width and arc length.
 * startHorizontal supplies the two bitmaps and arms drawing, and listToHorizontal moves the fold
 * point. The first frame after startHorizontal uploads any bitmap whose id changed; every armed
 * frame draws the background, then builds a triangle strip in vertexBuffer whose vertices are bent
 * by a matrix accumulated cell by cell through multMM, and nothing is drawn until both created and
 * started are set.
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

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings({"UnusedReturnValue", "unused", "FieldCanBeLocal"})
public class PageCurlRenderer3 implements GLSurfaceView.Renderer {

    // Background vertex shader: s holds half the screen-to-texture coverage, so clip x -1..1
    // becomes u 0..2*s.x and y is flipped into v. c is 8 at vertices with x>0 and 0 elsewhere, so
    // after interpolation c stays 0 only inside triangles whose vertices all have x<=0.
    private static final String VertexShaderBack =
        "precision highp float;" +

                "attribute vec2 a;" +
                "uniform vec2 s;" +
                "varying mediump float c;" +
                "varying mediump vec2 tc;" +
                "void main(){" +
                "c=(a.x>0.0)?8.0:0.0;" +
                "tc=vec2((1.0+a.x)*s.x,(1.0-a.y)*s.y);" +
                "gl_Position=vec4(a.x,a.y,0.0,1.0);" +
                "}";


    // Chooses t1 where c interpolated to 0 and t2 elsewhere. With the two-page strip that splits
    // the screen at x=0: left half t1, right half t2. With the one-page quad, whose x values are
    // only -1 and 1, c is above 0 everywhere but the left edge, so the quad shows t2.
    private static final String FragmentShaderBack =
        "precision mediump float;" +

                "uniform sampler2D t1;" +
                "uniform sampler2D t2;" +
                "varying mediump float c;" +
                "varying vec2 tc;" +
                "void main(){" +
                "if(c>0.0){"+
                "gl_FragColor=texture2D(t2,tc);}"+
                "else{"+
                "gl_FragColor=texture2D(t1,tc);}"+
                "}";

    // Page vertex shader: a2 carries the flat position and the cell index in z, a3 the bent 3D
    // position. a peaks at 0.25 for cell 32 and falls to 0 at cells 0 and 64, e.g. cell 16 gives
    // 0.25-|0.25-0.125| = 0.125, and the fragment shaders mix that much grey in as shading. tc.xyz
    // is MT applied to the flat position and tc.w the bent depth a3.z.
    private static final String VertexShaderPage =
        "precision highp float;" +

                "attribute vec3 a2;" +
                "attribute vec4 a3;" +
                "uniform mat4 MP;" +
                "uniform mat3 MT;" +
                "varying mediump vec4 tc;" +
                "varying mediump float a;" +
                "void main(){" +
                "a=max(0.25-abs(0.25-a2.z/128.0),0.0);\n" +
                "tc=vec4(MT*vec3(a2.xy,1.0),a3.z);" +
                "gl_Position=MP*a3;" +
                "}";

    // Per-mode tables indexed by mode (0 or 1): ArcMult scales pageWidth into arcLength,
    // HeightMult is the perspective distance rclwi in the projection matrix, VertShift shifts clip
    // y in proportion to depth, and Slope times height gives dcy, which tilts the fold line
    // between the top and bottom edges.
    private static final float[] ArcMult = {0.4f, 0.7f};
    private static final float[] HeightMult = {7.0f, 7.0f};
    private static final float[] VertShift = {0.0f, -1.0f};
    private static final float[] Slope = {0.0f, 0.1f};
    // Grey used by the page shaders; its alpha 0.4 is both the weight for the mirrored back side
    // and the largest edge-band weight. The values are pasted into the shader source as text when
    // the class loads.
    private static final float[] BorderColor = {0.5f, 0.5f, 0.5f, 0.4f};
    // Border band width in pixels; the draw pass converts it to clip units as 2*BorderWidth/width
    // and 2*BorderWidth/height.
    private static final float BorderWidth = 1.0f * mainApp.dpiMultiplier;

    // Number of bend cells across the arc; each drawn cell adds one rotation of alpha, and the
    // page shader's shading is scaled for cell indexes 0..64.
    private static final int NUMCELL = 64;

    // rotation angle of one bend cell
    private static final float alpha = 0.048332196f;
    // Precomputed so addVertices builds each per-cell rotation without trig calls.
    private static final float cosA = (float)Math.cos(alpha);
    private static final float sinA = (float)Math.sin(alpha);

    // Sign of the horizontal page mapping, indexed [Pages-1][mode][dir ? 0 : 1]. In two-page mode
    // +1 places the page in the right half of the screen and -1 mirrors it into the left half.
    private static final float[][][] BEND = {
            {{-1, -1},
                    { 1,  1}},
            {{-1,  1},
                    { 1, -1}}};

    // Full-screen background quad as a 4-vertex triangle strip in clip space.
    private static final float[] borderOnePage = {-1, -1, -1,  1, 1, -1, 1,  1};

    // Two-page background as a 6-vertex strip split at x=0, so the left triangles sample t1 and
    // the right ones t2.
    private static final float[] borderTwoPage = {-1, -1, -1,  1, 0, -1, 0,  1,
                                                      1, -1,  1,  1};

    // One-page shader with a mirrored back: the back face samples the same texel and mixes it 40%
    // toward grey. Every fragment is then greyed by the shade a. Where the bent depth tc.w exceeds
    // 10 an edge band is added: each axis term rises linearly from 0 to 1 as the texture
    // coordinate comes within s.z (s.w) of 0 or of s.x (s.y), and the larger term times 0.4 is the
    // weight, e.g. tc.x equal to s.x gives weight 0.4.
    private static final String FragmentShader1 =
        "precision mediump float;" +

                "uniform sampler2D t1;" +
                "uniform vec4 s;\n" +
                "varying mediump vec4 tc;" +
                "varying mediump float a;" +
                "void main(){" +
                "vec4 bc=vec4(" + BorderColor[0] + "," + BorderColor[1] + "," + BorderColor[2] + ","+BorderColor[3]+");" +
                "vec4 c;" +
                "if(gl_FrontFacing){"+
                "c=texture2D(t1,tc.xy);}"+
                "else{"+
                "c=vec4(mix(texture2D(t1,tc.xy).rgb,bc.rgb,bc.a),1.0);}" +
                "c=vec4(mix(c.rgb,bc.rgb,a),1.0);" +
                "if(tc.w>10.0){" +
                "float b=max(max(s.z-s.x+tc.x,max(s.z-tc.x,0.0))/s.z,max(s.w-s.y+tc.y,max(s.w-tc.y,0.0))/s.w)*bc.a;" +
                "gl_FragColor=vec4(mix(c.rgb,bc.rgb,b),1.0);" +
                "}else{" +
                "gl_FragColor=c;}" +
                "}";

    // Same as FragmentShader1 except that the back face is the solid colour b, filled from
    // onePageBacksideColor.
    private static final String FragmentShader1c =
        "precision mediump float;" +

                "uniform sampler2D t1;" +
                "uniform vec4 s;" +
                "uniform vec4 b;" +
                "varying mediump vec4 tc;" +
                "varying mediump float a;" +
                "void main(){" +
                "vec4 bc=vec4(" + BorderColor[0] + "," + BorderColor[1] + "," + BorderColor[2] + ","+BorderColor[3]+");" +
                "vec4 c;" +
                "if(gl_FrontFacing){"+
                "c=texture2D(t1,tc.xy);}"+
                "else{"+
                "c=b;}" +
                "c=vec4(mix(c.rgb,bc.rgb,a),1.0);" +
                "if(tc.w>10.0){" +
                "float b=max(max(s.z-s.x+tc.x,max(s.z-tc.x,0.0))/s.z,max(s.w-s.y+tc.y,max(s.w-tc.y,0.0))/s.w)*bc.a;" +
                "gl_FragColor=vec4(mix(c.rgb,bc.rgb,b),1.0);" +
                "}else{" +
                "gl_FragColor=c;}" +
                "}";

    // Two-page shader: the front reads t1 at tc.xy and the back reads t2 at tc.zy, where MT makes
    // tc.z run opposite to tc.x, so the back page appears mirrored.
    private static final String FragmentShader2 =
        "precision mediump float;" +

                "uniform sampler2D t1;" +
                "uniform sampler2D t2;" +
                "uniform vec4 s;" +
                "varying mediump vec4 tc;" +
                "varying mediump float a;" +
                "void main(){" +
                "vec4 bc=vec4(" + BorderColor[0] + "," + BorderColor[1] + "," + BorderColor[2] + ","+BorderColor[3]+");" +
                "vec4 c;" +
                "if(gl_FrontFacing){"+
                "c=texture2D(t1,tc.xy);}"+
                "else{"+
                "c=texture2D(t2,tc.zy);}"+
                "c=vec4(mix(c.rgb,bc.rgb,a),1.0);" +
                "if(tc.w>10.0){" +
                "float b=max(max(s.z-s.x+tc.x,max(s.z-tc.x,0.0))/s.z,max(s.w-s.y+tc.y,max(s.w-tc.y,0.0))/s.w)*bc.a;" +
                "gl_FragColor=vec4(mix(c.rgb,bc.rgb,b),1.0);" +
                "}else{" +
                "gl_FragColor=c;}" +
                "}";

    private static final String TAG = "render";
    private static final boolean LOGENABLE = false;

    private int retCode = 0;

    // True selects Program1 (mirrored back) for one page; false selects Program1c with
    // onePageBacksideColor, whose alpha stays 1 because setUseMirrorBackPage writes only RGB.
    private boolean onePageBacksideSwitch = false;
    private final float[] onePageBacksideColor = {0.0f, 0.0f, 0.0f, 1.0f};

    // Program handles, set to 0 after a failed build; Program0 draws the background, Program1 and
    // Program1c the single page, Program2 the double page. The location fields after them are
    // filled in onSurfaceCreated.
    private int Program0, Program1, Program1c, Program2;
    private int Program0_aPos, Program0_scrSize;
    private int Program1_aPos2D, Program1_aPos3D, Program1_MP, Program1_MT, Program1_Size;
    private int Program1c_aPos2D, Program1c_aPos3D, Program1c_MP, Program1c_MT, Program1c_Size;
    private int Program1c_BackColor;
    private int Program2_aPos2D, Program2_aPos3D, Program2_MP, Program2_MT, Program2_Size;

    // pageWidth is the pixel width of one page (width/Pages), and arcLength is the horizontal span
    // of the curl (pageWidth*ArcMult[mode]); both are recomputed in onSurfaceChanged and
    // setSinglePage.
    private float pageWidth;
    private float arcLength;
    // Width and height start at 1, keeping divisions by them finite before onSurfaceChanged; at
    // draw time any Pages value other than 2 is treated as 1.
    private int width = 1, height = 1, Pages = 2;
    private int mode = 0;
    // Fold point in pixels from listToHorizontal: x drives the fold progress and y tilts the fold
    // line.
    private int x, y;

    private final int[] texMaxSize = new int[1];
    // Two texture objects; which bitmap each holds is tracked by bmp1id and bmp2id, not by array
    // index.
    private final int[] textures = new int[2];

    // bmp1new and bmp2new are the ids wanted on texture units 0 and 1; bmp1id and bmp2id are the
    // ids currently stored in textures[0] and textures[1]. Comparing them lets a frame skip
    // re-uploading a bitmap that is already resident, even when it now belongs on the other unit.
    private AlBitmap bmp1, bmp2;
    private long bmp1id = 0, bmp2id = 0, bmp1new = 1,
            bmp2new = 1;
    // Turn direction from startHorizontal; selects the BEND sign and the one-page fold offset.
    private boolean dir;

    // Flags read through synchronized getters: created after all programs link, started1 between
    // startHorizontal and stop, texLoaded1 after a frame has run its upload pass.
    private volatile boolean created = false,
                             started1 = false,
                             texLoaded1 = false;

    // Interleaved vertex store of 3264 bytes, which is 816 floats or 136 vertices of 6 floats (x,
    // y, cell, then bent x, y, z). The longest strip is 2 start vertices, 65 cells of 2, one
    // 2-vertex corner pair and 1 closing vertex: 135 in all. The background pass reuses the start
    // of this buffer with 2-float vertices.
    private final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(3264).order(ByteOrder.nativeOrder()).asFloatBuffer();

    // Appends one strip vertex: the flat position and cell index, then the same point moved by the
    // current bend matrix. Callers add a cell's vertices before folding that cell into the matrix,
    // so each pair is bent only by the rotations of the cells before it.
    private void addVertex(float x, float y, float pcol) {
        float[] p = new float[3];

        multMV(p, x, y);
        vertexBuffer.put(x);
        vertexBuffer.put(y);
        vertexBuffer.put(pcol);
        vertexBuffer.put(p[0]);
        vertexBuffer.put(p[1]);
        vertexBuffer.put(p[2]);
    }

    // Appends both ends of one fold line from (px1,py1) to (px2,py2) and, when bSetMatrix is set,
    // folds one more cell into the bend matrix. px1 is clamped to the left edge. If px2 passes
    // pageWidth, the second vertex slides along the line to x = pageWidth; e.g. (0,-100) to
    // (200,100) with pageWidth 100 gives (100,0).
    private void addVertices(float px1, float py1, float px2, float py2, boolean bSetMatrix, float pcol) {
        float dx, dy;

        if (px1 < 0) {
            px1 = 0;
        }
        addVertex(px1, py1, pcol);
        if (px2 > pageWidth) {
            addVertex(pageWidth, (py2 - py1) / (px2 - px1) * (pageWidth - px1) + py1, pcol);
        } else {
            addVertex(px2, py2, pcol);
        }

        if (!bSetMatrix)
            return;

        // After normalising, (dy, dx) is the unit direction of the fold line. dx can be the height
        // because the caller always passes py1 and py2 as ±height/2, and the sign of dy follows
        // which end is on top.
        dx = height;
        dy = py1 > py2 ? px1 - px2 : px2 - px1;
        double lqrt = Math.sqrt(dy * dy + dx * dx);
        dx /= lqrt;
        dy /= lqrt;

        // The five products below append T(px1,py1)·R·Ry(alpha)·R^-1·T(-px1,py2) to the current
        // matrix, where R turns the y axis onto the fold direction, so the middle factor rotates
        // by one cell's angle about the fold line. Because the caller's py2 is -py1, the last
        // translation undoes the first.
        tMatrix[0] = tMatrix[5] = tMatrix[10] = 1;
        tMatrix[1] = tMatrix[2] = tMatrix[4] = tMatrix[6] = tMatrix[8] = tMatrix[9] = tMatrix[12] = tMatrix[13] = tMatrix[14] = 0;
        tMatrix[12] = px1;
        tMatrix[13] = py1;
        multMM(tMatrix);
        tMatrix[0] = dx;
        tMatrix[1] = -dy;
        tMatrix[4] = dy;
        tMatrix[5] = dx;
        tMatrix[2] = tMatrix[6] = tMatrix[8] = tMatrix[9] = tMatrix[12] = tMatrix[13] = tMatrix[14] = 0;
        tMatrix[10] = 1;
        multMM(tMatrix);
        tMatrix[0] = tMatrix[10] = cosA;
        tMatrix[2] = sinA;
        tMatrix[8] = -sinA;
        tMatrix[1] = tMatrix[4] = tMatrix[6] = tMatrix[9] = tMatrix[12] = tMatrix[13] = tMatrix[14] = 0;
        tMatrix[5] = 1;
        multMM(tMatrix);
        tMatrix[0] = dx;
        tMatrix[1] = dy;
        tMatrix[4] = -dy;
        tMatrix[5] = dx;
        tMatrix[2] = tMatrix[6] = tMatrix[8] = tMatrix[9] = tMatrix[12] = tMatrix[13] = tMatrix[14] = 0;
        tMatrix[10] = 1;
        multMM(tMatrix);
        tMatrix[0] = tMatrix[5] = tMatrix[10] = 1;
        tMatrix[1] = tMatrix[2] = tMatrix[4] = tMatrix[6] = tMatrix[8] = tMatrix[9] = tMatrix[12] = tMatrix[13] = tMatrix[14] = 0;
        tMatrix[12] = -px1;
        tMatrix[13] = py2;
        multMM(tMatrix);
    }

    private synchronized void clrStarted() {
        started1 = false;
    }

    private synchronized void clrTexLoaded() {
        texLoaded1 = false;
    }

    // Appends the code to the message and forces output when the code is non-zero.
    private void log(final String s, int ret) {
	    log(s + ret, ret != 0);
    }

    // Index of the current bend matrix in currentMatrix; multMM writes its product into the other
    // slot and flips the index, because the product cannot overwrite its own left operand while it
    // is still being read.
    private int actualMatrix = 0;
    private final float[][] currentMatrix = new float[2][16];
    // Scratch right operand for multMM; only entries 0-2, 4-6, 8-10 and 12-14 are read, so the
    // others are never set.
    private final float[] tMatrix = new float[16];
    // Post-multiplies the current matrix by r (current = current·r) in column-major order,
    // treating both as affine: the bottom row is forced to 0,0,0,1 and that row of r is ignored. A
    // point is therefore transformed by the most recently appended factor first.
    private void multMM(@NonNull float[] r) {
        actualMatrix &= 1;
        final float[] lhs = currentMatrix[actualMatrix];
        final float[] result = currentMatrix[(actualMatrix ^= 1)];
        result[0] = r[0] * lhs[0] + r[1] * lhs[4] + r[2] * lhs[8];
        result[1] = r[0] * lhs[1] + r[1] * lhs[5] + r[2] * lhs[9];
        result[2] = r[0] * lhs[2] + r[1] * lhs[6] + r[2] * lhs[10];
        result[3] = 0;
        result[4] = r[4] * lhs[0] + r[5] * lhs[4] + r[6] * lhs[8];
        result[5] = r[4] * lhs[1] + r[5] * lhs[5] + r[6] * lhs[9];
        result[6] = r[4] * lhs[2] + r[5] * lhs[6] + r[6] * lhs[10];
        result[7] = 0;
        result[8] = r[8] * lhs[0] + r[9] * lhs[4] + r[10] * lhs[8];
        result[9] = r[8] * lhs[1] + r[9] * lhs[5] + r[10] * lhs[9];
        result[10] = r[8] * lhs[2] + r[9] * lhs[6] + r[10] * lhs[10];
        result[11] = 0;
        result[12] = r[12] * lhs[0] + r[13] * lhs[4] + r[14] * lhs[8] + lhs[12];
        result[13] = r[12] * lhs[1] + r[13] * lhs[5] + r[14] * lhs[9] + lhs[13];
        result[14] = r[12] * lhs[2] + r[13] * lhs[6] + r[14] * lhs[10] + lhs[14];
        result[15] = 1;
    }

    // Transforms (x, y, 0, 1) by the current matrix; z is taken as 0 because strip vertices lie in
    // the flat page plane before bending.
    private void multMV(@NonNull float[] result, float x, float y) {
        final float[] lhs = currentMatrix[actualMatrix];
        result[0] = lhs[0] * x + lhs[4] * y + lhs[12];
        result[1] = lhs[1] * x + lhs[5] * y + lhs[13];
        result[2] = lhs[2] * x + lhs[6] * y + lhs[14];
    }

    // Per frame: upload changed bitmaps, draw the background through Program0, choose the page
    // program and set its projection, texture and border uniforms, compute the fold line, then
    // build and draw the bent strip. Returns without drawing until onSurfaceCreated has finished
    // and startHorizontal has been called.
    private void onDrawFrameHorizontal(GL10 unused) { // rendering function
        int lprog;
        int aPos2D, aPos3D;

        if (!created)
            return;

        if (!getStarted()) {
            return;
        }

        // Only 1 and 2 may reach BEND, since Pages-1 indexes it.
        if (Pages != 2)
            Pages = 1;
        float[][] ibend = BEND[Pages - 1];

        float ibendi, rclwi;
        ibendi = ibend[mode][dir ? 0 : 1];

        rclwi = HeightMult[mode];

        // Both textures are allocated at bmp1's size. us and vs are the fraction of the texture
        // covered by the screen; e.g. a 1080-pixel-wide screen on a 2048-wide bitmap gives us ≈
        // 0.527.
        final int tw = bmp1.width;
        final int th = bmp1.height;
        final float uw = 1.0f / tw;
        final float uh = 1.0f / th;
        final float us = width * uw;
        final float vs = height * uh;
        GLES20.glUseProgram(Program0);

        if (!getTexLoaded()) {
            try {

                // The 16-bit 5-6-5 upload is used whenever the bitmap is not ARGB_8888, including
                // when getConfig returns null.
                boolean bmpBit1 = bmp1.bmp.getConfig() != null && bmp1.bmp.getConfig() == Bitmap.Config.ARGB_8888;
                boolean bmpBit2 = bmp2.bmp.getConfig() != null && bmp2.bmp.getConfig() == Bitmap.Config.ARGB_8888;

                // each page drops to 16 bit when its own bitmap is not ARGB_8888
                final boolean short1 = !bmpBit1;
                final boolean short2 = !bmpBit2;

                // Neither wanted bitmap sits in the other texture object, so each slot is
                // re-uploaded only when its id changed. Any upload leaves unit 0 bound to
                // textures[0] and unit 1 to textures[1].
                if (bmp1new != bmp2id && bmp2new != bmp1id) {
                    if (bmp1new != bmp1id) {
                        bmp1id = bmp1new;
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

                        // Allocates full-size storage with no data, then copies the bitmap in at
                        // the origin.
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, short1 ? GLES20.GL_RGB : GLES20.GL_RGBA, tw, th, 0,
                                short1 ? GLES20.GL_RGB : GLES20.GL_RGBA, short1 ? GLES20.GL_UNSIGNED_SHORT_5_6_5 : GLES20.GL_UNSIGNED_BYTE, null);
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp1.bmp);

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                    }
                    if (bmp2new != bmp2id) {
                        bmp2id = bmp2new;

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, short2 ? GLES20.GL_RGB : GLES20.GL_RGBA, tw, th, 0,
                                short2 ? GLES20.GL_RGB : GLES20.GL_RGBA, short2 ? GLES20.GL_UNSIGNED_SHORT_5_6_5 : GLES20.GL_UNSIGNED_BYTE, null);
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp2.bmp);

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                    }
                } else {
                    // A wanted bitmap already sits in the other texture object, so only the
                    // missing one is uploaded, into the object it does not occupy, and the objects
                    // are bound crossed: unit 0 gets textures[1] and unit 1 gets textures[0]. The
                    // ids are updated to match what each object now holds. When both are already
                    // resident, nothing is rebound and the units keep their earlier bindings.
                    if (bmp1new != bmp2id) {
                        bmp2id = bmp1new;

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, short1 ? GLES20.GL_RGB : GLES20.GL_RGBA, tw, th, 0,
                                short1 ? GLES20.GL_RGB : GLES20.GL_RGBA, short1 ? GLES20.GL_UNSIGNED_SHORT_5_6_5 : GLES20.GL_UNSIGNED_BYTE, null);
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp1.bmp);

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                    }
                    if (bmp2new != bmp1id) {
                        bmp1id = bmp2new;

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, short2 ? GLES20.GL_RGB : GLES20.GL_RGBA, tw, th, 0,
                                short2 ? GLES20.GL_RGB : GLES20.GL_RGBA, short2 ? GLES20.GL_UNSIGNED_SHORT_5_6_5 : GLES20.GL_UNSIGNED_BYTE, null);
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp2.bmp);

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                    }
                }
             } catch (Exception e) {
                // A failed upload is only printed; the frame still draws, and setTexLoaded at the
                // end stops later frames from retrying until startHorizontal clears the flag.
                e.printStackTrace();
            }
        }

        // Half the coverage fractions, because the background shader computes u as (1+x)*s.x,
        // which reaches us at x = 1.
        GLES20.glUniform2f(Program0_scrSize, us * 0.5f, vs * 0.5f);
        ((Buffer) vertexBuffer).position(0);
        // The background corners are copied into the shared buffer as 2-float vertices; the page
        // strip overwrites them later in the frame.
        if (Pages == 1) {
            lprog = 4;
            vertexBuffer.put(borderOnePage);
        } else {
            lprog = 6;
            vertexBuffer.put(borderTwoPage);
        }
        ((Buffer) vertexBuffer).position(0);

        // A stride of 8 bytes is two floats per background vertex.
        GLES20.glVertexAttribPointer(Program0_aPos, 2, GLES20.GL_FLOAT, false, 8, ((Buffer) vertexBuffer).position(0));
        GLES20.glEnableVertexAttribArray(Program0_aPos);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, lprog);

        GLES20.glEnable(GLES20.GL_FRONT_FACE);

        // dal is the width of one bend cell; e.g. pageWidth 540 with ArcMult 0.4 gives arcLength
        // 216 and dal 3.375.
        final float dal = arcLength / NUMCELL;

        // dcy skews the fold line for the current mode; dcl is half the height, the y of the top
        // and bottom page edges in strip coordinates, which run from -height/2 to height/2.
        final float dcy = Slope[mode] * height;
        final float dcl = height / 2.f;

        final float pcl;
        if (Pages == 1) {
            if (onePageBacksideSwitch) {
                GLES20.glUseProgram(Program1);
                aPos2D = Program1_aPos2D;
                aPos3D = Program1_aPos3D;
                // Column-major projection: clip w is rclwi - 2Z/width, so points with larger Z get
                // a smaller w and look larger. At Z = 0, x_ndc = ibendi*2X/width - 1 and y_ndc =
                // 2Y/height, so with ibendi 1 the flat page X 0..width fills the screen and Y
                // ±height/2 maps to ±1.
                float[] mtx = {ibendi * rclwi * 2 / width, 0, 0, 0,
                               0,                          rclwi * 2 / height, 0, 0,
                               0,                          VertShift[mode] * -2 / width, 0, -2.0f / width,
                               -rclwi,                     0, 0, rclwi};
                GLES20.glUniformMatrix4fv(Program1_MP, 1, false, mtx, 0);
                // Column-major texture matrix: u = X/tw and v = vs/2 - Y/th, so Y from height/2
                // down to -height/2 gives v from 0 to vs; the third output is 0, since the
                // one-page shaders never read tc.z.
                mtx = new float[]{uw, 0, 0,
                                   0,-uh, 0,
                                   0, vs * 0.5f, 0};
                GLES20.glUniformMatrix3fv(Program1_MT, 1, false, mtx, 0);
                // Border width in clip units, packed with the coverage into s as (us, vs, bw, bh)
                // for the edge band.
                float bw = BorderWidth * 2.0f / width;
                float bh = BorderWidth * 2.0f / height;
                GLES20.glUniform4f(Program1_Size, us, vs, bw, bh);
            } else {
                // Same matrices and border values as the Program1 branch; only the program and the
                // extra back-colour uniform differ.
                GLES20.glUseProgram(Program1c);
                aPos2D = Program1c_aPos2D;
                aPos3D = Program1c_aPos3D;
                float[] mtx = {ibendi * rclwi * 2 / width, 0, 0, 0,
                               0,                          rclwi * 2 / height, 0, 0,
                               0,                          VertShift[mode] * -2 / width, 0, -2.0f / width,
                               -rclwi,                     0, 0, rclwi};
                GLES20.glUniformMatrix4fv(Program1c_MP, 1, false, mtx, 0);
                mtx = new float[]{uw, 0, 0,
                                  0,-uh, 0,
                                  0, vs * 0.5f, 0};
                GLES20.glUniformMatrix3fv(Program1c_MT, 1, false, mtx, 0);
                float bw = BorderWidth * 2.0f / width;
                float bh = BorderWidth * 2.0f / height;
                GLES20.glUniform4f(Program1c_Size, us, vs, bw, bh);
                GLES20.glUniform4f(Program1c_BackColor, onePageBacksideColor[0], onePageBacksideColor[1], onePageBacksideColor[2], onePageBacksideColor[3]);
            }
            pcl = (float) (ibendi * x / width + (mode == 1 ? (dir ? 1.0 : 0.25) : (dir ? -0.15 : 0.5)));
        } else {
            GLES20.glUseProgram(Program2);
            aPos2D = Program2_aPos2D;
            aPos3D = Program2_aPos3D;
            // The x translation term is 0 here, so at Z = 0 x_ndc = ibendi*2X/width: X
            // 0..pageWidth (half the width) lands in 0..1 for ibendi 1 and in -1..0 for ibendi -1.
            float[] mtx = {ibendi * 2 * rclwi / width, 0, 0, 0,
                           0,                          rclwi * 2 / height, 0, 0,
                           0,                          VertShift[mode] * -2 / width, 0, -2.0f / width,
                           0,                          0, 0, rclwi};
            GLES20.glUniformMatrix4fv(Program2_MP, 1, false, mtx, 0);
            // The front u is us/2 + X/tw, covering the right half of the screen area in t1. The
            // back u (tc.z) is us/2 - X/tw, which reaches 0 at X = pageWidth, so the back page
            // reads t2 mirrored from its left half.
            mtx = new float[]{uw, 0, -uw,
                              0, -uh, 0,
                              us * 0.5f, vs * 0.5f, us * 0.5f};
            GLES20.glUniformMatrix3fv(Program2_MT, 1, false, mtx, 0);
            float bw = BorderWidth * 2.0f / width;
            float bh = BorderWidth * 2.0f / height;
            GLES20.glUniform4f(Program2_Size, us, vs, bw, bh);
            pcl = ibendi * x / width + (mode == 1 ? 1 : 0);
        }
        // Fold ends on the two edges: the span is scaled by pcl and arcLength is subtracted, with
        // the touch y and dcy tilting the line. E.g. pcl 0 puts both ends at -arcLength; pcl 0.5
        // with pageWidth 540, arcLength 216 and y and dcy 0 puts both at 0.5*756 - 216 = 162.
        float px1 = (arcLength + pageWidth - dcy + y) * pcl - arcLength;
        float px2 = (pageWidth + arcLength + dcy - y) * pcl - arcLength;
        // Keeps a negative pcl from pushing the fold further left than one arc length.
        if (px1 < -arcLength)
            px1 = -arcLength;
        if (px2 < -arcLength)
            px2 = -arcLength;
        ((Buffer) vertexBuffer).position(0);
        float py1, py2;
        // The loop needs px1 <= px2. When the ends are swapped they pair with the opposite edges,
        // which reverses the strip's vertex order, so the front-face winding flips too and
        // gl_FrontFacing keeps marking the same side of the page.
        boolean reverse = (px1 < px2);
        if (reverse) {
            GLES20.glFrontFace(GLES20.GL_CW);
            py1 = -dcl;
            py2 = dcl;
        } else {
            final float px = px1;
            px1 = px2;
            px2 = px;
            GLES20.glFrontFace(GLES20.GL_CCW);
            py1 = dcl;
            py2 = -dcl;
        }
        // ip1..ip2 are the cells whose fold lines reach the page. With dal 3.375 and px2 -100, ip1
        // = (int)(1 + 29.6) = 30; with px1 100 and pageWidth 540, ip2 = (int)(440/3.375) = 130,
        // clamped to 64.
        int ip1 = (int)(1.0 - px2 / dal);
        if (ip1 < 0)
            ip1 = 0;
        int ip2 = (int)((pageWidth - px1) / dal);
        if (ip2 > NUMCELL)
            ip2 = NUMCELL;

        // The matrix starts as a rotation of alpha*ip1 about the y axis (column-major), so the
        // first drawn cell already carries one alpha per skipped cell instead of starting flat.
        double angle = alpha * ip1;
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        currentMatrix[actualMatrix][0] = currentMatrix[actualMatrix][10] = cos;
        currentMatrix[actualMatrix][8] = -sin;
        currentMatrix[actualMatrix][2] = sin;
        currentMatrix[actualMatrix][5] = currentMatrix[actualMatrix][15] = 1;
        currentMatrix[actualMatrix][1] = currentMatrix[actualMatrix][3] = currentMatrix[actualMatrix][4] = currentMatrix[actualMatrix][6] = currentMatrix[actualMatrix][7] =
        currentMatrix[actualMatrix][9] = currentMatrix[actualMatrix][11] = currentMatrix[actualMatrix][12] = currentMatrix[actualMatrix][13] = currentMatrix[actualMatrix][14] = 0;
        // Two unbent start vertices at x = 0 on the top and bottom edges, each with flat
        // coordinates, cell 0 and the same point at z 0; they anchor the flat part of the page.
        vertexBuffer.put(0);
        vertexBuffer.put(py1);
        vertexBuffer.put(0);
        vertexBuffer.put(0);
        vertexBuffer.put(py1);
        vertexBuffer.put(0);
        vertexBuffer.put(0);
        vertexBuffer.put(py2);
        vertexBuffer.put(0);
        vertexBuffer.put(0);
        vertexBuffer.put(py2);
        vertexBuffer.put(0);
        // number of vertices in the strip
        int ip = 2;
        // azPs stays true until the far end of a fold line first passes pageWidth. At that point
        // one extra pair is emitted, from half a cell back on the py1 edge to the page corner on
        // the py2 edge, without advancing the matrix, so the strip reaches the right edge before
        // later lines are clipped there.
        boolean azPs = true;
        while (ip1 <= ip2) {
            // The cell index is also the shade input a2.z; each fold line is the base line shifted
            // right by one cell width per index.
            final float pcol = ip1;
            final float shift = pcol * dal;
            final float x1 = px1 + shift;
            final float x2 = px2 + shift;
            if (azPs && x2 > pageWidth) {
                addVertices(x1 - dal / 2, py1, pageWidth, py2, false, pcol);
                ip += 2;
                azPs = false;
            }
            addVertices(x1, py1, x2, py2, true, pcol);
            ip1++;
            ip += 2;
        }
        // Closes the strip on the right edge using the matrix after the last cell's rotation; the
        // py2 corner is added only if the corner pair in the loop did not already place it.
        addVertex(pageWidth, py1, ip2);
        ip++;
        if (azPs) {
            addVertex(pageWidth, py2, ip2);
            ip++;
        }
        // Both attributes read the interleaved buffer with a 24-byte stride: a2 from float 0 (x,
        // y, cell) and a3 from float 3 (bent x, y, z). The shader widens a3 to a vec4 with w 1.
        GLES20.glVertexAttribPointer(aPos2D, 3, GLES20.GL_FLOAT, false, 24, ((Buffer) vertexBuffer).position(0));
        GLES20.glEnableVertexAttribArray(aPos2D);
        GLES20.glVertexAttribPointer(aPos3D, 3, GLES20.GL_FLOAT, false, 24, ((Buffer) vertexBuffer).position(3));
        GLES20.glEnableVertexAttribArray(aPos3D);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, ip);
        // Marks the upload pass as done, so later frames skip it until startHorizontal clears the
        // flag.
        setTexLoaded();
    }

	private synchronized void setStarted() {
		started1 = true;
    }

	private synchronized void setTexLoaded() { texLoaded1 = true; }

    // Forgets which bitmaps the textures hold; on the next upload pass, both wanted ids then
    // differ from the stored -1 unless one of them is itself -1, so both get reloaded.
    public void clearTextureStory() {
        bmp1id = bmp2id = -1;
    }

    public synchronized boolean getCreated() {
        return created;
    }

    public synchronized boolean getStarted() {
        return started1;
    }

    public synchronized boolean getTexLoaded() {
        return texLoaded1;
    }

    // Stores the fold point for the following frames; in mode 0, y is reduced by 20*dpiMultiplier
    // before it is stored.
    void listToHorizontal(int x, int y) {
        this.x = x;
        this.y = y;
        if (mode == 0)
            this.y = (int)(y - 20 * mainApp.dpiMultiplier);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        onDrawFrameHorizontal(unused);
    }

    // Resets the texture ids, stores the size and recomputes pageWidth and arcLength from the
    // current Pages and mode; e.g. width 1080 with two pages in mode 1 gives pageWidth 540 and
    // arcLength 378.
    @Override
    public void onSurfaceChanged(GL10 unused, int w, int h) {
        clearTextureStory();
        GLES20.glViewport(0, 0, w, h);
        width = w;
        height = h;
        pageWidth = (float)width / Pages;
        arcLength = pageWidth * ArcMult[mode];
    }

    // Builds the programs in a fixed order: compile the background shaders, link Program0, compile
    // the shared page vertex shader, then compile and link Program1, Program1c and Program2. Any
    // compile or link failure deletes every shader and program, zeroes the handles and returns
    // before created is set. On success it caches locations and binds samplers, and it sets
    // created last.
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, texMaxSize, 0);
        // Two texture objects reused for every page; the draw pass reallocates their storage with
        // glTexImage2D.
        GLES20.glGenTextures(2, textures, 0);
        GLES20.glClearColor(1f, 0f, 0f, 1f);

        final int[] status = new int[1];

        final int shVertexBack = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        final int shFragmentBack = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        final int shVertexPage = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        final int shFragmentPage1 = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        final int shFragmentPage1c = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        final int shFragmentPage2 = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

        Program0 = GLES20.glCreateProgram();
        Program1 = GLES20.glCreateProgram();
        Program1c = GLES20.glCreateProgram();
        Program2 = GLES20.glCreateProgram();

        // A shader handle of 0 is skipped rather than compiled.
        if (shVertexBack != 0) {
            GLES20.glShaderSource(shVertexBack, VertexShaderBack);
            GLES20.glCompileShader(shVertexBack);
            // Preset to 1, so the check below fails only when the query writes 0.
            status[0] = 1;
            GLES20.glGetShaderiv(shVertexBack, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glGetShaderInfoLog(shVertexBack);
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
        if (shFragmentBack != 0) {
            GLES20.glShaderSource(shFragmentBack, FragmentShaderBack);
            GLES20.glCompileShader(shFragmentBack);
            status[0] = 1;
            GLES20.glGetShaderiv(shFragmentBack, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
        // Program0 pairs the two background shaders; each page program pairs shVertexPage with its
        // own fragment shader.
        if (Program0 != 0) {
            GLES20.glAttachShader(Program0, shVertexBack);
            GLES20.glAttachShader(Program0, shFragmentBack);
            GLES20.glLinkProgram(Program0);
            GLES20.glGetProgramiv(Program0, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
        if (shVertexPage != 0) {
            GLES20.glShaderSource(shVertexPage, VertexShaderPage);
            GLES20.glCompileShader(shVertexPage);
            status[0] = 1;
            GLES20.glGetShaderiv(shVertexPage, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
        if (shFragmentPage1 != 0) {
            GLES20.glShaderSource(shFragmentPage1, FragmentShader1);
            GLES20.glCompileShader(shFragmentPage1);
            status[0] = 1;
            GLES20.glGetShaderiv(shFragmentPage1, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
            GLES20.glAttachShader(Program1, shVertexPage);
            GLES20.glAttachShader(Program1, shFragmentPage1);
            GLES20.glLinkProgram(Program1);
            GLES20.glGetProgramiv(Program1, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
        if (shFragmentPage1c != 0) {
            GLES20.glShaderSource(shFragmentPage1c, FragmentShader1c);
            GLES20.glCompileShader(shFragmentPage1c);
            status[0] = 1;
            GLES20.glGetShaderiv(shFragmentPage1c, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
            GLES20.glAttachShader(Program1c, shVertexPage);
            GLES20.glAttachShader(Program1c, shFragmentPage1c);
            GLES20.glLinkProgram(Program1c);
            GLES20.glGetProgramiv(Program1c, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
        if (shFragmentPage2 != 0) {
            GLES20.glShaderSource(shFragmentPage2, FragmentShader2);
            GLES20.glCompileShader(shFragmentPage2);
            status[0] = 1;
            GLES20.glGetShaderiv(shFragmentPage2, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
            GLES20.glAttachShader(Program2, shVertexPage);
            GLES20.glAttachShader(Program2, shFragmentPage2);
            GLES20.glLinkProgram(Program2);
            GLES20.glGetProgramiv(Program2, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shVertexBack);
                GLES20.glDeleteShader(shFragmentBack);
                GLES20.glDeleteShader(shVertexPage);
                GLES20.glDeleteShader(shFragmentPage1);
                GLES20.glDeleteShader(shFragmentPage1c);
                GLES20.glDeleteShader(shFragmentPage2);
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
        // Every shader has been compiled and linked, so the compiler's resources can be freed.
        GLES20.glReleaseShaderCompiler();

        // Each program is made current before its glUniform1i calls, because uniforms are set on
        // the current program. The samplers map t1 to unit 0 and t2 to unit 1, matching the
        // bindings made in the draw pass.
        GLES20.glUseProgram(Program0);
        Program0_aPos = GLES20.glGetAttribLocation(Program0, "a");
        Program0_scrSize = GLES20.glGetUniformLocation(Program0, "s");
        int pts = GLES20.glGetUniformLocation(Program0, "t1");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Filtering and wrap are texture-object state, so they survive the later glTexImage2D
        // reallocations; clamping without mipmaps also meets the ES 2.0 rules for non-power-of-two
        // sizes.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(pts, 0);
        pts = GLES20.glGetUniformLocation(Program0, "t2");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(pts, 1);

        GLES20.glUseProgram(Program1);
        Program1_aPos2D = GLES20.glGetAttribLocation(Program1, "a2");
        Program1_aPos3D = GLES20.glGetAttribLocation(Program1, "a3");
        Program1_MP = GLES20.glGetUniformLocation(Program1, "MP");
        Program1_MT = GLES20.glGetUniformLocation(Program1, "MT");
        Program1_Size = GLES20.glGetUniformLocation(Program1, "s");
        pts = GLES20.glGetUniformLocation(Program1, "t1");
        GLES20.glUniform1i(pts, 0);

        GLES20.glUseProgram(Program1c);
        Program1c_aPos2D = GLES20.glGetAttribLocation(Program1c, "a2");
        Program1c_aPos3D = GLES20.glGetAttribLocation(Program1c, "a3");
        Program1c_MP = GLES20.glGetUniformLocation(Program1c, "MP");
        Program1c_MT = GLES20.glGetUniformLocation(Program1c, "MT");
        Program1c_Size = GLES20.glGetUniformLocation(Program1c, "s");
        pts = GLES20.glGetUniformLocation(Program1c, "t1");
        GLES20.glUniform1i(pts, 0);
        Program1c_BackColor = GLES20.glGetUniformLocation(Program1c, "b");

        GLES20.glUseProgram(Program2);
        Program2_aPos2D = GLES20.glGetAttribLocation(Program2, "a2");
        Program2_aPos3D = GLES20.glGetAttribLocation(Program2, "a3");
        Program2_MP = GLES20.glGetUniformLocation(Program2, "MP");
        Program2_MT = GLES20.glGetUniformLocation(Program2, "MT");
        Program2_Size = GLES20.glGetUniformLocation(Program2, "s");
        pts = GLES20.glGetUniformLocation(Program2, "t1");
        GLES20.glUniform1i(pts, 0);
        pts = GLES20.glGetUniformLocation(Program2, "t2");
        GLES20.glUniform1i(pts, 1);

        // Set only after every location is cached, so the draw pass never runs with unset
        // locations.
        created = true;
    }

    // Selects the per-mode tables and offsets; it must be 0 or 1, because it indexes two-element
    // arrays.
    public void setListMode(int listMode) {
        mode = listMode;
    }

    // Switches between one and two pages and recomputes pageWidth and arcLength from the stored
    // width.
    public void setSinglePage(boolean single) {
        Pages = single ? 1 : 2;
        pageWidth = (float)width / Pages;
        arcLength = pageWidth * ArcMult[mode];
    }

    // -1 selects the mirrored back (Program1). Any other value is read as 0xRRGGBB for the solid
    // back colour, with higher bits ignored; e.g. 0x336699 gives 0.2, 0.4, 0.6. Opaque white as an
    // ARGB int is also -1, so it selects the mirror.
    public void setUseMirrorBackPage(int pagesColor) {
        onePageBacksideSwitch = pagesColor == -1;
        // mirror or color
        if (!onePageBacksideSwitch) {
            onePageBacksideColor[0] = ((float)((pagesColor & 0xff0000) >> 16)) / 255.0f;
            onePageBacksideColor[1] = ((float)((pagesColor & 0xff00) >> 8)) / 255.0f;
            onePageBacksideColor[2] = ((float)((pagesColor & 0xff))) / 255.0f;
        }
    }

    // Arms drawing with two bitmaps and is ignored while already started, so stop must come before
    // a new turn. When dir is false the bitmaps and their ids are swapped. Clearing texLoaded
    // before setting started makes the first armed frame run the upload pass.
    void startHorizontal(AlBitmap b1, AlBitmap b2, boolean dir, long b1new, long b2new) {
        if (getStarted())
            return;

        if (dir) {
            bmp1 = b1;
            bmp2 = b2;
            bmp1new = b1new;
            bmp2new = b2new;
        } else {
            bmp1 = b2;
            bmp2 = b1;
            bmp1new = b2new;
            bmp2new = b1new;
        }
        clrTexLoaded();
        this.dir = dir;
        setStarted();
    }

	// Disarms drawing, so onDrawFrame returns at once; always returns true.
	public boolean stop() {
		clrStarted();
        return true;
	}

    // Writes through MainLog only when LOGENABLE or force is set.
    private void log(String msg, boolean force) {
		if (LOGENABLE || force)
			MainLog.logMessage(TAG, msg, LOGENABLE || force);
	}
}
