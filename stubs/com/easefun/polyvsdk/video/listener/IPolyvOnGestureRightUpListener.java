// Stand-in for the Polyv SDK listener IPolyvOnGestureRightUpListener.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightUpListener {
    void callback(boolean start, boolean end);
}
