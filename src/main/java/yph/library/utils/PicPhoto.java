/*
 * Offers the user a bottom popup to choose an image from the gallery or take a photo, then starts
 * the matching activity for a result. The calling Activity gets the answer in onActivityResult
 * under REQUEST_PIC or REQUEST_CAMERA, and for camera shots it reads the image from CAMERA_PATH.
 * Each button dismisses the popup before doing its work. The paths are built once from the
 * external storage root when the class loads.
 */
package yph.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.File;
import java.io.IOException;

import yph.library.R;

public class PicPhoto {
    public static final int REQUEST_PIC =1;
    public static final int REQUEST_CAMERA =2;

    private static final String rootPath = Environment.getExternalStorageDirectory().getPath()+"/ExampleApp/";
    private static final String IMG_FATHER_PATH = rootPath+"/img/";
    public static final String CAMERA_PATH = IMG_FATHER_PATH+"CameraTmp.jpg";
    public static final String HEAD_PATH = IMG_FATHER_PATH+"head.jpg";

    public static void show(final Activity act){
        final View view = act.findViewById(android.R.id.content);

        final View picPhotoLayout = LayoutInflater.from(act).inflate(R.layout.pic_photo,null);
        // Anchors the popup to the content view, full width, shifted up by 160 dp (for example 480
        // px at density 3).
        final PopupWindow popupWindow = DialogUtil.showPop(picPhotoLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,view,0,-ScreenUtil.dp2px(act,160),R.style.PIC_PHOTO_ANIM_STYLE);

        picPhotoLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        picPhotoLayout.findViewById(R.id.takePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                takePhoto(act);
            }
        });
        picPhotoLayout.findViewById(R.id.takePic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                takePic(act);
            }
        });
    }

    /**
     * Any image type may be chosen; the picked image's Uri comes back in the result Intent's data
     * under REQUEST_PIC.
     */
    private static void takePic(Activity act){
        File father = new File(IMG_FATHER_PATH);
        father.mkdirs();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        act.startActivityForResult(intent, REQUEST_PIC);
    }

    /**
     *
     * @param type image/jpeg png bmp pic(三星) gif image/*
     */
    private static void takePic(Activity act,String type){
        File father = new File(IMG_FATHER_PATH);
        father.mkdirs();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType(type);
        act.startActivityForResult(intent, REQUEST_PIC);
    }

    /**
     * Creates the empty target file first, reusing it if it already exists, and hands its file Uri
     * to the camera as EXTRA_OUTPUT so the photo is written to CAMERA_PATH. The result Intent may
     * then carry no data. On an IOException no camera is started and only a stack trace is
     * printed.
     */
    private static void takePhoto(Activity act){
        File father = new File(IMG_FATHER_PATH);
        father.mkdirs();

        File cameraTmp = new File(CAMERA_PATH);
        try {
            cameraTmp.createNewFile();
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraTmp));
            act.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
