/*
 * Plays course videos with the Polyv player above a React Native screen and passes playback events
 * back and forth between the two. onCreate reads intent extras (bussId, the COUNT_TIMING endpoint,
 * the React component name, the type flag), then wires the player and gestures in initView and
 * mounts React in initRN. The React side then drives the activity through the public setters (ids,
 * token, resume second, question times, play_state) and through goplay/setPlay. Each player time
 * tick flows through the onTimeListener: it makes a one-time seek to the resume point, pauses for
 * custom pop-up questions, and throttles progress saves to COUNT_TIMING. setCCQuetionString must
 * fill listCCQATime before ccQAFlag is set true, because every tick reads the list once the flag
 * is up.
 */
package com.mitevex.train.sdsf.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mitevex.train.sdsf.Bean.CCQuestion;
import com.mitevex.train.sdsf.MainApplication;
import com.mitevex.train.sdsf.R;
import com.mitevex.train.sdsf.js.JsEventSender;
import com.mitevex.train.sdsf.player.PolyvPlayerLightView;
import com.mitevex.train.sdsf.player.PolyvPlayerMediaController;
import com.mitevex.train.sdsf.player.PolyvPlayerProgressView;
import com.mitevex.train.sdsf.player.PolyvPlayerAnswerView;
import com.mitevex.train.sdsf.player.PolyvPlayerVolumeView;
import com.mitevex.train.sdsf.player.SdenuPermission;
import com.mitevex.train.sdsf.player.fragment.PolyvPlayerDanmuFragment;
import com.mitevex.train.sdsf.uitl.AESUtil;
import com.mitevex.train.sdsf.uitl.GlideUtils;
import com.mitevex.train.sdsf.uitl.Logger;
import com.mitevex.train.sdsf.uitl.MD5Util;
import com.mitevex.train.sdsf.uitl.PolyvScreenUtils;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2;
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
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionAnswerTipsListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionOutListener2;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;

/**
 * Implements DefaultHardwareBackBtnHandler so React Native can hand an unhandled back press to
 * invokeDefaultOnBackPressed. As the shared OnClickListener it serves img_download and
 * img_paly_rl, which initView registers with this.
 */
public class VideoActivityRiZhao extends FragmentActivity implements DefaultHardwareBackBtnHandler, View.OnClickListener {

    /**
     * Same object as this, kept for calls that take a Context.
     */
    private Context cxt;

    /**
     * 视频播放控件
     */
    private PolyvVideoView videoView;

    /**
     * Top bar view that only showTop and hideTop toggle.
     */
    private View v1;

    /**
     * 播放回退按钮
     */
    private ImageView img_back;
    /**
     * 播放下载按钮
     */
    private ImageView img_download;
    /**
     * 播放的按钮
     */
    private RelativeLayout img_paly_rl;
    /**
     * 立即播放
     */
    private ImageView img_play;
    /**
     * 立即播放文字
     */
    private TextView txt_play;


    /**
     * 弹题时间列表
     */
    private List<String> listCCQATime;

    /**
     * 弹题时间
     */
    private int currentCCQATime = 0;

    /**
     * 是否可以弹题flag
     */
    private boolean ccQAFlag = false;


    /**
     * 快进时间
     */
    private int fastForwardPos = 0;


    /**
     * onStop 时视频是否正在播放
     */
    private boolean isPlay = false;


    private String myClassId = "";// ID

    private String myClassCourseId = "";// 权益id

    private String myClassCourseVideoId = "";// 视频id

    private String dbNumber1 = "";// 数据库id

    private String accountId = "";// 用户id

    private String mToken = "";// token

    /**
     * Resume point in whole seconds, not milliseconds; every seek multiplies it by 1000. setVid,
     * goplay and setVpos parse it with Integer.valueOf, so a non-numeric string throws
     * NumberFormatException there.
     */
    private int v_pos = 0;// 视频开始位置


    //亮度view
    private PolyvPlayerLightView lightView = null;
    //问题view
    private PolyvPlayerAnswerView questionView = null;
    //媒体控制(控制栏)view
    private PolyvPlayerMediaController mediaController = null;
    //SRT(字幕)view
    private TextView srtTextView = null;
    //辅助视频view
    private PolyvAuxiliaryVideoView auxiliaryVideoView = null;
    //辅助视频缓冲view
    private ProgressBar auxiliaryLoadingProgress = null;
    //是否禁用进度拖动监听
    private boolean isSeekbarNoEnabel = false;
    //播放器进度view
    private PolyvPlayerProgressView progressView = null;
    //播放view
    private RelativeLayout viewLayout = null;
    //缓冲view
    private ProgressBar loadingProgress = null;
    //权限验证
    private SdenuPermission permission = null;


    /**
     * Cover image; shown by setImg and loadImage and hidden by play.
     */
    private ImageView ivLogo = null;//占位图

    private ImageView img_more;

    //react-natiive
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private LinearLayout myReact;
    private boolean reactLoad = false;//判断React 是否初始化
    /**
     * Screen height in pixels, read once in onCreate from the default display.
     */
    private int windowHeight = 0; //当前竖屏高度。

