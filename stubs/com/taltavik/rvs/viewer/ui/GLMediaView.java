/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): the live-video view. It links
 * to the bound streamer through the Viewer stand-in and, once linked, shows a test picture (colour
 * bars with the CID, camera, time and play time) refreshed every second. Captures are JPEG files
 * of that picture; a recording is a file with an MP4 file-type box and a media-data box holding
 * one JPEG picture per second (no index box, so players do not play it).
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Simulates the link on a main-thread handler. bindCid registers the view with Viewer as a
 * watcher, sets linking, and queues linkDone after LINK_TIME only if Viewer already reports the
 * streamer online. Otherwise an ONLINE presence event queues it, and OFFLINE cancels both
 * runnables. linkDone starts frameTick, which raises playTime once a second through
 * setRenderPostion. Each state change calls refresh, which drops the cached bitmap so that
 * currentFrame redraws it; onDraw, captures and the recording all use that one cached frame.
 */
public class GLMediaView extends AbstractMediaView implements StreamerStateListener {

    public enum VideoRenderType {
        FIT_XY, FIT_CENTER
    }

    public interface LinkCameraStatusListener {
        void startToLink();

        void linkSucces();

        void linkFailed(String errorMsg);
    }

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;
    private static final long FRAME_INTERVAL = 1000;
    /** Time the stand-in takes to start a stream. */
    private static final long LINK_TIME = 500;
    private static final int[] BARS = {0xFFC0C0C0, 0xFFC0C000, 0xFF00C0C0, 0xFF00C000, 0xFFC000C0, 0xFFC00000, 0xFF0000C0};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VideoRenderType renderType = VideoRenderType.FIT_XY;
    private LinkCameraStatusListener linkListener;
    private long cid = -1;
    private int camIndex;
    private boolean linking;
    private boolean linked;
    private boolean soundOn = true;
    private boolean sendRevAudio;
    private int playTime;
    private Bitmap frame;
    private boolean rendererSet;

    private RandomAccessFile recordFile;
    private long mdatStart;

