// Stand-in for the Polyv SDK listener IPolyvOnGestureClickListener.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {
    void callback(boolean start, boolean end);
}
