/*
 * Stand-in for the support library's MultiDex, which Google's repository serves and Maven Central
 * does not. The runtimes this build targets load every dex file of an app themselves, so there is
 * nothing to install.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
