/*
 * Declares the native media entry points and keeps one lazily created instance, which gives native
 * code two routes back into Java. JPEG results arrive through onJpegResponse with a request id and
 * go to the RecvJpegListener. onGetVideoData asks the AutoPutVideodataforCbmd callback for a byte
 * buffer by video type. When no listener is set, the JPEG is dropped and the video request yields
 * null. Each setter replaces the stored reference, so only the latest listener is called.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

/**
 * no need to use, it only use for internal use.
 */
public class NativeMedia {

	/**
	 * Set through setRecvJpegListener; null stops delivery of JPEG results.
	 */
	private RecvJpegListener recvJpegListener;

	/**
	 * Supplies the byte buffers returned by onGetVideoData; null makes that method return null.
	 */
	private AutoPutVideodataforCbmd callback;

	public void setCallback(AutoPutVideodataforCbmd callback) {
		this.callback = callback;
	}

	public native long init();
	public native long destroy();

	public native int getYUVFrame(boolean needWait, long handle, long timestamp,
			byte[] y, byte[] u, byte[] v, int[] width, int frameIndex);

	public native int setPlayTime(boolean isLive, long handle, int second);
	public native long getFileNumPerDay(long handle);
	public native int stopStream(boolean isLive, long handle, int needok);
	public native long startLiveStream(long handle, boolean streamType,
			int quality, int sw, int sh);
	public native long startRecordStream(long handle, boolean streamType,
			String filename);
	public native long startCloudStream(long handle, String filename);
	public native int getPcmFrame(boolean islive, long handle,
			long timestamp, byte[] pcmdata);
	public native CloudFileInfo[] getCloudFileArray(long handle, int dayIndex);
	public native int[] getCloudFileCountPerdayArray(long handle, int timezone);
	public native long searchFileInfoList(long handle, int line, int limit,
			int start, int type, String sStartTime);
	public native long getFileIcon(long handle, String localpath);
	public native long getMediaDes(MediaDataDesc desc, boolean islive,
			long handle, long curTimestamp, int forward);
	public native int startLocalRecord(boolean islive, long handle,
			String localpath, int hasSoundRecord, int compressType);
	public native long getJpegLive(long handle, int quality, int sw, int sh);
	public native long getJpegFile(long handle, String filepath);
	public native long startBroadCastStream(String filename);
	public native long startLocalRecordFileStream(String filename);
	public native void getAudioRaw2(boolean isLive, long handle,
			byte[] buffer, long[] timestamp);
	public native void getVideoRaw2(boolean isLive, long handle,
			byte[] buffer, long[] timestamp);
	public native long initVideoDecoder(int format);
	public native int destroyVideoDecoder(long handle);
	public native int videoWriteData(long handle, byte[] data);
	public native long audioOpenWritenChannel(int type,
			int channelNo, int sampleRate, int bitRate, int bitsPreSample);
	public native byte[] getCloudIconData(long handle, int videoType);
	public native long audioCloseWritenChannel(long handle);
	public native int pauseStream(boolean islive, long handle);
	public native int resumeStream(boolean islive, long handle);
	public native int videoCloseWritenChannel(long handle);
	public native long audioWriteData(long handle, boolean playImm,
			long timestamp, short[] data, int len);
	public native long initAudioDecoder(int type);
	public native int destroyAudioDecoder(long handle);
	public native int stopLocalRecord(boolean islive, long handle);
	public native int getPcmFrame2(boolean islive, long handle,
			long timestamp, short[] pcmdata, int length);
	public native int resampleAudio(long handle, int percent, int retMethord,
			int dataIndex, int dataLen);
	public native long audioWriteData2(long handle, boolean playImm,
			long timestamp, byte[] data, int len);
	public native long videoOpenWritenChannel(int type,
			int framerate, int bitrate, int sw, int sh);

	private static NativeMedia instance;

	private NativeMedia() {

	}

	/**
	 * The first call creates the instance and later calls return the same one, so listeners set on
	 * it are shared by every caller.
	 */
	public static NativeMedia getInstance() {
		if (instance == null) {
			instance = new NativeMedia();
		}
		return instance;
	}

	public void setRecvJpegListener(RecvJpegListener l) {
		recvJpegListener = l;
	}

	/**
	 * Forwards the request id and bytes unchanged; with no listener set, the data is discarded.
	 */
	private void onJpegResponse(long requestId, byte[] jpegdata) {
		if (recvJpegListener != null) {
			recvJpegListener.onRecvJpeg(requestId, jpegdata);
		}
	}

	/**
	 * Returns whatever the callback gives for the video type, or null when no callback is set.
	 */
	byte[] onGetVideoData(int videoType) {
		if (callback != null) {
			return callback.onGetYUVData(videoType);
		} else {
			return null;
		}
	}

	/**
	 * An implementation that returns null gives the same result as having no callback set.
	 */
	public interface AutoPutVideodataforCbmd {
		byte[] onGetYUVData(int videoType);
	}
}