    private final Runnable linkDone = new Runnable() {
        @Override
        public void run() {
            linking = false;
            linked = true;
            playTime = 0;
            linkSucces();
            handler.removeCallbacks(frameTick);
            handler.post(frameTick);
        }
    };

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (linked) {
                setRenderPostion(0, 0, 0, playTime + 1);
                handler.postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    public GLMediaView(Context context) {
        super(context);
        // The picture is drawn by onDraw over the surface.
        setWillNotDraw(false);
    }

    /**
     * The render thread starts with the first surface, so a view that never gets a surface starts
     * no thread.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!rendererSet) {
            rendererSet = true;
            setRenderer(new Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    GLES20.glViewport(0, 0, width, height);
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }
            });
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }
        super.surfaceCreated(holder);
    }

    public void setVideoRenderType(VideoRenderType type) {
        this.renderType = type;
        refresh();
    }

    public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
        this.linkListener = listener;
    }

    /**
     * Links to a camera of a streamer: startToLink is reported on the main thread, then linkSucces
     * once the streamer is online, or linkFailed("STREAMER_OFFLINE") if it reports offline first.
     */
    public void bindCid(long cid, int camIndex) {
        this.cid = cid;
        this.camIndex = camIndex;
        linked = false;
        Viewer.getViewer().removeWatcher(this);
        Viewer.getViewer().addWatcher(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                linking = true;
                startLink();
                if (Viewer.getViewer().isStreamerOnline(GLMediaView.this.cid)) {
                    handler.postDelayed(linkDone, LINK_TIME);
                }
            }
        });
    }

    public void soundOn() {
        soundOn = true;
        refresh();
    }

    public void soundOff() {
        soundOn = false;
        refresh();
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isSendRevAudio() {
        return sendRevAudio;
    }

    public void startSendRevAudio() {
        sendRevAudio = true;
        refresh();
    }

    public void stopSendRevAudio() {
        sendRevAudio = false;
        refresh();
    }

    public boolean isRecordingVideo() {
        return recordFile != null;
    }

    public void startRecordVideo(String path) {
        if (recordFile != null) {
            return;
        }
        try {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            // file-type box: size, "ftyp", major brand, minor version, compatible brands
            file.writeInt(24);
            file.writeBytes("ftyp");
            file.writeBytes("isom");
            file.writeInt(0x200);
            file.writeBytes("isom");
            file.writeBytes("mp41");
            mdatStart = file.getFilePointer();
            // media-data box; its size is written when the recording stops
            file.writeInt(8);
            file.writeBytes("mdat");
            recordFile = file;
            writeRecordFrame();
        } catch (IOException e) {
            AvsLog.e(GLMediaView.class, "startRecordVideo()", e.toString());
        }
        refresh();
    }

    public boolean stopRecordVideo() {
        if (recordFile == null) {
            return false;
        }
        RandomAccessFile file = recordFile;
        recordFile = null;
        refresh();
        try {
            writeFrame(file);
            long end = file.length();
            file.seek(mdatStart);
            // The size of the mdat box is patched in place and counts its own 8-byte header, so a
            // header followed by two frames of 20000 bytes gives 40008.
            file.writeInt((int) (end - mdatStart));
            file.close();
            return true;
        } catch (IOException e) {
            AvsLog.e(GLMediaView.class, "stopRecordVideo()", e.toString());
            return false;
        }
    }

    /** Writes the picture now shown as a JPEG file; false while not linked. */
    public boolean takeCapture(String path) {
        if (!linked) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            boolean ok = currentFrame().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return ok;
        } catch (IOException e) {
            AvsLog.e(GLMediaView.class, "takeCapture()", e.toString());
            return false;
        }
    }

    @Override
    void setRenderPostion(int y, int u, int v, int playTime) {
        this.playTime = playTime;
        refresh();
        writeRecordFrame();
    }

    @Override
    void startLink() {
        if (linkListener != null) {
            linkListener.startToLink();
        }
    }

    @Override
    void linkSucces() {
        if (linkListener != null) {
            linkListener.linkSucces();
        }
    }

    @Override
    void linkFailed(String errorCode) {
        if (linkListener != null) {
            linkListener.linkFailed(errorCode);
        }
    }

    @Override
    public void onStreamerPresenceState(long streamerCid, StreamerPresenceState state) {
        // Events for other streamers are ignored, because every watcher registered with Viewer
        // receives them.
        if (streamerCid != cid) {
            return;
        }
        if (state == StreamerPresenceState.ONLINE) {
            if (linking) {
                handler.removeCallbacks(linkDone);
                handler.postDelayed(linkDone, LINK_TIME);
            }
        } else {
            handler.removeCallbacks(linkDone);
            handler.removeCallbacks(frameTick);
            linked = false;
            refresh();
            if (linking) {
                linking = false;
                linkFailed("STREAMER_OFFLINE");
            }
        }
    }

    @Override
    public void onSessionStateChange(long streamerCid, RvsSessionState state) {
    }

    @Override
    public void onStreamerConfigState(long streamerCid, StreamerConfigState state) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Viewer.getViewer().removeWatcher(this);
        handler.removeCallbacks(linkDone);
        handler.removeCallbacks(frameTick);
        linking = false;
        linked = false;
        // Closing the recording here writes the mdat size, so a view that is detached still leaves
        // a complete file.
        stopRecordVideo();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!linked) {
            canvas.drawColor(Color.BLACK);
            return;
        }
        Bitmap bmp = currentFrame();
        Rect dst;
        if (renderType == VideoRenderType.FIT_XY) {
            dst = new Rect(0, 0, getWidth(), getHeight());
        } else {
            // For a 1080x1080 view the scale is min(1.6875, 3) = 1.6875, which gives a 1080x607
            // picture at top (1080-607)/2 = 236, with black bands above and below it.
            float scale = Math.min(getWidth() / (float) FRAME_WIDTH, getHeight() / (float) FRAME_HEIGHT);
            int w = (int) (FRAME_WIDTH * scale);
            int h = (int) (FRAME_HEIGHT * scale);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            canvas.drawColor(Color.BLACK);
            dst = new Rect(left, top, left + w, top + h);
        }
        canvas.drawBitmap(bmp, null, dst, paint);
    }

    private void refresh() {
        frame = null;
        invalidate();
    }

    private Bitmap currentFrame() {
        if (frame == null) {
            frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(frame);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            int barBottom = FRAME_HEIGHT * 2 / 3;
            for (int i = 0; i < BARS.length; i++) {
                p.setColor(BARS[i]);
                c.drawRect(i * FRAME_WIDTH / BARS.length, 0, (i + 1) * FRAME_WIDTH / BARS.length, barBottom, p);
            }
            p.setColor(Color.rgb(16, 16, 32));
            c.drawRect(0, barBottom, FRAME_WIDTH, FRAME_HEIGHT, p);
            p.setColor(Color.WHITE);
            p.setTextSize(28);
            c.drawText("CID " + cid + "  CAM " + camIndex, 20, barBottom + 40, p);
            c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + String.format(Locale.US, "  %02d:%02d", playTime / 60, playTime % 60), 20, barBottom + 80, p);
            StringBuilder marks = new StringBuilder();
            if (recordFile != null) {
                marks.append("REC ");
            }
            if (sendRevAudio) {
                marks.append("TALK ");
            }
            marks.append(soundOn ? "SOUND" : "MUTE");
            p.setColor(recordFile != null ? Color.RED : Color.LTGRAY);
            c.drawText(marks.toString(), 20, barBottom + 110, p);
        }
        return frame;
    }

    private void writeRecordFrame() {
        if (recordFile != null) {
            try {
                writeFrame(recordFile);
            } catch (IOException e) {
                AvsLog.e(GLMediaView.class, "record", e.toString());
            }
        }
    }

    private void writeFrame(RandomAccessFile file) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        currentFrame().compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
        file.seek(file.length());
        file.write(jpeg.toByteArray());
    }
}
