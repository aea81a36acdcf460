// Stand-in for React Native's ReactInstanceManager: builds the React context and the packages' modules at once
// (no JS engine runs), and tracks the activity the host resumed.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
        }
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        reactContext.setCurrentActivity(activity);
    }

    /**
     * Only logs here; React Native's manager also moves the React context to its paused state.
     */
    public void onHostPause(Activity activity) {
        Log.i("ReactNative", "host paused: " + activity.getClass().getSimpleName());
    }

    public void onHostDestroy(Activity activity) {
        if (reactContext.getCurrentActivity() == activity) {
            reactContext.setCurrentActivity(null);
        }
    }

    /**
     * Only logs; React Native shows the developer menu dialog.
     */
    public void showDevOptionsDialog() {
        Log.i("ReactNative", "dev options dialog");
    }
}
