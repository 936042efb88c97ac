/*
 * Hosts the OpenGL page-turn animation in a GLSurfaceView, whose renderer is created only when the
 * device reports OpenGL support. Every public method checks the renderer for null, so without
 * OpenGL they return false or do nothing. _startHorizontal stops any running animation, pushes the
 * current preferences into the renderer and tags the two pages with 64-bit identities. When a
 * third bitmap is given, it composes the page images over that bitmap in two reusable buffers
 * before starting the animation.
 */
package com.obrovex.viscomp;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.util.EngBitmap;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.finit;

public class PageCurlGLSurface extends GLSurfaceView {
	private static final String TAG = "surface";
	private static final boolean LOGENABLE = true;
	
	private void log(String string) {
		log(string, false);
	}

	private void log(String string, boolean error) {
		MainLog.logMessage(TAG, string, error);
	}	
	
	public PageCurlGLSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}	
	
	public PageCurlGLSurface(Context context) {
		super(context);
		init();
	}	
	
	private PageCurlRenderer3 render = null;
	private final AlBitmap _start = new AlBitmap();
	private final AlBitmap _end = new AlBitmap();
	
	public void init() {
		log("initOwner");
		
		if (mainApp.device.supportOPENGL) {
            render = new PageCurlRenderer3();
			// Requests an OpenGL ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no
			// stencil. GLSurfaceView needs these set before setRenderer.
			setEGLContextClientVersion(2);
			try {
				setEGLConfigChooser(8,8,8,8,16,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setZOrderOnTop(false);
			setRenderer(render);
			// Frames are drawn only on request, not continuously.
			setRenderMode(RENDERMODE_WHEN_DIRTY);
			// The translucent format lets transparent pixels show the views behind the surface.
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
	}

	public boolean isCreatedNormal() {
		return render != null ? render.getCreated() : false;
	}
	
	public boolean getIsLoaded() {
		return render != null ? render.getTexLoaded() : false;
	}

    public void _listToHorizontal(int fromLime, int dir) {
        if (render != null) {
            // When bit 0x10 of the animation type is set, direction 0 is passed instead of dir.
            render.listToHorizontal(fromLime, (mainApp.pref.animation.type & 0x10) != 0 ? 0 : dir);
        }
    }

	public void _listToVertical(int fromLime) {
	}
	
	public boolean _startHorizontal(AlBitmap moveFrom, AlBitmap moveTo, AlBitmap moveTo1, finit.EDIRECTION dir) {
		if (render == null) {
			return false;
		}
		if (render.getStarted()) {
			render.stop();
		}	
		
		TPref pref = mainApp.pref;
		
		// -1 selects a mirrored back page. Otherwise the background color is passed with its alpha
		// stripped, e.g. 0xFF336699 becomes 0x336699.
		if (pref.animation.useBackPage1)
			render.setUseMirrorBackPage(-1);
		else
			render.setUseMirrorBackPage(pref.getBackColor() & 0x00ffffff);
		render.setSinglePage(!pref.getProfile().twoColumn);		
		// Bit 0 set in the animation type gives list mode 0; clear gives 1.
		render.setListMode((pref.animation.type & 1) == 1 ? 0 :  1);
		
		long _src, _dst;
				
		// The stamp goes in the high 32 bits and the marker in the low 32, e.g. stamp 3 and marker
		// 7 give 0x0000000300000007.
		_src = ((long)moveFrom.shtamp << 32) | moveFrom.marker;
		_dst = ((long)moveTo.shtamp << 32) | moveTo.marker;
		
		if (moveTo1 != null) {
			// The buffers are rebuilt only when they are absent or sized differently from moveTo1.
			// Then moveTo1 is drawn as the base of each buffer, with the outgoing or incoming page
			// drawn over it.
			if (!(_start.bmp != null && _start.width == moveTo1.width && _start.height == moveTo1.height))
				EngBitmap.reCreateBookBitmap(_start, moveTo1.width, moveTo1.height, null, 2);
			if (!(_end.bmp != null && _end.width == moveTo1.width && _end.height == moveTo1.height))
				EngBitmap.reCreateBookBitmap(_end, moveTo1.width, moveTo1.height, null, 2);
			_start.canvas.drawBitmap(moveTo1.bmp, 0, 0, null);
			_start.canvas.drawBitmap(moveFrom.bmp, 0, 0, null);
			_end.canvas.drawBitmap(moveTo1.bmp, 0, 0, null);
			_end.canvas.drawBitmap(moveTo.bmp, 0, 0, null);
			render.startHorizontal(_start, _end, dir == finit.EDIRECTION.dir_to_left, _src, _dst);
		} else {
			render.startHorizontal(moveFrom, moveTo, dir == finit.EDIRECTION.dir_to_left, _src, _dst);
		}
			
		// Reports whether the renderer actually began the animation.
		return render.getStarted();
	}	
	
	public boolean _stop() {
		return render != null ? render.stop() : false;
	}
	
	@Override
	public void onPause() {
		// The texture cache is cleared first. super.onPause runs only when a renderer was
		// installed by init.
		if (render != null) {
			render.clearTextureStory();
			super.onPause();
		}
	}
}
