// Stand-in for the Polyv SDK's PolyvBitRate: the bit rate a play asks for (ziDong = automatic).
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    ziDong(0);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
