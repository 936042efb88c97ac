/*
 * Draws either a book cover bitmap scaled to fill the view with rounded corners, or falls back to
 * the view's own text (an icon glyph from a string resource) over an optional shadow drawable.
 * Callers hand over the bitmap and display flags through setCoverOrText or setCoverOrTextUpdate,
 * which store them in fields and invalidate; onDraw reads those fields to pick the path. Every
 * constructor runs init, which picks the shadow drawable by device type. init also loads a static
 * background bitmap from assets, which all instances share and which is drawn over the lower half
 * of tile covers.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.util.EngBitmap;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;

import java.io.IOException;
import java.io.InputStream;

public class FileImageView extends AppCompatTextView {

    /**
     * The same paint smooths the scaled bitmaps and fills the background behind the cover.
     */
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap cover = null;
    private final Rect rcImage = new Rect();
    private final RectF rcImageF = new RectF();
    private Drawable backShadowIcon = null;
    private boolean isBook = false;
    private boolean isMetadata = false;
    private int cornerRadius = 0;
    private boolean isTile = false;

    private static int simpleBluerDimmension = 128;
    /**
     * Loaded at most once per process; if the asset cannot be opened or decoded it stays null, and
     * the next view's init tries again.
     */
    private static Bitmap bookBack = null;

    private void init() {
        Paint.FontMetrics fm = new Paint.FontMetrics();

        imagePaint.setTextSize(mainApp.globalRes.getDimension(R.dimen.menu_textsize_mediumfile));
        imagePaint.getFontMetrics(fm);

        // Truncated to whole pixels; used for both radii of the rounded clip in onDraw.
        cornerRadius = (int) getResources().getDimension(R.dimen.image_corner_radius);

        try {
            // If anything here throws, the outer catch leaves backShadowIcon null, and onDraw then
            // skips the shadow.
            backShadowIcon = mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) ?
                            getResources().getDrawable(R.drawable.book_descript_icon, null):
                            getResources().getDrawable(R.drawable.book_descript_onyx, null);
            if (bookBack == null) {
                AssetManager assetManager = getResources().getAssets();
                InputStream inputStream = null;
                try {
                    inputStream = assetManager.open("bookback.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    try {
                        bookBack = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        bookBack = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.backShadowIcon = null;
        }
    }

    public FileImageView(Context context) {
        super(context);
        init();
    }

    public FileImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FileImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // When a cover is drawn, onDraw returns early, so super.onDraw never paints the text glyph
        // over it.
        if (cover != null) {
            try {
                int w = cover.getWidth();
                int h = cover.getHeight();

                rcImage.top = 0;
                rcImage.left = 0;
                rcImage.right = width;
                rcImage.bottom = height;

                // margins smaller than this are removed by rescaling the cover
                int miniImage = (int) (1.5f * mainApp.dpiMultiplier + 0.5f);
                if (isTile)
                    miniImage += miniImage;

                float sw = width / (float) w;
                float sh = height / (float) h;

                float scale = Math.min(sw, sh);

                // Runs at most twice: the first pass adjusts scale and zeroes miniImage, the
                // second draws and returns. Example with miniImage 3, a 100x150 view and a 100x155
                // cover: scale 0.9677 gives left (int)1.61 = 1, which is below 3, so scale becomes
                // sw = 1. The second pass then has left 0 and top -2.
                while (true) {

                    rcImage.left = (int) (((float) width - scale * w) / 2);
                    rcImage.right = width - rcImage.left;

                    rcImage.top = (int) (((float) height - scale * h) / 2);
                    rcImage.bottom = height - rcImage.top;

                    if (miniImage != 0) {
                        if (rcImage.left > 0 && rcImage.left < miniImage)
                            scale = sw;
                        else {
                            if (rcImage.top > 0 && rcImage.top  < miniImage)
                                scale = sh;
                            else {
                                if (rcImage.left > rcImage.top)
                                    scale = (miniImage + miniImage + height) / (float) h;
                                else
                                    scale = (miniImage + miniImage + width) / (float) w;
                            }
                        }
                        miniImage = 0;
                    } else {
                        // Overflow is halved by moving one edge inward and the opposite edge
                        // outward by the same amount; with the example, top -2 becomes -1 and
                        // bottom 152 becomes 153.
                        if (rcImage.top < 0) {
                            float aa = -(float)rcImage.top/2;
                            rcImage.top = (int) (rcImage.top + aa);
                            rcImage.bottom = (int) (rcImage.bottom + aa);
                        } else if (rcImage.left < 0) {
                            float aa = -(float)rcImage.left/2;
                            rcImage.left = (int) (rcImage.left + aa);
                            rcImage.right = (int) (rcImage.right - aa);
                        }

                        final Path path = new Path();
                        // Tiles pin the cover to the top edge, keeping its height, so any gap
                        // appears only at the bottom.
                        if (isTile && (rcImage.top > 0)) {
                            rcImage.bottom = rcImage.bottom - rcImage.top;
                            rcImage.top = 0;
                        }

                        rcImageF.left = 0;
                        rcImageF.top = 0;
                        rcImageF.right = width;
                        rcImageF.bottom = height;

                        path.addRoundRect(rcImageF, cornerRadius, cornerRadius, Path.Direction.CW);

                        // Clipping to the rounded rectangle gives both the background fill and the
                        // cover rounded corners.
                        canvas.clipRect(0, 0, width, height);
                        canvas.clipPath(path);

                        int pnlBackColor = 0;
                        // The dominant color is computed only for devAll0 devices, and for tiles
                        // only when the cover has side margins; any failure falls back to 0.
                        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 && (!isTile || (rcImage.left > 0))) {
                            try {
                                pnlBackColor = EngBitmap.getDominantColor(cover);
                            } catch (Exception e) {
                                pnlBackColor = 0;
                            }
                        }

                        // OR-ing in full alpha makes the fill opaque, so a color of 0 gives black.
                        imagePaint.setColor(0xff000000 | pnlBackColor);
                        canvas.drawRect(0, 0, width, height, imagePaint);

                        canvas.drawBitmap(cover, null, rcImage, imagePaint);

                        // The shared background image covers the lower half of the tile, on top of
                        // the cover.
                        if (isTile && bookBack != null) {
                            rcImage.left = 0;
                            rcImage.top = height >> 1;
                            rcImage.right = width;
                            rcImage.bottom = height;

                            canvas.drawBitmap(bookBack, null, rcImage, imagePaint);
                        }

                        return;
                    }
                }
            } catch (Exception e) {
                // Any failure while drawing the cover falls through to the shadow and text path
                // below.
                e.printStackTrace();
            }
        }

        // Bounds are set whenever the icon exists, but it is drawn only in metadata mode.
        if (isBook && backShadowIcon != null) {
            backShadowIcon.setBounds(0, 0, width, height);
            if (isMetadata)
                try {
                    backShadowIcon.draw(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        super.onDraw(canvas);
    }

    /**
     * The metadata and tile flags persist for later setCoverOrTextUpdate calls, which change only
     * the cover and isBook.
     */
    public void setCoverOrText(Bitmap _cover, int textID, boolean _isBook, boolean _isMetadata, boolean _isTile) {
        isMetadata = _isMetadata;
        isTile = _isTile;
        setCoverOrTextUpdate(_cover, textID, _isBook);
    }

    public void setCoverOrTextUpdate(Bitmap _cover, int textID, boolean _isBook) {
        isBook = _isBook;

        cover = _cover;

        // A null cover shows the resource text, for example the icon glyph; a non-null cover
        // clears the text so only the bitmap is visible.
        if (cover == null)
            setText(textID);
        else
            setText(null);

        invalidate();
    }
}
