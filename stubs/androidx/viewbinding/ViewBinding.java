// Stand-in for androidx.viewbinding (part of the Android Gradle plugin's data binding, not served as a package):
// the interface that the generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
