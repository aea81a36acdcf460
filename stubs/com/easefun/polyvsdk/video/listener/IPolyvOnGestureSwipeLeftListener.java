// Stand-in for the Polyv SDK listener IPolyvOnGestureSwipeLeftListener.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeLeftListener {
    void callback(boolean start, int times, boolean end);
}
