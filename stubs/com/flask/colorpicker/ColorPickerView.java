// Stand-in for com.flask.colorpicker (QuadFlask colour picker, not served by Maven Central):
// written from the settings dialog's calls. A colour wheel: hue round the circle, saturation from
// the centre out in `density` rings, at the lightness set by the slider of the dialog.
package com.flask.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private float lightness = 1f;
    private final float[] hsv = new float[3];
    private OnColorChangedListener changed;
    private OnColorSelectedListener selected;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        lightness = hsv[2];
        invalidate();
    }

    public int getSelectedColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], lightness});
    }

    public float getLightness() {
        return lightness;
    }

    public void setLightness(float value) {
        lightness = Math.max(0f, Math.min(1f, value));
        invalidate();
        if (changed != null) changed.onColorChanged(getSelectedColor());
    }

    public void setOnColorChangedListener(OnColorChangedListener l) {
        changed = l;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener l) {
        selected = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, w);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float dotRadius() {
        return radius() / (2f * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, ring = (radius() - dotRadius()) / (density - 1);
        float[] c = new float[3];
        for (int i = 0; i < density; i++) {
            float r = i * ring;
            int count = i == 0 ? 1 : (int) (2 * Math.PI * r / (2.2f * dotRadius()));
            for (int j = 0; j < count; j++) {
                double a = 2 * Math.PI * j / count;
                c[0] = (float) Math.toDegrees(a);
                c[1] = i / (float) (density - 1);
                c[2] = lightness;
                paint.setColor(Color.HSVToColor(c));
                canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy - (float) (r * Math.sin(a)), dotRadius(), paint);
            }
        }
        float r = hsv[1] * (radius() - dotRadius());
        double a = Math.toRadians(hsv[0]);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lightness > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy - (float) (r * Math.sin(a)), dotRadius() * 1.5f, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hue and saturation come straight from the touch point's angle and distance, so any point
        // inside the wheel can be chosen; the library instead snaps the choice to the nearest
        // drawn colour dot.
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY();
        float h = (float) Math.toDegrees(Math.atan2(dy, dx));
        hsv[0] = h < 0 ? h + 360 : h;
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / (radius() - dotRadius()));
        invalidate();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (changed != null) changed.onColorChanged(getSelectedColor());
                break;
            case MotionEvent.ACTION_UP:
                if (selected != null) selected.onColorSelected(getSelectedColor());
                break;
        }
        return true;
    }
}