    //日志TAG
    private String TAG ="视频播放：";

    //视频传的参数
    private String bussId = "";
    /**
     * Name of the React component that initRN mounts under the video.
     */
    private String type_name = "";
    private String type_state = "";

    //视频id
    private String Vid = "";

    //是否直播和点播
    private boolean play_state = false;


    //声音加减
    private PolyvPlayerVolumeView volumeView = null;

    /**
     * Declared but never started by any code in this class.
     */
    private Timer timer = null;


    private String title = "";
    private String img_url = "";
    private String shar_url = "";
    /**
     * Intent extra "type"; when true, initRN starts playback right away from the intent's "vid"
     * extra instead of waiting for the React side.
     */
    private boolean type = false;
    /**
     * Starts true and is re-armed in onPrepared, so the seek to v_pos happens once per prepared
     * video.
     */
    private boolean resumeSeekPending = true;

    /**
     * Endpoint that both onCompletion (GET) and saveVideoProgress (POST) send the encrypted watch
     * record to.
     */
    private String COUNT_TIMING = ""; // 保存播放进度接口
    private String GET_CURRENT_QUESTION = ""; // 拉取当前弹题

    /**
     * Set false by onPlay and otherwise only through setSvSuccess from outside.
     */
    private boolean svSuccess = false;// 当前视频进度保存成功
    /**
     * Created lazily by setCCQuetionString and reused for later parses.
     */
    private Gson gson;
    /**
     * Mirrors the last value passed to setOpenQuestion; in play_state mode the time tick still
     * forces SDK questions off.
     */
    private boolean isOpenQuestion = true;

    private PopupWindow popWnd_more;//更多的popwindow 与 popwindow布局
    /**
     * Created in initView and handed to the media controller; buffering and lifecycle callbacks
     * pause and resume it.
     */
    private PolyvPlayerDanmuFragment danmuFragment;


