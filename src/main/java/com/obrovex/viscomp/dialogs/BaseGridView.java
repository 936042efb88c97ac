/*
 * Extends GridView with page-by-page scrolling, drag-and-drop between visible cells, and a display
 * mode that is switched while the grid scrolls. A touch listener records the start and last
 * coordinates of the first pointer. When CAN_DISABLE_SCROLL is 1, the listener consumes the
 * gesture and turns a swipe past swipeZone into one scrollToNext or scrollToPrevious call, guarded
 * by isNextAvailable and isPrevAvailable. customStartDrag attaches dragListener to accepted target
 * cells, and that listener reports the drop to an IDropReceiver and ends with customEndDrag. The
 * scroll listener pairs startScroll with stopScroll, and stopScroll restores the saved mode
 * through a delayed runnable on a shared main-thread Handler.
 */
package com.obrovex.viscomp.dialogs;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.viscomp.OverScrollDisabler;
import com.vallezo.android.sdk.api.device.epd.UpdateOption;
import com.vallezo.android.sdk.device.Device;

public class BaseGridView extends GridView {

    /**
     * Static, so every grid posts to the same main-looper Handler; removeCallbacks in
     * updateNormalModeAfterScroll still targets only this instance's runnable.
     */
    private static final Handler updateAfterScroll = new Handler(Looper.getMainLooper());
    /**
     * Holds the value updateOnyxView3 returned when a touch scroll began; non-null means a restore
     * is still owed, and startScroll will not overwrite it.
     */
    public UpdateOption modeBeforeScroll = null;
    /**
     * Runs after the delay set in updateNormalModeAfterScroll, passes the saved value back with
     * true, then clears it so the next scroll can record a fresh one.
     */
    public Runnable returnNormalModeAfterScroll = new Runnable(){
        public void run() {
            mainApp.device.updateOnyxView3(true, modeBeforeScroll);
            modeBeforeScroll = null;
        }
    };
    /**
     * Switch for manual paging: at 1 the touch listener consumes events, performs item clicks
     * itself and pages on swipes; at 0 the grid scrolls normally and the listener only tracks
     * coordinates.
     */
    private static int CAN_DISABLE_SCROLL = 0;
    /**
     * Stays -1 until the first touch; the start values are reset on each down event, the last
     * values on every other event except up.
     */
    private int gridStartTouchX = -1;
    private int gridStartTouchY = -1;
    private int gridLastTouchX = -1;
    private int gridLastTouchY = -1;
    private int	motionPosition = INVALID_POSITION;
    /**
     * Set once a gesture has paged or a second pointer appeared, so one gesture pages at most once
     * and is not also treated as a click.
     */
    private boolean motionState = false;
    private int swipeZone = 0;
    /**
     * Adapter position being dragged, -1 outside a drag; dropDstItem receives the position the
     * drop landed on.
     */
    private int	dropSrcItem = -1;
    private int	dropDstItem = -1;
    private View dropSrcView = null;
    private IDropReceiver dropReceiver = null;

    /**
     * Resets the drag state, makes the source cell visible again and removes dragListener from
     * every current child, so a later drag attaches its listeners from scratch.
     */
    public void customEndDrag(boolean drop) {
        int i, l;

        dropReceiver = null;
        dropSrcItem = -1;
        dropDstItem = -1;
        dropSrcView.setBackground(null);
        dropSrcView.setVisibility(View.VISIBLE);
        dropSrcView = null;

        l = getChildCount();
        for (i = 0; i < l; i++) {
            getChildAt(i).setOnDragListener(null);
        }
    }

