/*
 * Forwards player, download and payment events from native code to JS through the device event
 * emitter. The one shared instance holds no state. Each method builds its payload, which is a map,
 * a string, a number, a boolean or nothing, and passes it with the event name to send.
 */
package com.mitevex.train.sdsf.js;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends the player's events to JS: each method sends one event, named after the method, with the
 * data it gets.
 */
public class JsEventSender {
    private static final JsEventSender INSTANCE = new JsEventSender();

    public static JsEventSender getInstance() {
        return INSTANCE;
    }

    private void send(ReactContext reactContext, String eventName, Object data) {
        // JS listeners match the exact event name, so changing a method's event string, or its
        // case as in SaveVideoProgress, leaves JS listening for nothing.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }

    /**
     * JS reads the three values under these keys; a null string arrives as null in the map.
     */
    public void sendClickPlayVideoEvent(String watchInfo, String myClassCourseId, String myClassCourseVideoId, ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        map.putString("watchInfo", watchInfo);
        map.putString("myClassCourseId", myClassCourseId);
        map.putString("myClassCourseVideoId", myClassCourseVideoId);
        send(reactContext, "sendClickPlayVideoEvent", map);
    }

    /**
     * Events without data send null, so JS gets only the name.
     */
    public void sendClickStopVideoEvent(ReactContext reactContext) {
        send(reactContext, "sendClickStopVideoEvent", null);
    }

    /**
     * The int goes as a bare number, not inside a map.
     */
    public void sendPlayVideoEvent(int position, ReactContext reactContext) {
        send(reactContext, "sendPlayVideoEvent", position);
    }

    /**
     * The server's answer is passed on as the raw string, without parsing.
     */
    public void SaveVideoProgress(ReactContext reactContext, String response) {
        send(reactContext, "SaveVideoProgress", response);
    }

    public void NetTimeOut(ReactContext reactContext, boolean timeOut) {
        send(reactContext, "NetTimeOut", timeOut);
    }

    public void CountdownError(ReactContext reactContext) {
        send(reactContext, "CountdownError", null);
    }

    public void showLearnLimitDialog(ReactContext reactContext) {
        send(reactContext, "showLearnLimitDialog", null);
    }

    /**
     * type is the whole payload, so JS tells dialogs apart by this string alone.
     */
    public void showRNDialog(ReactContext reactContext, String type) {
        send(reactContext, "showRNDialog", type);
    }

    public void showVideoQA(ReactContext reactContext, String questionId) {
        send(reactContext, "showVideoQA", questionId);
    }

    public void goNextVideo(ReactContext reactContext) {
        send(reactContext, "goNextVideo", null);
    }

    public void onlinePlayClick(ReactContext reactContext, String classId) {
        send(reactContext, "onlinePlayClick", classId);
    }

    public void onDownloadClick(ReactContext reactContext, String classId) {
        send(reactContext, "onDownloadClick", classId);
    }

    public void startIdentify(ReactContext reactContext) {
        send(reactContext, "startIdentify", null);
    }

    public void startFaceConfirm(ReactContext reactContext) {
        send(reactContext, "startFaceConfirm", null);
    }

    /**
     * The payment type and its result both go as strings in one map.
     */
    public void payResult(ReactContext reactContext, String payType, String result) {
        WritableMap map = Arguments.createMap();
        map.putString("payType", payType);
        map.putString("result", result);
        send(reactContext, "payResult", map);
    }

    /**
     * The download is named by its tag and vid, the same pair that onDownloadSuccess and
     * onDownloadFail send.
     */
    public void onDownloadProgress(ReactContext reactContext, String tag, String vid, int progress) {
        WritableMap map = Arguments.createMap();
        map.putString("tag", tag);
        map.putString("vid", vid);
        map.putInt("progress", progress);
        send(reactContext, "onDownloadProgress", map);
    }

    public void onDownloadSuccess(ReactContext reactContext, String tag, String vid) {
        WritableMap map = Arguments.createMap();
        map.putString("tag", tag);
        map.putString("vid", vid);
        send(reactContext, "onDownloadSuccess", map);
    }

    public void onDownloadFail(ReactContext reactContext, String tag, String vid, String reason) {
        WritableMap map = Arguments.createMap();
        map.putString("tag", tag);
        map.putString("vid", vid);
        map.putString("reason", reason);
        send(reactContext, "onDownloadFail", map);
    }
}