    /**
     * Milliseconds of the last save and the base of the 10 s throttle in saveVideoProgress.
     * setVpos seeds it to v_pos * 1000, so with v_pos 95 the first save comes at a tick of 105000
     * or later.
     */
    private long time = 0;//上次保存进度时的播放位置
    /**
     * Views must exist before initRN runs, because initRN may call play, which touches
     * img_paly_rl, ivLogo and videoView. That is why initView comes first.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ri_zhao_play_video);

        cxt = this;
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        windowHeight = outMetrics.heightPixels;
        // Intent extras are read before initView and initRN because both pass bussId and type_name
        // on to the player callbacks and to React.
        bussId = getIntent().getStringExtra("bussId");
        COUNT_TIMING = getIntent().getStringExtra("COUNT_TIMING");
        GET_CURRENT_QUESTION = getIntent().getStringExtra("GET_CURRENT_QUESTION");
        type_name = getIntent().getStringExtra("name");
        type_state = getIntent().getStringExtra("type_state");
        type = getIntent().getBooleanExtra("type",false);
        initView();
        initRN();

        // The permission request comes after any playback that initRN may already have started.
        permission = new SdenuPermission();
        permission.applyPermission(this, SdenuPermission.OperationType.play);


    }

    /**
     * 初始化react
     */
    private void initRN(){
        // Uses the application-wide ReactInstanceManager, so lifecycle calls in
        // onResume/onPause/onDestroy are forwarded to that shared instance.
        mReactInstanceManager = ((MainApplication)getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView = new ReactRootView(this);
        // bussId is the only initial prop the React component receives; everything else arrives
        // later through the public setters.
        Bundle bundle = new Bundle();
        bundle.putString("bussId",bussId);
        mReactRootView.startReactApplication(mReactInstanceManager,type_name,bundle);
        FrameLayout view = findViewById(R.id.fl_viewpager);
        view.addView(mReactRootView);

        // A true type flag bypasses the play overlay and starts the intent's video at automatic
        // bitrate with subtitles and no forced preload.
        if(type) {
            // 点播 执行播放功能
            String myvid = getIntent().getStringExtra("vid");
            Log.e("123123132","123123131:"+myvid);
            img_paly_rl.setVisibility(View.GONE);
            play(myvid, PolyvBitRate.ziDong.getNum(), true, false);
        }
    }



    /**
     * Arms or disarms the custom question check in the time tick; arming it before
     * setCCQuetionString leaves listCCQATime unset when the tick reads it.
     */
    public void setQAFlag(Boolean b){
        ccQAFlag = b;
    }

    /**
     * Called after a question has been shown. It drops the head of listCCQATime (the time that
     * just fired) and re-arms the flag so the next entry can fire. The list must not be empty, or
     * remove(0) throws IndexOutOfBoundsException.
     */
    public void removeTime(){
        Log.e(TAG, "执行removeTime了 ");
        listCCQATime.remove(0);
        setQAFlag(true);
        for (String s : listCCQATime) {
            Log.e(TAG, "执行removeTime:之后 "+s);
        }
    }

    /**
     * A null message shows nothing. A null position becomes "top", and any value other than "top"
     * or "bottom" keeps the BOTTOM default. The toast is horizontally centred and offset 150 px
     * from that edge.
     */
    public void showToast(String msg, @Nullable String position){
        if (msg == null) {
            return;
        }

        if(position == null){
            position = "top";
        }
        int setGravity = Gravity.BOTTOM;
        switch (position){
            case "top":
                setGravity = Gravity.TOP;
                break;
            case "bottom":
                setGravity = Gravity.BOTTOM;
                break;
        }
        Toast toast = Toast.makeText(this,msg,Toast.LENGTH_LONG);
        toast.setGravity(setGravity|Gravity.CENTER_HORIZONTAL,0,150);
        toast.show();
    }

    /**
     * Always shown at the top centre, 150 px down; a null message shows nothing.
     */
    public void showToast(String msg){
        if (msg == null) {
            return;
        }

        Toast toast = Toast.makeText(this,msg,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP|Gravity.CENTER,0,150);
        toast.show();
    }

    /**
     * Only true reaches the media controller. Passing false clears the local flag used by the
     * swipe-right clamp and saveVideoProgress, but nothing tells the controller.
     */
    public void setIsSeekbarNoEnabel(boolean flag) {
        isSeekbarNoEnabel = flag;
        if (isSeekbarNoEnabel) {
            mediaController.setnosb(true);
        }
    }

    // 从 v_pos 位置继续播放
    public void setContinue(){
        videoView.seekTo(v_pos * 1000);
        videoView.start();
    }



    /**
     * Replaces any earlier list with the startSecond strings in data order. The tick only ever
     * compares the first entry, so entries fire strictly in list order, and each must parse as an
     * int.
     */
    public void setCCQuetionString(String json) {
        if(gson == null) {
            gson = new Gson();
        }
        Log.e(TAG, "setCCQuetionString: "+json );
        CCQuestion ccQuestion = gson.fromJson(json, CCQuestion.class);
        listCCQATime = new ArrayList<>();
        for (CCQuestion.AttributeBean.DataBean dataBean : ccQuestion.getAttribute().getData()) {
            listCCQATime.add(dataBean.getStartSecond());
            Log.e(TAG, "setCCQuetionString: "+dataBean.getStartSecond() );
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        videoView = findViewById(R.id.polyv_video_view);
        v1 = findViewById(R.id.v1);
        img_back = findViewById(R.id.img_back);
        // The back arrow goes through onBackPressed, which finishes the activity.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txt_play = findViewById(R.id.txt_play);
        img_play = findViewById(R.id.img_play);
        img_paly_rl = findViewById(R.id.img_paly_rl);
        img_download = findViewById(R.id.img_download);
        // The download icon and the play overlay start hidden; only setIma_play shows the overlay
        // again.
        img_download.setVisibility(View.GONE);
        img_paly_rl.setVisibility(View.GONE);

        img_paly_rl.setOnClickListener(this);
        img_download.setOnClickListener(this);

        // Tapping the play icon does not play locally; it tells React, which answers by calling
        // goplay or setPlay.
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsEventSender.getInstance().onlinePlayClick(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(),myClassId);
            }
        });

        lightView = findViewById(R.id.polyv_player_light_view);
        volumeView = findViewById(R.id.polyv_player_volume_view);

        danmuFragment = new PolyvPlayerDanmuFragment();
        progressView = findViewById(R.id.polyv_player_progress_view);
        mediaController = this.findViewById(R.id.polyv_player_media_controller);
        mediaController.setIvDownloadVisibility(false);
        questionView = this.findViewById(R.id.polyv_player_question_view);
        questionView.setEvent(new PolyvPlayerAnswerView.Event() {
            @Override
            public void hide() {

            }
        });

        viewLayout = findViewById(R.id.view_layout);

        mediaController.initConfig(viewLayout);
        mediaController.setDanmuFragment(danmuFragment);
        mediaController.setIvSetVisibility(false);

