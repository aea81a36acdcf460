/*
 * Bridges a React Native JavaScript layer to a native video screen and to a download store. Most
 * bridge methods are forwarders: each posts a task to the UI thread that calls the same-named
 * method on VideoActivityRiZhao, but only when that activity is in front. The download methods
 * between the divider lines instead call the PolyvLoadDbUtlis singleton at once, on the thread the
 * bridge used. Where JS asks for a result, it comes back through a callback. The module keeps no
 * state of its own, and any order these calls need is not enforced here; forwarded calls made
 * while another screen, or none, is in front are dropped without an error.
 */
package com.mitevex.train.sdsf.js;

import android.app.Activity;
import android.text.TextUtils;

import com.mitevex.train.sdsf.greendao.ClassInfo;
import com.mitevex.train.sdsf.ui.VideoActivityRiZhao;
import com.mitevex.train.sdsf.uitl.Logger;
import com.mitevex.train.sdsf.uitl.PolyvLoadDbUtlis;
import com.easefun.polyvsdk.PolyvBitRate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

/**
 * JS reaches these methods through the name returned by getName, not through the class name.
 */
public class VideoActivityRiZhaoModule extends ReactContextBaseJavaModule {
    /**
     * Keeps nothing beyond what the base class holds, which is what getCurrentActivity reads.
     */
    public VideoActivityRiZhaoModule(ReactApplicationContext reactContext){
        super(reactContext);

    }

