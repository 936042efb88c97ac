package com.obrovex.alreaderext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutProbeTest {
    @Test
    public void probe() throws Exception {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeDefault);
        LayoutInflater inf = LayoutInflater.from(ctx);
        for (String name : new String[] {"listview_item_viewbookmark", "sort_popup1"}) {
            View v = inf.inflate(R.layout.class.getField(name).getInt(null), null);
            v.setBackgroundColor(0xFFDDDDDD);
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 600);
            Bitmap b = Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream("/tmp/dev/res/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        }
    }
}
