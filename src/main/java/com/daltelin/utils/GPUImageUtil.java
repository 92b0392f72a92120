/*
 * Applies GPUImage filters to bitmaps, chosen by an integer flag. getFilter turns the flag into a
 * new filter object, and setImageFilter and getGPUImageFromAssets each feed a bitmap and that
 * filter into a fresh GPUImage and take back the filtered copy. Each flag equals its name's index
 * in filterNameArr, so a chooser built on that array can pass its selected position straight in.
 */
package com.daltelin.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

public class GPUImageUtil {
	/** 当前滤镜 */
	private static GPUImageFilter filter;
	/** 滤镜名称数组 */
	public static String[] filterNameArr = { "默认", "灰度", "模糊", "浮雕", "曝光", "黯淡",
			"对比", "玻璃球", "色调", "锐化", "素描" };
	private static int count;

	/**
	 * 根据滤镜标志得到相应的滤镜
	 * 
	 * @param GPUFlag
	 * @return
	 */
	public static GPUImageFilter getFilter(int GPUFlag) {
		// Flag 0, or any value outside 1–10, gives the plain filter, which leaves the picture as it
		// is. Each flag makes a new filter object.
		switch (GPUFlag) {
		case 1:
			filter = new GPUImageGrayscaleFilter();
			break;
		case 2:
			filter = new GPUImageBoxBlurFilter();
			break;
		case 3:
			filter = new GPUImageEmbossFilter();
			break;
		case 4:
			filter = new GPUImageExposureFilter();
			break;
		case 5:
			// Case 5 is the 黯淡 entry: a brightness offset of -0.3 darkens every pixel, while the
			// other cases use no-argument constructors.
			filter = new GPUImageBrightnessFilter(-0.3f);
			break;
		case 6:
			filter = new GPUImageContrastFilter();
			break;
		case 7:
			filter = new GPUImageGlassSphereFilter();
			break;
		case 8:
			filter = new GPUImageHueFilter();
			break;
		case 9:
			filter = new GPUImageSharpenFilter();
			break;
		case 10:
			filter = new GPUImageSketchFilter();
			break;

		default:
			filter = new GPUImageFilter();
			break;
		}
		// The static filter field is replaced on every call and returned, so it holds only the
		// most recently built filter.
		return filter;
	}

	/**
	 * 滤镜效果修改
	 * 
	 * @param imageView
	 * @param FilterFlag
	 */
	public static void setImageFilter(ImageView imageView, Bitmap bitmap,
			int FilterFlag) {
		// The filtered bitmap is rendered before the view is updated; the source comes from the
		// bitmap argument, not from what the view already shows.
		GPUImage gpuImage = new GPUImage(imageView.getContext());
		gpuImage.setImage(bitmap);
		gpuImage.setFilter(getFilter(FilterFlag));
		imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
	}

	/**
	 * 从Assets中读取图片
	 */
	public static Bitmap getGPUImageFromAssets(Context context, int FilterFlag) {

		AssetManager as = context.getAssets();
		Bitmap bitmap = null;
		try {
			// Always reads the fixed asset link.jpg; the stream is closed after decoding.
			InputStream is = as.open("link.jpg");
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			Log.e("GPUImage", "Error");
		}
		GPUImage gpuImage = new GPUImage(context);
		gpuImage.setImage(bitmap);
		gpuImage.setFilter(getFilter(FilterFlag));
		return gpuImage.getBitmapWithFilterApplied();

	}

	public static void changeSaturation(int curCount) {
		count = curCount;
	}

}
