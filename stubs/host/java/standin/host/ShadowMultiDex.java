/*
 * Part of the host stand-in. The support library's MultiDex does nothing on a VM that loads every
 * dex file itself, and tells such a VM by its version; this JVM's version does not read as one, so
 * install would look for the app's secondary dex files. Robolectric's own shadow for it is built for
 * an older Robolectric; this one does the same: install does nothing.
 */
package standin.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.support.multidex.MultiDex")
public class ShadowMultiDex {
    @Implementation
    protected static void install(Context context) {
    }
}
