// Stand-in for React Native's WritableMap: a map that can cross to JS.
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);
}
