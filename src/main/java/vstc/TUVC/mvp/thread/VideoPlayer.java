/*
 * Plays a recorded video file on a background thread. It reads 32-byte frame headers, each
 * followed by a payload, decodes video frames natively and pushes YUV images to a render callback,
 * and sends audio frames to the native audio decoder. start() resets the counters and spawns the
 * reader thread. cancle() clears the running flag, stops audio, frees the audio decoder and
 * unregisters the audio callback. The callback registered in the constructor queues audio data
 * from BridgeService into the CustomBuffer that AudioPlayer is built over. The end of the file, a
 * bad header, a zero-length frame and an exception each end playback and notify finishListenner.
 */
package vstc.TUVC.mvp.thread;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

import vstc.TUVC.bean.results.RenderBean;
import vstc.TUVC.mvp.presenter.CloudPresenter;
import vstc.TUVC.rx.RxClickListenner;
import vstc.TUVC.rx.RxOnFinishListenner;
import vstc.TUVC.service.BridgeService;
import vstc.TUVC.utilss.AudioPlayer;
import vstc.TUVC.utilss.CustomBuffer;
import vstc.TUVC.utilss.CustomBufferData;
import vstc.TUVC.utilss.CustomBufferHead;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.bean.FrameInfo;
import vstc.TUVC.widgets.recordsliderview.utils.FrameInfoUtils;

import vstc2.nativecaller.NativeCaller;

public class VideoPlayer {
    private byte[] header;
    private boolean isVideoPlaying = true;
    /**
     * Gates type-1 frames. It stays false until the first type 0 or 1 frame passes the gate,
     * unless the constructor's isSuccessive sets it to true.
     */
    boolean isIFrameSeen = false;
    private int frameInfo_order = 0;
    /**
     * These hold the frame timestamp and the wall clock, in milliseconds, at the last pacing point
     * in CLocalPlaySleep; zero means there is no reference yet.
     */
    private long lastFrameTime = 0, lastPlayClock = 0;
    private FileInputStream in;
    private FrameInfo frameInfo;
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    private RxOnFinishListenner<Long> timeRefresh;
    private int headerLength = 0;  //第一次读取的数据长度（帧头部数据的 长度）
    private int fileSumLength = 0; //录像文件的总数据量
    private int fileReadCount = 0; //文件读取的数据量
    private Context context;
    private String filePath;
    private RxClickListenner<RenderBean> refreshListenner;
    private RxOnFinishListenner<String> finishListenner;
    /**
     * This is volatile because cancle() clears it from the caller's thread while the reader thread
     * polls it.
     */
    private volatile boolean isThreadRunning=true;
    /**
     * Compared with CloudPresenter.PID before each video decode, so a frame is rendered only while
     * the ids match.
     */
    private long playID;
    private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;//音频数据缓冲区起始码

    public VideoPlayer(Context context, long playID, String filePath, RxClickListenner<RenderBean> refreshListenner,
                       RxOnFinishListenner<String> finishListenner, RxOnFinishListenner<Long> timeRefresh,boolean isSuccessive) {
        this.context = context;
        this.filePath = filePath;
        this.refreshListenner = refreshListenner;
        this.finishListenner = finishListenner;
        this.timeRefresh = timeRefresh;
        this.playID = playID;
        frameInfo_order = 0;
        // With isSuccessive true, type-1 frames are played from the very first frame instead of
        // waiting for a type-0 frame.
        this.isIFrameSeen=isSuccessive;
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);

