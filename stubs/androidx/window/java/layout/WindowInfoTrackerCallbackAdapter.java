// Stand-in for androidx.window:window-java (not served): the callback adapter over WindowInfoTracker's
// Kotlin flow of window layouts (androidx.window 1.0.0), collected on the given executor.
package androidx.window.java.layout;

import android.app.Activity;
import androidx.core.util.Consumer;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;

public class WindowInfoTrackerCallbackAdapter {
    private final WindowInfoTracker tracker;
    private final Map<Consumer<WindowLayoutInfo>, Job> jobs = new HashMap<>();

    public WindowInfoTrackerCallbackAdapter(WindowInfoTracker tracker) {
        this.tracker = tracker;
    }

    public synchronized void addWindowLayoutInfoListener(Activity activity, Executor executor,
                                                         Consumer<WindowLayoutInfo> consumer) {
        if (jobs.containsKey(consumer)) {
            return;
        }
        Job job = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(executor)),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> tracker.windowLayoutInfo(activity).collect((value, c) -> {
                    consumer.accept(value);
                    return Unit.INSTANCE;
                }, cont));
        jobs.put(consumer, job);
    }

    public synchronized void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        Job job = jobs.remove(consumer);
        if (job != null) {
            job.cancel(null);
        }
    }
}
