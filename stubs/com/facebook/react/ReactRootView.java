// Stand-in for React Native's ReactRootView: an empty frame that records the JS app it was asked to start.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * Only records and logs these; React Native loads and renders the JS app.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        jsModuleName = moduleName;
        appProperties = initialProperties;
        Log.i("ReactNative", "start " + moduleName + " " + initialProperties);
    }

    public void unmountReactApplication() {
        Log.i("ReactNative", "unmount " + jsModuleName);
        jsModuleName = null;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
