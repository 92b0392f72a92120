/*
 * Static helpers that build and show Android alert dialogs, a progress dialog, dimming popup
 * windows and overlay windows, each call doing its whole setup and display at once. The only
 * shared state is the static progress field, which showProgressDialog and dismiss keep in step so
 * that at most one tracked progress dialog is on screen. showPop pairs with the private
 * setBackgroundAlpha: showing a popup fades the activity window down, and the popup's dismiss
 * listener fades it back. showWindow returns the WindowManager so the caller can later remove the
 * overlay view.
 */
package yph.library.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.List;

import yph.library.R;

public class DialogUtil {
   /**
    * Holds only the most recently shown progress dialog. Showing another one dismisses the earlier
    * dialog first.
    */
   private static ProgressDialog progress;

    /**
     * Both buttons report to the same listener, which tells them apart by its which argument
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showDialog(Context context, String message, DialogInterface.OnClickListener mOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setPositiveButton("确定", mOnClickListener).setNegativeButton("取消", mOnClickListener).show();
    }

    /**
     * A tapped item reaches the listener with its index as which, and the dialog closes on the
     * tap.
     */
    public static void showListDialog(Context context, String[] itemsArray, DialogInterface.OnClickListener mOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(itemsArray, mOnClickListener).create().show();
    }

    public static void showListDialog(Context context,String message, String[] itemsArray, DialogInterface.OnClickListener mOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(itemsArray, mOnClickListener).setTitle(message).create().show();
    }

    /**
     * Copies the list into an array because the builder's setItems takes an array; an empty list
     * gives a dialog with no items.
     */
    public static void showListDialog(Context context, List<String> itemsList, DialogInterface.OnClickListener mOnClickListener) {
        String[] itemsArray = new String[itemsList.size()];
        for (int i = 0; i < itemsList.size(); i++) {
            itemsArray[i] = itemsList.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(itemsArray, mOnClickListener).create().show();
    }

    /**
     * Item 0 starts selected; item taps (which = index, 0 or more) and button taps (negative
     * button constants) share one listener, so it must check the sign of which.
     */
    public static void showSingleChoiceDialog(Context context, String[] itemsArray, DialogInterface.OnClickListener mOnClickListener) {
        new AlertDialog.Builder(context).setSingleChoiceItems(itemsArray, 0, mOnClickListener).setPositiveButton("确定", mOnClickListener).setNegativeButton("取消", mOnClickListener).create().show();
    }

    public static void showManyChoiceDialog(Context context, String[] itemsArray, DialogInterface.OnClickListener mOnClickListener, DialogInterface.OnMultiChoiceClickListener mOnMultiChoiceClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // All items start unchecked, with one checked-state slot per item.
        builder.setMultiChoiceItems(itemsArray, new boolean[itemsArray.length], mOnMultiChoiceClickListener).setPositiveButton("确定", mOnClickListener).setNegativeButton("取消", mOnClickListener).create().show();
    }

    public static void showCustomDialog(Context context,String message, View customV, DialogInterface.OnClickListener mOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setView(customV).setPositiveButton("确定", mOnClickListener).setNegativeButton("取消", mOnClickListener).show();
    }

    /**
     * Uses message as the title, not the body, and offers only a positive button.
     */
    public static void showCustomDialog_01(Context context,String message, View customV, DialogInterface.OnClickListener mOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(message).setView(customV).setPositiveButton("确定", mOnClickListener).show();
    }

    /**
     * No buttons are added, so the returned Dialog is the caller's handle for dismissing it; its
     * look comes from the CUSTOM_DIALOG style.
     */
    public static Dialog showCustomDialog_NoButton(Context context, View customV) {
        Dialog dialog=new Dialog(context, R.style.CUSTOM_DIALOG);
        dialog.setContentView(customV);
        dialog.show();
        return dialog;
    }

    /**
     * Dismissing first means a previous progress dialog is never left showing after the field is
     * overwritten.
     */
    public static void showProgressDialog(Context context, String message) {
        dismiss();
        progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.show();
    }

    /**
     * Does nothing when no dialog is tracked, and always clears the field so the next show starts
     * fresh.
     */
    public static void dismiss() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
        progress = null;
    }

    /**
     * Passes animationStyle 0, which skips setAnimationStyle and keeps the popup's default
     * animation.
     */
    public static PopupWindow showPop(final View showView, int w, int h, View anchor, int xoff, int yoff) {
        return showPop(showView,w,h,anchor,xoff,yoff,0);
    }

    /**
     * showView must belong to an Activity context, or the cast in the dimming calls throws
     * ClassCastException. The popup is focusable, and its transparent background with outside
     * touch lets a tap outside close it, which runs the listener that restores the window alpha.
     */
    public static PopupWindow showPop(final View showView, int w, int h, View anchor, int xoff, int yoff,int animationStyle) {
        PopupWindow pop = new PopupWindow(showView,w,h,true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        if(animationStyle>0){
            pop.setAnimationStyle(animationStyle);
        }
        pop.showAsDropDown(anchor,xoff,yoff);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha((Activity) showView.getContext(),0.75f, 1.0f,300);
            }
        });
        // Dims the window from 1.0 to 0.75 over 240 ms; the dismiss listener undoes it over 300
        // ms.
        setBackgroundAlpha((Activity) showView.getContext(),1.0f, 0.75f,240);
        return pop;
    }


    /**
     * Reuses the window's own LayoutParams object and writes it back on every frame. With the
     * default accelerate-decelerate interpolator, fading from 1.0 to 0.75 over 240 ms gives alpha
     * 0.875 at 120 ms.
     */
    private static void setBackgroundAlpha(final Activity context, float from, float to,int duration) {
        final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.alpha = (Float) animation.getAnimatedValue();
                context.getWindow().setAttributes(lp);
            }
        });
        animator.start();
    }


    /**
     * Places v at absolute x and y from the screen's top-left as a system alert window. It is not
     * focusable, so keys go to the window beneath, and not touch-modal, so touches outside v pass
     * through.
     */
    public static WindowManager showWindow(Context context, View v, int x, int y, int width, int height) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = x;
        params.y = y;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        params.width = width;
        params.height = height;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // update if the view is already attached, otherwise add it
        try {
            windowManager.updateViewLayout(v, params);
        } catch (Exception e) {
            // updateViewLayout throws when v is not yet attached, which sends the first call for a
            // view here.
            windowManager.addView(v, params);
        }
        return windowManager;
    }

}
