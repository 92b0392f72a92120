/*
 * Base subscriber that LoginModel extends for each request; subclasses override onNext and call
 * super.onNext to keep the shared handling. RxJava calls onStart before any reply, onNext for each
 * reply, then either onCompleted or onError. Both of those dismiss the dialog.
 */
package com.example.subscribers;

import android.content.Context;
import android.widget.Toast;

import com.example.bean.HttpResult;
import com.landalia.R;
import com.landalia.utils.SpUtil;
import com.daltelin.utils.ToastUtil;

import java.util.Map;

import rx.Subscriber;

import yph.library.utils.DialogUtil;

/**
 * Shared reply handling: a progress dialog while running (when asked for), ak and uid saved from
 * successful replies, and failures toasted.
 */
public class HttpResultSubscriber extends Subscriber<HttpResult>{

    private Context context;
    /**
     * The true default is always replaced by the constructor argument.
     */
    private boolean showDialog = true;

    public HttpResultSubscriber(Context context,boolean isShowDialog) {
        this.context = context;
        this.showDialog = isShowDialog;
    }

    @Override
    public void onStart() {
        if (showDialog) {
            DialogUtil.showProgressDialog(context,context.getString(R.string.please_wait));
        }
    }

    @Override
    public void onCompleted() {
        DialogUtil.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(context,context.getString(com.obbetia.zxphone.R.string.connect_fail),Toast.LENGTH_SHORT).show();
        DialogUtil.dismiss();
    }

    @Override
    public void onNext(HttpResult httpResult) {
        // When code is 0, data must be a Map or null. ak and uid are stored only if their keys are
        // present, so a reply without them leaves the stored values unchanged.
        if(httpResult.getCode() == 0){
           Map map = (Map) httpResult.getData();
           if(map!=null) {
               if (map.containsKey("ak")) {
                   SpUtil.getI().setAk((String) map.get("ak"));
               }
               if (map.containsKey("uid")) {
                   SpUtil.getI().setUid((String) map.get("uid"));
               }
           }
        }else{
            ToastUtil.show(httpResult.getMsg());
            DialogUtil.dismiss();
        }
    }
}
