/*
 * Fills and toggles a tip layout inside a given view for the no-network, failed-request and empty
 * states, each with its own image, title and subtitle. show reveals the view with id viewStub,
 * then sets the image and texts, and hide sets it to GONE.
 */
package yph.library.utils;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import yph.library.R;

public class TipLayoutUtil {

    public static void showNoNet(View view) {
        show(view, R.drawable.error_no_net,"没有网络", "请到网络设置查看您的网络是否有问题");
    }

    public static void showError(View view) {
        show(view, R.drawable.error_common,"请求失败", "请求失败,请稍后再试");
    }

    public static void showEmpty(View view) {
        show(view, R.drawable.error_empty,"暂无数据", view.getContext().getString(R.string.please_add));
    }

    public static void show(View view,@DrawableRes int drawableId,String titleStr,String subtitleStr) {
        // If view has no child with this id, findViewById returns null and the exception leaves
        // the view unchanged.
        try {
            view.findViewById(R.id.viewStub).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            return;
        }
        ImageView img = (ImageView) view.findViewById(R.id.error_image);
        TextView title = (TextView) view.findViewById(R.id.error_mainTitle);
        TextView subtitle = (TextView) view.findViewById(R.id.error_desc);

        img.setBackgroundResource(drawableId);
        title.setText(titleStr);
        subtitle.setText(subtitleStr);
    }

    public static void hide(View view) {
        try {
            view.findViewById(R.id.viewStub).setVisibility(View.GONE);
        } catch (Exception e) {
            // no tip layout in this view
        }
    }


}