        BridgeService.setCloudAudioInterface(new BridgeService.CloudAudioInterface() {
            @Override
            public void CloudAudioCallback(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time, int Streamid, int FrameType, int originFrameLen) {
                // Only FrameType 6 data is queued. Each chunk gets a fixed head length of 640
                // whatever len is, and the whole videobuf is stored.
                if (FrameType == 6) {
                    CustomBufferHead head = new CustomBufferHead();
                    CustomBufferData data = new CustomBufferData();
                    head.length = 640;
                    head.startcode = AUDIO_BUFFER_START_CODE;
                    data.head = head;
                    data.data = videobuf;
                    AudioBuffer.addData(data);
                    LogTools.api(FrameType+"播放音频");
                }
            }
        });

    }
    /**
     * Returns null only when filePath is null. For a file that doesn't exist it still returns a
     * non-null File but clears isVideoPlaying.
     */
    private File checkVideo(){
        File file = null;
        if (filePath == null) {
            isVideoPlaying = false;
        } else {
            file = new File(filePath);
            if (!file.exists()) {
                isVideoPlaying = false;
            }
        }
        return file;
    }
    public void start() {
        // The counters are reset on each start, so a restart opens a new stream and reads from the
        // beginning.
        isThreadRunning=true;
        headerLength=0;
        fileSumLength=0;
        fileReadCount=0;
        // Returns without a thread when the player is already marked as not playing or the path is
        // null.
        if(!isVideoPlaying||checkVideo()==null){
           return;
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    in = new FileInputStream(checkVideo());
                    // Each frame header is read as 32 bytes.
                    headerLength = 32;
                    // available() is taken as the file size. If it is 0, or the open failed, the
                    // loop never runs; a failed open still reports the end of playback.
                    fileSumLength = in.available() ;     //用于读取磁盘录像文件的时候
                } catch (Exception e) {
                    e.printStackTrace();
                    finishListenner.onFinish("");
                }
                // m_nCamType starts at 128 and is replaced by the version of each video frame; it
                // chooses the arguments for audio decoding.
                int m_nCamType = 128, nReadCount;
                byte[] h264byte;
                byte[] yuvbuff;
                byte[] timebyte ;
                byte[] sizebyte;
                //播放本地文件读取磁盘文件的方式
                fileReadCount = 0;
                nReadCount = 0;
                // StartAudio clears any queued audio before playback begins.
                StartAudio();
                m_nCamType = 128;
                while (isThreadRunning&&fileSumLength != 0) {
                    try {
                        if(fileSumLength != 0){
                            header = new byte[headerLength];
                            // The header bytes are counted before the read, so fileReadCount
                            // already covers this header when the payload length is checked
                            // against the bytes left.
                            fileReadCount += headerLength;
                            int read = in.read(header);
                            // A read of -1 or 0 is treated as the end of the file: the loop stops
                            // and playback is reported finished.
                            if (read == -1 || read == 0) {
                                isThreadRunning = false;
                                finishListenner.onFinish("");
                                break;
                            }
                        }
                        ByteBuffer bytebuf = ByteBuffer.wrap(header, 0, headerLength);
                        bytebuf.order(ByteOrder.LITTLE_ENDIAN);
                        frameInfo = FrameInfoUtils.getFrameInfo(bytebuf);
                        long curTime = new Date().getTime();    //当前时间
                        timebyte = new byte[4];
                        sizebyte = new byte[4];
                        FrameInfoUtils.byteToInt(sizebyte);
                        FrameInfoUtils.byteToInt(timebyte);
                        // A zero-length frame ends playback and notifies finishListenner.
                        if (frameInfo.length != 0) {
                            // The payload is read only when the start code matches and the length
                            // fits in the remaining bytes. For example, with fileSumLength 1000
                            // and fileReadCount 232, any length up to 768 is accepted.
                            if (frameInfo.getStartCode() == -1474975147 && frameInfo.length > 0
                                    && frameInfo.length <= fileSumLength - fileReadCount){
                                h264byte = new byte[frameInfo.length];
                                in.read(h264byte);
                                fileReadCount = fileReadCount + frameInfo.length;
                                nReadCount++;
                            }else {
                                LogTools.api("异常数据0xa815aa55");
                                finishListenner.onFinish("");
                                break;
                            }
                            int[] wAndh = new int[2];
                            // The output buffer is sized for 1280x720 YUV 4:2:0, which is
                            // 1280*720*3/2 = 1,382,400 bytes.
                            yuvbuff = new byte[1280 * 720 * 3 / 2];

                        // Types 6 and 8 go to the audio decoder. If the audio player is not
                        // playing, the loop ends without calling finishListenner.
                        if ((frameInfo.getType() == 6) || (frameInfo.getType() == 8)) {
                            if(!audioPlayer.isAudioPlaying()){
                                break;
                            }
                            //播放音频
                            if ((m_nCamType != 128 && m_nCamType != 126) || (frameInfo.getSample() == 0 && frameInfo.getIndex() == 0 && m_nCamType == 128)) {
                                NativeCaller.DecodeAudio(h264byte,frameInfo.length, 1,0, 0);
                            }else{
                                NativeCaller.DecodeAudio(h264byte,frameInfo.length, 0,frameInfo.getSample(), frameInfo.getIndex());
                            }
                            h264byte = null;
                        } else {
                            if (isThreadRunning){
                                // The version is taken from every non-audio frame, not only from
                                // the frames that get decoded.
                                m_nCamType = frameInfo.getVersion();
                                if (frameInfo.getType() == 0 || frameInfo.getType() == 1) {
                                    CLocalPlaySleep(frameInfo, timeRefresh); //按照实际帧率
                                }
                                // Type 1 frames are skipped until a decoded frame sets
                                // isIFrameSeen. This is unless the player was built with
                                // isSuccessive true.
                                if ((frameInfo.getType() == 0 || frameInfo.getType() == 1)&&(isIFrameSeen||frameInfo.type!=1)) {
                                    if (playID == CloudPresenter.PID) {
                                        int result = NativeCaller.DecodeH264Frame(h264byte, 0, yuvbuff, frameInfo.length, wAndh);
                                        if (result > 0 && isThreadRunning) {
                                            int width = wAndh[0];
                                            int height = wAndh[1];
                                            if (isThreadRunning){
                                                // The timestamp is seconds*1000 plus milliseconds;
                                                // for example, 12 s and 340 ms gives 12340.
                                                refreshListenner.onFinish(new RenderBean(yuvbuff, width, height, frameInfo.getSecondTime() * 1000L + frameInfo.getMiliTime()));
                                            }
                                        }
                                    }
                                    // This is set after any type 0 or 1 frame passes the gate,
                                    // even when playID does not match and nothing was decoded.
                                    isIFrameSeen=true;
                                    yuvbuff = null;
                                }
                            }

                        }
                        frameInfo = null;
                        frameInfo_order++;
                        } else {
                            finishListenner.onFinish("");
                            break;
                        }
                    } catch (Exception e) {
                        // A read error or a malformed frame ends playback, as bad data does.
                        e.printStackTrace();
                        finishListenner.onFinish("");
                        break;
                    }
                }
                // The stream is closed on every exit from the loop, including after a break.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    /**
     * The flag is checked at the top of the loop and before rendering, so a frame already being
     * read can still finish.
     */
    public void cancle(){
        isThreadRunning=false;
        StopAudio();
        NativeCaller.FreeDecodeAudio();
        // Unregistering stops BridgeService from queuing further audio into this player's buffer.
        BridgeService.setCloudAudioInterface(null);
    }
    /**
     * Sleeps for the frame-time gap minus the wall-clock gap. For example, frames 40 ms apart with
     * 15 ms elapsed gives a 25 ms sleep. A gap of 1000 ms or more is not slept but becomes the new
     * reference. A result of zero or less, meaning playback is behind, only resets the reference.
     */
    private void CLocalPlaySleep(FrameInfo frameInfo, RxOnFinishListenner<Long> timeRefresh) {
        if (lastFrameTime != 0 && lastPlayClock != 0) {
            long playClock = System.currentTimeMillis();
            long frameTime = (frameInfo.getSecondTime() * 1000L + frameInfo.getMiliTime());
            long time = (frameTime - lastFrameTime) - (playClock - lastPlayClock);
            if (time > 0) {
                if (time < 1000) {
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                playClock = System.currentTimeMillis();
                lastFrameTime = frameTime;
                lastPlayClock = playClock;
            } else {
                lastFrameTime = frameInfo.getSecondTime() * 1000L + frameInfo.getMiliTime();
                lastPlayClock = System.currentTimeMillis();
            }
        } else {
            lastFrameTime = frameInfo.getSecondTime() * 1000L + frameInfo.getMiliTime();
            lastPlayClock = System.currentTimeMillis();
        }

    }

    private void StartAudio() {
        // Synchronized on the player, so clearing the buffer and starting or stopping audio do not
        // interleave between threads.
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
        }
    }

    private void StopAudio() {
        synchronized (this) {
            // Audio is stopped before the buffer is cleared, the reverse of StartAudio.
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
        }
    }
}
