/*
 * Applies the app's theme, locale and font size to each activity that extends this class, both at
 * creation and after every configuration change, and reports fold posture to the book. On API 28
 * and later, onCreate builds a window-layout callback and a tracker adapter. onStart registers the
 * callback on the main executor and onStop removes it, so fold updates arrive only while the
 * activity is started. Each update inspects the reported display features and passes a
 * flat/not-flat result to mainApp.book.setFolderOpen on the UI thread.
 */
package com.obrovex.viscomp;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.layout.WindowMetricsCalculator;

import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;

import java.util.List;

public class TBaseActivity extends AppCompatActivity {

    /**
     * Both stay null below API 28 or if their creation threw, and onStart and onStop then skip
     * listener registration.
     */
    private WindowInfoTrackerCallbackAdapter adapter = null;
    private Consumer<WindowLayoutInfo> callback = null;
    /**
     * Holds the activity so the anonymous callback can reach it for window metrics and
     * runOnUiThread.
     */
    private final Activity act = this;

    public void loadContent(int id) {
        setContentView(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies theme, locale and font size after each configuration change; a failure is
        // only printed and does not stop the activity.
        try {
            APIWrap.setTheme(this);

            mainApp.appInstance.verifyAndSetLocale(this);
            mainApp.appInstance.overrideFontSize0(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These calls run before super.onCreate, so theme, locale and font size are already set
        // when any content view is inflated later.
        try {
            APIWrap.setTheme(this);

            mainApp.appInstance.verifyAndSetLocale(this);
            mainApp.appInstance.overrideFontSize0(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);

        try {
            // Fold tracking is set up only from API 28; on older versions adapter stays null and
            // no listener is ever registered.
            if (Build.VERSION.SDK_INT >= 28) {
                callback = new Consumer<WindowLayoutInfo>() {
                    @Override
                    public void accept(WindowLayoutInfo windowLayoutInfo) {
                        try {
                            Log.e("TBaseActivity METRIX ", WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(act).getBounds().toString());
                            List<DisplayFeature> mm = windowLayoutInfo.getDisplayFeatures();
                            Log.e("TBaseActivity DF ", Integer.toString(mm.size()));
                            // With no display features scanRes stays false, so the book is told
                            // the device is not open flat. With several features, each loop pass
                            // overwrites scanRes, so the last feature's state decides the result.
                            boolean scanRes = false;
                            for (int i = 0; i < mm.size(); i++) {
                                FoldingFeature ff = (FoldingFeature) mm.get(i);
                                scanRes = ff.getState() == FoldingFeature.State.FLAT;
                                Log.e("TBaseActivity ORIENT ", ff.getOrientation().toString());
                                Log.e("TBaseActivity STATE ", ff.getState().toString());
                                Log.e("TBaseActivity OCCTYPE ", ff.getOcclusionType().toString());
                                Log.e("TBaseActivity SEPARATE ", (ff.isSeparating()? " 1":" 0"));
                                Log.e("TAG", "accept: "+mm.get(i).toString());
                            }

                            Log.e("TBaseActivity PROF ", Boolean.toString(mainApp.device.isFolderOpen)+"/"+scanRes);

                            final boolean scanRes2 = scanRes;
                            // Runs on the UI thread; if the callback is already on the main
                            // thread, runOnUiThread executes the Runnable at once.
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainApp.book.setFolderOpen(scanRes2);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Wraps the Kotlin WindowInfoTracker so listeners can be added and removed with a
                // plain Consumer and Executor from Java.
                adapter = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.Companion.getOrCreate(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("TBaseActivity", "Create " + (adapter != null?adapter.toString():"null"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Backlight and rotation are re-applied on every start, not only at creation.
        mainApp.device.setBacklightLevel(this);
        mainApp.device.setRotate_2(this, false);
        try {
            if (adapter != null && callback != null) {
                // Delivers layout updates on the main executor; this registration is undone in
                // onStop with the same callback instance.
                adapter.addWindowLayoutInfoListener(this, ContextCompat.getMainExecutor(this), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (adapter != null && callback != null) {
                // Removing the same callback that onStart added keeps updates from arriving while
                // the activity is stopped.
                adapter.removeWindowLayoutInfoListener(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
