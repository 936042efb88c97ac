/*
 * Spinner that restyles its dropdown list's scrollbar each time a click opens the dropdown.
 */
package com.obrovex.viscomp.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseSpinner extends AppCompatSpinner{

    public BaseSpinner(Context context) {
        super(context);
    }

    public BaseSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public BaseSpinner(Context context, int mode) {
        super(context, mode);
    }


    /**
     * Lets super open the popup first, then uses reflection to reach Spinner's private mPopup, its
     * list's scroll cache and scroll bar. It sets the thumb to R.drawable.thumb, stops the bar
     * from fading and applies the scrollbar_size dimension. Any failure along this chain, such as
     * a missing field or a popup of another type, is swallowed and leaves the default scrollbar.
     * The click result from super is returned unchanged.
     */
    @Override
    public boolean performClick() {
        boolean res = super.performClick();

        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(this);
            View scrollView = popupWindow.getListView();
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true);
            Object scrollCache = scrollCacheField.get(scrollView);
            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);
            Method setVerticalThumbDrawable = scrollBar.getClass()
                    .getDeclaredMethod("setVerticalThumbDrawable", new Class[]{Drawable.class});
            setVerticalThumbDrawable.setAccessible(true);
            setVerticalThumbDrawable.invoke(scrollBar,getResources().getDrawable(R.drawable.thumb));
            scrollView.setScrollbarFadingEnabled(false);
            scrollView.setScrollBarSize((int) mainApp.globalRes.getDimension(R.dimen.scrollbar_size));
        } catch (Exception ex) {}

        return res;
    }
}
