/*
 * Plays course videos inside a React Native screen, using either the PolyvVideoView player
 * (playVideoType 0) or a DWMediaPlayer drawn on a TextureView (playVideoType 1), and reports
 * events back through JsEventSender. Public methods such as goplay, setVid, setPlay, setVpos,
 * setSvSuccess and setCCQuetionString are the entry points; getCurrentActivity returns the
 * instance last resumed. Once a second, either the Polyv controller's time listener or the CC
 * VideoTask runs the resume seek, question popups, the three-minute trial limit and
 * saveVideoProgress. saveVideoProgress throttles the position and posts it, encrypted, to
 * COUNT_TIMING. A face-capture prompt panel runs its own one-second countdown loop and can be
 * dragged.
 */
package com.mitevex.train.sdsf.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.bokecc.sdk.mobile.exception.HuodeException;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bokecc.sdk.mobile.play.OnDreamWinErrorListener;
import com.bokecc.sdk.mobile.play.PlayInfo;
import com.mitevex.train.sdsf.Bean.CCQuestion;
import com.mitevex.train.sdsf.Bean.ClassInfoBean;
import com.mitevex.train.sdsf.Bean.PlayVideoProgress;
import com.mitevex.train.sdsf.MainApplication;
import com.mitevex.train.sdsf.R;
import com.mitevex.train.sdsf.js.JsEventSender;
import com.mitevex.train.sdsf.myversion.FaceConfirmDialog;
import com.mitevex.train.sdsf.myversion.TipDialog;
import com.mitevex.train.sdsf.player.PolyvPlayerAnswerView;
import com.mitevex.train.sdsf.player.PolyvPlayerLightView;
import com.mitevex.train.sdsf.player.PolyvPlayerMediaController;
import com.mitevex.train.sdsf.player.PolyvPlayerProgressView;
import com.mitevex.train.sdsf.player.PolyvPlayerVolumeView;
import com.mitevex.train.sdsf.player.SdenuPermission;
import com.mitevex.train.sdsf.player.fragment.PolyvPlayerDanmuFragment;
import com.mitevex.train.sdsf.tools.IPayService;
import com.mitevex.train.sdsf.tools.PayToolImpl;
import com.mitevex.train.sdsf.uitl.AESUtil;
import com.mitevex.train.sdsf.uitl.Logger;
import com.mitevex.train.sdsf.uitl.MD5Util;
import com.mitevex.train.sdsf.uitl.MultiUtils;
import com.mitevex.train.sdsf.uitl.PolyvScreenUtils;
import com.mitevex.train.sdsf.uitl.ToastUtils;
import com.mitevex.train.sdsf.view.HotspotSeekBar;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * The activity itself is the DWMediaPlayer's prepared, buffering and error listener and the
 * TextureView's surface listener, so CC playback events arrive in its own methods. The payment
 * methods of IPayService are passed straight to PayToolImpl with this activity as context.
 */
