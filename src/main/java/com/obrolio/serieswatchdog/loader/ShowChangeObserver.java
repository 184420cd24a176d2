package com.obrolio.serieswatchdog.loader;

import android.content.Loader;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells the registered show loader that the show table changed, so the show list reloads.
 */
public class ShowChangeObserver {

    private static final ShowChangeObserver instance = new ShowChangeObserver();

    private Loader loader;

    public static ShowChangeObserver getInstance() {
        return instance;
    }

    /**
     * Registers the loader to tell, or none with null. Called on the main thread.
     */
    public void setLoader(Loader aLoader) {
        loader = aLoader;
    }

    /**
     * May be called from any thread; the loader hears of the change on the main thread.
     */
    public void notifyObservers() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loader != null) {
                    loader.onContentChanged();
                }
            }
        });
    }
}
