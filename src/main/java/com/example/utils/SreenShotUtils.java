package com.example.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltelin.utils.BitmapUtil;
import com.daltelin.utils.ToastUtil;

import java.io.File;

public class SreenShotUtils {
    /**
     * Draws view as it shows into a PNG at file. With finish, the program has been saved: says so
     * and closes the view's activity.
     */
    public static void shoot(boolean finish, View view, File file) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath());
        if (finish) {
            ToastUtil.show("保存节目成功");
            Activity activity = getActivity(view.getContext());
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
