/*
 * Draws the reader's current page by painting a back-page bitmap, or the profile background color,
 * and then the current page bitmap over it at the view's full size. An active two-dimensional page
 * scroll or auto-scroll gets the canvas first and may end the frame early. When the size changes,
 * or the header and status padding no longer match the profile margins, the book is asked for a
 * new profile once, with the auto two-column preference deciding when. Touch pointers become
 * start, move and end calls on a shared gesture tracker, and mouse-wheel events become page turns.
 */
package com.obrovex.viscomp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;

public class TMainTextView extends View {
	private static final String TAG = "window1";

	private final Paint paint = new Paint();
	
	/**
	 * -1 marks that nothing has been drawn yet, so the first onDraw always takes the resize
	 * branch, since a real width is never negative.
	 */
	private int widthPrev = -1;
	private int heightPrev = -1;

	private int cnt = 0;

	/**
	 * Each output RGB channel is 0.3R + 0.59G + 0.11B and alpha passes through unchanged; the
	 * weights add up to 1.0, so white stays white.
	 */
	private float[] grayMatrix = new float[]
		{0.3f, 0.59f, 0.11f, 0, 0,
			0.3f, 0.59f, 0.11f, 0, 0,
			0.3f, 0.59f, 0.11f, 0, 0,
			0,    0,	   0,  1, 0,};

	private ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(grayMatrix);
	
	private final Rect rectDrawBitmap = new Rect();
	private final TMousePointGesture mousePoint = new TMousePointGesture();
	private final TScrollPage scroll2D = new TScrollPage();
	private final TAutoScroll autoscroll = new TAutoScroll();
	
