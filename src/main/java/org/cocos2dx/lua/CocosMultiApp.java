/*
 * Application subclass that enables MultiDex as soon as the parent class has attached the base
 * context.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.dorvalia.one.GameApplication;

public class CocosMultiApp extends GameApplication {

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
