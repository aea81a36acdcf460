// Stand-in for the CC (bokecc) SDK's listener of play errors.
package com.bokecc.sdk.mobile.play;

import com.bokecc.sdk.mobile.exception.HuodeException;

public interface OnDreamWinErrorListener {
    void onPlayError(HuodeException e);
}
