/*
 * Runs a camera-based face liveness check, saves a cropped face photo, and then either returns the
 * photo to the caller or sends it to a server for verification or search. Preview frames reach
 * onPreviewFrame, are rotated, and go to alive(), which asks LibLiveDetect first for a stable
 * frontal face and then for each action in actionTypes in turn. Sound prompts, hint animations,
 * the per-action countdown and network results all move through Handler messages handled in
 * handleUiMessage. Shared flags (isAlive, isover, isFirst, isEnterChecked, isPhotoSuccess) decide
 * which frames are processed and when submission starts. When liveness is turned off in the
 * license preferences, the first saved photo is submitted directly.
 */
package com.dalnotia.aliveface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.livedetect.LibLiveDetect;
import com.dalnotia.R;
import com.dalnotia.aliveface.base.BaseWorkerActivity;
import com.dalnotia.aliveface.cameraUtils.CameraSetting;
import com.dalnotia.aliveface.cameraUtils.DrawFaceRectUtil;
import com.dalnotia.aliveface.cameraUtils.ImageHelper;
import com.dalnotia.aliveface.cameraUtils.Register;
import com.dalnotia.aliveface.cameraUtils.SFHCameraCallback;
import com.dalnotia.aliveface.configure.Consts;
import com.dalnotia.aliveface.configure.HttpTools2;
import com.dalnotia.aliveface.utils.SDCardUtils;
import com.dalnotia.aliveface.utils.SoundAliveUtils;
import com.dalnotia.aliveface.view.BaseProgressDialog;
import com.dalnotia.aliveface.view.CustomToast;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AliveActivity extends BaseWorkerActivity implements Camera.PreviewCallback {

    //注册类型
    public static final int MODEL_REGISTER = 1;

    /**
     * Mode value for which submitData calls authen(), which checks the saved small photo against
     * id_2 on the server.
     */
    public static final int MODEL_AUTHEN = 2;

    /**
     * submitData sends this mode, and any other value besides register or authen, to search().
     */
    public static final int MODEL_SEARCH = 3;

    /**
     * Intent extra read in handIntent; when it is absent the activity runs as MODEL_REGISTER.
     */
    public static final String EXTRA_MODE = "model";
    //传递大头照
    public static final String EXTRA_ALIVE_IMG_PATH = "alive_img_path";
    /**
     * Result code set on each success path (register(), SUCCESS_MESSAGE, showRegisterResult); the
     * failure paths here call finish without setting a result.
     */
    public static final int ALIVE_RESULT_CODE = 569;

    /**
     * Posted when prompt sounds finish loading; its handler plays the front-face prompt and, 2000
     * ms later, posts START_ALIVE_FRONTFACE.
     */
    private static final int PLAY_ALIVE_FRONT_FACE = 17;
    //提示播放uI
    private final int PLAY_UI_ALIVE_START = 1;
    //播放语音
    private final int PLAY_ALIVE_TYPE = 2;
    //显示UI相关界面
    private static final int UI_SHOW_ALIVE_TOAST = 14;

    /**
     * Its handler only relays to UI_ALIVE_START, which replays the current action prompt after
     * Consts.PLAYE_REPEAT_ALIVE.
     */
    private static final int UI_DIM_ALIVE_TOAST = 15;

    /**
     * Countdown tick; each handled tick reposts itself one second later until the action passes,
     * times out or the messages are removed.
     */
    private static final int UI_ALIVE_TIME = 16;

    /**
     * Posted 100 ms after a frame whose action check reports false; if the newest frame's result
     * is still false when it is handled, is_Over_Size is set and the next failing frame ends the
     * check.
     */
    private static final int RANGE_OVER_SIZE = 19;

    /**
     * Its handler sets isover, which lets alive() start the first action, or, with liveness off,
     * save the photo.
     */
    private final int START_ALIVE_FRONTFACE = 18;

    /**
     * Replays the current action prompt after a delay from Consts.
     */
    private final int UI_ALIVE_START = 3;

    /**
     * Cancels the network timeout, closes the dialog and hands off to SUCCESS_MESSAGE.
     */
    private static final int D_CLEAN = 12;

    /**
     * Sets isFace if the latest frontal-face result was 1.
     */
    private static final int AILVE_ISFACE = 13;

    // 提交网络数据
    private final int D_MESSAGE = 5;
    /**
     * Server reported failure; msg.obj holds the server's exMsg text, "" after a JSON error, or
     * null when exMsg is missing.
     */
    private final int E_MESSAGE = 6;
    /**
     * Loads bigPicture from disk into img_bigPicture.
     */
    private final int F_MESSAGE = 7;
    private final int G_MESSAGE = 8;
    /**
     * Shows the progress dialog and stops the hint animation before a network call.
     */
    private final int H_MESSAGE = 9;

    /**
     * Posted by the Timer after TIME_LIMIT ms; its handler interrupts mThread and shows a timeout
     * toast without closing the activity.
     */
    private final int TIME_OUT = 10;
    /**
     * Returns id_2 and the big photo path to the caller and finishes.
     */
    private final int SUCCESS_MESSAGE = 11;

    /**
     * Set on the model-loading thread; onPreviewFrame skips detection until it is true.
     */
    private boolean isInit = false;

    //控制活体检测过程中相机刊不刷新
    private boolean isAlive = true;
    //是否播放语音
    private boolean isPlaye = true;
    //判断正脸提示是否播放完
    private boolean isover = false;
    //判断人脸是否稳定检测到
    private boolean isFace = false;
    //判断是否第一次进入检测
    private boolean isFirst = true;
    //判断是否超出人脸框
    private boolean is_Over_Size = false;

    /**
     * Camera preview surface; the sibling surface below is a transparent overlay for face
     * rectangles.
     */
    private SurfaceView surfaceview_camera_2;
    private SurfaceView surfaceview_rect_2;
    //高级检测gif图片的显示
    private ImageView aliveImage;
    //检测话语
    private TextView aliveHintTv;
    /**
     * Switched each processed frame between the face and no-face icons.
     */
    private ImageView img_head;
    //大头照
    private ImageView img_bigPicture;

    /**
     * Owns the camera; supplies the image rotation and delivers preview frames to this activity.
     */
    private SFHCameraCallback mCameraControlCallback;

    /**
     * Crops and writes the big and small photos in saveImage.
     */
    private Register register;

    /**
     * Paths filled by saveImage: bigPicture is returned to the caller, smallPicture is what authen
     * and search upload.
     */
    private String bigPicture;
    private String smallPicture;
    //人脸图片存放的路径
    private String filePath;

    private SurfaceHolder mSurfaceHolder;

    private Handler handler;

    private MediaRecorder mRecorder;

    //显示检测倒计时
    private TextView aliveTime;
    //注册时传递过来ID
    private String id_2;
    //身份证中的头像
    private String cardImgFace;
    //存放随机生成需要检测的动作
    private int[] actionTypes;
    /**
     * The action being checked now, always actionTypes[aliveCount] once the sequence has started.
     */
    private int actionType;
    //默认超时时间
    private int default_alive_timeout = 10;
    /**
     * Seconds left for the current action; counts down from 10 and is reset when an action passes.
     */
    private int timeNumber = default_alive_timeout;

    //区分调用模式
    private int currentModel;

    /**
     * Draws face rectangles on the overlay surface.
     */
    private DrawFaceRectUtil mDrawRectUtil;

    //授权及服务器配置
    private SharedPreferences licensePreferences;
    /**
     * Server address and port and the two switches read from the "license" preferences; isOpenBIO
     * false skips all action checks.
     */
    private String submit_url;
    private int submit_port;
    private boolean isOpenBIO;
    private boolean isOpenHackerDetection;
    private boolean isHacker;

    //保存检测是否人脸是稳定状态
    private int frontface_result = 0;
    //保存检测结果
    private Map<Integer, Integer> actionStatus;
    //存储检测动作返回状态
    private boolean[] faceDetectResult;

    // 默认开启张嘴、眨眼、摇头检测
    private SharedPreferences switchPreferences;
    /**
     * Actions enabled in settings; initLicensePreference guarantees it is never empty.
     */
    private ArrayList<Integer> typesList;
    private boolean old_isOpenMouth;
    private boolean old_isBlinkEyes;
    private boolean old_isDownPitch;
    private boolean old_isYaw;

    /**
     * Set when an action passes so the next countdown tick resets timeNumber instead of
     * decrementing it.
     */
    private boolean isAliveSuccess;

    private CustomToast myToast;

    /**
     * Stream of the last prompt played, stopped in onStop and onDestroy.
     */
    private int playSoundStreamId;
    private SoundPool soundpool;

    /**
     * Keys are local labels (1 front face, 2 blink, 3 mouth, 7 head shake); values are SoundPool
     * sample ids.
     */
    private Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    //人脸图片是否保存成功
    private boolean isPhotoSuccess;

    /**
     * Rebuilt for each action in UI_SHOW_ALIVE_TOAST.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Created on a background thread in initProcessor; frames use it only after isInit becomes
     * true.
     */
    private LibLiveDetect liveDetectClass;
    //帧计数
    private int frameCounter;
    //当前检测动作的序号
    private int aliveCount;

    private BaseProgressDialog pd;

    //超时时间
    private int TIME_LIMIT = 15000;

    /**
     * Fires TIME_OUT unless D_MESSAGE, E_MESSAGE or D_CLEAN cancels it first.
     */
    private Timer mTimer;

    /**
     * Worker running the current server request; TIME_OUT interrupts it.
     */
    private Thread mThread;

    private boolean first = false;
    private boolean second = false;

    /**
     * Sent as the "videoPath" extra by register().
     */
    private String path = "";

    /**
     * Reads server and switch settings, then builds typesList in a fixed order: mouth, blink, yaw,
     * down-pitch.
     */
    private void initLicensePreference() {
        licensePreferences = getSharedPreferences("license", 0);
        submit_url = licensePreferences.getString("submit_address", "203.0.113.10");
        submit_port = licensePreferences.getInt("submit_port", 8080);
        isOpenBIO = licensePreferences.getBoolean("open_alive", true);
        isOpenHackerDetection = licensePreferences.getBoolean("open_hacker", true);
        //判断那个动作检测是否打开，存储在SRF中
        switchPreferences = getSharedPreferences("set_switch", Context.MODE_PRIVATE);
        old_isOpenMouth = switchPreferences.getBoolean("open_mouth", true);
        old_isBlinkEyes = switchPreferences.getBoolean("blink_eyes", true);
        old_isDownPitch = switchPreferences.getBoolean("down_pitch", false);
        old_isYaw = switchPreferences.getBoolean("open_yaw", true);
        typesList = new ArrayList<Integer>();
        if (old_isOpenMouth) {
            typesList.add(LibLiveDetect.OPENMOUTH);
        }
        if (old_isBlinkEyes) {
            typesList.add(LibLiveDetect.EYEBLINK);
        }
        if (old_isYaw) {
            typesList.add(LibLiveDetect.YAW);
        }
        if (old_isDownPitch) {
            typesList.add(LibLiveDetect.DOWN_PITCH);
        }
        // If every action switch is off, mouth-open is turned back on and saved, so at least one
        // action always exists.
        if (typesList.size() == 0) {
            switchPreferences.edit().putBoolean("open_mouth", true).commit();
            typesList.add(LibLiveDetect.OPENMOUTH);
        }
    }

    /**
     * Reads the ID stored under the "333333" extra, the card face image, and the mode, which
     * defaults to register.
     */
    private void handIntent() {
        Intent intent = getIntent();
        id_2 = intent.getStringExtra("333333");
        cardImgFace = intent.getStringExtra("cardImgFace");
        currentModel = getIntent().getIntExtra(EXTRA_MODE, MODEL_REGISTER);
    }

    /**
     * Order matters: handIntent and initLicensePreference must run first because initViews,
     * initProcessor and loadSound read isOpenBIO and typesList, and initViews creates myToast
     * before setGravity is called on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_alive);
        handIntent();
        initLicensePreference();
        initViews();
        initLayout();
        initProcessor();
        loadSound();
        filePath = SDCardUtils.setMkdir(this);
        myToast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * 加载音频
     */
    private void loadSound() {
        // Pool allows at most three streams at once, on the system audio stream.
        soundpool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
        soundMap.put(1, soundpool.load(this, R.raw.frontface, 1));
        // With liveness on, the front-face prompt is started only when the sample whose id is 3
        // finishes loading; with it off, any completed load starts it, and only one sample is
        // loaded.
        if (isOpenBIO) {
            soundMap.put(2, soundpool.load(this, R.raw.eye_blink, 1));
            soundMap.put(3, soundpool.load(this, R.raw.mouth_open, 1));
            soundMap.put(7, soundpool.load(this, R.raw.shake_head, 1));
            soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    if (sampleId == 3) {
                        sendEmptyUiMessage(PLAY_ALIVE_FRONT_FACE);
                    }
                }
            });
        } else {
            soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    sendEmptyUiMessage(PLAY_ALIVE_FRONT_FACE);
                }
            });
        }
    }

    /**
     * Stops prompts and pending timers while hidden; isPlaye false keeps any later PLAY_ALIVE_TYPE
     * silent.
     */
    protected void onStop() {
        super.onStop();
        isPlaye = false;
        removeUiMessages(UI_ALIVE_TIME);
        removeUiMessages(UI_ALIVE_START);
        removeUiMessages(PLAY_ALIVE_TYPE);
        removeUiMessages(PLAY_ALIVE_FRONT_FACE);
        soundpool.stop(playSoundStreamId);
    }

    @Override
    protected void onDestroy() {
        soundpool.stop(playSoundStreamId);
        if (isOpenBIO) {
            soundpool.unload(soundMap.get(1));
            soundpool.unload(soundMap.get(2));
            soundpool.unload(soundMap.get(3));
            soundpool.unload(soundMap.get(7));
        }
        soundpool.release();
        soundpool = null;

        pd.dismiss();
        pd = null;
        super.onDestroy();
    }

    private void initViews() {
        pd = new BaseProgressDialog(this);
        pd.setMessage("请稍候");
        myToast = new CustomToast(this);
        aliveTime = (TextView) findViewById(R.id.alive_time);
        // With liveness off there is no countdown, so the timer text and its bar are hidden.
        if (!isOpenBIO) {
            aliveTime.setVisibility(View.INVISIBLE);
            findViewById(R.id.alive_bar).setVisibility(View.INVISIBLE);
        }
        img_bigPicture = (ImageView) findViewById(R.id.img_bigPicture);
        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setImageResource(R.drawable.icon_user_no_face);

        aliveImage = (ImageView) findViewById(R.id.alive_image_toast);
        aliveHintTv = (TextView) findViewById(R.id.alive_hint_tv);
        animationDrawable = new AnimationDrawable();

        surfaceview_camera_2 = (SurfaceView) findViewById(R.id.surfaceview_camera_2);
        surfaceview_rect_2 = (SurfaceView) findViewById(R.id.surfaceview_rect_2);
    }

    /**
     * 初始化相机预览及人脸框图层
     */
    private void initLayout() {
        // The overlay surface is placed on top with a transparent format so rectangles draw over
        // the preview.
        mCameraControlCallback = new SFHCameraCallback(surfaceview_camera_2.getHolder(), this, this);
        surfaceview_rect_2.setZOrderOnTop(true);
        surfaceview_rect_2.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * Model loading runs off the main thread; on success isAlive becomes false, which opens frame
     * processing in onPreviewFrame.
     */
    private void initProcessor() {
        // 初始化识别类
        register = new Register();
        // 初始化活体检测
        new Thread() {
            public void run() {
                liveDetectClass = new LibLiveDetect();
                String modelName = "model_20160601.bin";
                String frontal_detectName = "model_frontal.bin";
                String yawModelName = "model2_profile_0418.bin";
                String frontFaceModelName = "frontfacemodel.xml";
                isInit = liveDetectClass.initAlive(mContext, modelName, frontal_detectName, yawModelName, frontFaceModelName);
                if (isInit) {
                    isAlive = false;
                } else {
                    myToast.showLong("初始化失败");
                }
            }
        }.start();

        mDrawRectUtil = new DrawFaceRectUtil();
        //添加随机检测动作
        actionTypes = SoundAliveUtils.getAliveTypes(typesList);

        // LinkedHashMap keeps the check order; values are 0 pending, 1 passed, 2 failed.
        actionStatus = new LinkedHashMap<Integer, Integer>();
        for (int i = 0; i < actionTypes.length; i++) {
            actionStatus.put(actionTypes[i], 0);
        }
    }

    /**
     * 提交数据
     *
     * @param isInvokeLogic
     */
    private void submitData(boolean isInvokeLogic) {
        if (pd != null) {
            pd.setMessage("请稍候...");
            pd.show();
        }
        if (!isInvokeLogic) {
            finish();
        } else {
            switch (currentModel) {
                case MODEL_REGISTER:
                    register();
                    break;
                case MODEL_AUTHEN:
                    authen();
                    break;
                default:
                    search();
                    break;
            }
        }
    }

    /**
     * 提交  注册信息
     */
    private void register() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ALIVE_IMG_PATH, bigPicture);
        intent.putExtra("videoPath",path);
        setResult(ALIVE_RESULT_CODE, intent);
        finish();
    }

    /**
     * 验证接口
     */
    private void authen() {
        sendEmptyUiMessage(H_MESSAGE);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = HttpTools2.checkPerson(submit_url, submit_port, id_2, smallPicture);
                if (flag) {
                    sendEmptyUiMessage(D_MESSAGE);
                } else {
                    // If the error JSON lacks "exMsg", obj stays null and the E_MESSAGE handler
                    // falls back to its default text.
                    Message msg = new Message();
                    try {
                        String error = HttpTools2.getMessage();
                        JSONObject results = new JSONObject(error);

                        if (results != null && results.has("exMsg")) {
                            String exMsg = results.getString("exMsg");
                            msg.obj = exMsg;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.obj = "";
                    }
                    msg.what = E_MESSAGE;
                    sendUiMessage(msg);
                }
            }
        });
        mThread.start();

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                sendTimeOutMsg();
            }
        }, TIME_LIMIT);
    }

    /**
     * 网络搜索
     */
    private void search() {
        sendEmptyUiMessage(H_MESSAGE);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = HttpTools2.searchPersons(submit_url, submit_port, smallPicture, 1);
                if (flag) {
                    sendEmptyUiMessage(D_MESSAGE);
                } else {
                    Message msg = new Message();
                    try {
                        String error = HttpTools2.getMessage();
                        JSONObject results = new JSONObject(error);

                        if (results != null && results.has("exMsg")) {
                            String exMsg = results.getString("exMsg");
                            msg.obj = exMsg;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.obj = "";
                    }
                    msg.what = E_MESSAGE;
                    sendUiMessage(msg);
                }
            }
        });
        mThread.start();

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                sendTimeOutMsg();
            }
        }, TIME_LIMIT);
    }

    /**
     * Runs on the Timer thread and only posts TIME_OUT to the UI handler.
     */
    private void sendTimeOutMsg() {
        Message timeOutMsg = new Message();
        timeOutMsg.what = TIME_OUT;
        sendUiMessage(timeOutMsg);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case PLAY_ALIVE_FRONT_FACE:
                playSoundStreamId = soundpool.play(soundMap.get(1), 1.0f, 1.0f, 1, 0, 1.0f);
                // Allows 2000 ms for the front-face prompt before actions may start.
                sendEmptyUiMessageDelayed(START_ALIVE_FRONTFACE, 2000);

                break;
            // Sent once by alive() for the first action; plays its prompt, shows its hint and
            // starts the countdown.
            case PLAY_UI_ALIVE_START:
                sendEmptyUiMessage(PLAY_ALIVE_TYPE);
                sendEmptyUiMessage(UI_SHOW_ALIVE_TOAST);
                isAlive = false;
                sendEmptyUiMessage(UI_ALIVE_TIME);
                break;
            case PLAY_ALIVE_TYPE:
                // isPlaye is false after onStop or once the last action passes, so no prompt plays
                // then.
                if (isPlaye) {
                    isAlive = false;
                    isAliveSuccess = false;
                    if (actionType == LibLiveDetect.EYEBLINK) {
                        playSoundStreamId = soundpool.play(soundMap.get(2), 1.0f, 1.0f, 1, 0, 1.0f);
                    } else if (actionType == LibLiveDetect.OPENMOUTH) {
                        playSoundStreamId = soundpool.play(soundMap.get(3), 1.0f, 1.0f, 1, 0, 1.0f);
                    } else if (actionType == LibLiveDetect.DOWN_PITCH) {
                        // Plays only if a sound is stored under key 6, which loadSound does not
                        // set here.
                        if (soundMap.get(6) != null) {
                            playSoundStreamId = soundpool.play(soundMap.get(6),
                                    1.0f, 1.0f, 1, 0, 1.0f);
                        }
                    } else if (actionType == LibLiveDetect.YAW) {
                        playSoundStreamId = soundpool.play(soundMap.get(7),
                                1.0f, 1.0f, 1, 0, 1.0f);
                    }
                }
                break;
            case UI_SHOW_ALIVE_TOAST:
                // The drawable is rebuilt for every action so frames from the previous action are
                // not kept. DOWN_PITCH adds no frames and keeps the default hint.
                animationDrawable.stop();
                animationDrawable = null;
                isAliveSuccess = false;
                animationDrawable = new AnimationDrawable();
                // Default hint shown when the action matches none of the branches below.
                String hintStr = "请将正脸移至脸框内";
                if (actionType == LibLiveDetect.EYEBLINK) {
                    hintStr = "请眨眼睛";
                    animationDrawable.addFrame(getResources().getDrawable(R.drawable.yt), 1500);
                    animationDrawable.addFrame(getResources().getDrawable(R.drawable.yt_eye), 1500);
                } else if (actionType == LibLiveDetect.OPENMOUTH) {
                    hintStr = "请张嘴";
                    animationDrawable.addFrame(getResources().getDrawable(R.drawable.yt), 1500);
                    animationDrawable.addFrame(getResources().getDrawable(R.drawable.yt_mouth), 1500);
                } else if (actionType == LibLiveDetect.DOWN_PITCH) {
                    // 该动作不显示提示动画
                } else if (actionType == LibLiveDetect.YAW) {
                    hintStr = "请左右摇头";
                    animationDrawable.addFrame(getResources().getDrawable(R.drawable.yt), 1000);
                    animationDrawable.addFrame(getResources().getDrawable(R.drawable.yt_y), 1000);
                    animationDrawable.addFrame(getResources().getDrawable(R.drawable.yt), 1000);
                    animationDrawable.addFrame(getResources().getDrawable(R.drawable.yt_z), 1000);
                }
                animationDrawable.setOneShot(false);
                aliveHintTv.setText(hintStr);
                aliveImage.setImageDrawable(animationDrawable);
                animationDrawable.start();
                break;
            case UI_DIM_ALIVE_TOAST:
                sendEmptyUiMessage(UI_ALIVE_START);
                break;
            case UI_ALIVE_START:
                sendEmptyUiMessageDelayed(PLAY_ALIVE_TYPE, Consts.PLAYE_REPEAT_ALIVE);
                break;
            // Trace: timeNumber 10 shows "10" and drops to 9; the tenth tick shows "1" and drops
            // to 0; the next tick, about ten seconds after the first, fails the action.
            case UI_ALIVE_TIME:
                if (isAliveSuccess) {
                    timeNumber = default_alive_timeout;
                    aliveTime.setText(timeNumber + "");
                    sendEmptyUiMessageDelayed(UI_ALIVE_TIME, 1000);
                } else if (timeNumber <= 0) {
                    // Marks the action failed, stops frame processing and closes the activity.
                    actionStatus.put(actionType, 2);
                    isAlive = true;
                    aliveTime.setText("0");
                    myToast.showLong("检测超时");
                    finish();
                } else {
                    aliveTime.setText(timeNumber + "");
                    timeNumber--;
                    sendEmptyUiMessageDelayed(UI_ALIVE_TIME, 1000);
                }
                break;
            case START_ALIVE_FRONTFACE:
                isover = true;
                break;
            // Register mode shows the server result. The other modes return the photo to the
            // caller.
            case D_MESSAGE:
                // Cancelling the timer prevents a TIME_OUT from following a result.
                mTimer.cancel();
                if (pd != null) {
                    pd.dismiss();
                }
                switch (currentModel) {
                    case MODEL_REGISTER:
                        showRegisterResult();
                        break;
                    default:
                        sendEmptyUiMessage(SUCCESS_MESSAGE);
                        break;
                }
                break;
            case E_MESSAGE:
                mTimer.cancel();

                if (pd != null) {
                    pd.dismiss();
                }
                // A null or empty message falls back to a connection-failed text.
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "服务器连接失败";
                }
                myToast.showLong(error);
                finish();
                break;
            case F_MESSAGE:
                // If the file cannot be read, bitmap stays null and the image view is cleared.
                Bitmap bitmap = null;
                try {
                    FileInputStream fis = new FileInputStream(bigPicture);
                    bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                img_bigPicture.setImageBitmap(bitmap);
                break;
            case H_MESSAGE:
                if (pd != null) {
                    pd.show();
                }
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                break;
            case TIME_OUT:
                // Only interrupts the worker and closes the dialog; the activity stays open.
                mThread.interrupt();
                if (pd != null) {
                    pd.dismiss();
                }
                Toast.makeText(this, "连接超时", Toast.LENGTH_LONG).show();
                break;
            case SUCCESS_MESSAGE:
                // Same payload as a successful registration: id_2 and the big photo path.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", id_2);
                bundle.putString(EXTRA_ALIVE_IMG_PATH, bigPicture);
                intent.putExtras(bundle);
                setResult(ALIVE_RESULT_CODE, intent);
                finish();
                break;
            case D_CLEAN:
                mTimer.cancel();

                if (pd != null) {
                    pd.dismiss();
                }
                sendEmptyUiMessage(SUCCESS_MESSAGE);
                break;
            case AILVE_ISFACE:
                if (frontface_result == 1) {
                    isFace = true;
                }
                break;
            case RANGE_OVER_SIZE:
                // faceDetectResult is replaced on every frame, so this reads the newest frame's
                // result, not the one that posted the message.
                if (!faceDetectResult[0]) {
                    is_Over_Size = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示注册信息
     */
    private void showRegisterResult() {
        boolean isRegisterSuccess = HttpTools2.ifRegisterSuccess();
        if (isRegisterSuccess) {
            myToast.showShort("注册成功");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("id", id_2);
            bundle.putString(EXTRA_ALIVE_IMG_PATH, bigPicture);
            intent.putExtras(bundle);
            setResult(ALIVE_RESULT_CODE, intent);
            finish();
        } else {
            try {
                String message = HttpTools2.getMessage();
                HttpTools2.clearMessage();
                JSONObject results = new JSONObject(message);

                if (results != null && results.has("exMsg")) {
                    String exMsg = results.getString("exMsg");
                    if (!TextUtils.isEmpty(exMsg)) {
                        myToast.showLong(exMsg);

                    } else {
                        myToast.showLong("注册失败，请重新认证...");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myToast.showLong("注册失败，请重新认证...");
            }
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!isAlive) {
            int rotateAngle = mCameraControlCallback.getImageRotation();
            // Detection uses the rotated copy; the original frame and camera go to saveImage.
            byte[] rotateData = ImageHelper.rotateYUV420sp(data, SFHCameraCallback.sPreviewWidth, SFHCameraCallback.sPreViewHeight, rotateAngle);

            Camera.Parameters parameters = camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;
            // A 90 or 270 degree rotation swaps the sides, e.g. a 640x480 preview becomes 480 wide
            // and 640 high.
            int width_t = rotateAngle % 180 == 0 ? SFHCameraCallback.sPreviewWidth : SFHCameraCallback.sPreViewHeight;
            int height_t = rotateAngle % 180 == 0 ? SFHCameraCallback.sPreViewHeight : SFHCameraCallback.sPreviewWidth;

            // 如果正处于检测中 那么就不应该刷新 恐造成活体、特征或上传数据混乱
            if (isInit && !isAlive) {
                alive(rotateData, width_t, height_t, camera, data);
            }
        }
    }

    /**
     * Set when the first action starts; until then liveDetection is not called.
     */
    private boolean isEnterChecked = false;

    /**
     * Per frame: frontal-face detection, overlay drawing, starting the first action, photo saving,
     * then the action check and its outcome.
     */
    private void alive(byte[] recogFaceData, int width_t, int height_t, Camera camera, byte[] data) {
        int liveResult = 0;
        int[] faceRect = new int[4];
        float[] pointx = new float[5];
        float[] pointY = new float[5];
        // A new array per frame; the RANGE_OVER_SIZE handler reads whichever array is current.
        faceDetectResult = new boolean[1];
        int pointNum = 5;

        //检测当前脸的稳定性
        frontface_result = liveDetectClass.liveDetectionProcessing(recogFaceData, width_t, height_t,
                faceRect);

        if (frontface_result == 1) {
            drawFaceRects(faceRect, width_t, height_t, pointx, pointY);
            // The first action starts on the first stable-face frame after isover; isFirst keeps
            // this from happening twice.
            if (isOpenBIO && isFirst) {
                if (isover) {
                    aliveCount = 0;
                    actionType = actionTypes[aliveCount];
                    sendEmptyUiMessage(PLAY_UI_ALIVE_START);
                    isFirst = false;
                    isEnterChecked = true;
                }
            }
            if (isOpenBIO) {
                // The photo is saved once, and only during blink or mouth-open checks; if no such
                // frame saves it, passing the last action reports failure below.
                if (!isPhotoSuccess && (actionType == LibLiveDetect.EYEBLINK || actionType == LibLiveDetect.OPENMOUTH)) {
                    isPhotoSuccess = saveImage(data, camera, faceRect);
                }
            } else {
                // Without liveness, the photo is saved on the first stable-face frame after the
                // front-face prompt.
                if (isover) {
                    if (!isPhotoSuccess) {
                        isPhotoSuccess = saveImage(data, camera, faceRect);
                    }
                }
            }
        } else {
            // No stable face: clear the overlay and show the no-face icon.
            drawFaceRects(null, 0, 0, pointx, pointY);
        }
        // Without liveness, a saved photo is submitted at once and isAlive stops further frames.
        if (!isOpenBIO) {//关闭活体检测
            if (isPhotoSuccess) {//判断是否有图片方式准备就绪
                isAlive = true;
                submitData(true);
            }
        } else {//打开活体检测
            // 调用活体检测的方法 liveDetection
            // recogFaceData:  数据。 width_t：：宽度。height_t: 高度。 actionType 进入检测动作类型 0:眨眼 1张嘴 2转头
            // frameCounter 帧计数
            // faceDetectResult 输出参数，保存检测状态
            if (isEnterChecked) {
                // frameCounter advances only on frames that reach the action check.
                liveResult = liveDetectClass.liveDetection(recogFaceData, width_t, height_t, actionType, faceRect, pointx, pointY, pointNum, ++frameCounter, faceDetectResult);
            }

            //当前动作检测失败或者超出脸框
            if (isEnterChecked && !faceDetectResult[0]) {
                sendEmptyUiMessageDelayed(RANGE_OVER_SIZE, 100);
                if (is_Over_Size) {
                    actionStatus.put(actionType, 2);
                    myToast.showLong("检测失败");
                    isAlive = true;
                    finish();
                    return;
                }
            }
            isAliveSuccess = false;
            //检测返回结果
            switch (liveResult) {
                case 0:
                    break;
                case 1:
                    //动作通过
                    isPlaye = false;
                    actionStatus.put(actionType, 1);
                    // With three actions, passing index 0 or 1 moves to the next action; passing
                    // index 2 ends the sequence.
                    if ((aliveCount + 1) < actionTypes.length) {
                        // Pauses frame processing until PLAY_ALIVE_TYPE, posted after
                        // Consts.PLAYE_ALIVE, clears isAlive again.
                        isAlive = true;
                        isPlaye = true;

                        aliveCount++;
                        isAliveSuccess = true;
                        actionType = actionTypes[aliveCount];
                        timeNumber = default_alive_timeout;
                        aliveTime.setText(timeNumber + "");
                        // Removes the pending tick and starts a fresh countdown one second later
                        // for the new action.
                        removeUiMessages(UI_ALIVE_TIME);
                        sendEmptyUiMessage(UI_SHOW_ALIVE_TOAST);
                        sendEmptyUiMessageDelayed(PLAY_ALIVE_TYPE, Consts.PLAYE_ALIVE);
                        sendEmptyUiMessageDelayed(UI_ALIVE_TIME, 1000);
                    } else {
                        isPlaye = false;
                        // All actions passed: submission needs a saved photo; without one the
                        // activity reports failure and closes.
                        if (isPhotoSuccess) {//判断是否有图片方式准备就绪
                            isAlive = true;
                            removeUiMessages(UI_ALIVE_TIME);
                            submitData(true);
                            isAliveSuccess = true;
                        } else {
                            isAlive = false;
                            myToast.showShort("提交失败");
                            finish();
                        }
                    }
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    }


    //保存图片
    private boolean saveImage(byte[] data, Camera camera, int[] faceRect) {
        bigPicture = filePath + "/big.jpg";
        smallPicture = filePath + "/small.jpg";
        return register.saveImage(data, camera, faceRect, bigPicture, smallPicture);
    }

    /**
     * 绘制人脸框
     *
     * @param rectList     人脸框的集合
     * @param cameraWidth  camera摄像头的宽
     * @param cameraHeight camera摄像头的高
     * @param pointx       x轴
     * @param pointY
     */
    private void drawFaceRects(int[] rectList, int cameraWidth, int cameraHeight, float[] pointx, float[] pointY) {
        if (rectList == null) {
            img_head.setImageResource(R.drawable.icon_user_no_face);
        } else {
            img_head.setImageResource(R.drawable.icon_user_face);
        }

        SurfaceHolder surfaceHolder = surfaceview_rect_2.getHolder();
        mDrawRectUtil.setUpPaintColor(Color.BLUE);
        if (rectList == null) {
            Canvas rectCanvas = surfaceHolder.lockCanvas();
            mDrawRectUtil.clean(rectCanvas);
            surfaceHolder.unlockCanvasAndPost(rectCanvas);
        } else {
            Canvas rectCanvas = surfaceHolder.lockCanvas();
            mDrawRectUtil.setIsReverse(true);
            mDrawRectUtil.drawFaces(rectCanvas, rectList, cameraWidth, cameraHeight);
            surfaceHolder.unlockCanvasAndPost(rectCanvas);
        }
    }

    //切换摄像头
    private void switchCamera() {
        int cameraId = mCameraControlCallback.switchCamera();
        CameraSetting.setCameraId(getApplicationContext(), cameraId);

    }

    /**
     * Decodes a raw resource as RGB_565, two bytes per pixel instead of four for ARGB_8888; the
     * stream is closed in finally even when decoding throws.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
