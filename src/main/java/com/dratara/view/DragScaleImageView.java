/*
 * Provides an image placeholder for an editing canvas that the user can tap, move and resize, and
 * that records itself as a template entry. A tap opens a popup panel from EditActivity and turns
 * on drawFrame. While drawFrame is set, touch events go through getDirection and delDrag to move
 * the view or stretch one edge, and dismissing the popup turns drawFrame off again. Images arrive
 * either through the uCrop bitmap callback, which saves a copy to disk, or through setImageSrc;
 * both set srcPath, which filtering and getImageViewEntity need. Animation settings are held in
 * fields and exposed through the DragViewAnimHelper methods.
 */
package com.dratara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dratara.Constants;
import com.dratara.edit.EditActivity;
import com.obbetia.zxphone.R;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.daltelin.bean.Template;
import com.daltelin.utils.AnimUtil;
import com.daltelin.utils.BitmapUtil;
import com.daltelin.utils.GPUImageUtil;
import com.daltelin.utils.TimeUtil;
import com.daltelin.utils.ToastUtil;
import com.daltelin.utils.ViewHelper;

import yph.library.utils.ScreenUtil;

public class DragScaleImageView extends ImageView implements BitmapLoadCallback, DragViewAnimHelper {
    protected int screenWidth;
    protected int screenHeight;
    protected Paint paint = new Paint();
    boolean drawFrame = false;
    /**
     * Codes for the touch zone found by getDirection; dragDirection holds one of these, or 0 when
     * no drag is in progress.
     */
    private static final int LEFT_TOP = 17;
    private static final int RIGHT_TOP = 18;
    private static final int LEFT_BOTTOM = 19;
    private static final int RIGHT_BOTTOM = 20;
    private static final int TOP = 21;
    private static final int LEFT = 22;
    private static final int BOTTOM = 23;
    private static final int RIGHT = 24;
    private static final int CENTER = 25;
    /**
     * Raw screen coordinates of the previous touch event; screen coordinates are used because
     * local ones shift as the view itself moves under the finger.
     */
    protected int lastX;
    protected int lastY;
    /**
     * Bounds captured on ACTION_DOWN; edge drags move these and relayout from them, while a CENTER
     * drag ignores them.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    private int dragDirection;
    /**
     * Filter index last applied by setImgFilter, 0 meaning the unfiltered bitmap.
     */
    private int imgFilter = 0;
    String srcPath;
    private String anim = "无动画";
    private int direction = 0;
    private int animDelayTime = 0;
    private int animTime = 2;

    public DragScaleImageView(Context context) {
        super(context);
        init();
    }