    /**
     * Plays the given video id using the number from PolyvBitRate.ziDong and two fixed boolean
     * flags, so JS chooses only the id.
     */
    @ReactMethod
    public void play(final String vid){
        // Bridge methods do not run on the main thread, so the activity is read here only to
        // decide whether any UI work is posted at all.
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            // A different activity type in front makes the whole call a no-op, and JS is not told.
            if ( activity instanceof VideoActivityRiZhao) {
                // 启动播放
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the front activity can change between posting and
                        // running; the cast then uses the activity current at run time, which may
                        // not be the one the task was posted to.
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).play(vid, PolyvBitRate.ziDong.getNum(), true, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same UI-thread forwarding as play, with no arguments and no reply to JS.
     */
    @ReactMethod
    public void setPlay(){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                // 启动播放
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setPlay();
                        }
                    }
                });
            }
        }
    }

    /**
     * Both strings go through unchecked, so a null sent from JS arrives at the activity's setVid
     * as null.
     */
    @ReactMethod
    public void setVid(final String vid,final String p){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setVid(vid,p);
                        }
                    }
                });
            }
        }
    }

    /**
     * The image string is forwarded as is, with no format check on this side.
     */
    @ReactMethod
    public void setImg(final String img){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setImg(img);
                        }
                    }
                });
            }
        }
    }

    /**
     * The primitive boolean means JS must send a real true or false for this parameter.
     */
    @ReactMethod
    public void setIma_play(final boolean play){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setIma_play(play);
                        }
                    }
                });
            }
        }
    }

    /**
     * The token is only handed to the activity and is not kept or logged by this module.
     */
    @ReactMethod
    public void setToken(final String token){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setToken(token);
                        }
                    }
                });
            }
        }
    }

    /**
     * Like every forwarder, returns at once; the pause itself happens later on the UI thread.
     */
    @ReactMethod
    public void setPause(){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setPause();
                        }
                    }
                });
            }
        }
    }
    /**
     * Forwards the state flag; nothing here reads it back, so JS cannot query it through this
     * module.
     */
    @ReactMethod
    public void setplay_state(final boolean state){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setplay_state(state);
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes the same image and p strings that setImg and setVid take separately, and forwards both
     * in one UI-thread call.
     */
    @ReactMethod
    public void goplay(final String img, final String p){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).goplay(img,p);
                        }
                    }
                });
            }
        }
    }

    @ReactMethod
    public void setMyClassId(String classId){
        // Unlike the other forwarders, the runnable below calls the activity captured here without
        // checking the front activity again, so the id reaches this instance even if another
        // screen is in front when the task runs.
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof  VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((VideoActivityRiZhao) activity).setMyClassId(classId);}

                });
            }
        }
    }

    /**
     * Same recheck-then-cast pattern as play; the id is passed through untouched.
     */
    @ReactMethod
    public void setmyClassCourseId(final String courseId){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setmyClassCourseId(courseId);
                        }
                    }

                });
            }
        }
    }

    /**
     * Forwards the course video id through the UI thread with the same recheck as the other
     * setters.
     */
    @ReactMethod
    public void setmyClassCourseVideoId(final String courseVideoId){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setmyClassCourseVideoId(courseVideoId);
                        }
                    }

                });
            }
        }
    }

    /**
     * Forwards the account id; it is not stored by this module.
     */
    @ReactMethod
    public void setaccountId(final String accountId){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setaccountId(accountId);
                        }
                    }

                });
            }
        }
    }

    /**
     * The string is forwarded without being parsed as a number here, so any text JS sends reaches
     * setdbNumber1 unchanged.
     */
    @ReactMethod
    public void setdbNumber1(final String dbNumber){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setdbNumber1(dbNumber);
                        }
                    }

                });
            }
        }
    }

    /**
     * Forwards the text to the activity on the UI thread.
     */
    @ReactMethod
    public void setTxtPlay(final String txt){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setTxtPlay(txt);
                        }
                    }

                });
            }
        }
    }


    //——————————————————————————————————————————————————————————————
    /**
     * 获取下载课程列表
     */
    @ReactMethod
    public void getDownloadClassList(int page, com.facebook.react.bridge.Callback callback){
        // The query needs no activity, so JS gets its reply even with none in front. A React
        // Native callback may be invoked at most once.
        callback.invoke(PolyvLoadDbUtlis.getInstance().getDownloadClassList(page));
    }

    /**
     * 获取下载课程详情
     */
    @ReactMethod
    public void getDownloadClassDetail(String classId,com.facebook.react.bridge.Callback callback){
        // Whatever the singleton returns for this class id is passed straight into the callback,
        // unconverted.
        callback.invoke(PolyvLoadDbUtlis.getInstance().getDownloadClassDetail(classId));
    }

    /**
     * 添加课程详细信息
     */
    @ReactMethod
    public void addClassDetailInfo(String classDetail){
        // Gson returns null for a null or empty string, so the singleton may receive null;
        // malformed JSON throws JsonSyntaxException before anything is stored.
        ClassInfo classInfo = new Gson().fromJson(classDetail,ClassInfo.class);
        // Nothing is sent back to JS, so it cannot tell whether the record was added.
        PolyvLoadDbUtlis.getInstance().needAddClassDetailInfo(classInfo);
    }


    /**
     * 添加一个视频
     */
    @ReactMethod
    public void downloadVideo(String vid,String fileType){
        // Logged at error level, which keeps the message visible even with lower log levels
        // filtered out.
        Logger.e("开始下载");
        // May be null when no activity is in front; it is handed to the singleton as it is, with
        // no check here.
        Activity activity=getCurrentActivity();
        PolyvLoadDbUtlis.getInstance().add(vid,fileType,activity);
    }

    /**
     * 开始下载一个视频
     */
    @ReactMethod
    public void startDownloadOne(String vid){
        Logger.e("VideoActivityModule开始下载");
        Activity activity=getCurrentActivity();
        // Same activity handling as downloadVideo: the front activity, possibly null, is passed
        // through unchecked.
        PolyvLoadDbUtlis.getInstance().startDownloadOne(vid,activity);
    }

    /**
     * 暂停所有下载
     */
    @ReactMethod
    public void stopAll(){
        Logger.e("暂停所有");
        // Needs no activity, so it runs even with no screen shown.
        PolyvLoadDbUtlis.getInstance().stopAll();
    }


    /**
     * 暂停一个下载
     */
    @ReactMethod
    public void stopDownload(String vid){
        // Stops one download by id; this module does not check that the id exists or is
        // downloading.
        PolyvLoadDbUtlis.getInstance().stopDownloadVideo(vid);
    }

    /**
     * 删除一个视频
     */
    @ReactMethod
    public void deleteDownload(String vid){
        // Deletion is delegated entirely, and no result or error reaches JS.
        PolyvLoadDbUtlis.getInstance().deleteVideo(vid);
    }



    /**
     * 设置页面和下载管理的监听
     */
    @ReactMethod
    public void setDownloadListener(String tag){
        Activity activity=getCurrentActivity();
        // TextUtils.isEmpty is true for null and for "", so both skip registration; a tag of " "
        // has length 1 and is still registered.
        if(!TextUtils.isEmpty(tag)){
            PolyvLoadDbUtlis.getInstance().setDownloadListener(tag,activity);
        }
    }
    /**
     * 根据状态获取下载列表
     */
    @ReactMethod
    public void getDownloadVideoList(int state,com.facebook.react.bridge.Callback callback){
        // The state number is passed through unchecked, and the returned list goes into the
        // callback as is.
        callback.invoke(PolyvLoadDbUtlis.getInstance().getDownloadVideoList(state));
    }
    @ReactMethod
    public void getPolyvDownloadInfos(com.facebook.react.bridge.Callback callback){
        Gson gson = new Gson();
        // The result is serialised to a JSON string so the callback carries a plain string; if the
        // singleton returns null, Gson produces the text "null".
        String output = gson.toJson(PolyvLoadDbUtlis.getInstance().getPolyvDownloadInfos());
        callback.invoke(output);

    }





    //————————————————————————————————————————————————————


    @ReactMethod
    public void setSvSuccess(final boolean success){
        // Forwards the success flag to the activity on the UI thread under the usual
        // front-activity check.
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setSvSuccess(success);
                        }
                    }

                });
            }
        }
    }
    /**
     * Forwards whether the question view should be open, using the same UI-thread hop.
     */
    @ReactMethod
    public void setOpenQuestion(final boolean open){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setOpenQuestion(open);
                        }
                    }

                });
            }
        }
    }
    /**
     * The JSON text is forwarded unparsed, so any parsing and errors happen in the activity.
     */
    @ReactMethod
    public void setCCQuetionString(final String qjson){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setCCQuetionString(qjson);
                        }
                    }

                });
            }
        }
    }
    /**
     * The boxed Boolean can carry null from JS, and it is passed on without unboxing here.
     */
    @ReactMethod
    public void setQAFlag(final Boolean ccQAFlag){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).setQAFlag(ccQAFlag);
                        }
                    }

                });
            }
        }
    }

    /**
     * Takes no arguments and, like the other forwarders, gives JS no reply.
     */
    @ReactMethod
    public void removeTime(){
        final Activity activity = this.getCurrentActivity();
        if(activity != null) {
            if ( activity instanceof VideoActivityRiZhao) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentActivity() instanceof VideoActivityRiZhao) {
                            ((VideoActivityRiZhao) getCurrentActivity()).removeTime();
                        }
                    }

                });
            }
        }
    }


    @Override
    public String getName() {
        // Must match the name JS uses to look up this module; changing it breaks every JS call
        // site.
        return "VideoActivityRiZhao";
    }
}