        // The controller's download button sends the same React event as img_download in onClick.
        mediaController.setOnClickDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsEventSender.getInstance().onDownloadClick(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(),myClassId);
            }
        });

        mediaController.setOnTimeListener(new PolyvPlayerMediaController.onTimeListener() {
            @Override
            public void onTimeListener(int PlayerPosition) {
                Log.w("setOnTimeListener", "position:" + PlayerPosition);
                // Once onPrepared has re-armed resumeSeekPending, the first tick past 1000 ms
                // jumps once to the resume point. v_pos is in seconds and seekTo takes milliseconds, so
                // v_pos 95 seeks to 95000. The flag then stays false until the next video is
                // prepared, so later ticks never pull playback back.
                if(resumeSeekPending && PlayerPosition > 1000){
                    resumeSeekPending = false;
                    if(v_pos > 0){
                        videoView.seekTo(v_pos * 1000);
                    }
                }

                // Matching uses whole seconds and equality. A tick at 125400 ms gives 125 and
                // fires on a head of "125", but a tick sequence that skips that second leaves the
                // head unmatched. Clearing ccQAFlag and pausing stops a repeat until React calls
                // removeTime.
                if(ccQAFlag && !listCCQATime.isEmpty()){
                    currentCCQATime = Integer.parseInt(listCCQATime.get(0));
                    if(PlayerPosition / 1000 == currentCCQATime && ccQAFlag) {
                        ccQAFlag = false;
                        setPause();

                        JsEventSender.getInstance().showVideoQA(mReactInstanceManager.getCurrentReactContext(), null);
                        Log.e(TAG, "run: 弹题弹题弹题");

                    }
                }

                // With play_state true, the controller gets play_state only after 180000 ms (3
                // minutes); before that it gets false. The SDK's own questions are switched off on
                // every tick; a trial saves no progress. With play_state false, the controller gets
                // false, every tick goes to saveVideoProgress, which throttles itself, and the
                // position is forwarded to the React side.
                if (play_state) {
                    // 点播
                    if (PlayerPosition > 180000) { // 3分钟后 不可以进行快进
                        mediaController.setPlay_state(play_state);
                    } else {
                        mediaController.setPlay_state(false);
                    }
                    videoView.setOpenQuestion(false);

                } else {
                    // 直播

                    mediaController.setPlay_state(false);

                    saveVideoProgress(PlayerPosition);

                    // 给视频发送时间
                    JsEventSender.getInstance().sendPlayVideoEvent(PlayerPosition,mReactInstanceManager.getCurrentReactContext());
                }

            }
        });


        // Sizes the player area to a 16:9 height before the orientation is applied.
        PolyvScreenUtils.generateHeight16_9(this);

        // Codes other than 3 or 4 fall back to portrait; the portrait case falls through to
        // default, which does nothing more.
        int playModeCode = getIntent().getIntExtra("playMode", PlayMode.portrait.getCode());
        PlayMode playMode = PlayMode.getPlayMode(playModeCode) == null ? PlayMode.portrait : PlayMode.getPlayMode(playModeCode);
        switch (playMode) {
            case landScape:
                mediaController.changeToLandscape();
                break;
            case portrait:
                mediaController.changeToPortrait();
            default:
                break;
        }
        ivLogo = findViewById(R.id.logo);

        // The question view needs both the player and the controller so it can pause and seek
        // while a question is shown.
        questionView.setPolyvVideoView(videoView, mediaController);
        videoView.setAuxiliaryVideoView(auxiliaryVideoView);
        videoView.setPlayerBufferingIndicator(loadingProgress);
        videoView.setMediaController(mediaController);

        // Ads, teasers, SDK questions, subtitles, marquee, auto-continue and gestures are enabled
        // before any vid is set. The play_state branch of the time tick later turns SDK questions
        // off again.
        videoView.setOpenAd(true);
        videoView.setOpenTeaser(true);
        videoView.setOpenQuestion(true);
        videoView.setOpenSRT(true);

        videoView.setOpenPreload(true, 2);

        videoView.setOpenMarquee(true); //开启跑马灯
        videoView.setAutoContinue(true);//是否自动续播，此特性为用户提供续播提示，仅仅是为了提高用户体验。
        videoView.setNeedGestureDetector(true);//设置手势功能是否开启

        // Registers the horizontal swipe seek gestures before the other listeners.
        set_videoView();

        // After each video is prepared, the progress view's maximum is set to the new duration and
        // the one-time resume seek is re-armed.
        videoView.setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                Log.e("videoView", "videoView:视频准备就绪");
                mediaController.preparedView();
                progressView.setViewMaxValue(videoView.getDuration());
                resumeSeekPending = true;


            }
        });

        //设置弹题时间回调
        videoView.setOnQuestionOutListener(new IPolyvOnQuestionOutListener2() {
            @Override
            public void onOut(@NonNull PolyvQuestionVO polyvQuestionVO) {
                Log.e("弹出问题，整个问题", new Gson().toJson(polyvQuestionVO));

                // Only type 0 (a question the user answers) opens questionView; other types are
                // logged and ignored.
                switch (polyvQuestionVO.getType()) {
                    case 0: //用户答题

                        //问题是否错误提示
                        Logger.e("回答问题是否错误提示", "" + polyvQuestionVO.getWrongShow());
                        //问题提示回退时间
                        Log.e("回退时间", "回退时间:" + polyvQuestionVO.getWrongTime());
                        //问题是否可跳过
                        Log.e("回答问题", "回答问题是否可跳过:" + polyvQuestionVO.isSkip());

                        questionView.show(polyvQuestionVO);

                        break;
                    default:
                }
            }
        });
        //设置弹题结束提示回答对错回调
        videoView.setOnQuestionAnswerTipsListener(new IPolyvOnQuestionAnswerTipsListener() {
            @Override
            public void onTips(@NonNull String polyvQuestionVO) {
                Logger.e("QuestionAnswerTipsListener", polyvQuestionVO);
                questionView.showAnswerTips(polyvQuestionVO);
            }

            @Override
            public void onTips(@NonNull String polyvQuestionVO, int second) {
                Logger.e("QuestionAnswerTipsListener", polyvQuestionVO + "回退秒数" + second);
                questionView.showAnswerTips(polyvQuestionVO, second);
            }
        });
        //设置屏幕右侧向上滑手势监听，可在此监听中修改音量，增加音量
        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean isLandscape, boolean isSystemVolume) {
                Log.e(TAG, String.format("RightUp %b %b volume %d", isLandscape, isSystemVolume, videoView.getVolume()));
                int volume = videoView.getVolume();
                volume = volume + 10;
                if (volume > 100) {
                    volume = 100;
                }
                videoView.setVolume(volume); //修改音量
                volumeView.setViewVolumeValue(volume, isSystemVolume);  //控件显示音量
            }
        });
        //设置屏幕右侧向下滑手势监听，可在此监听中修改音量，减少音量
        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean isLandscape, boolean isSystemVolume) {
                int volume = videoView.getVolume();
                volume = volume - 10;
                if (volume < 0) {
                    volume = 0;
                }
                videoView.setVolume(volume); //修改音量
                volumeView.setViewVolumeValue(volume, isSystemVolume);   //控件显示音量
            }
        });

        mediaController.set_no_zhibo();

        //设置播放器点击手势监听，切换控制栏的显示和隐藏
        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean isLandscape, boolean isVertical) {
                if (videoView.isInPlaybackState() && mediaController != null) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                }
            }
        });

        //播放器播放错误监听
        videoView.setOnErrorListener(new IPolyvOnErrorListener2() {
            // Returning true stops the SDK's own error prompt, so this toast is the only feedback.
            @Override
            public boolean onError() {

                Toast.makeText(VideoActivityRiZhao.this, "当前视频无法播放，请向管理员反馈(error code 20001)", Toast.LENGTH_SHORT).show();
                //返回true，防止弹出默认的通知
                return true;
            }
        });

        //设置屏幕左侧向上滑手势监听，可在此监听中修改屏幕亮度，增加屏幕亮度
        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean isLandscape, boolean isSystemBrightness) {
                Log.d(TAG, String.format("LeftUp %b %b brightness %d", isLandscape, isSystemBrightness, videoView.getBrightness(VideoActivityRiZhao.this)));
                int brightness = videoView.getBrightness(VideoActivityRiZhao.this);
                brightness = brightness + 5;
                if (brightness > 100) {
                    brightness = 100;
                }
                videoView.setBrightness(VideoActivityRiZhao.this, brightness);  //修改屏幕亮度
                lightView.setViewLightValue(brightness, isSystemBrightness);   //控件显示屏幕亮度
            }
        });
        //设置屏幕左侧向下滑手势监听，可在此监听中修改屏幕亮度，减少屏幕亮度
        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean isLandscape, boolean isSystemBrightness) {
                Log.d(TAG, String.format("LeftDown %b %b brightness %d", isLandscape, isSystemBrightness, videoView.getBrightness(VideoActivityRiZhao.this)));
                int brightness = videoView.getBrightness(VideoActivityRiZhao.this);
                brightness = brightness - 5;
                if (brightness < 0) {
                    brightness = 0;
                }
                videoView.setBrightness(VideoActivityRiZhao.this, brightness);   //修改屏幕亮度
                lightView.setViewLightValue(brightness, isSystemBrightness);   //控件显示屏幕亮度
            }
        });
        //播放器缓冲状态监听
        videoView.setOnInfoListener(new IPolyvOnInfoListener2() {

            @Override
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        //缓冲开始，在这个监听里可以弹提示
                        danmuFragment.pause(false);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        //缓冲结束，在这个监听里可以关掉提示
                        danmuFragment.resume(false);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        //设置播放器开始播放、暂停播放、播放完成监听
        videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {

            // Runs on every start, including resumes. It cancels pending requests tagged with this
            // activity, builds the watch token from bussId, Vid and the resume point in ms, resets
            // svSuccess and tells React that playback began.
            @Override
            public void onPlay() {
                //播放开始，每次开始播放都会调用
                OkHttpUtils.getInstance().cancelTag(VideoActivityRiZhao.this);// 批量取消网络接口

                String getBusId = MD5Util.getWatchInfo(bussId,Vid,v_pos*1000);
                Log.e("保存进度","@onPlay false");
                svSuccess = false;
                JsEventSender.getInstance().sendClickPlayVideoEvent(getBusId,myClassCourseId,myClassCourseVideoId, mReactInstanceManager.getCurrentReactContext());

            }

            @Override
            public void onPause() {

            }

            // Reports total watch time once the video ends. It joins bussId, course id, course
            // video id, watch info, dbNumber1 and accountId with "%&!" and appends "1" before
            // encrypting, the same layout saveVideoProgress uses. If encryption throws, the GET
            // still goes out with data left as "".
            @Override
            public void onCompletion() {
                //播放完成，记录播放时间
                int watchInfo = videoView.getWatchTimeDuration();

                String watchInfo2 = MD5Util.getWatchInfo(myClassId,Vid,watchInfo);
                Log.e("myClassId", "myClassId:" + myClassId);
                Log.e("myClassCourseId", "myClassCourseId:" + myClassCourseId);
                Log.e("myClassCourseVideoId", "myClassCourseVideoId:" + myClassCourseVideoId);
                Log.e("dbNumber1", "dbNumber1:" + dbNumber1);
                Log.e("watchInfo","watchInfo:" + watchInfo2);
                Log.e("accountId", "accountId:" + accountId);
                Log.e("url","url:" + COUNT_TIMING);
                StringBuffer string = new StringBuffer();
                string.append(bussId+"%&!");
                string.append(myClassCourseId + "%&!");
                string.append(myClassCourseVideoId+"%&!");
                string.append(watchInfo2+"%&!");
                string.append(dbNumber1+"%&!");
                string.append(accountId+"%&!");
                string.append("1");
                String data = "";
                try {
                    data =AESUtil.aesEncrypt(string.toString(),"YOUR_AES_KEY_16B");
                }catch (Exception e){

                }

                OkHttpUtils.get().url(COUNT_TIMING)
                        .addHeader("token", mToken)
                        .addHeader("apiToken",AESUtil.startEncrypt())
                        .addParams("myClassId", myClassId)
                        .addParams("myClassCourseId", myClassCourseId)
                        .addParams("myClassCourseVideoId", myClassCourseVideoId)
                        .addParams("dbNumber1", dbNumber1)
                        .addParams("watchInfo", watchInfo2)
                        .addParams("accountId", accountId)
                        .addParams("data", data)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("保存进度-onError", "Exception：" + e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("保存进度-onResponse", "保存进度：" + response);
                                // The server reply is passed unchanged to React, which decides
                                // what a successful save means.
                                JsEventSender.getInstance().SaveVideoProgress(mReactInstanceManager.getCurrentReactContext(), response);
                            }
                        });
            }});
    }



    /**
     * 开始播放
     */
    public void setStart(){
        videoView.start();
    }


    /**
     * 暂停播放
     */
    public void setPause(){
        videoView.pause();
    }



    /**
     * 设置左右滑动调整播放进度的手势监听
     */
    private void set_videoView() {

        //设置屏幕左侧向左滑手势监听，可在此监听中修改播放进度，点击快退按钮增加快退进度
        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {

            @Override
            public void callback(boolean isLandscape, int times, boolean isRelease) {
                Log.d(TAG, String.format("SwipeLeft %b %b", isLandscape, isRelease));
                // The first callback of a drag seeds the target from the current position.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (isRelease) {
                    // -1 is the marker for "before the start"; on release it becomes 0.
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0;
                    }
                    videoView.seekTo(fastForwardPos);   //修改视频播放进度
                    danmuFragment.seekTo();
                    if (videoView.isCompletedState()) {
                        videoView.start();
                        danmuFragment.resume();
                    }
                    fastForwardPos = 0;
                } else {
                    // Each step moves back 10000 ms. Hitting zero or below stores -1 rather than
                    // 0, so the next callback does not mistake it for a new drag and reseed. From
                    // 25000: 15000, 5000, then -1, and release seeks to 0.
                    fastForwardPos -= 10000;
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1;
                    }
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), isRelease, false);   //控件显示进度
            }
        });
        //设置屏幕左侧向右滑手势监听，可在此监听中修改播放进度，点击快进按钮增加快进进度
        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {

            @Override
            public void callback(boolean isLandscape, int times, boolean isRelease) {
                Log.d(TAG, String.format("SwipeRight %b %b", isLandscape, isRelease));
                // Same seeding rule as the left swipe; each non-release step adds 10000 ms, capped
                // at the duration.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (isRelease) {
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }


                    if (!videoView.isCompletedState()) {

                        // With seeking restricted, a target at or beyond the resume point is
                        // pulled back to it. With v_pos 95, a target of 120000 seeks to 95000,
                        // while 60000 is kept.
                        if (isSeekbarNoEnabel) {

                            if(fastForwardPos >= v_pos*1000){
                                videoView.seekTo(v_pos*1000);
                            }else {
                                videoView.seekTo(fastForwardPos);   //修改视频播放进度
                            }

                        } else {
                            videoView.seekTo(fastForwardPos);   //修改视频播放进度
                        }

                        danmuFragment.seekTo();
                        Log.e("右滑事件111", "右滑事件11:" + fastForwardPos);

                    } else if (videoView.isCompletedState() && fastForwardPos != videoView.getDuration()) {

                        if (isSeekbarNoEnabel) {

                            if(fastForwardPos >= v_pos*1000){
                                videoView.seekTo(v_pos*1000);
                            }else {
                                videoView.seekTo(fastForwardPos);   //修改视频播放进度
                            }
                        } else {
                            videoView.seekTo(fastForwardPos);   //修改视频播放进度
                        }


                        Log.e("右滑事件222", "右滑事件22:" + fastForwardPos);
                        //弹幕
                        danmuFragment.seekTo();
                        videoView.start();
                        danmuFragment.resume();
                    }
                    // Resetting to 0 ends the drag, so the next gesture reseeds from the live
                    // position.
                    fastForwardPos = 0;
                } else {
                    fastForwardPos += 10000;
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), isRelease, true);    //控件显示进度
            }
        });

    }


    /**
     * 播放指定视频。
     *
     * @param vid       视频id
     * @param bitrate   码率
     * @param isMustSrt 是否播放字幕
     * @param isPreload 是否使用预加载
     *                  true ，坚决使用预加载
     *                  false，如果正在下载，使用预加载，如果没有下载，就播放在线视频
     */
    public void play(String vid, int bitrate, boolean isMustSrt, boolean isPreload) {
        Log.e("视频播放状态====", "视频是否在播放:" + videoView.isPlaying());
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        img_paly_rl.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        questionView.hide();
        img_back.setVisibility(View.VISIBLE);

        videoView.release();
        try {
            videoView.setVid(vid, bitrate, isPreload);
            Vid = vid;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "视频播放错误, 请联系客服!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by React Native when JS does not handle back; super.onBackPressed finishes the
     * activity.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            img_back.setVisibility(View.GONE);
            mReactRootView.setVisibility(View.GONE);
            img_download.setVisibility(View.GONE);
        }else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            //竖屏
            mReactRootView.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
            img_download.setVisibility(View.GONE);
        }
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React Native's developer menu whenever the manager exists.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && PolyvScreenUtils.isLandscape(this) && mediaController != null) {
            mediaController.changeToPortrait();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回退触发事件
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Re-registers the controller's time listener that onPause removed, which restarts the ticks
     * behind resume seek, questions and saves. Video resumes only if it was playing when onStop
     * ran.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mediaController.post_Listener_time();
        mediaController.resume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }

        if (isPlay) {
            videoView.onActivityResume();
            img_paly_rl.setVisibility(View.GONE);
            danmuFragment.resume();
            video_play();
        }

        MobclickAgent.onResume(this);// 统计
    }

    /**
     * Clears leftover gesture state and hides the seek and volume overlays so they do not survive
     * a pause.
     */
    private void clearGestureInfo() {
        videoView.clearGestureInfo();
        progressView.hide();
        volumeView.hide();
    }

    /**
     * Removing the time listener stops questions and progress saves while the activity is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        clearGestureInfo();
        mediaController.pause();
        mediaController.remove_Listener_time();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
        videoView.pause();
        MobclickAgent.onPause(this);// 统计
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Records whether video was playing so onResume knows whether to restart it.
        isPlay = videoView.onActivityStop();
        danmuFragment.pause();
        video_play();

    }

    /**
     * The React root is unmounted and dropped before the player is destroyed; onHostDestroy is
     * called on the shared instance first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        questionView.hide();
        videoView.destroy();
        mediaController.disable();
    }


    public void showTop() {
        v1.setVisibility(View.VISIBLE);
    }

    public void hideTop() {
        v1.setVisibility(View.GONE);
    }

    /**
     * On success, the player is hidden and the bitmap is shown in ivLogo; failure and cancel leave
     * the views as they are.
     */
    public void loadImage(String avrt) {
        ImageLoader.getInstance().loadImage(avrt, DisplayImageOptions.createSimple(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                videoView.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                ivLogo.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    public String getVid() {
        return Vid;
    }
    /**
     * Stores the vid and resume second without starting playback; setPlay uses the stored vid
     * later.
     */
    public void setVid(String Vid,String v_pos) {
        this.Vid = Vid;
        this.v_pos = Integer.valueOf(v_pos);
    }

    public void setImg(String url){
        GlideUtils.loadImageView(this,url,ivLogo);
        ivLogo.setVisibility(View.VISIBLE);

    }

    /**
     * Shows or hides the tap-to-play overlay whose click goes to React through onClick.
     */
    public void setIma_play(boolean ima_play){
        if(ima_play){
            img_paly_rl.setVisibility(View.VISIBLE);
        }else {
            img_paly_rl.setVisibility(View.GONE);
        }
    }

    /**
     * True switches the time tick to the branch that limits seeking for the first 180000 ms and
     * skips progress saves.
     */
    public void setplay_state(boolean play_state){
        this.play_state = play_state;
    }

    /**
     * Stores vid and resume second, then plays at automatic bitrate with subtitles. The
     * onPrepared/tick pair performs the resume seek.
     */
    public void goplay(String vid,String v_pos){
        this.Vid = vid;
        this.v_pos = Integer.valueOf(v_pos);
        play(Vid,PolyvBitRate.ziDong.getNum(),true,false);

    }

    public void video_play() {

    }

    public void setMyClassId(String myClassId) {
        Logger.e("设置setMyClassId");
        this.myClassId = myClassId;
    }

    public void setmyClassCourseId(String myClassCourseId) {
        this.myClassCourseId = myClassCourseId;
    }

    public void setmyClassCourseVideoId(String myClassCourseVideoId) {
        this.myClassCourseVideoId = myClassCourseVideoId;
    }

    public void setdbNumber1(String dbNumber1) {
        this.dbNumber1 = dbNumber1;
    }

    public void setaccountId(String accountId) {
        this.accountId = accountId;

    }
    public void setTxtPlay(String txt){
        txt_play.setText(txt);
    }

    /**
     * The value reaches the player at once, but in play_state mode every tick turns SDK questions
     * off again.
     */
    public void setOpenQuestion(boolean open){
        Log.w("setOpenQuestion","open:"+open);
        isOpenQuestion = open;
        videoView.setOpenQuestion(open);
    }


    /**
     * 保存视频进度
     */
    public void saveVideoProgress(long PlayerPosition) {

        if(isSeekbarNoEnabel && PlayerPosition < v_pos * 1000){
            return;
        }
        long s = PlayerPosition - time;
        Log.w("当前时间进度", "s:" + s);

        // A backwards seek makes s negative. time drops to 0 and this tick still returns, so the
        // next tick (say at 31000) has s 31000 and saves at once.
        if(s < 0){
            time =0;
        }

        // 每隔 10 秒保存一次
        if (s < 10*1000) {
            return;
        }

        // time advances before the request is sent, so a failed POST is not retried until another
        // 10 s pass.
        time = PlayerPosition;

        int watchInfo = videoView.getWatchTimeDuration();

        String watchInfo2 = MD5Util.getWatchInfo(myClassId, Vid, watchInfo);
        Log.e("myClassId", "myClassId:" + myClassId);
        Log.e("myClassCourseId", "myClassCourseId:" + myClassCourseId);
        Log.e("myClassCourseVideoId", "myClassCourseVideoId:" + myClassCourseVideoId);
        Log.e("dbNumber1", "dbNumber1:" + dbNumber1);
        Log.e("watchInfo", "watchInfo:" + watchInfo2);
        Log.e("accountId", "accountId:" + accountId);
        Log.e("url", "url:" + COUNT_TIMING);
        StringBuffer string = new StringBuffer();
        string.append(bussId + "%&!");
        string.append(myClassCourseId + "%&!");
        string.append(myClassCourseVideoId + "%&!");
        string.append(watchInfo2 + "%&!");
        string.append(dbNumber1 + "%&!");
        string.append(accountId + "%&!");
        string.append("1");
        String data = "";
        try {
            data = AESUtil.aesEncrypt(string.toString(), "YOUR_AES_KEY_16B");
        }catch (Exception e) {
        }

        // Same "%&!" payload as onCompletion, but sent as a POST; accountId is added twice, as
        // written.
        OkHttpUtils.post().url(COUNT_TIMING)
                .addHeader("token", mToken)
                .addHeader("apiToken", AESUtil.startEncrypt())
                .addParams("myClassId", myClassId)
                .addParams("myClassCourseId", myClassCourseId)
                .addParams("myClassCourseVideoId", myClassCourseVideoId)
                .addParams("dbNumber1", dbNumber1)
                .addParams("watchInfo", watchInfo2)
                .addParams("accountId", accountId)
                .addParams("accountId", accountId)
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("保存进度-onError===", "Exception：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("保存进度-onResponse===", "保存进度：" + response);
                        JsEventSender.getInstance().SaveVideoProgress(mReactInstanceManager.getCurrentReactContext(), response);
                    }
                });
    }



    /**
     * img_download and img_paly_rl only notify React with myClassId; no playback starts here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_download:
                JsEventSender.getInstance().onDownloadClick(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(),myClassId);
                break;
            case R.id.img_paly_rl:
                Log.e("有没有监听","sdsd");
                JsEventSender.getInstance().onlinePlayClick(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), myClassId);
                break;
        }
    }



    /**
     * 播放器的播放模式
     */
    public enum PlayMode {
        landScape(3), portrait(4);
        private final int code;

        PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for unknown codes; initView treats null as portrait.
         */
        public static PlayMode getPlayMode(int code) {
            switch (code) {
                case 4:
                    return PlayMode.portrait;
                case 3:
                    return PlayMode.landScape;
                default:
                    return null;
            }
        }
    }

    /**
     * Hides the overlay first. An empty stored Vid makes play return, so the overlay stays hidden
     * but nothing plays.
     */
    public void setPlay() {

        img_paly_rl.setVisibility(View.GONE);
        play(getVid(), PolyvBitRate.ziDong.getNum(), true, false);

    }


    /**
     * Also moves the save throttle base to the resume point, so the first save waits until 10 s
     * past it.
     */
    public void setVpos(String vpos){
        v_pos = Integer.valueOf(vpos);
        time = v_pos * 1000;
    }

    /**
     * 保存当前进度是否成功
     * @param svSuccess true or false
     */
    public void setSvSuccess(boolean svSuccess){
        this.svSuccess = svSuccess;
    }

    /**
     * 设置当前token
     *
     * @param token token
     */
    public void setToken(String token) {
        mToken = token;
    }
}