    public DragScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // Display height less fixed amounts; with screenWidth it is the denominator for the
        // percentages in getImageViewEntity.
        screenHeight = getResources().getDisplayMetrics().heightPixels - ScreenUtil.dp2px(getContext(), 48) - 40;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setImageDrawable(getResources().getDrawable(R.drawable.add_picture));
        // Being clickable makes super.onTouchEvent return true, so the view keeps receiving MOVE
        // and UP events during a drag, and a plain tap opens the panel.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPannel(v);
            }
        });
        // Padding by offset keeps the image inside the frame drawn in onDraw, leaving room for the
        // handle icons that sit on its edges.
        setPadding(offset, offset, offset, offset);
        setScaleType(ScaleType.FIT_XY);
    }

    // 绘制边框
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame and handles show only while the panel is open; each handle icon is centred on
        // the frame line it drags: top middle, left middle, and the bottom right corner.
        if (drawFrame) {
            paint.setColor(getContext().getResources().getColor(com.landalia.R.color.blue));
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(offset, offset, getWidth() - offset,
                    getHeight() - offset, paint);
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.edit_up_down);
            canvas.drawBitmap(bmp, getWidth() / 2 - bmp.getWidth() / 2,
                    -bmp.getWidth() / 2 + offset, paint);
            bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.edit_left_right);
            canvas.drawBitmap(bmp,
                    -bmp.getWidth() / 2 + offset,
                    getHeight() / 2 - bmp.getHeight() / 2, paint);
            bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.edit_scale);
            canvas.drawBitmap(bmp, getWidth() - bmp.getWidth() / 2 - 5 - offset, getHeight()
                    - bmp.getWidth() / 2 - 5 - offset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without the frame, touches fall through to normal click handling, which opens the panel.
        if (!drawFrame)
            return super.onTouchEvent(event);
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Stops the parent from taking the gesture for itself while the view is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            oriLeft = getLeft();
            oriRight = getRight();
            oriTop = getTop();
            oriBottom = getBottom();
            lastY = (int) event.getRawY();
            lastX = (int) event.getRawX();
            // getX and getY are local to the view, which is what getDirection compares against its
            // size.
            dragDirection = getDirection((int) event.getX(), (int) event.getY());
        }
        delDrag(event, action);

        invalidate();
        return super.onTouchEvent(event);
    }


    /**
     * Handles UP and MOVE for a drag whose starting state onTouchEvent has already recorded on
     * DOWN.
     */
    protected void delDrag(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_UP:
                dragDirection = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Bakes the position reached through layout() into margins; without this the
                // parent's next layout pass would put the view back where its old params said.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
                lp.setMargins(getLeft(), getTop(), 0, 0);
                setLayoutParams(lp);
                break;

            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not from ACTION_DOWN, because lastX
                // and lastY are reset after every move.
                int offsetX = (int) event.getRawX() - lastX;
                int offsetY = (int) event.getRawY() - lastY;
                // only the handles drawn in onDraw are draggable
                switch (dragDirection) {
                    case RIGHT_BOTTOM:
                        right(offsetX);
                        bottom(offsetY);
                        break;
                    case TOP:
                        top(offsetY);
                        break;
                    case LEFT:
                        left(offsetX);
                        break;
                    case CENTER:
                        center(offsetX, offsetY);
                        break;
                    default:
                        break;
                }
                // Edge drags apply the clamped ori bounds; dragging the left handle 30 px right
                // from oriLeft 100 relayouts with left 130 and the other sides unchanged. CENTER
                // has already called layout itself.
                if (dragDirection != CENTER) {
                    layout(oriLeft, oriTop, oriRight, oriBottom);
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath) {
        // Resets to WRAP_CONTENT so the view takes the loaded bitmap's size instead of the
        // placeholder's.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
        setImageBitmap(bitmap);
        // A copy is saved under a timestamped name, and later filtering re-reads this file rather
        // than the picked input.
        srcPath = Constants.rootPath + TimeUtil.getTime() + ".jpg";
        BitmapUtil.saveBitmap(bitmap, srcPath);
    }

    @Override
    public void onFailure(@NonNull Exception bitmapWorkerException) {
    }

    public void setImageSrc(String srcPath) {
        this.srcPath = srcPath;
        // Unlike onBitmapLoaded, this keeps the given path and writes no copy.
        setImageBitmap(BitmapUtil.getBitmapFromFile(srcPath, 1000, 1000));
    }

    private void showPannel(View v) {
        // The view must live in an EditActivity, whose static pannelWindow holds the open panel,
        // so opening this panel first dismisses any other view's.
        EditActivity editActivity = (EditActivity) v.getContext();
        if (EditActivity.pannelWindow != null)
            EditActivity.pannelWindow.dismiss();
        drawFrame = true;
        invalidate();
        View view = LayoutInflater.from(editActivity).inflate(R.layout.h_pop_menu_img, null);
        final PopupWindow window = new PopupWindow(view, ViewHelper.getWidth(view), ViewHelper.getHeight(view));
        // The popup neither takes focus nor closes on outside touches, so the frame stays up while
        // the user drags the view beneath it.
        window.setOutsideTouchable(false);
        window.setFocusable(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.showAsDropDown(v, 0, ScreenUtil.dip2px(editActivity, 30));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This is the only place the frame is turned off, which also ends drag handling in
                // onTouchEvent.
                drawFrame = false;
                invalidate();
                editActivity.removeBottomBar();
            }
        });
        view.findViewById(R.id.animation).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinking the popup to 1x1 hides it without dismissing, so the frame and drag
                // handling stay active while the animation selector is shown.
                window.update(1, 1);
                editActivity.showAnimSelectLayout(DragScaleImageView.this);
            }
        });
        view.findViewById(R.id.change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                editActivity.pickFromGallery(DragScaleImageView.this);
            }
        });
        view.findViewById(R.id.filter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters need the source file, so an empty placeholder only gets a toast.
                if (srcPath == null)
                    ToastUtil.show("请先给此图片控件添加图片");
                else {
                    window.update(1, 1);
                    editActivity.showFilterSelectLayout(DragScaleImageView.this);
                }
            }
        });
        view.findViewById(com.landalia.R.id.delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first clears the frame and bottom bar; the removal assumes the parent
                // is a FrameLayout.
                window.dismiss();
                ((FrameLayout) getParent()).removeView(DragScaleImageView.this);
            }
        });
        EditActivity.pannelWindow = window;
    }

    private void center(int offsetX, int offsetY) {
        // Moves the whole view by the delta from its current bounds, keeping width and height.
        int left = getLeft() + offsetX;
        int top = getTop() + offsetY;
        int right = getRight() + offsetX;
        int bottom = getBottom() + offsetY;
        layout(left, top, right, bottom);
    }

    private void top(int offsetY) {
        oriTop += offsetY;
        // Keeps at least 50 px of content inside the frame insets: with oriBottom 200 and offset
        // 10, moving oriTop from 100 to 150 would leave 30, so it is clamped to 200 - 20 - 50 =
        // 130.
        if (oriBottom - oriTop - 2 * offset < 50) {
            oriTop = oriBottom - 2 * offset - 50;
        }
    }

    private void bottom(int offsetY) {
        oriBottom += offsetY;
        // Same 50 px minimum as top; here the bottom edge is pushed back to oriTop + 50 + 2 *
        // offset.
        if (oriBottom - oriTop - 2 * offset < 50) {
            oriBottom = oriTop + 50 + 2 * offset;
        }
    }

    private void right(int offsetX) {
        oriRight += offsetX;
        if (oriRight - oriLeft - 2 * offset < 50) {
            oriRight = oriLeft + 2 * offset + 50;
        }
    }

    private void left(int offsetX) {
        oriLeft += offsetX;
        if (oriRight - oriLeft - 2 * offset < 50) {
            oriLeft = oriRight - 2 * offset - 50;
        }
    }

    protected int getDirection(int x, int y) {
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();
        int top = getTop();
        // Touch zones are 2 * offset wide along each side; corners are tested before edges so they
        // win where two bands overlap. With a 200x100 view and offset 10, (190, 95) gives
        // RIGHT_BOTTOM, (5, 50) gives LEFT and (100, 50) gives CENTER.
        int band = 2 * offset;
        if (x < band && y < band) {
            return LEFT_TOP;
        }
        if (y < band && (right - left) - x < band) {
            return RIGHT_TOP;
        }
        if (x < band && (bottom - top) - y < band) {
            return LEFT_BOTTOM;
        }
        if ((right - left) - x < band && (bottom - top) - y < band) {
            return RIGHT_BOTTOM;
        }

        if (x < band) {
            return LEFT;
        }
        if (y < band) {
            return TOP;
        }
        if ((right - left) - x < band) {
            return RIGHT;
        }
        if ((bottom - top) - y < band) {
            return BOTTOM;
        }
        return CENTER;
    }

    public void setImgFilter(int imgFilter) {
        // Decodes from srcPath each time, so a new filter replaces the old one instead of
        // stacking; the index is kept only when decoding gives a bitmap.
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(srcPath, 1000, 1000);
        if (bitmap != null) {
            if (imgFilter == 0)
                setImageBitmap(bitmap);
            else
                GPUImageUtil.setImageFilter(this, bitmap, imgFilter);
            this.imgFilter = imgFilter;
        }
    }

    public int getImgFilter() {
        return imgFilter;
    }

    public void setAnim(Template.ImageViewEntity imgBean, boolean actionAnim) {
        // Copies the template's animation settings into the fields and plays them at once only
        // when actionAnim is set.
        Template.AnimEntity animEntity = imgBean.getAnimBean();
        anim = animEntity.getAnim();
        direction = animEntity.getDirection();
        animDelayTime = animEntity.getDelayTime();
        animTime = animEntity.getAnimTime();
        if (actionAnim)
            AnimUtil.startAnimation(this, imgBean.getAnimBean());
    }

    /**
     * The DragViewAnimHelper accessors below only read and write the fields that
     * getImageViewEntity saves.
     */
    @Override
    public void setAnim(String anim) {
        this.anim = anim;
    }

    @Override
    public String getAnim() {
        return anim;
    }

    @Override
    public void setAnimDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public int getAnimDirection() {
        return direction;
    }

    @Override
    public void setAnimDelayTime(int animDelayTime) {
        this.animDelayTime = animDelayTime;
    }

    @Override
    public int getAnimDelayTime() {
        return animDelayTime;
    }

    @Override
    public void setAnimTime(int animTime) {
        this.animTime=animTime;
    }

    @Override
    public int getAnimTime() {
        return animTime;
    }

    public Template.ImageViewEntity getImageViewEntity() {
        // A view with no image yields null, so empty placeholders are not saved.
        if (TextUtils.isEmpty(srcPath))
            return null;
        Template.ImageViewEntity imageViewEntity = new Template.ImageViewEntity();
        // Position and size are stored as fractions of screenWidth and screenHeight; a view at
        // left 108 on a 1080 px wide screen gets leftPercent 0.1.
        imageViewEntity.setLeftPercent((float) getLeft() / screenWidth);
        imageViewEntity.setWidthPercent((float) getWidth() / screenWidth);
        imageViewEntity.setTopPercent((float) getTop() / screenHeight);
        imageViewEntity.setHeightPercent((float) getHeight() / screenHeight);
        imageViewEntity.setSrcPath(srcPath);
        imageViewEntity.setFilter(imgFilter);
        imageViewEntity.setAnimBean(new Template.AnimEntity(anim, direction, animDelayTime, animTime));
        return imageViewEntity;
    }
}
