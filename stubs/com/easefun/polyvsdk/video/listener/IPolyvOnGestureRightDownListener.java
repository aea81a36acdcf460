// Stand-in for the Polyv SDK listener IPolyvOnGestureRightDownListener.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightDownListener {
    void callback(boolean start, boolean end);
}