	public TMainTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);   init();
	}

	public TMainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);  init();
	}

	public TMainTextView(Context context) {
		super(context);  init();
	}

	/**
	 * Bitmap filtering and anti-aliasing are off because pages are copied with equal source and
	 * destination rectangles, so no scaling happens that smoothing could help.
	 */
	private void init() {
		paint.setAntiAlias(false);
		paint.setFilterBitmap(false);
		paint.setColor(0xff808080);
		paint.setAntiAlias(false);
		paint.setStrokeWidth(1);
		setPadding(0, 0, 0, 0);
	}

	private void log(String ss) {
		log(ss, false);
	}

	public TScrollPage get2DScroll() {
		return scroll2D;
	}
	
	public TAutoScroll getAutoscroll() {return autoscroll;}
	
	public TMousePointGesture getMousePoint() {
		return mousePoint;
	}
	
	public Paint getPaint() {
		return paint;
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		cnt++;
		
		int w = this.getWidth();
		int h = this.getHeight();

		// Evaluated before the scroll checks; it only matters in the resize branch, where it
		// forces a profile reset even when the size is unchanged.
		boolean testValue = mainApp.pref.options.useFullscreenSkin && needRepaintPadding();

		// The scroll animation paints first; the frame ends only once it reports ready, otherwise
		// the normal page is painted over it.
		if (scroll2D.isWork()) {
			scroll2D.onDraw(canvas);
			if (scroll2D.isReady())
				return;
		}
		
        // At the end of the text, auto-scroll is reset, the active dialog closed and a toast
        // shown, then the frame falls through to normal page drawing; any exception is printed so
        // drawing continues.
        if (autoscroll.isWork()) {
        	if (!autoscroll.isEndOfText()) {
        		autoscroll.onDraw(canvas);
        		return;
        	} else
 			 	try {
 				autoscroll.reset();
 				mainApp.mainActivity.clearActiveDialog();
 				mainApp.device.showToast(getContext(), R.string.message_autoscroll_eof);
        		} catch (Exception e) {e.printStackTrace();}
        }
 
        if (w != widthPrev || h != heightPrev || testValue) {
 			int prevValue = mainApp.pref.options.autoTwoColumns;
        	
 			// -1: column mode is recalculated for the new size; 2: column mode follows the orientation
 			if (prevValue == -1) {
         		// The old flag is kept so that the book profile is rebuilt only if
         		// calculateAutoColumn actually flips the one-or-two-column choice.
         		boolean l =  mainApp.pref.options.autoTwoColumnsValue;
            	mainApp.pref.calculateAutoColumn(w, h);  	
            	if (mainApp.pref.options.autoTwoColumnsValue != l) {
 					mainApp.book.setNewProfile();
					// Cleared so the padding check below does not call setNewProfile a second time
					// in the same frame.
					testValue = false;
	        	}
        	} else 
 				if (prevValue == 2) {
        		// Landscape means strictly wider than tall, and a square counts as portrait.
        		// Turning 800x1280 into 1280x800 makes l true against a previous false, so the
        		// profile is rebuilt.
        		boolean l = w>h;
        		if (l != (widthPrev > heightPrev) || widthPrev == -1) {
 					mainApp.book.setNewProfile();
 					testValue = false;
        		}
			}
        	
 			if (testValue)
 				mainApp.book.setNewProfile();
        	
        	// Saved only inside this branch, so later frames compare against the size that last
        	// triggered a re-layout.
        	widthPrev = w;
        	heightPrev = h;
        }
        
        
         TBook b = mainApp.book;
		
		if (b != null) {
			// The same rectangle serves as source and destination, so bitmaps are drawn unscaled
			// and clipped to the view.
			rectDrawBitmap.top = 0;
			rectDrawBitmap.left = 0;
			rectDrawBitmap.bottom = h;
			rectDrawBitmap.right = w;

			AlBitmap main = null;
			AlBitmap back = null;

			main = b.getCurrentPage(w, h);
			back = b.getBackPage(w, h);

			
			TCustomDevice d = mainApp.device;
			
			boolean draw = true;
			
			// On an e-ink device, once the draw counter passes the refresh rate, this frame is
			// painted solid black, the counter restarts, and a repaint is scheduled 300 ms later
			// to bring the page back as a full refresh. The rate is raised to at least 5 only
			// after the comparison, so the clamp applies to later frames.
			if (d.isDevice(TCustomDevice.IS_DEVICE.eink_user) && d.eink.drawCounter > mainApp.pref.screen.refreshRate) {
				if (mainApp.pref.screen.refreshRate < 5) mainApp.pref.screen.refreshRate = 5;	
				
				canvas.drawColor(Color.BLACK);

				d.eink.drawCounter = 0;
				d.repaintDelayed(300L);
				draw = false;
			}

			if (draw && main != null) {
				if (back != null)
					canvas.drawBitmap(back.bmp, rectDrawBitmap, rectDrawBitmap, paint);
				else
					canvas.drawColor(0xff000000 | mainApp.pref.getProfile().colors.colorBack);
				
				canvas.drawBitmap(main.bmp, rectDrawBitmap, rectDrawBitmap, paint);
			}
			
			// Runs even when the e-ink flash skipped drawing or no page bitmap was available.
			b.updatePosition();
		}
	}

	@Override
	public boolean onGenericMotionEvent (MotionEvent event) {
		// Pointer hover events are consumed before any logging or further handling.
		if (event != null && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			if (
				   event.getAction() == MotionEvent.ACTION_HOVER_MOVE
				|| event.getAction() == MotionEvent.ACTION_HOVER_ENTER
				|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
					return true;
		}
		
		if (finit.LOGMOUSESUPPORT)
			log("onGenericMotionEvent");
		
		if (finit.LOGMOUSESUPPORT) {
			log("onGenericMotionEvent getSource" + event.getSource());
		}

		try {
				
				
				if (event != null && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {					
						if (finit.LOGMOUSESUPPORT) {
							log("onGenericMotionEvent SOURCE_CLASS_POINTER");
							log("onGenericMotionEvent " + Integer.toString(event.getAction()));
						}
						
						if (event.getAction() == MotionEvent.ACTION_SCROLL)
						{
							if (finit.LOGMOUSESUPPORT) {
								log("onGenericMotionEvent ACTION_SCROLL");
								log("onGenericMotionEvent " + Float.toString(event.getAxisValue(MotionEvent.AXIS_VSCROLL)));
								log("onGenericMotionEvent " + Integer.toString(mainApp.pref.animation.always));
							}
							
							boolean ret = false;
							
							// A negative vertical axis turns to the next page, and zero or a
							// positive value turns to the previous one. The page turn is animated
							// only when the animation setting is 2 and startScroll accepts it;
							// otherwise a plain page command is sent. Either way the event is
							// consumed.
							if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0) {
								if (mainApp.pref.animation.always == 2 && 
										get2DScroll().startScroll(finit.EDIRECTION.dir_to_left, finit.EMODE.scroll_auto, getWidth())) 
									ret = true;
								else
								{
									if (finit.LOGMOUSESUPPORT)
										log("onGenericMotionEvent error animation");
									
									mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
									ret = true;		
								}
							} else {
								if (mainApp.pref.animation.always == 2 && 
										get2DScroll().startScroll(finit.EDIRECTION.dir_to_right, finit.EMODE.scroll_auto, getWidth()))
									ret = true;
								else
								{
									if (finit.LOGMOUSESUPPORT)
										log("onGenericMotionEvent error animation");
									mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
									ret = true;		
								}
							}
							
							if (ret)
								return true;
						}
						else if (finit.LOGMOUSESUPPORT) {
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								log("onGenericMotionEvent button press " + event.getActionButton());
						}
					}
				}
						
		} catch (Exception e) {e.printStackTrace();}
		
		
		// Non-scroll pointer events, other sources and caught exceptions end up in the default
		// handling.
		return super.onGenericMotionEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();


		
		if (finit.LOGMOUSESUPPORT) {
			log("onTouchEvent");
			log("onTouchEvent SRC " + Integer.toString(event.getSource()));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				log("onTouchEvent button " + event.getActionButton());			
			}

		}
		
		final int count = event.getPointerCount();
		
		// countTap holds the largest number of pointers seen, and any extra finger cancels a
		// pending long press.
		if (count > mousePoint.countTap) {
				mousePoint.countTap = count;
				try {
					mousePoint.stopLongPress();
				} catch (Exception e) {e.printStackTrace(); mousePoint.clear();}
		}	
		
		if (finit.LOGMOUSESUPPORT) {
			log("onTouchEvent getActionMasked " + Integer.toString(event.getActionMasked()));
			try {
				if (event.getPointerId(index) != -1) {
					log("onTouchEvent I,P,X,Y " + Integer.toString(index) +  "/" + Integer.toString(event.getPointerId(index)) + "/" +
							Float.toString(event.getX(index)) + "/" + Float.toString(event.getY(index)));
				}
							
				
			} catch (Exception e) {e.printStackTrace();}
		}
		
		int mask = event.getActionMasked();
		switch (mask) {
		// Unless skipped for pointer id 0 with a single counted tap, a secondary finger falls
		// through, with no break, into the same start handling as the first finger.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerId(index) == 0 &&  mousePoint.countTap == 1)
				break;
		case MotionEvent.ACTION_DOWN:
			 // Coordinates are truncated to whole pixels, and the view size is passed along for
			 // the gesture tracker's own use.
			 int i = event.getPointerId(index);
			 int ii = (int)event.getX(index);
			 int iii = (int) event.getY(index);
			if (finit.LOGMOUSESUPPORT)
				log("DOWN " +  Integer.toString(i) + "/" + Integer.toString(ii) + "/" + Integer.toString(iii));
			
			try {
			    mousePoint.startMouse(i, ii, iii, this.getWidth(), this.getHeight(), event.getEventTime());
			} catch (Exception e) {e.printStackTrace(); mousePoint.clear();}
			
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			i = event.getPointerId(index);
			ii = (int)event.getX(index);
			iii = (int) event.getY(index);
			
			if (finit.LOGMOUSESUPPORT)
				log("UP " +  Integer.toString(i) + "/" + Integer.toString(ii) + "/" + Integer.toString(iii));
			
			try {
			    mousePoint.endMouse(i, ii, iii, event.getEventTime());
			} catch (Exception e) {e.printStackTrace(); mousePoint.clear();}
			break;
		// A cancelled gesture drops all tracked pointer state.
		case MotionEvent.ACTION_CANCEL:
			mousePoint.clear();
			break;
		case MotionEvent.ACTION_MOVE:
			int countt = event.getPointerCount();
			for (int pi = 0; pi < countt; pi++) { 
				i = event.getPointerId(pi);
				// Only pointer ids 0 and 1 are followed during moves, and further fingers are
				// ignored.
				if (i < 2) {
					ii = (int)event.getX(pi);
					iii = (int) event.getY(pi);
					
					if (finit.LOGMOUSESUPPORT)
						log("MOVE " +  Integer.toString(i) + "/" + Integer.toString(ii) + "/" + Integer.toString(iii));
	
					try {
						mousePoint.setXYMouse(i, ii, iii, event.getEventTime());
					} catch (Exception e) {e.printStackTrace(); mousePoint.clear();}			
				}
			}
			break;
		}
		// Always true, so the view keeps receiving every event of the gesture stream.
		return true;
	}

	private void log(String ss, boolean f) {
		 MainLog.logMessage(TAG, ss, f);
	}
	
	/**
	 * The top inset is skinTop plus the header height and the bottom inset is skinBottom plus the
	 * status height, each counted only while that bar is visible and 0 otherwise. For example, a
	 * visible 40 px header with skinTop 8 gives 48, and against a marginTopMin of 0 this returns
	 * true.
	 */
	private boolean needRepaintPadding() {
		boolean res = false;
		TMainActivity mainActivity = mainApp.mainActivity;
		
    	int padTop = 0;
    	int padBottom = 0;

		if (mainActivity != null) {
	    	View header = mainActivity.getHeader();
	    	
			if (header != null && header.getVisibility() == View.VISIBLE)
				padTop = mainApp.book.bookInfo.skinTop + header.getHeight();
	    	    
	    	View status = mainActivity.getStatus();

	    	if (status != null && status.getVisibility() == View.VISIBLE)
	    		padBottom = mainApp.book.bookInfo.skinBottom + status.getHeight(); 
		}

		if (padBottom != mainApp.pref.getProfile().margins.marginBottomMin
    			|| padTop != mainApp.pref.getProfile().margins.marginTopMin)
    		// repaint
    		res = true;
		
		return res;		
	}

}