    public void customStartDrag(View view, int index, IDropReceiver _dropReceiver, int x, int y) {
        int i, l;
        int firstPos;
        boolean res;
        View v;

        // A drag needs a source and at least one other cell, so an absent adapter or fewer than
        // two items starts nothing.
        if (getAdapter() == null || getAdapter().getCount() < 2) return;

        dropSrcItem = index;
        dropDstItem = -1;
        dropSrcView = view;

        firstPos = getFirstVisiblePosition();
        l = getChildCount();
        // Only visible children get the listener, and only those the receiver accepts for this
        // source; child i maps to adapter position firstPos + i.
        for (i = 0; i < l; i++) {
            v = getChildAt(i);
            if (_dropReceiver.dragDropIsMayBeDst(dropSrcItem, firstPos + i))
                v.setOnDragListener(dragListener);
        }

        // The clip is empty; the result is worked out from dropSrcItem and the cell that received
        // ACTION_DROP, not from clip data.
        ClipData data = ClipData.newPlainText("", "");
        MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(view, x, y);
        Log.e("ACTION_DRAG_INITIAL: ", view.toString());
        // startDragAndDrop exists from API 24; older releases use the deprecated startDrag with
        // the same arguments.
        if (Build.VERSION.SDK_INT >= 24) {
            res = view.startDragAndDrop(data, shadowBuilder, view, 0);
        } else {
            //noinspection deprecation
            res = view.startDrag(data, shadowBuilder, view, 0);
        }
        // Only a drag that actually started hides the source and keeps the receiver; a refused
        // drag is undone through customEndDrag.
        if (res) {
            if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart))
                dropSrcView.setBackground(new ColorDrawable(0x20808080));

            dropSrcView.setVisibility(View.INVISIBLE);

