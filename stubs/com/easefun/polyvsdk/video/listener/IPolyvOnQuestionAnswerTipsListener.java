// Stand-in for the Polyv SDK listener IPolyvOnQuestionAnswerTipsListener.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnQuestionAnswerTipsListener {
    void onTips(String tips);

    void onTips(String tips, int seconds);
}