public class VideoActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, View.OnClickListener, PermissionAwareActivity,
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, OnDreamWinErrorListener, IPayService {
    /**
     * Privacy tip that promptClose(true) shows while the prompt panel slides in; the delayed
     * branch of promptClose cancels it when the panel slides back.
     */
    private TipDialog tipsDialog;
    /**
     * Loaded in initData with fillAfter set, so the prompt panel stays where each animation leaves
     * it.
     */
    private Animation leftAnim, rightAnim;
    private String TAG = "VideoActivty";
    private ReactRootView mReactRootView, mReactRootView1;
    private ReactInstanceManager mReactInstanceManager;
    private TextView text_prompt, text_prompt_time;
    private ImageView img_prompt;
    private FrameLayout fragment_video, frameLayout1;
    private LinearLayout linearPrompt, faceContent;
    /**
     * When true, moveSeekToPolyAndCC lifts the "no seeking past learned part" limit, and the Polyv
     * resume step seeks to 10 s instead of v_pos.
     */
    boolean playEnd = false;
    /**
     * 0 selects the Polyv player and 1 the CC player; setVid and goplay set it, and every play,
     * pause, seek and orientation method branches on it.
     */
    private int playVideoType = 0;
    /**
     * Set by each player's prepared callback and cleared whenever a new video is loaded;
     * saveVideoProgress, the resume seek and VideoTask do nothing while it is false.
     */
    private boolean isPrepared = false;
    private Gson gson = new Gson();

    private ImageView img_back;
    private ImageView img_download;
    private ImageView iv_back;
    private RelativeLayout img_paly_rl;
    private TextView txt_play = null;

    private String classBeanJson;
    /**
     * Static reference updated in every onResume, so getCurrentActivity returns the instance that
     * was resumed last.
     */
    static Activity mCurrentActivity;

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    private void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /**
     * Listener passed in by requestPermissions; the callback built in onRequestPermissionsResult
     * clears it once it reports the request handled.
     */
    @Nullable
    private PermissionListener mPermissionListener;
    @Nullable
    private Callback mPermissionsCallback;
    /**
     * Same object as this; assigned at the start of onCreate because initCCView and the timer
     * tasks pass it to MultiUtils helpers.
     */
    private Activity activity;
    /**
     * Absolute horizontal and vertical distances of the last CC touch gesture, from ACTION_DOWN to
     * ACTION_UP.
     */
    private float absxMove;
    private float absyMove;

    /**
     * Delegates to PayToolImpl with this activity, so any payment screen opens on top of the
     * player.
     */
    @Override
    public void startAliPay(String orderInfoStr) {
        PayToolImpl.startAliPay(orderInfoStr, this);
    }

    @Override
    public void startWXPay(String orderInfoStr) {
        PayToolImpl.startWXPay(orderInfoStr, this);
    }


    /**
     * The init calls run in a fixed order: initView finds viewLayout, which initPolyView and
     * initCCView use; initData reads the intent extras and prompt views; initRN uses bussId,
     * classBeanJson, type_name and isAlive. initRN must therefore come after initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Log.e("VideoActivity_onCreate:","1q1");
        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        activity = this;
        initView();
        initPolyView();
        new SdenuPermission();
        initCCView();
        initData();
        initRN();

    }


    /**
     * Only makes the banner visible; it is hidden again when a progress-save response for the
     * current video comes back.
     */
    public void showNetworkTip() {
        //显示网络异常提示
        net_tip.setVisibility(View.VISIBLE);
    }

    /**
     * Seconds left on the face-capture countdown; -1 means idle, and mRunnable only updates the
     * prompt while it is zero or more.
     */
    int times = -1;
    private FrameLayout net_tip;
    /**
     * When true the user is on a trial: seeks and playback are limited to the first three minutes.
     */
    private boolean play_state = false;
    /**
     * Gates progress saving. It is set to true only through setSvSuccess, and cleared by goplay,
     * setPlay, the Polyv onPlay callback and onPreparedMethod.
     */
    private boolean svSuccess = false;
    private String myClassCourseVideoId = "";
    private String Vid = "";
    /**
     * Counts save responses with code -1. It is only ever incremented, so it keeps growing for as
     * long as the activity lives.
     */
    private int count_error = 0;

    /**
     * Called once a second with the playback position in seconds. A request goes out only after
     * the position has moved forward at least 10 s from the last sent value. The body is the
     * joined ids plus watch info, AES-encrypted. The response is passed to React Native only if it
     * belongs to the video that was posted last.
     */
    public void saveVideoProgress(final int lastTimeDuration, final String postClassCourseVideoId) {
        // When the type is 0 the DWMediaPlayer is paused, and otherwise the PolyvVideoView, each
        // only if it is playing, before the checks below.
        if (playVideoType == 0) {
            if (videoViewCC.isPlaying()) {
                videoViewCC.pause();
            }
        } else {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
        // isPrepared is set on preparation and cleared when a new video starts, so nothing is
        // saved while a video is loading.
        if (!isPrepared) {
            return;
        }
        // While seeking is restricted, positions before the saved resume point v_pos are never
        // sent. For example, with v_pos 120 a call with 60 returns here.
        if (isSeekbarNoEnabel && lastTimeDuration < v_pos) {
            return;
        }
        Log.e("当前时间进度", "watchTimeDuration:" + lastTimeDuration);
        Log.e("当前时间进度", "lastTimeDuration:" + this.lastTimeDuration);
        // Throttle against the last sent value. If the position went back by more than 11 s, only
        // the baseline moves. If it went forward by less than 10 s, nothing happens. Otherwise the
        // baseline moves and a request is built. Example: baseline 30, call with 35 skips; call
        // with 40 posts and sets the baseline to 40; call with 20 (40-20=20>11) resets the
        // baseline to 20 without posting.
        if (this.lastTimeDuration - lastTimeDuration > 11) {
            this.lastTimeDuration = lastTimeDuration;
        } else if (lastTimeDuration - this.lastTimeDuration < 10) {
            Logger.w("当前时间进度", "watchTimeDuration - lastTimeDuration < 10");
        } else {
            this.lastTimeDuration = lastTimeDuration;
            // Watch info is built from the class id, the video id and the position in seconds.
            String watchTimeDurationInfo = MD5Util.getWatchInfo(bussId, Vid, lastTimeDuration);
            Log.e("myClassId:", bussId);
            Log.e("myClassCourseId:", myClassCourseId);
            Log.e("myClassCourseVideoId:", postClassCourseVideoId);
            Log.e("dbNumber1:", dbNumber1);
            Log.e("watchInfo:", watchTimeDurationInfo);
            Log.e("accountId:", accountId);
            Log.e("url:", COUNT_TIMING);
            // Fields are joined with the "%&!" separator in this order: class id, course id, video
            // id, watch info, dbNumber1, accountId and a trailing "1". The whole string is then
            // encrypted into the single "data" parameter.
            StringBuffer buffer = new StringBuffer();
            buffer.append(bussId).append("%&!")
                    .append(myClassCourseId).append("%&!")//课程id
                    .append(postClassCourseVideoId).append("%&!")//课件id
                    .append(watchTimeDurationInfo).append("%&!")//观看进度，视频播放时间
                    .append(dbNumber1).append("%&!")
                    .append(accountId).append("%&!")
                    .append("1");
            String data = "";
            try {
                // If encryption throws, the exception is swallowed and data stays an empty string,
                // which is still posted.
                data = AESUtil.aesEncrypt(buffer.toString(), "YOUR_AES_KEY_16B");

            } catch (Exception e) {
            }
            // Records which video this request is for; onResponse compares it with its own
            // captured id to drop answers that arrive after the user switched videos.
            this.myPostClassCourseVideoId = postClassCourseVideoId;
            Log.e("v_pos", "" + v_pos);
            Log.e("videoView.getDuration()", "" + videoView.getDuration());
            // No request is sent once the resume point is at or past the end of the player's
            // duration. v_pos is in seconds and getDuration in milliseconds, hence the factor of
            // 1000.
            if (playVideoType == 0) {
                if (v_pos * 1000 >= videoView.getDuration()) {
                    return;
                }
            } else {
                if (v_pos * 1000 >= videoViewCC.getDuration()) {
                    return;
                }
            }
            // Tagged with this activity, so OkHttpUtils.cancelTag(this) in setVid, goplay, setPlay
            // and the Polyv onPlay callback aborts any save still in flight. Auth travels in the
            // apiToken, trainAccountId and trainToken headers.
            OkHttpUtils.getInstance().post().url(COUNT_TIMING).tag(this)
                    .addHeader("apiToken", AESUtil.startEncrypt())
                    .addHeader("trainAccountId", trainAccountId)
                    .addParams("data", data)
                    .addHeader("trainToken", token)
                    .build().
                    execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("保存进度", "Exception：" + e);
                            Log.e("保存进度", "Exception：e.getMessage()" + e.getMessage());
                            // Requests cancelled through the tag come back here as errors; they
                            // are ignored so a video switch is not reported as a network failure.
                            if (call.isCanceled()) {
                                return;
                            }
                            // Only connection and timeout failures are reported to JS as a
                            // network timeout.
                            if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                                JsEventSender.getInstance().NetTimeOut(mReactInstanceManager.getCurrentReactContext(), true);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("保存进度", "保存进度：" + response);
                            if (gson == null) {
                                gson = new Gson();
                            }
                            // The body is parsed into PlayVideoProgress. The daily-limit check
                            // below runs for every response, even one for an older video.
                            PlayVideoProgress p = gson.fromJson(response, PlayVideoProgress.class);
                            if ("today class hour limit!".equals(p.getRespDesc())) {
                                JsEventSender.getInstance().showLearnLimitDialog(mReactInstanceManager.getCurrentReactContext());
                                setPause();
                            }
                            // Later steps run only while saving is enabled and the response is for
                            // the latest posted video id. A response for a video the user already
                            // left is ignored apart from the limit check.
                            if (svSuccess && myPostClassCourseVideoId.equals(postClassCourseVideoId)) {
                                JsEventSender.getInstance().NetTimeOut(mReactInstanceManager.getCurrentReactContext(), false);
                                net_tip.setVisibility(View.GONE);
                                try {
                                    // 402 and 403 pause playback and ask React Native for dialog
                                    // "3". -1 counts toward an error threshold. Any other code
                                    // clears the timeout state and passes the raw response on.
                                    switch (p.getRespCode()) {
                                        case 402:
                                        case 403:
                                            setPause();
                                            JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "3");
                                            break;
                                        case -1:
                                            count_error++;
                                            Log.e("错误计数", String.valueOf(count_error));
                                            // From the fifth -1 response onward, every further -1
                                            // triggers again. The nested respCode INVALID_RESTART
                                            // shows the multi-device dialog; anything else sends
                                            // CountdownError.
                                            if (count_error >= 5) {
                                                if (p.getAttribute().getData().getRespCode().equals("INVALID_RESTART")) {
                                                    showDialog_mul();
                                                } else {
                                                    JsEventSender.getInstance().CountdownError(mReactInstanceManager.getCurrentReactContext());
                                                }
                                            }
                                            break;
                                        default:
                                            Log.e("进入此判断", "1111111111");
                                            JsEventSender.getInstance().NetTimeOut(mReactInstanceManager.getCurrentReactContext(), false);
                                            net_tip.setVisibility(View.GONE);
                                            JsEventSender.getInstance().SaveVideoProgress(mReactInstanceManager.getCurrentReactContext(), response);
                                            break;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                    });
        }
    }


    /**
     * Non-cancelable notice whose only button closes it; playback state is left untouched.
     */
    public void showDialog_mul() {
        new AlertDialog.Builder(VideoActivity.this, R.style.Theme_System_Alert)
                .setTitle("请勿同时在多个设备学习")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();//close Dialog
                    }
                })
                .create().show();
    }


    /**
     * Class id, first read from the intent in initData and handed to React Native in initRN;
     * setMyClassId can replace it later and it is used in every progress payload.
     */
    private String bussId = "";
    private String myClassCourseId = "";
    private String type_name = "";
    /**
     * Progress-save endpoint, taken from the "COUNT_TIMING" intent extra.
     */
    private String COUNT_TIMING = "";
    private boolean type = false;


    /**
     * These setters fill the fields that saveVideoProgress joins into its payload; none of them
     * triggers a request.
     */
    public void setMyClassId(String myClassId) {
        Logger.e("设置setMyClassId");
        this.bussId = myClassId;

    }

    public void setmyClassCourseId(String myClassCourseId) {
        this.myClassCourseId = myClassCourseId;
    }

    public void setmyClassCourseVideoId(String myClassCourseVideoId) {
        this.myClassCourseVideoId = myClassCourseVideoId;
        Log.e("保存进度", "@setmyClassCourseVideoId false");
    }

    public void setdbNumber1(String dbNumber1) {
        this.dbNumber1 = dbNumber1;
    }

    public void setaccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Both values go out as request headers on every progress save.
     */
    public void setTokenAndStudyId(String token, String trainAccountId) {
        this.token = token;
        this.trainAccountId = trainAccountId;
        System.out.println("trainAccountId" + trainAccountId);
    }

    /**
     * Needs initView to have run, since txt_play is found there.
     */
    public void setTxtPlay(String text_play) {
        txt_play.setText(text_play);
    }

    private String dbNumber1 = "";
    private String accountId = "";

    /**
     * True arms the once-per-question popup check in both tick handlers, which clear it again when
     * a question fires.
     */
    public void setQAFlag(Boolean type) {
        ccQAFlag = type;
    }


    /**
     * Resumes from the saved point v_pos (seconds, converted to ms). The CC branch goes through
     * ccStart, which also reports a play event with watch info; the Polyv branch starts directly.
     */
    public void setContinue() {
        if (playVideoType == 1) {
            videoViewCC.seekTo(v_pos * 1000);
            ccStart();
        } else {
            videoView.seekTo(v_pos * 1000);
            videoView.start();
        }

    }

    /**
     * Start second of the next pending question, parsed from the head of listQuestion on each
     * tick.
     */
    private int currentCCQATime = 0;
    private boolean ccQAFlag = false;

    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text, so callers must
     * pass a whole number of seconds.
     */
    public void setVpos(String v_pos) {
        this.v_pos = Integer.valueOf(v_pos);
    }

    /**
     * Mirrors the flag last passed to setOpenQuestion; while false, the Polyv tick turns off the
     * player's own questions every second.
     */
    private boolean isOpenQuestion = true;


    /**
     * Null messages are ignored; the toast sits at the top centre, 150 px down.
     */
    public void showToast(String msg) {
        if (msg == null) {
            return;
        }
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
        toast.show();
    }

    /**
     * position "top" places the toast at the top and any other value at the bottom; a null position
     * throws in the string switch.
     */
    public void showToast(String msg, String position) {
        if (msg == null) {
            return;
        }
        // Any position except "top", including "bottom", gives a bottom toast; the 150 px offset
        // is applied either way.
        int gravity;
        switch (position) {
            case "top":
                gravity = Gravity.TOP;
                break;
            case "bottom":
            default:
                gravity = Gravity.BOTTOM;
                break;
        }
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 150);
        toast.show();
    }

    private String token = "";
    private String trainAccountId = "";

    /**
     * Last dialog built by showFaceConfirmDialog; closeFaceConfirmDialog dismisses only that one.
     */
    private FaceConfirmDialog dialog;

    public void closeFaceConfirmDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Unlike ccStart, a plain start that sends no play event to React Native.
     */
    public void setStart() {
        if (playVideoType == 1) {
            videoViewCC.start();
        } else {
            videoView.start();
        }
    }

    /**
     * Pending questions in the order received; the head is the next to show, and removeTime drops
     * it once handled.
     */
    private List<CCQuestion.AttributeBean.DataBean> listQuestion;

    /**
     * Drops the question just shown and re-arms the check for the next one. It throws if the list
     * is empty or was never set by setCCQuetionString.
     */
    public void removeTime() {
        Log.e(TAG, "执行removeTime了 ");
        listQuestion.remove(0);
        setQAFlag(true);
    }

    /**
     * Replaces the whole pending list with the questions in attribute.data, keeping their order.
     */
    public void setCCQuetionString(String cc_question) {
        if (gson == null) {
            gson = new Gson();
        }
        Log.e(TAG, "setCCQuetionString: " + cc_question);
        CCQuestion ccQuestion = gson.fromJson(cc_question, CCQuestion.class);
        listQuestion = new ArrayList<>();

        for (CCQuestion.AttributeBean.DataBean bean : ccQuestion.getAttribute().getData()) {
            listQuestion.add(bean);
        }

    }

    public void setPause() {
        if (playVideoType == 1) {
            videoViewCC.pause();
        } else {
            videoView.pause();
        }
    }

    private boolean isFace = false;

    /**
     * Shown in the completion text of timesCountdown; setCaptureNumber either replaces it or adds
     * to it.
     */
    private int captureNumber = 0;
    /**
     * Cleared in onStop and set again in onResume; while false the countdown neither updates the
     * prompt nor counts down.
     */
    private Boolean isVisible = true;

    /**
     * 摄像头倒数
     *
     * @param val  1 更新定时器数值，2 抓拍完成，3 重新抓拍
     * @param number 定时器数值或重新抓拍次数
     */
    public void timesCountdown(int val, int number) {
        // Mode 1 only stores the value; mRunnable displays it and counts it down on its next
        // ticks.
        if (val == 1) {//更新定时器数值
            times = number;
        } else if (val == 2) {
            // Setting times to -1 stops the countdown loop from drawing over the completion state
            // shown next.
            times = -1;
            img_prompt.setImageDrawable(getResources().getDrawable(R.drawable.smileyface));
            text_prompt_time.setVisibility(View.GONE);
            img_prompt.setVisibility(View.VISIBLE);
            text_prompt.setText("已完成" + captureNumber + "次抓拍");
        } else if (val == 3) {//抓拍次数错误 重新抓拍
            text_prompt.setText("第" + number + "次重新抓拍");
        }
    }

    /**
     * 摄像头抓拍次数
     *
     * @param captureKind   0 表示直接设置次数，其他表示累加
     * @param captureNumber 抓拍次数
     */
    public void setCaptureNumber(int captureKind, int captureNumber) {

        // Example: (0, 2) sets the count to 2, and a later (1, 1) makes it 3.
        if (captureKind == 0) {
            this.captureNumber = captureNumber;
        } else {
            this.captureNumber += captureNumber;
        }
    }

    /**
     * Face-capture countdown loop, started by initRN and removed in onDestroy. It reposts itself
     * every second, and only draws while times is zero or more and the activity is visible.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (times >= 0 && isVisible) {
                img_prompt.setImageDrawable(getResources().getDrawable(R.drawable.photograph));
                text_prompt_time.setText(times + "s");
                text_prompt_time.setVisibility(View.VISIBLE);
                img_prompt.setVisibility(View.GONE);
                // In liveness mode identification starts when the count reaches 3 while the user
                // is asked to blink. Otherwise it starts at 0 and the text changes to capturing.
                // Example: times 5 shows 5s, 4s, 3s (liveness fires here), 2s, 1s, 0s (plain mode
                // fires here). Then times becomes -1 and drawing stops.
                if (isAlive) {
                    text_prompt.setText("请眨一眨眼");
                    if (times == 3) {
                        JsEventSender.getInstance().startIdentify(mReactInstanceManager.getCurrentReactContext());
                    }
                } else {
                    text_prompt.setText("即将开始抓拍");
                    if (times == 0) {
                        JsEventSender.getInstance().startIdentify(mReactInstanceManager.getCurrentReactContext());
                        text_prompt.setText("抓拍中");
                    }

                }

                times--;
            }
            // Reposted on every tick, idle or not, so a later timesCountdown(1, n) is picked up
            // within a second.
            mHandler.postDelayed(this, 1000);//每隔1秒重复执行一次
        }
    };
    /**
     * Liveness mode, read from the intent in initData; it picks when identification fires and is
     * also passed to React Native in the bundle.
     */
    private boolean isAlive;

    /**
     * Mounts the React Native screen named by the "name" extra into fragment_video, with bussId,
     * classBeanJson and isAlive as props, and starts the countdown loop. When the isFace extra is
     * set, a second root view running "PlayClassVideoCamera" with the same props is added to
     * rn_content.
     */
    private void initRN() {

        mReactInstanceManager = ((MainApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView = new ReactRootView(this);
        Bundle bundle = new Bundle();
        bundle.putString("bussId", bussId);
        bundle.putString("classBeanJson", classBeanJson);
        bundle.putBoolean("isAlive", isAlive);
        mReactRootView.startReactApplication(mReactInstanceManager, type_name, bundle);
        FrameLayout fm = findViewById(R.id.fragment_video);
        fm.addView(mReactRootView);
        text_prompt = findViewById(R.id.text_prompt);
        img_prompt = findViewById(R.id.img_prompt);
        text_prompt_time = findViewById(R.id.text_prompt_time);
        mHandler.postDelayed(mRunnable, 0);
        mReactRootView1 = new ReactRootView(this);
         frameLayout1 = findViewById(R.id.rn_content);
        isFace = getIntent().getBooleanExtra("isFace", false);
         if (isFace) {
             if (gson == null) {
                 gson = new Gson();
             }
             // classBeanJson must hold classCheckFaceInfo when isFace is set. Check models 0 and 2
             // keep the prompt panel hidden; any other model shows it.
             ClassInfoBean classInfoBean = gson.fromJson(classBeanJson, ClassInfoBean.class);
             //添加面部抓拍View
             if (classInfoBean.getClassCheckFaceInfo().getCheckModel() == 2 || classInfoBean.getClassCheckFaceInfo().getCheckModel() == 0) {
                 linearPrompt.setVisibility(View.GONE);
             }else {
                 linearPrompt.setVisibility(View.VISIBLE);
             }
             // btnMove drags the panel. Setting even an empty click listener makes the panel
             // clickable, so it keeps getting the rest of a touch sequence when btnMove returns
             // false.
             linearPrompt.setOnTouchListener(new btnMove());
             linearPrompt.setOnClickListener(new View.OnClickListener(){

                 @Override
                 public void onClick(View v) {
                 }
             });

             mReactRootView1.startReactApplication(mReactInstanceManager, "PlayClassVideoCamera",bundle);
             frameLayout1.addView(mReactRootView1);
         } else {
             // Without face checking the whole face area is hidden and the camera screen is never
             // mounted.
             faceContent.setVisibility(View.GONE);
         }


    }

    /**
     * Reads the launch extras and finds the prompt views, then loads the slide animations.
     * promptClose(false) then schedules the panel's first slide-out, because isShowLineprompt
     * starts true.
     */
    public void initData() {
        bussId = getIntent().getStringExtra("bussId");
        classBeanJson = getIntent().getStringExtra("classBeanJson");
        COUNT_TIMING = getIntent().getStringExtra("COUNT_TIMING");
        type_name = getIntent().getStringExtra("name");
        type = getIntent().getBooleanExtra("type", false);
        isAlive = getIntent().getBooleanExtra("isAlive", false);
        linearPrompt = findViewById(R.id.linear_prompt);
        faceContent = findViewById(R.id.face_ontent);
        text_prompt = findViewById(R.id.text_prompt);
        text_prompt_time = findViewById(R.id.text_prompt_time);
        img_prompt = findViewById(R.id.img_prompt);
        //进入动画
        leftAnim = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
        //设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
        leftAnim.setFillAfter(true);
        //退出动画
        rightAnim = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
        //设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
        rightAnim.setFillAfter(true);
        promptClose(false);
        tipsDialog = new TipDialog(this);
        tipsDialog.setTips("抓拍时请注意衣着姿态及周身环境，保护自身隐私");
        tipsDialog.setCanceledOnTouchOutside(true);

    }


    /**
     * True slides the panel out, marks it shown and shows the privacy tip. False waits 2 s and
     * then, only if the panel is still marked shown, slides it back and cancels the tip.
     */
    public void promptClose(Boolean type) {
        if (type) {
            linearPrompt.startAnimation(leftAnim);
            isShowLineprompt = true;
            if (tipsDialog != null) {
                tipsDialog.show();
            }
        } else {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isShowLineprompt) {
                            linearPrompt.startAnimation(rightAnim);
                            isShowLineprompt = false;
                            if (tipsDialog != null) {
                                tipsDialog.cancel();
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }, 2 * 1000);
        }

    }

    private Handler delayHandler = new Handler();
    /**
     * Starts true so the first promptClose(false) from initData hides the panel after 2 s.
     */
    private boolean isShowLineprompt = true;

    /**
     * Type 1 has no break, so it also runs type 2's slide animation. Type 4 treats an empty time
     * as "show the icon" and throws on null. Type 5 uses time as the description text.
     */
    public void controlTips(int type, String time) {
        switch (type) {
            case 0://隐藏面板
                linearPrompt.setVisibility(View.GONE);
                break;
            case 1:
                linearPrompt.setVisibility(View.VISIBLE);

            case 2://从左滑动出来
                linearPrompt.startAnimation(leftAnim);
                break;
            case 3://收回
                linearPrompt.startAnimation(rightAnim);
                break;
            case 4://设置时间值，为空时显示图标

                if (time.isEmpty()) {
                    text_prompt_time.setVisibility(View.GONE);
                    img_prompt.setVisibility(View.VISIBLE);

                } else {
                    text_prompt_time.setVisibility(View.VISIBLE);
                    img_prompt.setVisibility(View.GONE);
                    text_prompt_time.setText(time);
                }

                break;
            case 5://设置text描述
                text_prompt.setText(time);
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons only report to React Native with bussId; playback itself is started from the
     * React Native side.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //播放
            case R.id.img_paly_rl:
                JsEventSender.getInstance().onlinePlayClick(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), bussId);
                break;
            //下载
            case R.id.img_download:
                JsEventSender.getInstance().onDownloadClick(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), bussId);
                break;
            default:

        }
    }

    /**
     * 切换旋转屏幕类型
     *
     * @param mode 0 竖屏，其他横屏
     */
    public void changeMediaDirection(int mode) {
        if (mode == 0) {
            if (playVideoType == 0) {
                mediaController.changeToPortrait();
            } else {
                setPortrait();
            }

        } else {
            if (playVideoType == 0) {
                mediaController.changeToLandscape();
            } else {
                setLandScape();
            }
        }
    }

    /**
     * 播放polyv和cc
     *
     * @param vid   videoID
     * @param title 页面标题
     */
    public void playPolyAndCC(String vid, String title) {
        isPrepared = false;
        if (playVideoType == 1) {//CC
            videoView.pause();
            tv_video_title.setText(title);
            Log.e(TAG, "cc播放");
            videoView.setVisibility(View.GONE);
            mediaController.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            volumeView.setVisibility(View.GONE);
            lightView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            tv_current_time.setVisibility(View.VISIBLE);
            tv_portrait_current_time.setVisibility(View.VISIBLE);
            sb_progress.setVisibility(View.VISIBLE);
            sb_portrait_progress.setVisibility(View.VISIBLE);
            tv_video.setVisibility(View.VISIBLE);
            ll_title_and_audio.setVisibility(View.VISIBLE);
            ll_progress_and_fullscreen.setVisibility(View.VISIBLE);
            // Runs after the CC bars were made visible, so they end up INVISIBLE; the CC controls
            // stay hidden until the user taps the video.
            hideOtherOperations();
            playCC(vid);

        } else {
            Log.e(TAG, "保利威播放");
            if (videoViewCC.isPlaying()) {
                videoViewCC.pause();
            }
            hideOtherOperations();
            tv_video.setVisibility(View.GONE);
            ll_title_and_audio.setVisibility(View.GONE);
            ll_progress_and_fullscreen.setVisibility(View.GONE);
            tv_current_time.setVisibility(View.GONE);
            tv_portrait_current_time.setVisibility(View.GONE);
            sb_progress.setVisibility(View.GONE);
            sb_portrait_progress.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            volumeView.setVisibility(View.VISIBLE);
            lightView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            // Always starts online playback at the automatic bitrate.
            play(vid, PolyvBitRate.ziDong.getNum(), true, false);
        }
    }

    /**
     * 跳转到指定播放位置
     *
     * @param pos 目标位置（毫秒）
     */
    public void seekToPolyAndCC(int pos) {
        if (playVideoType == 1) {//CC
            videoViewCC.seekTo(pos);
        } else {
            videoView.seekTo(pos);
        }
    }

    /**
     * User-driven seek in milliseconds. A trial is capped at 3 minutes. While seeking is
     * restricted and the video is not finished, the target is capped at v_pos. Example: trial, pos
     * 200000 seeks to 180000 with a toast. Restricted with v_pos 120, pos 150000 seeks to 120000
     * and pos 90000 goes through. The CC checks use > and the Polyv checks use >=.
     */
    public void moveSeekToPolyAndCC(int pos) {
        Log.e("playEnd", "" + playEnd);
        if (playVideoType == 1) {//CC
            if (play_state) {
                if (pos > 3 * 60 * 1000) {
                    videoViewCC.seekTo(3 * 60 * 1000);
                    ToastUtils.showSimpleToast(this, "只能试看3分钟");

                } else {
                    videoViewCC.seekTo(pos);
                }
            } else if (isSeekbarNoEnabel && !playEnd) {
                if (pos > v_pos * 1000) {
                    videoViewCC.seekTo(v_pos * 1000);
                    ToastUtils.showSimpleToast(this, "未学习部分不能拖动");
                } else {
                    videoViewCC.seekTo(pos);
                }
            } else {
                videoViewCC.seekTo(pos);
            }

        } else {//保利威
            if (play_state) {
                if (pos >= 3 * 60 * 1000) {
                    videoView.seekTo(3 * 60 * 1000);
                    ToastUtils.showSimpleToast(this, "只能试看3分钟");
                } else {
                    videoView.seekTo(pos);
                }
            } else if (isSeekbarNoEnabel && !playEnd) {
                if (pos >= v_pos * 1000) {
                    videoView.seekTo(v_pos * 1000);
                    ToastUtils.showSimpleToast(this, "未学习部分不能拖动");
                } else {
                    videoView.seekTo(pos);
                }
            } else {
                videoView.seekTo(pos);
            }
        }

    }


    public void stopPolyAndCC() {
        if (playVideoType == 1) {//CC
            videoViewCC.pause();
        } else {
            videoView.pause();
        }
    }

    //================================= cc播放 begin =====================================================//

    private TextView tv_video_time, tv_current_time, tv_portrait_current_time, tv_video_title;
    private HotspotSeekBar sb_progress;
    private ImageView iv_play_pause, iv_video_full_screen;
    private TextureView tv_video;
    private DWMediaPlayer videoViewCC;
    private int videoWidth, videoHeight;
    private TextView tv_portrait_video_time;
    private Surface playSurface;
    private HotspotSeekBar sb_portrait_progress;
    private boolean isFullScreen = false;
    private LinearLayout ll_landscape_progress, ll_portrait_progress, ll_title_and_audio, ll_progress_and_fullscreen, ll_volume, ll_brightness;
    private long currentPosition;
    private long videoDuration;
    private AudioManager audioManager;
    private int maxVolume, currentVolume;
    private ProgressBar pb_volume, pb_brightness;
    private TextView tv_slide_progress;
    /**
     * Ticks left before the CC controls hide; reset to 3 by controlHideView and showViews.
     */
    private int controlHide = 3;
    private boolean isChangeBrightness;
    private int halfWidth = 0;
    /**
     * Pixels of vertical drag per volume or brightness step: 70 on the right half, 15 on the left.
     */
    private int controlChange = 70;
    private float downX, downY, upX, upY;//屏幕按下的位置
    private float lastX;
    private float lastY;
    private float yMove;
    private float xMove;
    private int currentBrightness;
    /**
     * Target position in milliseconds while dragging sideways; it starts at currentPosition on
     * ACTION_DOWN.
     */
    private long slideProgress;


    /**
     * Wires the CC player and its controls. The DWMediaPlayer is created here with this activity
     * as its listener and the DRM port from MainApplication. Both seek bars map their touch
     * results through moveSeekToPolyAndCC, so the trial and learned-part limits apply.
     */
    public void initCCView() {
        tv_video_title = findViewById(R.id.tv_video_title);
        tv_video = findViewById(R.id.tv_video);
        tv_video.setSurfaceTextureListener(this);
        ll_progress_and_fullscreen = findViewById(R.id.ll_progress_and_fullscreen);
        tv_video_time = findViewById(R.id.tv_video_time);
        tv_current_time = findViewById(R.id.tv_current_time);
        tv_portrait_current_time = findViewById(R.id.tv_portrait_current_time);
        sb_progress = findViewById(R.id.sb_progress);
        sb_portrait_progress = findViewById(R.id.sb_portrait_progress);
        tv_portrait_video_time = findViewById(R.id.tv_portrait_video_time);
        iv_video_full_screen = findViewById(R.id.iv_video_full_screen);
        iv_play_pause = findViewById(R.id.iv_play_pause);
        ll_landscape_progress = findViewById(R.id.ll_landscape_progress);
        ll_portrait_progress = findViewById(R.id.ll_portrait_progress);
        ll_title_and_audio = findViewById(R.id.ll_title_and_audio);
        ll_brightness = findViewById(R.id.ll_brightness);
        videoViewCC = new DWMediaPlayer();
        videoViewCC.setOnPreparedListener(this);
        videoViewCC.setOnBufferingUpdateListener(this);
        videoViewCC.setOnErrorListener(this);
        videoViewCC.setDRMServerPort(MainApplication.getDrmServerPort());
        ll_volume = findViewById(R.id.ll_volume);
        pb_brightness = findViewById(R.id.pb_brightness);
        pb_volume = findViewById(R.id.pb_volume);
        tv_slide_progress = findViewById(R.id.tv_slide_progress);

        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPauseVideo();
            }
        });
        iv_video_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFullScreen) {
                    setPortrait();
                } else {
                    setLandScape();
                }
            }
        });
        sb_progress.setOnSeekBarChangeListener(new HotspotSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(HotspotSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(HotspotSeekBar seekBar, float progress) {
                // The release fraction is scaled by the duration; for example 0.5 of a 600000 ms
                // video seeks to 300000 ms.
                moveSeekToPolyAndCC((int) (progress * videoViewCC.getDuration()));
            }
        });
        sb_progress.setOnIndicatorTouchListener(new HotspotSeekBar.OnIndicatorTouchListener() {

            @Override
            public void onIndicatorTouch(int pos) {

                // Indicator positions arrive in seconds and are turned into milliseconds.
                moveSeekToPolyAndCC(pos * 1000);
            }
        });
        sb_portrait_progress.setOnSeekBarChangeListener(new HotspotSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(HotspotSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(HotspotSeekBar seekBar, float progress) {
                moveSeekToPolyAndCC((int) (progress * videoViewCC.getDuration()));
            }
        });
        sb_portrait_progress.setOnIndicatorTouchListener(new HotspotSeekBar.OnIndicatorTouchListener() {

            @Override
            public void onIndicatorTouch(int pos) {
                moveSeekToPolyAndCC(pos * 1000);
            }
        });

        // The volume bar mirrors the music stream's current level and maximum.
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        pb_volume.setMax(maxVolume);
        pb_volume.setProgress(currentVolume);
        // Brightness uses a 0–100 scale here; changeBrightness turns it into the window's 0.0–1.0
        // value.
        currentBrightness = MultiUtils.getSystemBrightness(activity);
        pb_brightness.setMax(100);
        pb_brightness.setProgress(currentBrightness);

        // Swipe gestures for the CC player only; with the Polyv player the event is left alone,
        // since PolyvVideoView has its own gesture listeners.
        viewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (playVideoType == 0) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        lastX = downX;
                        lastY = downY;
                        slideProgress = currentPosition;
                        halfWidth = MultiUtils.getScreenWidth(activity) / 2;
                        // A touch that starts on the right half of the screen changes volume, and
                        // one on the left half changes brightness.
                        if (downX > halfWidth) {//改变音量
                            isChangeBrightness = false;
                            controlChange = 70;
                        } else {//改变亮度
                            isChangeBrightness = true;
                            controlChange = 15;
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getX();
                        float currentY = event.getY();
                        float moveX = currentX - lastX;
                        float moveY = currentY - lastY;
                        float absMoveX = Math.abs(moveX);
                        float absMoveY = Math.abs(moveY);
                        // A vertical step applies only when vertical movement dominates and passes
                        // the threshold. lastX and lastY move only then, so smaller moves build up
                        // until they cross it. Example on the brightness side: 40 px upward / 15 =
                        // 2 steps, raising brightness by 2, clamped to 0–100.
                        if (absMoveY > absMoveX && absMoveY > controlChange) {
                            lastX = currentX;
                            lastY = currentY;
                            if (isChangeBrightness) {
                                int change = (int) (absMoveY / controlChange);
                                if (moveY > 0) {
                                    currentBrightness -= change;
                                } else {
                                    currentBrightness += change;
                                }
                                if (currentBrightness < 0) {
                                    currentBrightness = 0;
                                }
                                if (currentBrightness > 100) {
                                    currentBrightness = 100;
                                }
                                ll_brightness.setVisibility(View.VISIBLE);
                                ll_volume.setVisibility(View.GONE);
                                changeBrightness(activity, currentBrightness);
                                pb_brightness.setProgress(currentBrightness);
                            } else {
                                // The stream volume is read fresh on each step, so changes made
                                // with the hardware keys mid-drag are kept.
                                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                int change = (int) (absMoveY / controlChange);
                                if (moveY > 0) {
                                    currentVolume -= change;
                                } else {
                                    currentVolume += change;
                                }
                                if (currentVolume < 0) {
                                    currentVolume = 0;
                                }
                                if (currentVolume > maxVolume) {
                                    currentVolume = maxVolume;
                                }
                                ll_volume.setVisibility(View.VISIBLE);
                                ll_brightness.setVisibility(View.GONE);
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                                pb_volume.setProgress(currentVolume);
                            }

                        } else if (absMoveX > absMoveY && absMoveX > 50) {
                            lastX = currentX;
                            lastY = currentY;
                            int maxWidth = MultiUtils.getScreenWidth(activity);
                            long change = (long) (absMoveX * videoDuration / maxWidth);
                            if (moveX > 0) {
                                slideProgress += change;
                            } else {
                                slideProgress -= change;
                            }

                            if (slideProgress > videoDuration) {
                                slideProgress = videoDuration;
                            }
                            if (slideProgress < 0) {
                                slideProgress = 0;
                            }

                            String totalTime = MultiUtils.millsecondsToMinuteSecondStr(videoDuration);
                            String currentTime = MultiUtils.millsecondsToMinuteSecondStr(slideProgress);
                            tv_slide_progress.setVisibility(View.VISIBLE);
                            tv_slide_progress.setText(String.format("%s/%s", currentTime, totalTime));
                        }
                        break;
                    // Uses the total displacement since ACTION_DOWN. A mostly horizontal gesture
                    // longer than 50 px seeks to slideProgress through the seek limits, even if no
                    // move step previewed it.
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        xMove = upX - downX;
                        yMove = upY - downY;
                        absxMove = Math.abs(xMove);
                        absyMove = Math.abs(yMove);
                        if (absxMove >= absyMove) {
                            if (absxMove > 50) {
                                //改变播放进度
                                tv_slide_progress.setVisibility(View.GONE);
                                moveSeekToPolyAndCC((int) slideProgress);
                            }
                        }
                        break;
                }

                // Returning false lets viewLayout's click listener still toggle the controls on a
                // tap.
                return false;
            }
        });

    }

    /**
     * The two bars become INVISIBLE (layout space kept) while the overlays become GONE.
     */
    private void hideOtherOperations() {
        ll_progress_and_fullscreen.setVisibility(View.INVISIBLE);
        ll_title_and_audio.setVisibility(View.INVISIBLE);
        ll_volume.setVisibility(View.GONE);
        ll_brightness.setVisibility(View.GONE);
        tv_slide_progress.setVisibility(View.GONE);
    }

    /**
     * Sets only this window's brightness; for example 45 becomes 0.45. The system setting is left
     * unchanged.
     */
    private void changeBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = (float) brightness / 100;
        activity.getWindow().setAttributes(params);

    }

    private String myPostClassCourseVideoId = "";

    /**
     * 设置问答开启
     *
     * @param openQuestion 是否开启问答
     */
    public void setOpenQuestion(boolean openQuestion) {
        Log.w("setOpenQuestion", "open:" + openQuestion);
        isOpenQuestion = openQuestion;
        videoView.setOpenQuestion(isOpenQuestion);
    }

    public void setplay_state(boolean state) {
        play_state = state;
    }

    public void playEnd(boolean playEnd) {
        Log.e("playEnd", "" + playEnd);
        this.playEnd = playEnd;
    }

    /**
     * 设置播放
     */
    public void setPlay() {
        OkHttpUtils.getInstance().cancelTag(this);
        lastTimeDuration = 0;
        svSuccess = false;
        Log.e("保存进度", "@setmyClassCourseVideoId false");
        playPolyAndCC(getVid(), "");
    }

    /**
     * Only records the player type, video id and resume point in seconds, and cancels pending
     * saves; nothing plays until setPlay.
     */
    public void setVid(String vid, String vpos, boolean isPolyv) {
        if (isPolyv) {
            playVideoType = 0;
        } else {
            playVideoType = 1;
        }
        OkHttpUtils.getInstance().cancelTag(this);
        Vid = vid;
        v_pos = Integer.valueOf(vpos);
        lastTimeDuration = 0;
    }

    public String getVid() {
        return Vid;
    }

    //================================= cc播放 end =====================================================//

    //================================= 保利威播放 begin =====================================================//
    private RelativeLayout viewLayout;
    private ProgressBar loadingProgress;
    private PolyvPlayerLightView lightView;
    private PolyvPlayerAnswerView questionView;
    private PolyvVideoView videoView;
    private PolyvPlayerMediaController mediaController;
    private PolyvAuxiliaryVideoView auxiliaryVideoView;
    private PolyvPlayerProgressView progressView;
    private PolyvPlayerDanmuFragment danmuFragment;
    private PolyvPlayerVolumeView volumeView;

    /**
     * 初始化保利威播放器
     */
    public void initPolyView() {


        videoView = findViewById(R.id.polyv_video_view);
        loadingProgress = findViewById(R.id.loading_progress);
        lightView = findViewById(R.id.polyv_player_light_view);
        volumeView = findViewById(R.id.polyv_player_volume_view);
        danmuFragment = new PolyvPlayerDanmuFragment();
        progressView = findViewById(R.id.polyv_player_progress_view);
        mediaController = findViewById(R.id.polyv_player_media_controller);
        mediaController.setIvDownloadVisibility(false);

        questionView = findViewById(R.id.polyv_player_question_view);
        mediaController.initConfig(viewLayout);
        mediaController.setDanmuFragment(danmuFragment);

        mediaController.setIvSetVisibility(false);
        // time is the playback position in milliseconds; the body only acts while the Polyv player
        // is selected.
        mediaController.setOnTimeListener(new PolyvPlayerMediaController.onTimeListener() {
            @Override
            public void onTimeListener(int time) {
                if (playVideoType == 0) {
                    // The duration is cut to whole seconds, for example 125430 ms to 125000 ms.
                    int videoDuration = (videoView.getDuration() / 1000) * 1000;
                    // One-time resume seek after play(): resumeSeekPending is set there and
                    // cleared once the seek is issued.
                    if (resumeSeekPending) {
                        if (isPrepared) {
                            Log.e(TAG, "视频进度: " + videoDuration);
                            Log.e(TAG, "视频进度: " + time);
                            Log.e(TAG, "视频进度: " + v_pos * 1000);

                            // The resume seek fires once, on the first tick after the position
                            // passes 1 s, and only if the saved point lies before the end. A
                            // finished video or a zero resume point seeks to 10 s instead. If
                            // v_pos is at or past the end, nothing seeks and the flag stays set.
                            if (!playEnd && v_pos != 0) {
                                if (v_pos * 1000 < videoDuration) {//保存的小于视频总时间再执行
                                    if (time > 1000) {
                                        resumeSeekPending = false;
                                        videoView.seekTo(v_pos * 1000);
                                    }
                                }
                            } else {
                                resumeSeekPending = false;
                                videoView.seekTo(10000);
                            }
                        }
                    }

                    //试看结束发送问答消息
                    mediaController.setPlay_state(false);
                    // Compares whole seconds: a question with start second "95" fires at time
                    // 95400. The flag is cleared so it fires once, until removeTime re-arms it.
                    // This needs listQuestion set before setQAFlag(true).
                    if (ccQAFlag && !listQuestion.isEmpty() && listQuestion.size() > 0) {
                        currentCCQATime = Integer.parseInt(listQuestion.get(0).getStartSecond());
                        if (time / 1000 == currentCCQATime) {
                            ccQAFlag = false;
                            setPause();
                            JsEventSender.getInstance().showVideoQA(mReactInstanceManager.getCurrentReactContext(), listQuestion.get(0).getId());
                            Log.e(TAG, "run: 弹题弹题弹题");
                        }
                    }
                    if (!isOpenQuestion || play_state) {
                        videoView.setOpenQuestion(false);
                    }
                    // In a trial the controller receives the trial flag only after 3 minutes;
                    // before that, and outside trials, it gets false.
                    if (play_state) {//权限判断
                        if (time > 3 * 60 * 1000) {//超过试看时长
                            mediaController.setPlay_state(play_state);
                        } else {
                            mediaController.setPlay_state(false);
                        }
                    } else {
                        mediaController.setPlay_state(false);
                        //保存观看进度到服务器
                        if (svSuccess) {
                            // Sends seconds; saveVideoProgress throttles these once-a-second calls
                            // to one request per 10 s of progress.
                            saveVideoProgress(time / 1000, myClassCourseVideoId);
                        }
                    }
                }
            }
        });

        PolyvScreenUtils.generateHeight16_9(this);
        // The intent code defaults to portrait's 4; an unknown code gives null from getPlayMode
        // and also falls back to portrait.
        PlayMode playMode = PlayMode.getPlayMode(getIntent().getIntExtra("playMode", PlayMode.portrait.getCode()));
        if (playMode == null) {
            playMode = PlayMode.portrait;
        }
        switch (playMode) {
            case landScape:
                mediaController.changeToLandscape();
                break;
            case portrait:
                mediaController.changeToPortrait();
                break;
        }
        questionView.setPolyvVideoView(videoView, mediaController);
        videoView.setAuxiliaryVideoView(auxiliaryVideoView);
        videoView.setPlayerBufferingIndicator(loadingProgress);
        videoView.setMediaController(mediaController);
        videoView.setOpenAd(true);
        videoView.setOpenTeaser(true);
        videoView.setOpenQuestion(true);
        videoView.setOpenSRT(true);
        videoView.setOpenPreload(true, 2);
        videoView.setOpenMarquee(true);
        videoView.setAutoContinue(true);
        videoView.setNeedGestureDetector(true);
        videoView.setSeekType(0);
        videoView.setLoadTimeoutSecond(false, 60);
        videoView.setBufferTimeoutSecond(false, 30);
        videoView.disableScreenCAP(this, false);
        set_videoView();

        // Besides marking the video prepared, it sizes the progress overlay to the new duration.
        videoView.setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                Log.e("videoView", "videoView:视频准备就绪");
                mediaController.preparedView();
                progressView.setViewMaxValue(videoView.getDuration());
                isPrepared = true;
            }
        });
        //    设置手势操作控制音量，实现见方法体
        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                int currentVolume = videoView.getVolume();
                currentVolume = currentVolume + 10;
                if (currentVolume > 100) {
                    currentVolume = 100;
                }
                videoView.setVolume(currentVolume);
                volumeView.setViewVolumeValue(currentVolume, end);
            }
        });
        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                int currentVolume = videoView.getVolume();
                currentVolume = currentVolume - 10;
                if (currentVolume < 0) {
                    currentVolume = 0;
                }
                videoView.setVolume(currentVolume);
                volumeView.setViewVolumeValue(currentVolume, end);
            }
        });
        mediaController.set_no_zhibo();
        //    设置手势单击操作显示MediaController，实现见方法体
        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (videoView.isInPlaybackState()) {
                    if (mediaController != null) {
                        if (mediaController.isShowing()) {
                            mediaController.hide();
                        } else {
                            mediaController.show();
                        }
                    }
                }
            }
        });
        // Left-side swipes move brightness in steps of 5 within 0–100 and show it on the light
        // overlay.
        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("LeftUp %b %b brightness %d", start, end, videoView.getBrightness(VideoActivity.this)));
                int currentBrightness = videoView.getBrightness(VideoActivity.this);
                currentBrightness = currentBrightness + 5;
                if (currentBrightness > 100) {
                    currentBrightness = 100;
                }
                videoView.setBrightness(VideoActivity.this, currentBrightness);
                lightView.setViewLightValue(currentBrightness, end);

            }
        });
        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("LeftDown %b %b brightness %d", start, end, videoView.getBrightness(VideoActivity.this)));
                int currentBrightness = videoView.getBrightness(VideoActivity.this);
                currentBrightness = currentBrightness - 5;
                if (currentBrightness < 0) {
                    currentBrightness = 0;
                }
                videoView.setBrightness(VideoActivity.this, currentBrightness);
                lightView.setViewLightValue(currentBrightness, end);

            }
        });
        // Pauses the danmaku layer while buffering and resumes it afterward; returning true marks
        // the info event as handled.
        videoView.setOnInfoListener(new IPolyvOnInfoListener2() {
            @Override
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        //弹幕暂停
                        danmuFragment.pause(false);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        //弹幕继续
                        danmuFragment.resume(false);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 初始化View
     **/
    public void initView() {
        net_tip = findViewById(R.id.net_tip);
        txt_play = findViewById(R.id.txt_play);
        fragment_video = findViewById(R.id.fragment_video);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                VideoActivity.this.onBackPressed();
            }
        });
        img_download = findViewById(R.id.img_download);
        img_download.setVisibility(View.GONE);
        img_download.setOnClickListener(this);
        img_paly_rl = findViewById(R.id.img_paly_rl);
        img_paly_rl.setVisibility(View.GONE);
        img_paly_rl.setOnClickListener(this);
        viewLayout = findViewById(R.id.view_layout);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActivity.this.onBackPressed();
            }
        });
        // For the CC player a tap shows or hides the controls, using the back icon's visibility as
        // the current state.
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playVideoType == 1) {
                    if (iv_back.getVisibility() == View.VISIBLE) {
                        hideViews();
                    } else {
                        showViews();
                    }
                }

            }
        });
    }

    /**
     * Resume point in seconds, set by setVid, goplay or setVpos.
     */
    private int v_pos = 0;	//视频播放时间点
    /**
     * Last position in seconds the throttle measured against; reset to 0 whenever a new video is
     * chosen.
     */
    private int lastTimeDuration = 0;
    public void setSvSuccess(boolean svSuccess) {
        this.svSuccess = svSuccess;
    }

    /**
     * Target of a swipe seek in ms; 0 means no swipe is under way and -1 marks "clamped at the
     * start".
     */
    private int fastForwardPos = 0;

    /**
     * Sideways swipes on the Polyv player step the target by 10 s per callback and seek when the
     * gesture ends; play and pause events are reported to React Native.
     */
    private void set_videoView() {
        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean start, final int times, boolean end) {
                // The first callback captures the current position. Each later callback steps 10 s
                // back, and the end callback seeks directly, bypassing the seek limits. Example
                // from 25000: 15000, 5000, then -1, and the end seeks to 0. -1 is used because 0
                // would read as "no swipe" and recapture the position.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (end) {
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0;
                    }
                    videoView.seekTo(fastForwardPos);
                    danmuFragment.seekTo();
                    if (videoView.isCompletedState()) {
                        videoView.start();
                        danmuFragment.resume();
                    }
                    fastForwardPos = 0;
                } else {
                    fastForwardPos -= 10000;
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1;
                    }
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), end, false);
            }
        });

        // Forward swipes are capped at the duration and, unlike backward ones, go through
        // moveSeekToPolyAndCC, so trial and learned-part limits apply. A completed video restarts
        // unless the target is its very end.
        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean start, final int times, boolean end) {
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (end) {
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                    if (!videoView.isCompletedState()) {
                        moveSeekToPolyAndCC(fastForwardPos);
                        danmuFragment.seekTo();
                    } else if (videoView.isCompletedState() && fastForwardPos != videoView.getDuration()) {
                        moveSeekToPolyAndCC(fastForwardPos);
                        danmuFragment.seekTo();
                        videoView.start();
                        danmuFragment.resume();
                    }
                    fastForwardPos = 0;
                } else {
                    fastForwardPos += 10000;
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), end, true);
            }
        });

        videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
            @Override
            public void onPause() {
                Log.e(TAG, "播放暂停");
                JsEventSender.getInstance().sendClickStopVideoEvent(mReactInstanceManager.getCurrentReactContext());
            }

            @Override
            public void onPlay() {
                // Each start cancels in-flight saves and turns saving off until React Native calls
                // setSvSuccess again. Here the watch info uses v_pos in milliseconds, while
                // saveVideoProgress passes seconds.
                OkHttpUtils.getInstance().cancelTag(VideoActivity.this);
                loadingProgress.setVisibility(View.GONE);
                Log.e("Vid", Vid);
                String watchInfo = MD5Util.getWatchInfo(bussId, Vid, v_pos * 1000);
                Log.e("保存进度", "@onPlay false");
                svSuccess = false;
                JsEventSender.getInstance().sendClickPlayVideoEvent(watchInfo, myClassCourseId, myClassCourseVideoId, mReactInstanceManager.getCurrentReactContext());
            }

            @Override
            public void onCompletion() {
                Log.e(TAG, "播放完成");
            }
        });
    }


    /**
     * Starts true and is set again by play; the Polyv tick clears it after the resume seek. For
     * CC, onPreparedMethod sets it and VideoTask clears it on the first tick.
     */
    boolean resumeSeekPending = true;
    private boolean hideDownload = false;

    /**
     * @param vid
     * @param bitrate    码率设置 1 流畅 2 高清 3 超清
     * @param playerList 未使用
     * @param isLocal    true为播放本地视频(即已经下载的视频),false为播放网络视频(即在线视频)
     */

    public void play(String vid, int bitrate, boolean playerList,
                     boolean isLocal) {

        if (isSeekbarNoEnabel) {
            mediaController.setnosb(true);
        }
        Log.e("视频播放状态====", "视频是否在播放:" + videoView.isPlaying());
        if (TextUtils.isEmpty(vid)) {
            return;
        }

        img_paly_rl.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        questionView.hide();
        img_back.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        videoView.release();
        try {
            resumeSeekPending = true;
            isPrepared = false;
            videoView.setVid(vid, bitrate, isLocal);
            this.Vid = vid;
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            e.printStackTrace();
            Toast.makeText(this, "视频播放错误, 请联系客服!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 横竖屏切换
     *
     * @param newConfig
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_back.setVisibility(View.GONE);
            mReactRootView.setVisibility(View.GONE);
            img_download.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 0, 10, 10);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            faceContent.setLayoutParams(lp2);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 0, 10, 10);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            faceContent.setLayoutParams(lp2);
            mReactRootView.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
            // The download button is hidden again in portrait only if hideDownload was called; it
            // is never made visible here.
            if (hideDownload) {
                img_download.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Same bookkeeping as setVid plus turning saving off, then starts playback immediately.
     */
    public void goplay(String vid, String vpos, boolean isPolyv) {
        Log.e(TAG, "goplaygoplay: " + vpos);
        if (isPolyv) {
            playVideoType = 0;
        } else {
            playVideoType = 1;
        }
        OkHttpUtils.getInstance().cancelTag(this);
        Vid = vid;
        v_pos = Integer.valueOf(vpos);
        lastTimeDuration = 0;
        svSuccess = false;
        playPolyAndCC(vid, "");
    }


    public void setIma_play(boolean play) {
        Log.e("setIma_play", "" + play);
        if (play) {
            img_paly_rl.setVisibility(View.VISIBLE);
        } else {
            img_paly_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //横屏返回键逻辑
                if (playVideoType == 1) {
                    onBackPressed();
                    return true;
                } else if (PolyvScreenUtils.isLandscape(this)) {
                    if (mediaController != null) {
                        mediaController.changeToPortrait();
                        return true;
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);

        }
        setCurrentActivity(this);
        mediaController.post_Listener_time();
        //应用从后台重新回到前台时调用
        mediaController.resume();
        if (isPlay) {
            img_paly_rl.setVisibility(View.GONE);
            if (playVideoType == 1) {
                ccStart();
            } else {
                videoView.onActivityResume();
                danmuFragment.resume();
            }

        }
        isVisible = true;
        // Hands a permission answer that came while paused to its listener, once.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }

    }

    @Override
    public void onBackPressed() {
        Log.e("onBackPressed", "onBackPressed1111");
        Log.e("playVideoType111", ""+playVideoType);
        //Polyv
        if (playVideoType == 0) {
            finish();
        } else {
            if (isFullScreen) {
                setPortrait();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }


    private void clearGestureInfo() {
        videoView.clearGestureInfo();
        progressView.hide();
        volumeView.hide();
    }

    /**
     * Starts true, so seeking past the learned point is blocked until setIsSeekbarNoEnabel(false).
     */
    private boolean isSeekbarNoEnabel = true;

    @Override
    protected void onPause() {
        super.onPause();
        clearGestureInfo();
        mediaController.pause();
        mediaController.remove_Listener_time();
        videoView.pause();
        videoViewCC.pause();
    }

    /**
     * Whether the Polyv player was playing when the activity stopped, as returned by
     * onActivityStop; onResume checks it.
     */
    private boolean isPlay = false;

    @Override
    protected void onStop() {
        super.onStop();
        isPlay = videoView.onActivityStop();
        danmuFragment.pause();
        videoView.pause();
        videoViewCC.pause();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "监听卸载");
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactRootView1 != null) {
            mReactRootView1.unmountReactApplication();
            mReactRootView1 = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }

        questionView.hide();
        videoView.destroy();
        mediaController.disable();
        // Stops the face countdown, and the CC progress and control hide timers before the CC
        // player is released.
        mHandler.removeCallbacks(mRunnable);
        cancelVideoTimer();
        cancelControlHideView();
        if (videoViewCC != null) {
            videoViewCC.pause();
            videoViewCC.stop();
            videoViewCC.release();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture; the Surface made from it
        // is released here.
        if (playSurface != null) {
            playSurface.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        playSurface = new Surface(surface);
        videoViewCC.setSurface(playSurface);

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (videoViewCC.getOnSubtitleMsgListener() != null) {
            videoViewCC.getOnSubtitleMsgListener().onSizeChanged(width, height);
        }

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        onPreparedMethod();
    }

    /**
     * Runs when the CC player has prepared. It reads the video size and duration, seeks to the
     * resume point, starts the one-second progress task and the control hide countdown, and then
     * starts playback. Saving stays off until setSvSuccess(true).
     */
    public void onPreparedMethod() {
        Log.e("onPreparedMethod", "onPreparedMethod1");
        PlayInfo playInfo = videoViewCC.getPlayInfo();
        if (playInfo != null) {
            currentDefinition = playInfo.getDefaultDefinition();
        }
        videoHeight = videoViewCC.getVideoHeight();
        videoWidth = videoViewCC.getVideoWidth();
        if (isFullScreen) {
            setSize(1);
        }
        isPrepared = true;
        resumeSeekPending = true;
        videoViewCC.seekTo(v_pos * 1000);
        videoDuration = videoViewCC.getDuration();
        tv_video_time.setText(MultiUtils.millsecondsToMinuteSecondStr(videoDuration));
        tv_portrait_video_time.setText(MultiUtils.millsecondsToMinuteSecondStr(videoDuration));
        startVideoTimer();
        controlHideView();
        ccStart();
        svSuccess = false;
    }

    /**
     * Cancels any running hide countdown, then restarts it from 3 with a first tick right away.
     */
    private void controlHideView() {
        cancelControlHideView();
        controlHide = 3;
        hideTimer = new Timer();
        controlHideTask = new controlHideTask();
        hideTimer.schedule(controlHideTask, 0, 1000);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        sb_progress.setSecondaryProgress(percent);
        sb_portrait_progress.setSecondaryProgress(percent);
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("error", "" + mp);
        Log.e("error", "" + what);
        Log.e("error", "" + extra);
        return false;
    }

    @Override
    public void onPlayError(HuodeException e) {
        Log.e("error", "" + e.getMessage());
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPermissionListener = listener;
        this.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Builds a callback that forwards the result to the stored listener and drops the listener
        // once it reports the request handled; the callback is stored and onResume runs it.
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {

                if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }

            }
        };
    }

    /**
     * Maps the "playMode" intent code to an orientation: 3 landscape, 4 portrait. getPlayMode
     * returns null for any other code.
     */
    public enum PlayMode {
        landScape(3), portrait(4);
        private final int code;

        private PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static PlayMode getPlayMode(int code) {
            for (PlayMode playMode : PlayMode.values()) {
                if (playMode.getCode() == code) {
                    return playMode;
                }
            }
            return null;
        }
    }

    //================================= 保利威播放 end =====================================================//

    //================================= cc方法 begin =====================================================//

    private void playCC(String vid) {
        videoViewCC.pause();
        videoViewCC.stop();
        videoViewCC.reset();
        startPlayMethod(vid);
        img_paly_rl.setVisibility(View.GONE);
        iv_play_pause.setImageResource(R.mipmap.iv_pause);
        videoViewCC.prepareAsync();
    }

    private void startPlayMethod(String vid) {
        Log.e(TAG, "getVid: " + vid);
        if (TextUtils.isEmpty(vid)) {
            Log.e("vid空了？", "vid空了？");
            return;
        }
        Context context = getApplicationContext();
        videoViewCC.setDRMServerPort(MainApplication.getDrmServerPort());
        //第四个参数为本地播放地址，传 null 播放在线视频
        videoViewCC.setVideoPlayInfo(vid, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", null, context);
        // Resets the DRM server from MainApplication after the new play info is set.
        MainApplication.getDRMServer().reset();
    }


    /**
     * Hides both control bars, the play overlay and the back icon; showViews brings them back.
     */
    private void hideViews() {
        ll_progress_and_fullscreen.setVisibility(View.GONE);
        ll_title_and_audio.setVisibility(View.GONE);
        img_paly_rl.setVisibility(View.GONE);

        iv_back.setVisibility(View.GONE);
        hideOtherOperations();
    }


    private Timer hideTimer;
    private controlHideTask controlHideTask;

    /**
     * Cancels both the Timer and its task; the next controlHideView makes fresh ones.
     */
    private void cancelControlHideView() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (controlHideTask != null) {
            controlHideTask.cancel();
        }
    }

    /**
     * Restarts the 3-tick hide countdown. Only fullscreen shows the title bar and back icon.
     */
    private void showViews() {
        controlHide = 3;
        ll_progress_and_fullscreen.setVisibility(View.VISIBLE);
        if (isFullScreen) {
            ll_title_and_audio.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            ll_title_and_audio.setBackgroundColor(getResources().getColor(R.color.play_ope_bac_color));
        } else {
            iv_back.setVisibility(View.GONE);
            ll_title_and_audio.setVisibility(View.GONE);
        }
        if (videoViewCC.isPlaying()) {
            iv_play_pause.setImageResource(R.mipmap.iv_pause);
        }
    }

    /**
     * A new Timer is made each time, because a cancelled java.util.Timer cannot schedule again;
     * the first tick runs at once and then every second.
     */
    private void startVideoTimer() {
        cancelVideoTimer();
        timer = new Timer();
        videoTask = new VideoTask();
        timer.schedule(videoTask, 0, 1000);
    }

    /**
     * Pausing tells React Native at once; resuming goes through ccStart, which sends the play
     * event.
     */
    private void playOrPauseVideo() {
        if (videoViewCC.isPlaying()) {
            JsEventSender.getInstance().sendClickStopVideoEvent(mReactInstanceManager.getCurrentReactContext());
            videoViewCC.pause();
            iv_play_pause.setImageResource(R.mipmap.iv_play);
        } else {
            ccStart();
            iv_play_pause.setImageResource(R.mipmap.iv_pause);
        }
    }

    /**
     * The isPlaying guard keeps repeated calls from sending duplicate play events to React Native.
     */
    private void ccStart() {
        if (!videoViewCC.isPlaying()) {
            videoViewCC.start();
            String watchInfo = MD5Util.getWatchInfo(bussId, Vid, v_pos * 1000);
            JsEventSender.getInstance().sendClickPlayVideoEvent(watchInfo, myClassCourseId, myClassCourseVideoId, mReactInstanceManager.getCurrentReactContext());
        }
    }

    private void cancelVideoTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (videoTask != null) {
            videoTask.cancel();
        }
    }

    private int landScapeHeight;
    private int landScapeMarginTop;

    /**
     * Saves the portrait height and top margin before making viewLayout fill the screen, so
     * setPortrait can restore them. If setPortrait runs before any setLandScape, it restores both
     * as 0.
     */
    private void setLandScape() {
        iv_video_full_screen.setVisibility(View.GONE);
        ll_landscape_progress.setVisibility(View.VISIBLE);
        ll_portrait_progress.setVisibility(View.GONE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        PolyvScreenUtils.hideStatusBar(this);
        LinearLayout.LayoutParams ls = (LinearLayout.LayoutParams) viewLayout.getLayoutParams();
        landScapeHeight = ls.height;
        landScapeMarginTop = ls.topMargin;

        ls.topMargin = 0;
        ls.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ls.height = ViewGroup.LayoutParams.MATCH_PARENT;
        viewLayout.setLayoutParams(ls);
        setLandScapeVideo();
        isFullScreen = true;
    }

    private void setPortrait() {
        ll_title_and_audio.setVisibility(View.GONE);
        iv_video_full_screen.setVisibility(View.VISIBLE);
        ll_landscape_progress.setVisibility(View.GONE);
        ll_portrait_progress.setVisibility(View.VISIBLE);
        sb_progress.setHotspotShown(false);
        sb_portrait_progress.setHotspotShown(false);
        PolyvScreenUtils.setPortrait(this);
        LinearLayout.LayoutParams ls = (LinearLayout.LayoutParams) viewLayout.getLayoutParams();
        ls.topMargin = landScapeMarginTop;
        ls.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ls.height = landScapeHeight;
        viewLayout.setLayoutParams(ls);
        setPortVideo();
        isFullScreen = false;
    }

    /**
     * Fits the video to the screen's short side, or to the long side if it would be too wide.
     * Example: screen 1080×2340 with a 1280×720 video gives width 1080×1280/720 = 1920 ≤ 2340, so
     * 1920×1080.
     */
    private void setLandScapeVideo() {
        if (videoHeight > 0) {
            ViewGroup.LayoutParams layoutParams = tv_video.getLayoutParams();
            int screenWidth = MultiUtils.getScreenWidth(activity);
            int screenHeight = MultiUtils.getScreenHeight(activity);
            //横屏时短边为高，长边为宽
            int shortSide = screenWidth > screenHeight ? screenHeight : screenWidth;
            int longSide = screenWidth > screenHeight ? screenWidth : screenHeight;
            int width = shortSide * videoWidth / videoHeight;
            int height = shortSide;
            if (width > longSide) {
                width = longSide;
                height = videoHeight * longSide / videoWidth;
            }
            layoutParams.height = height;
            layoutParams.width = width;
            tv_video.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fits the video to the screen's short side as width, with height capped at 200 dp. Example:
     * width 1080 with a 1280×720 video gives 607 px height; if 200 dp is 600 px, the height
     * becomes 600 and the width 1280×600/720 = 1066.
     */
    private void setPortVideo() {
        if (videoHeight > 0) {
            ViewGroup.LayoutParams layoutParams = tv_video.getLayoutParams();
            int maxHeight = MultiUtils.dipToPx(activity, 200);
            int screenHeight = MultiUtils.getScreenHeight(activity);
            int screenWidth = MultiUtils.getScreenWidth(activity);
            //竖屏时以短边为宽，高度不超过 200dp
            int width = screenWidth > screenHeight ? screenHeight : screenWidth;
            int height = width * videoHeight / videoWidth;
            if (height > maxHeight) {
                height = maxHeight;
                width = videoWidth * maxHeight / videoHeight;
            }
            layoutParams.height = height;
            layoutParams.width = width;
            tv_video.setLayoutParams(layoutParams);
        }
    }


    /**
     * First fits the video to the screen height, or to the width if too wide. Type 0 then fills
     * the whole screen, 1 keeps the fit, 2 and 3 scale it to 75% and 50%. Nothing happens before
     * the video height is known.
     */
    private void setSize(int type) {
        if (videoHeight > 0) {
            ViewGroup.LayoutParams layoutParams = tv_video.getLayoutParams();
            int showHeight = MultiUtils.getScreenHeight(activity);
            int showWidth = videoWidth * showHeight / videoHeight;
            int screenWidth = MultiUtils.getScreenWidth(activity);
            if (showWidth > screenWidth) {
                showWidth = screenWidth;
                showHeight = videoHeight * screenWidth / videoWidth;
            }
            if (type == 0) {
                showHeight = MultiUtils.getScreenHeight(activity);
                showWidth = MultiUtils.getScreenWidth(activity);
            } else if (type == 1) {
                showHeight = showHeight * 1;
                showWidth = showWidth * 1;
            } else if (type == 2) {
                showHeight = (int) (showHeight * 0.75);
                showWidth = (int) (showWidth * 0.75);
            } else if (type == 3) {
                showHeight = (int) (showHeight * 0.5);
                showWidth = (int) (showWidth * 0.5);
            }
            layoutParams.height = showHeight;
            layoutParams.width = showWidth;
            tv_video.setLayoutParams(layoutParams);
        }
    }

    private int currentDefinition = DWMediaPlayer.NORMAL_DEFINITION;

    public void setIsSeekbarNoEnabel(boolean isSeekbarNoEnabel) {
        Log.e("VC isSeekbarNoEnabel", isSeekbarNoEnabel ? "true" : "false");
        this.isSeekbarNoEnabel = isSeekbarNoEnabel;
    }

    public void setToken(String token) {
        // Null or empty tokens are stored as "" so the header value is never null.
        this.token = TextUtils.isEmpty(token) ? "" : token;
    }

    /**
     * Also makes onConfigurationChanged keep the button hidden when returning to portrait.
     */
    public void hideDownload() {
        hideDownload = true;
        img_download.setVisibility(View.GONE);
    }

    /**
     * Builds a new non-cancelable dialog on every call and keeps only the newest in dialog. Its
     * button asks React Native to start face verification and does not close the dialog itself.
     */
    public void showFaceConfirmDialog() {
        Log.e("showFaceConfirmDialog", "666");
        dialog = new FaceConfirmDialog.Builder(this)
                .setTitle("提示")
                .setContent("学习时间段内未检测到人脸，请调整手机位置，并通过人脸校验后再继续学习")
                .setCancelable(false)
                .setShowCancel(false)
                .setUpdateText("开始人脸校验")
                .setUpdateListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsEventSender.getInstance().startFaceConfirm(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
                    }
                })
                .create();
        dialog.show();
    }

    public void setImg(String img) {
    }


    /**
     * Runs on the Timer thread and moves the countdown onto the UI thread. With ticks at 0, 1 and
     * 2 s, controlHide goes 2, 1, 0 and the views hide at the third tick. It then keeps falling
     * below 0, so hideViews runs once per reset.
     */
    private class controlHideTask extends TimerTask {
        @Override
        public void run() {
            if (MultiUtils.isActivityAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controlHide--;
                        if (controlHide == 0) {
                            hideViews();
                        }

                    }
                });
            }
        }
    }

    private Timer timer;
    private VideoTask videoTask;

    /**
     * The CC counterpart of the Polyv time listener: once a second on the UI thread it updates the
     * time labels and seek bars, detects the end, applies the trial pause, checks questions and
     * saves progress.
     */
    private class VideoTask extends TimerTask {
        @Override
        public void run() {
            if (MultiUtils.isActivityAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playVideoType == 1) {
                            if (isPrepared) {
                                if (resumeSeekPending) {
                                    resumeSeekPending = false;
                                }

                                currentPosition = videoViewCC.getCurrentPosition();
                                // The duration is cut to whole seconds, so a 125430 ms video
                                // counts as ended from 125000 ms. goNextVideo is then sent on
                                // every tick while the position stays there.
                                int wholeDuration = (videoViewCC.getDuration() / 1000) * 1000;
                                if ((int) currentPosition >= wholeDuration) {//播放进度超过播放时长
                                    if ((int) currentPosition > 0 && wholeDuration > 0) {
                                        Log.e("cc超过播放时长", "位置 0000000");
                                        JsEventSender.getInstance().goNextVideo(mReactInstanceManager.getCurrentReactContext());
                                    }

                                }

                                //更新视频播放进度和总时间进度
                                tv_current_time.setText(MultiUtils.millsecondsToMinuteSecondStr(currentPosition));
                                tv_portrait_current_time.setText(MultiUtils.millsecondsToMinuteSecondStr(currentPosition));
                                sb_progress.setProgress((int) currentPosition, (int) videoDuration);
                                sb_portrait_progress.setProgress((int) currentPosition, (int) videoDuration);
                                Log.e(TAG, "run: " + play_state + "ccQAFlag:" + ccQAFlag);
                                if (play_state) {//权限判断
                                    // A trial pauses on every tick past 3 minutes; nothing here
                                    // saves progress during a trial.
                                    if ((int) currentPosition > 3 * 60 * 1000) {
                                        setPause();
                                    }
                                } else {
                                    if (ccQAFlag) {
                                        Log.e(TAG, "run: " + listQuestion.size());
                                        if (!listQuestion.isEmpty() && listQuestion.size() > 0) {
                                            currentCCQATime = Integer.parseInt(listQuestion.get(0).getStartSecond());
                                            Log.e(TAG, "run: currentCCQATime" + currentCCQATime);

                                            // Fires when the whole-second position equals the head
                                            // question's start second, then disarms until
                                            // removeTime.
                                            if ((int) currentPosition / 1000 == currentCCQATime) {
                                                ccQAFlag = false;
                                                setPause();
                                                JsEventSender.getInstance().showVideoQA(mReactInstanceManager.getCurrentReactContext(), listQuestion.get(0).getId());
                                                Log.e(TAG, "run: 弹题弹题弹题1");
                                            }
                                        }
                                    }
                                    if (svSuccess) {//权限判断
                                        saveVideoProgress((int) currentPosition / 1000, myClassCourseVideoId);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Drags the face panel up and down inside the display bounds. endX and endY hold the
     * displacement of the last completed gesture, and the return value uses them to treat a
     * release under 3 px as a tap.
     */
    private class btnMove implements View.OnTouchListener {      //自定义利用touch来拖动
        private int startX1 = 0;                        //定义开始，结束，偏移
        private int startY1 = 0;

        int offsetX = 0;
        int offsetY = 0;
        int endX = 0;
        int endY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {               //设置touch监听
            int x = (int) event.getX();         //获取处理event的位置
            int y = (int) event.getY();

            Rect rect = new Rect();
            getWindowManager().getDefaultDisplay().getRectSize(rect);
            int left = rect.left;
            int top = rect.top;
            int right = rect.right;
            int bottom = rect.bottom;
            Log.e("getWindowManager", "left = " + left + ",top = " + top + ",right = " + right + ",bottom = " + bottom);
            // Height of the face area, used to keep its bottom inside the display while dragging.
            int height = faceContent.getMeasuredHeight();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {   //如果只取动作按下
                    startX1 = x;
                    startY1 = y;
                    offsetX = 0;
                    offsetY = 0;

                }
                break;
                case MotionEvent.ACTION_UP: {
                    //  动捕了用户的释放动作
                    endX = x - startX1;
                    endY = y - startY1;
                }
                break;
                case MotionEvent.ACTION_MOVE: {  //移动
                    offsetX = x - startX1;
                    offsetY = y - startY1;
                    Log.e("offsetX", "" + offsetX);
                    Log.e("offsetY", "" + offsetY);
                    Log.e("linearPrompt.getLeft()", "" + linearPrompt.getLeft());
                    Log.e("linearPrompt.getTop()", "" + linearPrompt.getTop());
                    int[] location = new int[2];
                    faceContent.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标，注意这个值是要从屏幕顶端算起，也就是包括了通知栏的高度。
                    int x_face = location[0];
                    int y_face = location[1];
                    Log.i("System.out", "x_face:" + x_face + "y_face:" + y_face);
                    // The move applies only if the area's new top on screen stays between 10 px
                    // below the display top and its own height above the display bottom.
                    if (y_face + offsetY < bottom - height && y_face + offsetY > top + 10) {
                        faceContent.offsetTopAndBottom(offsetY);
                    }
                    // New layout params with the current left and top as margins make the dragged
                    // position survive the next layout pass. They also drop the bottom-right
                    // alignment rules set elsewhere.
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp2.setMargins(faceContent.getLeft( ), faceContent.getTop(), 0, 0);
                    faceContent.setLayoutParams(lp2);
                }
                break;
                default:
                    break;
            }
            // During DOWN and MOVE the values checked are from the previous release, so the first
            // gesture after a tap is not consumed and later ones follow the previous gesture's
            // length.
            if (Math.abs(endX) < 3 && Math.abs(endY) < 3) {               //移动距离过小视为点击，不消费事件
                return false;
            }
            return true;
        }
    }

    //================================= cc方法 end =====================================================//

}
