/*
 * Shows a bitmap scaled by an integer percent zoom inside a view, with panning and touch gestures.
 * setImageBitmap stores the image and clears isInit, so the next onDraw runs init to choose a
 * fitting zoom, then recalc to turn zoom and shift into source and destination rectangles. Touch
 * events go to the inner TMousePoint state machine (tap, drag, pinch zoom), which edits zoom,
 * shiftX and shiftY and calls invalidate to redraw. A long press is timed by a Handler on the main
 * looper.
 */
package com.obrovex.viscomp.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyZoomImage extends View {

	private static final int LONG_TAP_MILLIS = 800;

	/**
	 * pixel thresholds, multiplied by deviceDPI when a gesture starts
	 */
	private static final int DETECT_ZOOM_VALUE = 44;
	private static final int DETECT_SWIPE_VALUE = 44;

	private static final int BACK_TRANSPARENST_COLOR = 0xffffffff;

	private static final int MAX_ZOOM_FOR_INIT = 400;
	private static final int MIN_ZOOM = 20;
	private static final int MAX_ZOOM = 800;

	private static final int STEP_ZOOM = 10;

	private float deviceDPI;
	private int currentStepZoom;
	private int currentMinZoom;

	/**
	 * paint is used only to fill the destination rect behind images with alpha
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	private int zoom;
	private int initialZoom; // если картинка не влазит в экран, то при двойном тапе устанавливаем такой зум

	private int shiftX; // в pix позиция центра относительно центра bmp
	private int shiftY;

	private Bitmap bmp = null;
	private int bmpWidth = -1;
	private int bmpHeight = -1;

	/**
	 * false until init has found a zoom for the current bitmap; stays false while no bitmap is set
	 */
	private boolean isInit = false;

	/**
	 * picks the largest zoom in steps of 10 that still fits the view, e.g. bitmap 1000x500 in a
	 * 400x300 view shrinks 100 to 40 (1000*40/100 = 400 fits), and 50 would not fit, so
	 * initialZoom is 40 and the pinch minimum becomes min(100, 40) = 40
	 */
	private void init() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		if (bmp != null && bmpWidth > 0 && bmpHeight > 0) {

			zoom = 100;
			while (bmpWidth * zoom / 100 > viewWidth || bmpHeight * zoom / 100 > viewHeight) {
				if (zoom <= MIN_ZOOM)
					break;
				zoom -= 10;
			} // цикл вывода уменьшения

			currentMinZoom = 100;
			while (bmpWidth * (zoom + 10) / 100 < viewWidth && bmpHeight * (zoom + 10) / 100 < viewHeight) {
				if (zoom >= MAX_ZOOM_FOR_INIT)
					break;
				zoom += 10;
			} // цикл вывода увеличения
			initialZoom = zoom;
			if (currentMinZoom > initialZoom)
				currentMinZoom = initialZoom;

			shiftX = shiftY = 0; // сброс сдвига
			isInit = true;
		}

	}

	private void recalc() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		isInit = true;

		// scaled size on screen decides, per axis, between a cropped window of the bitmap and a
		// centred whole bitmap
		int wr = (int) (bmpWidth * zoom / 100f);
		int hr = (int) (bmpHeight * zoom / 100f);

		int z = 0;

		if (wr > viewWidth) {
			// z is half the view width in bitmap pixels and z1 the largest shift that keeps the
			// window inside the bitmap, e.g. width 1000, view 400, zoom 80: z = 250, z1 = 250,
			// shift 0 gives src 250..750
			z = (int) (50f * viewWidth / zoom);
			int z1 = (bmpWidth >> 1) - z;
			if (z1 < 0) z1 = 0;

			if (shiftX > z1) shiftX = z1;
			if (shiftX < -z1) shiftX = -z1;

			src.left = (bmpWidth >> 1) - shiftX - z;
			src.right = (bmpWidth >> 1) - shiftX + z;
			dst.left = 0; dst.right = viewWidth - 1;

		} else {
			// image narrower than the view: draw it all, centred with equal margins
			src.left = 0; src.right = bmpWidth - 1;
			dst.left = (viewWidth - wr)/2;
			dst.right = dst.left + wr - 1;
		}

		if (hr > viewHeight) {
			z = (int) (50f * viewHeight / zoom);
			int z1 = (bmpHeight >> 1) - z;
			if (z1 < 0) z1 = 0;

			if (shiftY > z1) shiftY = z1;
			if (shiftY < -z1) shiftY = -z1;

			src.top = (bmpHeight >> 1) - shiftY - z;
			src.bottom = (bmpHeight >> 1) - shiftY + z;
			dst.top = 0; dst.bottom = viewHeight - 1;

		} else {
			src.top = 0; src.bottom = bmpHeight - 1;
			dst.top = (viewHeight - hr)/2;
			dst.bottom = dst.top + hr - 1;
		}
	}

	public MyZoomImage(Context context) {
		this(context, null);
	}

	public MyZoomImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyZoomImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(BACK_TRANSPARENST_COLOR);

		deviceDPI = 1.0f;
		currentStepZoom = STEP_ZOOM;
		currentMinZoom = MIN_ZOOM;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!this.isInit) {
			init();
		}

		if (this.isInit) {
			recalc();

			// with alpha, fill the target area first so transparent pixels show the paint colour
			if (bmp.hasAlpha())
				canvas.drawRect(dst, paint);
			try {
				canvas.drawBitmap(bmp, src, dst, null);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int i = event.getActionIndex();
		int n = event.getPointerCount();
		// countTap holds the most pointers seen in this gesture; a new extra finger cancels the
		// pending long press
		if (n > mousePoint.countTap) {
			mousePoint.countTap = n;
			mousePoint.stopLongPress();
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				int idx = event.getPointerId(i);
				int ix = (int)event.getX(i);
				int iy = (int)event.getY(i);
				mousePoint.startMouse(idx, ix, iy);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				int id = event.getPointerId(i);
				mousePoint.endMouse(id);
				break;
			case MotionEvent.ACTION_CANCEL:
				mousePoint.clear();
				break;
			case MotionEvent.ACTION_MOVE:
				for (i = 0; i < n; i ++) {
					int id1 = event.getPointerId(i);
					// only the first two pointer ids feed the tap, drag and pinch logic
					if (id1 < 2) {
						int ix1 = (int)event.getX(i);
						int iy1 = (int)event.getY(i);
						mousePoint.setXYMouse(id1, ix1, iy1);
					}
				}
				break;
			default:
				break;
			}

		// returning true keeps the view receiving the rest of the gesture
		return true;
	}

	private long previouseTapTime = 0;
	/**
	 * main looper so the long-press runnable may call invalidate
	 */
	private final Handler handlerLongPress = new Handler(Looper.getMainLooper());

	private enum EFLAG_MOUSE {mouse_unknown, mouse_tap, mouse_zoom, mouse_drag}

	@SuppressWarnings("SuspiciousNameCombination")
	private class TMousePoint {

		public TMousePoint() {
			clear();
		}

		private int X0, Y0, startX0, startY0;
		private int X1, Y1;
		private int startShiftX, startShiftY;
		private int zoomZone, swipeZone;
		private int start_distance = 0;
		private EFLAG_MOUSE workMode = EFLAG_MOUSE.mouse_unknown;
		/**
		 * doit true means the gesture is already used up, so later pointer ups trigger no tap
		 * action
		 */
		private boolean doit = false;

		private void startLongPress() {
			handlerLongPress.postDelayed(mLongPressed, LONG_TAP_MILLIS);
		}

		public void stopLongPress() {
			disableLongPress();
		}

		private int distance() {
			// straight-line distance in screen pixels between pointer 0 and pointer 1
			return (int) (Math.sqrt((X0 - X1)*(X0 - X1) + (Y0 - Y1)*(Y0 - Y1)));
		}


		/**
		 * toggles between initialZoom and 100 percent; when they are equal it only resets to 100
		 */
		private void actionDoubleTap() {
			if (initialZoom == 100) {
				if (zoom != 100) {
					zoom = 100;
					invalidate();
				}
			} else {
				if (zoom != initialZoom) {
					zoom = initialZoom;
				} else {
					zoom = 100;
				}
				invalidate();
			}
		}


		private void actionThirdTap() {
			if (zoom != currentMinZoom) {
				zoom = currentMinZoom;
				invalidate();
			}
		}

		private void actionLongTap() {
			if (zoom != MAX_ZOOM) {
				zoom = MAX_ZOOM;
				invalidate();
			}
		}

		private void disableLongPress() {
			handlerLongPress.removeCallbacks(mLongPressed);
		}

		private final Runnable mLongPressed = new Runnable() {
			public void run() {
				// fires only if the finger is still a tap that has not moved past swipeZone,
				// lifted or been joined by another finger
				if (!doit && workMode == EFLAG_MOUSE.mouse_tap) {
					actionLongTap();
					clear();
				}
			}
		};

		private void clear() {
			stopLongPress();
			doit = true;
			workMode = EFLAG_MOUSE.mouse_unknown;
		}

		private int countTap = 0;
		private int pressCount = 0;

		/**
		 * pointer 0 starts a new gesture in tap mode; pointer 1 during a tap turns it into a pinch
		 * from the current finger distance; a third pointer during an unused pinch jumps to
		 * currentMinZoom and ends the gesture
		 */
		public void startMouse(int pointerId, int ix, int iy) {
			if (pointerId == 0) {
				swipeZone = (int) (DETECT_SWIPE_VALUE * deviceDPI);
				zoomZone = (int) (DETECT_ZOOM_VALUE * deviceDPI);
				pressCount = 1;
				doit = false;
				countTap = 1;
				workMode = EFLAG_MOUSE.mouse_tap;
				X0 = startX0 = ix;
				Y0 = startY0 = iy;
				startLongPress();
			} else {
				pressCount++;
				stopLongPress();
				if (pointerId == 1) {
					if (workMode == EFLAG_MOUSE.mouse_tap) {
						workMode = EFLAG_MOUSE.mouse_zoom;
						X1 = ix;
						Y1 = iy;
						start_distance = distance();
					} else {
						clear();
					}
				} else {
					if (!doit && workMode == EFLAG_MOUSE.mouse_zoom) {
						actionThirdTap();
					}
					clear();
				}
			}
		}

		public void endMouse(int pointerId) {
			if (!doit) {
				stopLongPress();
				if (workMode == EFLAG_MOUSE.mouse_tap) {
					// a tap ending within 400 ms of the previous one is a double tap; the time is
					// zeroed so a third quick tap starts a new pair
					if (System.currentTimeMillis() - previouseTapTime < 400) {
						actionDoubleTap();
						previouseTapTime = 0;
					} else {
						previouseTapTime = System.currentTimeMillis();
					}
				}
				// marks the gesture used so the remaining finger ups do nothing
				clear();
			}
			pressCount--;
			// lifting pointer 0 ends the gesture and resets the pointer count
			if (pointerId <= 0) {
				workMode = EFLAG_MOUSE.mouse_unknown;
				pressCount = 0;
			}
		}

		public void setXYMouse(int pointerId, int ix, int iy) {
			int o1 = shiftX;
			int o2 = shiftY;

			if (pressCount < 1) return;
			int oldZoom;
			if (pointerId == 0) {
				X0 = ix;
				Y0 = iy;
			} else
			if (pointerId == 1) {
				X1 = ix;
				Y1 = iy;
			} else {
				return;
			}
			switch (workMode) {
				case mouse_tap: {
					// once the finger leaves the swipe zone, drag starts from the current point,
					// so the image does not jump by the threshold distance
					if ((Math.abs(X0 - startX0) > swipeZone || Math.abs(Y0 - startY0) > swipeZone)) {
						stopLongPress();
						startShiftX = shiftX;
						startShiftY = shiftY;
						startX0 = X0;
						startY0 = Y0;
						workMode = EFLAG_MOUSE.mouse_drag;
					}
					break;
				}
				case mouse_drag: {
					// screen movement is turned into bitmap pixels by 100/zoom, e.g. at zoom 200 a
					// 100 px finger move shifts 50 px; recalc clamps the result
					shiftX = startShiftX + (int)((X0 - startX0) * 100f / zoom);
					shiftY = startShiftY + (int)((Y0 - startY0) * 100f / zoom);
					if (o1 != shiftX || o2 != shiftY)
						invalidate();
					break;
				}
				case mouse_zoom: {
					int d = distance();
					oldZoom = zoom;
					// one step per zoomZone of spread: zoomZone 44, start 200, d 250 gives
					// +currentStepZoom and start 244; at most one step per move event
					if (start_distance + zoomZone < d) {
						zoom += currentStepZoom;
						start_distance += zoomZone;
						if (zoom > MAX_ZOOM) {
							zoom = MAX_ZOOM;
						}
					} else
					if (d + zoomZone < start_distance) {
						zoom -= currentStepZoom;
						start_distance -= zoomZone;
						if (zoom < currentMinZoom) {
							zoom = currentMinZoom;
						}
					}
					if (zoom != oldZoom)
						invalidate();
					break;
				}
				case mouse_unknown: {
					clear();
				}
			}
		}

	}

	private final TMousePoint mousePoint = new TMousePoint();

	public void setDeviceDPI(float dpi)
	{
		deviceDPI = dpi;
		// zones follow deviceDPI on the next pointer-0 down; the zoom step changes at once, e.g.
		// dpi 2 gives steps of 20
		currentStepZoom = (int)(STEP_ZOOM * dpi);

	}

	public void setImageBitmap(Bitmap bitmap) {
		// null is ignored; a new bitmap makes the next draw recompute zoom and reset the shift
		if (bitmap != null) {
			bmp = bitmap;
			bmpWidth = bmp.getWidth();
			bmpHeight = bmp.getHeight();
			isInit = false;
			invalidate();
		}
	}

}