            dropReceiver = _dropReceiver;
        } else {
            customEndDrag(false);
        }

        Log.e("customStartDrag: ", Boolean.toString(res));
    }

    public View.OnDragListener dragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
            // subscribed to the rest of the drag's events.
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    Log.e("ACTION_DRAG_STARTED: ", v.toString());
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.e("ACTION_DRAG_ENTERED: ", v.toString());
                    // The highlight keeps the accent color's RGB and forces alpha to 0x20: an
                    // accent of 0xFF3366CC becomes 0x203366CC.
                    if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) && dropReceiver != null && dropReceiver.dragDropIsMayBeDst(dropSrcItem, getPositionForView(v)))
                        v.setBackgroundColor((mainApp.pref.getMenuAccentColor() & 0x00FFFFFF) | 0x20000000);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.e("ACTION_DRAG_EXITED: ", v.toString());
                    v.setBackground(null);
                    break;
                // ACTION_DRAG_ENDED arrives whether or not a drop happened, so the cleanup lives
                // here rather than in ACTION_DROP.
                case DragEvent.ACTION_DRAG_ENDED:
                    Log.e("ACTION_DRAG_ENDED: ", v.toString());
                    v.setBackground(null);
                    customEndDrag(true);
                    break;
                case DragEvent.ACTION_DROP:
                    Log.e("ACTION_DROP: ", v.toString());
                    // getPositionForView gives the target cell's adapter position, which is
                    // reported together with the source position.
                    dropDstItem = getPositionForView(v);
                    if (dropReceiver != null) dropReceiver.dragDropResult(dropSrcItem, dropDstItem);
                    v.setBackground(null);
                    break;
                default:
                    break;
            }
            return true;
        }
    };


    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        OverScrollDisabler.doItForMe(this);

        this.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // The per-view exemption call runs only in manual paging mode, when updates are not
        // disabled in preferences and the device check matches onyx.
        if (CAN_DISABLE_SCROLL == 1) {
            if (!mainApp.pref.screen.updateDisable && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                Device.currentDevice().disableA2ForSpecificView(this);
            }
        }

        // On API 29 and later the scrollbar thumb drawable follows the day/night preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            this.setVerticalScrollbarThumbDrawable(
                    mainApp.pref.getIsDay()?
                            getContext().getDrawable(R.drawable.thumbeinkblack):
                            getContext().getDrawable(R.drawable.thumbeinkwhite)
            );
        }

        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, android.view.MotionEvent event) {
                int pIndex = event.getActionIndex();
                int pPos = event.getPointerId(pIndex);
                // Only pointer id 0 drives tracking; ACTION_POINTER_DOWN counts here only when
                // that id comes back as a later pointer.
                if (pPos == 0) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            gridLastTouchX = gridStartTouchX = (int) event.getX(pIndex);
                            gridLastTouchY = gridStartTouchY = (int) event.getY(pIndex);
                            motionPosition = pointToPosition(gridLastTouchX, gridLastTouchY);
                            motionState = false;
                            // Half of 44 scaled by dpiMultiplier: with a multiplier of 2.0, (int)
                            // 88 >> 1 gives a 44-pixel threshold.
                            swipeZone = (int) (44 * mainApp.dpiMultiplier) >> 1;
                            break;
                        case MotionEvent.ACTION_UP:
                            if (CAN_DISABLE_SCROLL == 1) {
                                // A tap that never crossed swipeZone becomes an item click here,
                                // because consuming the events stops the grid's own click
                                // handling.
                                if (!motionState) {
                                    performItemClick(getChildAt(motionPosition), motionPosition, getAdapter().getItemId(motionPosition));
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                        // Every action other than down and up, cancel included, updates the last
                        // position.
                        default:
                            gridLastTouchX = (int) event.getX(pIndex);
                            gridLastTouchY = (int) event.getY(pIndex);
                            if (CAN_DISABLE_SCROLL == 1) {
                                if (!motionState) {
                                    // Horizontal distance is tested first; a finger moving left
                                    // (start greater than last) pages forward, and a finger moving
                                    // right pages back.
                                    if (Math.abs(gridStartTouchX - gridLastTouchX) > swipeZone) {
                                        motionState = true;
                                        if (gridStartTouchX - gridLastTouchX > 0) {
                                            if (isNextAvailable()) scrollToNext();
                                        } else {
                                            if (isPrevAvailable()) scrollToPrevious();
                                        }
                                    }
                                }
                                // The vertical test runs only if the horizontal one did not fire;
                                // moving up pages forward.
                                if (!motionState) {
                                    if (Math.abs(gridStartTouchY - gridLastTouchY) > swipeZone) {
                                        motionState = true;
                                        if (gridStartTouchY - gridLastTouchY > 0) {
                                            if (isNextAvailable()) scrollToNext();
                                        } else {
                                            if (isPrevAvailable()) scrollToPrevious();
                                        }
                                    }
                                }
                            }
                            break;
                    }
                } else if (pPos > 0) {
                    // A second finger cancels the pending click and, in manual mode, blocks paging
                    // for the rest of the gesture.
                    motionState = CAN_DISABLE_SCROLL == 1;

                }

                // Consumes the event only in manual paging mode; otherwise GridView processes it
                // as usual.
                return CAN_DISABLE_SCROLL == 1;
            }
        });

        setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Fling and idle both call stopScroll; an idle after a fling restarts the 1200
                    // ms delay, because updateNormalModeAfterScroll removes the pending runnable
                    // first.
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_FLING:
                        stopScroll();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        startScroll();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // super.setAdapter can recompute focusability from the adapter's contents, so focus is
        // switched off after every call.
        super.setAdapter(adapter);

        setFocusable(false);
    }

    public void scrollToStart() {
        setSelection(0);
    }

    public void scrollToEnd() {
        // Stays -1 if the adapter is null (the exception is caught) or empty, and the selection
        // then falls back to position 0.
        int pos = -1;
        try {
            pos = getAdapter().getCount() - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSelection(pos >= 0 ? pos : 0);
    }

    public int getLastTouchX() {
        return gridLastTouchX;
    }

    public int getLastTouchY() {
        return gridLastTouchY;
    }

    public int getStartTouchX() {
        return gridStartTouchX;
    }

    public int getStartTouchY() {
        return gridStartTouchY;
    }

    /**
     * Sets the last touch X to the right edge of pos's column: width 600, 3 columns and pos 7 give
     * column 1 and X = 200 * 2 = 400. Y is left unchanged.
     */
    public void setTouchX(int pos) {
        int width = getWidth();
        int column = pos % getNumColumns();
        gridLastTouchX = (width / getNumColumns()) * (column + 1);
    }

    /**
     * Returns the position to treat as the first visible one. A currentPos in the first visible
     * row keeps start, and one in the last visible row moves it on by a row. Otherwise start also
     * moves on a row when the top child is hidden by more than a third of its height: height 300
     * and top -120 give 120 > 99. A currentPos of -1 skips the row checks.
     */
    public int getSpecialFirstVisiblePosition(int currentPos) {
        int start = getFirstVisiblePosition();
        int end = getLastVisiblePosition();

        try {
            if (currentPos != -1) {
                if (currentPos >= start && currentPos <= start + getNumColumns() - 1) {
                    return start;
                }

                if (currentPos <= end && currentPos >= end - getNumColumns() + 1) {
                    return start + getNumColumns();
                }
            }

            if (getChildCount() > 0) {
                int h = getChildAt(0).getHeight();
                int t = getChildAt(0).getTop();

                if (t < 0 && -t > 0.33 * h) start = start + getNumColumns();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return start;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } catch (Exception e) {}
    }

    /**
     * True unless the adapter's last item is visible and the last child ends within the grid's
     * height; a null adapter gives false.
     */
    public boolean isNextAvailable() {
        ListAdapter l = getAdapter();
        if (l == null) return false;

        boolean res = true;
        if (getLastVisiblePosition() == l.getCount() - 1) {
            try {
                int last_child_num = getChildCount();
                if (last_child_num > 0) {
                    res = getChildAt(last_child_num - 1).getBottom() > getHeight();
                }

            } catch (Exception e) {}
        }
        return res;
    }

    /**
     * True unless position 0 is visible and the first child's top is not above the grid's top
     * edge.
     */
    public boolean isPrevAvailable() {
        boolean res = true;
        if (getFirstVisiblePosition() == 0) {
            try {
                if (getChildCount() > 0) {
                    res = getChildAt(0).getTop() < 0;
                }

            } catch (Exception e) {}
        }
        return res;
    }

    /**
     * Selects the position just after the last visible one. If the bottom row is cut off, k backs
     * up one row so that row is shown in full: first 0, last 11, 3 columns and a clipped row give
     * k = 9.
     */
    public void scrollToNext() {
        int i = getFirstVisiblePosition();
        int k = getLastVisiblePosition() + 1;
        try {
            int last_child_num = getChildCount();
            if (last_child_num > 0) {
                int bottom = getChildAt(last_child_num - 1).getBottom() - getHeight();

                if (bottom > 0) k -= getNumColumns();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A single clipped row would leave k equal to the first position and cause no movement, so
        // one row is added.
        if (i == k) k += getNumColumns();
        try {
            // Clamps k to the last item; a null adapter throws, the exception is caught, and k is
            // kept as it was.
            if (k >= getAdapter().getCount())
                k = getAdapter().getCount()-1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSelection(k >= 0 ? k:0);
    }

    /**
     * Moves back by as many whole rows as fit on screen. Height 1000, child height 300, 3 columns
     * and first 18 give k_count 3 and k = 9; a first row partly above the top adds one row back,
     * giving 12.
     */
    public void scrollToPrevious() {
        int i = getFirstVisiblePosition();
        int k = i;

        try {
            if (getChildCount() > 0) {
                int h = getChildAt(0).getHeight();
                // A child height of zero throws ArithmeticException, and the catch turns that into
                // a single-row step.
                int k_count = getHeight() / h;
                if (k_count < 2) k -= getNumColumns();
                else {
                    k -= k_count * getNumColumns();

                    int top = getChildAt(0).getTop();
                    if (top < 0)
                        k += getNumColumns();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            k -= getNumColumns();
        }
        // Forces at least one row of movement; the result is clamped at 0.
        if (i == k) k -= getNumColumns();
        setSelection(k >= 0 ? k: 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Records a mode only when none is pending, and only if the device wants fast grid scrolling
     * and the preference allows it.
     */
    public void startScroll() {
        if (modeBeforeScroll == null) {
            TCustomDevice cDevice = mainApp.device;
            if (cDevice.needFastScrollInGrid() && mainApp.pref.screen.useFastScroll1) {
                modeBeforeScroll = cDevice.updateOnyxView3(false, null);
            }
        }
    }

    public void stopScroll() {
        if (modeBeforeScroll != null) {
            TCustomDevice cDevice = mainApp.device;
            if (cDevice.needFastScrollInGrid() && mainApp.pref.screen.useFastScroll1) {
                updateNormalModeAfterScroll();
            }
        }
    }

    /**
     * Drops any pending restore before posting a new one, so only the latest stop fires, 1200 ms
     * after it.
     */
    public void updateNormalModeAfterScroll() {
        updateAfterScroll.removeCallbacks(returnNormalModeAfterScroll);
        if (modeBeforeScroll != null)
            updateAfterScroll.postDelayed(returnNormalModeAfterScroll, 1200);
    }

    /**
     * Each constructor runs init, which installs the touch and scroll listeners.
     */
    public BaseGridView(Context context) {
        super(context);
        init();
    }

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
