package com.dorvalia.one;

import android.app.Application;

/**
 * The game's Application, which CocosMultiApp extends.
 */
public class GameApplication extends Application {
}
