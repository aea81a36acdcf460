/*
 * Holds the app-wide objects. In onCreate it records itself, sets up the image loader and starts
 * the local DRM server, and it gives React Native a host that registers the app's one native
 * package.
 */
package com.mitevex.train.sdsf;

import android.app.Application;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.mitevex.train.sdsf.js.AppReactPackage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application {
    /**
     * Both statics stay null until onCreate runs, so getInstance, getDRMServer and
     * getDrmServerPort work only after the application is created.
     */
    private static MainApplication instance;
    private static DRMServer drmServer;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new AppReactPackage());
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    public static DRMServer getDRMServer() {
        return drmServer;
    }

    public static int getDrmServerPort() {
        return drmServer.getPort();
    }

    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // loadImage in the player screens goes through Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The CC player reads its videos through the local DRM server.
        drmServer = new DRMServer();
        // getDrmServerPort reads the port of this server, so callers need it to have been started
        // here first.
        drmServer.start();
    }
}
