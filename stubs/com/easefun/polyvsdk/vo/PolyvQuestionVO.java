// Stand-in for the Polyv SDK's PolyvQuestionVO: a question at showTime (s), read from the polyv.questions file.
package com.easefun.polyvsdk.vo;

import java.util.List;

public class PolyvQuestionVO {
    private String examId;
    private int type;
    private int showTime;
    private String question;
    private List<String> choices;
    private List<Integer> answers;
    private String explanation;
    private boolean skip;
    private int wrongShow;
    private int wrongTime = -1;

    public String getExamId() {
        return examId;
    }

    /** 0: a question the user answers. */
    public int getType() {
        return type;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getChoices() {
        return choices;
    }

    /** The indexes of the right choices. */
    public List<Integer> getAnswers() {
        return answers;
    }

    public String getExplanation() {
        return explanation;
    }

    public boolean isSkip() {
        return skip;
    }

    /** 1: a wrong answer shows the tip. */
    public int getWrongShow() {
        return wrongShow;
    }

    /** The second a wrong answer goes back to; -1: none. */
    public int getWrongTime() {
        return wrongTime;
    }
}
