// Stand-in for the Polyv SDK listener IPolyvOnGestureSwipeRightListener.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeRightListener {
    void callback(boolean start, int times, boolean end);
}
