// Stand-in for the CC (bokecc) SDK's play info of a prepared video: its default definition.
package com.bokecc.sdk.mobile.play;

public class PlayInfo {
    private final int defaultDefinition;

    public PlayInfo(int defaultDefinition) {
        this.defaultDefinition = defaultDefinition;
    }

    public int getDefaultDefinition() {
        return defaultDefinition;
    }
}
