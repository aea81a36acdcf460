/*
 * Registers with React Native the app's single native module, VideoActivityRiZhaoModule, which JS
 * calls; each call builds a new instance for the React context it is given.
 */
package com.mitevex.train.sdsf.js;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own React package: the native modules that JS calls.
 */
public class AppReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new VideoActivityRiZhaoModule(reactContext));
        return modules;
    }
}
