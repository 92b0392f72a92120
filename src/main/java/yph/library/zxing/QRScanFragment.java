/*
 * Shows a live camera preview and reads a QR code from it, giving the first text found to the
 * listener and then popping this page off the back stack. The camera is held only between onResume
 * and onPause, and the preview starts once both the camera and the surface exist, whichever comes
 * first. Frames arrive one at a time through a one-shot callback and are decoded on a background
 * HandlerThread. Each result goes back to the main thread, which either finishes or asks for the
 * next frame. The done flag, once set, stops frame handling and keeps onResume from reopening the
 * camera.
 */
package yph.library.zxing;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import yph.library.R;
import yph.library.TopBar;

/**
 * Scans a QR code with the camera. Preview frames are decoded one at a time on a worker thread;
 * the first code read is handed to the listener and the page closes. The back button closes it
 * without a result.
 */
public class QRScanFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final QRScanResultListener listener;
    /**
     * Decode results come back through this handler, so the camera, the flags and the views are
     * only touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set and cleared by the surface callbacks; openCamera reads it to decide whether the preview
     * can start now or must wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Set once in onDecoded and never cleared, so a fragment instance delivers at most one result.
     */
    private boolean done;
    private TextView hint;

    public QRScanFragment(QRScanResultListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qr_scan, container, false);
        // The page lies over the screen that opened it, so it takes the touches.
        view.setClickable(true);
        ((TopBar) view.findViewById(R.id.scanTopBar)).setOnTopbarClickListener(new TopBar.topbarClickListener() {
            @Override
            public void leftClick() {
                close();
            }

            @Override
            public void rightClick(View v) {

            }
        });
        hint = (TextView) view.findViewById(R.id.scanHint);
        surfaceHolder = ((SurfaceView) view.findViewById(R.id.scanSurface)).getHolder();
        surfaceHolder.addCallback(this);
        // The decode thread is started once for each created view and quit in onDestroyView.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a result, returning to this page does not open the camera again.
        if (!done) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on every pause and reopening in onResume keeps the camera held only while the
        // page is in front.
        releaseCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseCamera();
        // Stops surface callbacks from reaching this fragment once its view is gone.
        surfaceHolder.removeCallback(this);
        decodeThread.quit();
    }

    private void openCamera() {
        // Guards against opening a second camera when onResume runs again without a release in
        // between.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            // Only the on-screen preview is rotated for portrait; the bytes given to
            // onPreviewFrame keep the camera's own orientation and preview size.
            camera.setDisplayOrientation(90);
            if (hasSurface) {
                startPreview();
            }
            // A one-shot callback hands over only the next frame, so at most one frame is being
            // decoded at any time; it is re-armed after each miss.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            hint.setText(R.string.camera_open_fail);
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            hint.setText(R.string.camera_open_fail);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Clearing the field lets openCamera reopen later and tells pending decode results
            // that the camera is gone.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview itself is stopped by releaseCamera, not here.
        hasSurface = false;
    }

    /**
     * A preview frame (NV21) arrived: it is decoded on the worker thread. Without a code in it the
     * next frame is asked for.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (done || data == null) {
            return;
        }
        // The preview size is read while the camera is still at hand, so the worker only gets
        // plain ints and never touches the camera.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decodeFrame(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result may already have been handled between posting this frame and
                        // its answer arriving.
                        if (done) {
                            return;
                        }
                        if (text != null) {
                            onDecoded(text);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(QRScanFragment.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads a QR code from a camera frame whose first width*height bytes are the luminance
     * (the Y plane of NV21 / YUV420). Returns its text, or null when the frame holds none.
     */
    public static String decodeFrame(byte[] yuv, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height) without
        // mirroring, and only the first width*height bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(bitmap, hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void onDecoded(String text) {
        // Set before anything else so frames already queued are dropped.
        done = true;
        releaseCamera();
        close();
        listener.onResult(text);
    }

    private void close() {
        // When the fragment is not attached there is no manager and nothing is popped.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
