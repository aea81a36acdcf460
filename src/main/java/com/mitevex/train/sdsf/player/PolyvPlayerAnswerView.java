/*
 * Lays a question over the player and, after an answer, shows its tip. show rebuilds one check box
 * per choice and hides the control bar. Submit sends the checked indices to the video view, which
 * replies through showAnswerTips. The tip's button seeks back if a second was given, then resumes
 * playback. Every close goes through hide, which tells the Event listener. setPolyvVideoView has
 * to come before any button is tapped, as the handlers use the video view unchecked.
 */
package com.mitevex.train.sdsf.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;
import com.mitevex.train.sdsf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A question of the player with its choices: the answer goes to the player, whose tip shows here; "continue" plays
 * on (from the second a wrong answer goes back to), "skip" where the question allows it.
 */
public class PolyvPlayerAnswerView extends FrameLayout {
    public interface Event {
        void hide();
    }

    private final View questionPanel, tipsPanel, skip;
    private final TextView questionText, tipsText;
    private final LinearLayout choices;
    private PolyvVideoView videoView;
    private PolyvPlayerMediaController mediaController;
    private Event event;
    /**
     * -1 means no seek. Each showAnswerTips call sets it and hide does not reset it, so the
     * one-argument overload clears a second left over from an earlier tip.
     */
    private int backToSecond = -1;

    public PolyvPlayerAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.polyv_player_answer_view, this);
        // While it shows, touches stay off the player below.
        setClickable(true);
        questionPanel = findViewById(R.id.ll_question);
        tipsPanel = findViewById(R.id.ll_tips);
        questionText = findViewById(R.id.tv_question);
        tipsText = findViewById(R.id.tv_tips);
        choices = findViewById(R.id.ll_choices);
        skip = findViewById(R.id.btn_skip);
        findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // The overlay closes before the player skips, so Event.hide fires first.
                videoView.skipQuestion();
            }
        });
        findViewById(R.id.btn_tips_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (backToSecond >= 0) {
                    // Converts seconds to the milliseconds seekTo takes: a wrong answer that sends
                    // back to second 75 seeks to 75000.
                    videoView.seekTo(backToSecond * 1000);
                }
                videoView.start();
            }
        });
    }

    public void setPolyvVideoView(PolyvVideoView videoView, PolyvPlayerMediaController mediaController) {
        this.videoView = videoView;
        this.mediaController = mediaController;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void show(PolyvQuestionVO question) {
        questionText.setText(question.getQuestion());
        choices.removeAllViews();
        // Boxes go in choice order, so a box's child index is its choice index, which answer
        // relies on.
        for (String choice : question.getChoices()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(choice);
            box.setTextColor(ContextCompat.getColor(getContext(), R.color.polyv_text_dark));
            choices.addView(box);
        }
        skip.setVisibility(question.isSkip() ? VISIBLE : GONE);
        questionPanel.setVisibility(VISIBLE);
        tipsPanel.setVisibility(GONE);
        setVisibility(VISIBLE);
        // The bar is hidden so it does not cover the question; without a controller the question
        // still shows.
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    private void answer() {
        List<Integer> chosen = new ArrayList<>();
        // Collects the indices of checked boxes in order: with the second and fourth boxes
        // checked, the player gets [1, 3].
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (((CheckBox) choices.getChildAt(i)).isChecked()) {
                chosen.add(i);
            }
        }
        // With nothing checked the tap does nothing and the question stays up.
        if (chosen.isEmpty()) {
            return;
        }
        hide();
        videoView.answerQuestion(chosen);
    }

    public void showAnswerTips(String tips) {
        showAnswerTips(tips, -1);
    }

    /** The tip of an answer; "continue" goes back to that second first (-1: plays on where it is). */
    public void showAnswerTips(String tips, int second) {
        backToSecond = second;
        tipsText.setText(tips);
        questionPanel.setVisibility(GONE);
        tipsPanel.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        if (event != null) {
            event.hide();
        }
    }
}
