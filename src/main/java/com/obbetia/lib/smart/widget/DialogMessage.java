/*
 * Shows a short message in a centred AlertDialog sized from the screen width, then closes it after
 * a delay. The Dialog this class extends is not shown itself: showMessage shows the inner dialog
 * and returns this. A call such as showMessage(loadString).hide(HIDE_DELAY_TIME) therefore closes
 * it a second later.
 */
package com.obbetia.lib.smart.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbetia.lib.smart.R;

/**
 * 提示信息，在指定的时间后关闭Dialog
 */
public class DialogMessage extends Dialog {

    private TextView txtMsg;
    private Context context;
    private AlertDialog dialog;
    private int width;
    private int height;
    /**
     * Field initialisers run after the super constructor, so getContext already has the context
     * here.
     */
    public String successString = getContext().getResources().getString(R.string.lab_dilog_load_success);
    public String failString = getContext().getResources().getString(R.string.lab_dilog_load_fail);
    public String loadString = getContext().getResources().getString(R.string.lab_dilog_load);


    public DialogMessage(Context context) {
        super(context);
        this.context = context;
        initData();
        initView();
    }


    public DialogMessage(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initData();
        initView();
    }

    private void initData() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Both sizes come from the screen width: a 1080 px wide screen gives a 756 by 432 px
        // dialog.
        width = (int) (dm.widthPixels * 0.7);
        height = (int) (dm.widthPixels * 0.4);

    }

    private void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_msg_view, null);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        dialog = builder.create();
        dialog.setView(view);

    }

    public DialogMessage showMessage(String msg) {
        txtMsg.setText(msg);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        return this;
    }

    /**
     * 关闭当前dialog
     *
     * @param delayTime 关闭的延时时间
     */
    public void hide(long delayTime) {
        // Overloads Dialog.hide() rather than overriding it; mHandler handles the message on its
        // looper after delayTime ms.
        mHandler.sendEmptyMessageDelayed(1, delayTime);
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * dialog, and that thread needs one, as the main thread has. Any message dismisses the dialog,
     * whatever its what value.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
        }
    };

    public static final long HIDE_DELAY_TIME = 1000;


}
