/*
 * Implements a text box on an editing canvas that the user taps to select and then drags or
 * resizes by touch. A tap turns on drawFrame, which draws an outline with handle icons and opens a
 * popup menu whose buttons open EditActivity editors for this view or delete it; dismissing the
 * popup clears the frame. While the view is framed, a touch-down picks a zone from the touch
 * position, and each move shifts or resizes the view, then stores its position as FrameLayout
 * margins. getTextViewEntity saves position, size and text size as fractions of screenWidth and
 * screenHeight.
 */
package com.dratara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landalia.R;
import com.dratara.edit.EditActivity;
import com.daltelin.bean.Template;
import com.daltelin.utils.AnimUtil;
import com.daltelin.utils.ViewHelper;

import yph.library.utils.ScreenUtil;

public class DragScaleTextView extends TextView implements DragViewAnimHelper {
    /**
     * Raw screen coordinates of the previous touch event; each move measures its delta from these
     * and then overwrites them.
     */
    protected int lastX, lastY;
    /**
     * Reference size for the saved fractions; init takes both once, and the height excludes 48dp
     * plus another 40 pixels.
     */
    protected int screenWidth, screenHeight;

    protected Paint paint = new Paint();
    /**
     * True while the view is selected; it turns on the outline, the handles and drag handling in
     * onTouchEvent.
     */
    boolean drawFrame = false;

    public DragScaleTextView(Context context) {
        super(context);
        init();
    }

    public DragScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        screenHeight = getResources().getDisplayMetrics().heightPixels - ScreenUtil.dp2px(getContext(), 48) - 40;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setClickable(true);
        // Padding of offset on every side keeps the text clear of the outline and the handle icons
        // drawn on it.
        setPadding(offset, offset, offset, offset);
        setText("\n点击编辑文字\n");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPannel(v);
            }
        });
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Posted so getWidth and getHeight are read after layout; before layout they are zero, and
        // refitText would do nothing.
        post(new Runnable() {
            @Override
            public void run() {
                refitText(getText().toString(),getWidth(),getHeight());
            }
        });


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is inset by offset, and the three handles are centred on the top edge, on
        // the left edge and near the bottom-right corner of that outline.
        if (drawFrame) {
            paint.setColor(getContext().getResources().getColor(R.color.blue));
            paint.setStrokeWidth(4F);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(offset, offset, getWidth() - offset, getHeight() - offset, paint);

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), com.obbetia.zxphone.R.drawable.edit_up_down);

            canvas.drawBitmap(bmp, getWidth() / 2 - bmp.getWidth() / 2, -bmp.getWidth() / 2 + offset, paint);
            bmp = BitmapFactory.decodeResource(getResources(), com.obbetia.zxphone.R.drawable.edit_left_right);

            canvas.drawBitmap(bmp, -bmp.getWidth() / 2 + offset, getHeight() / 2 - bmp.getHeight() / 2, paint);
            bmp = BitmapFactory.decodeResource(getResources(), com.obbetia.zxphone.R.drawable.edit_scale);
            canvas.drawBitmap(bmp, getWidth() - bmp.getWidth() / 2 - 5 - offset, getHeight() - bmp.getWidth() / 2 - 5 - offset, paint);

        }


    }


    /**
     * Shrinks the text size one pixel at a time from the current size until the measured width
     * fits inside the horizontal padding and line count times font height fits inside the vertical
     * padding, then applies the size in pixels. A width of zero or less leaves the size unchanged.
     */
    private void refitText(String text, int textWidth,int textheight) {
        if (textWidth > 0) {
            Paint paint = new Paint();
            paint.set(getPaint());
            int availableWidth = textWidth - this.getPaddingLeft()
                    - this.getPaddingRight();
            int availableHeight= textheight - this.getPaddingTop()
                    - this.getPaddingBottom();
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            int textWidths = rect.width();
            float textSize = getTextSize();
            int textHeights = getFontHeight(textSize);
            // The line count is read once here and not re-read as the size drops, so inside the
            // loop only the font height changes the height test.
            int lineNum=getLineCount();
            // 逐步缩小字号直到文字能放进可用区域
            while (textWidths > availableWidth || lineNum*textHeights>availableHeight) {
                textSize = textSize - 1;
                paint.setTextSize(textSize);
                paint.getTextBounds(text, 0, text.length(), rect);
                textWidths = rect.width();
                textHeights = getFontHeight(textSize) ;
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }


    /**
     * Line height is descent minus top, rounded up, plus two; a descent of 5.2 and a top of -20.1
     * give ceil(25.3) + 2 = 28.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (Math.ceil(fm.descent - fm.top) + 2);
    }
    /**
     * 拖拽 方向
     */
    private int dragDirection;
    private static final int LEFT_TOP = 17;//左上角
    private static final int RIGHT_TOP = 18;//右上角
    private static final int LEFT_BOTTOM = 19;//左下角
    private static final int RIGHT_BOTTOM = 20;//右下角
    private static final int TOP = 21;//上边框
    private static final int LEFT = 22;//左边框
    private static final int BOTTOM = 23;//下边框
    private static final int RIGHT = 24;//右边框
    private static final int CENTER = 25;//中间

    /**
     * Bounds captured at touch-down; edge drags add to these across the whole gesture, and each
     * move lays the view out from them.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When the view is not selected, normal TextView handling runs, so a tap reaches the click
        // listener and opens the panel.
        if (!drawFrame)
            return super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Stops the parent from taking over the gesture during a drag; ACTION_UP releases
            // this.
            getParent().requestDisallowInterceptTouchEvent(true);
            oriLeft = getLeft();
            oriRight = getRight();
            oriTop = getTop();
            oriBottom = getBottom();
            lastY = (int) event.getRawY();
            lastX = (int) event.getRawX();
            // getX and getY are local to the view, which is what getDirection expects.
            dragDirection = getDirection((int) event.getX(), (int) event.getY());
        }
        delDrag(event, action);
        this.invalidate();
        return super.onTouchEvent(event);
    }
    /**
     * Applies one touch event to the view's bounds. Only the LEFT, CENTER, RIGHT_BOTTOM and TOP
     * zones change them; any other zone lays the view out again at its captured bounds.
     */
    protected void delDrag(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                switch (dragDirection) {
                    case LEFT:
                        left(dx);
                        break;
                    case CENTER:
                        center(dx, dy);
                        break;
                    case RIGHT_BOTTOM:
                        right(dx);
                        bottom(dy);
                        break;
                    case TOP:
                        top(dy);
                        break;
                }
                // Centre moves have already called layout with shifted bounds; edge drags lay out
                // from the adjusted captured bounds instead.
                if (dragDirection != CENTER) {

                    layout(oriLeft, oriTop, oriRight, oriBottom);
                }

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // Writing the new size and top-left corner into FrameLayout margins keeps the view
                // where the drag left it when the parent next lays out its children.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(), getHeight());
                params.setMargins(getLeft(), getTop(), 0, 0);
                setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Zero matches no zone, so later moves resize nothing until the next touch-down
                // picks a zone.
                dragDirection = 0;
                break;
        }
    }

    /**
     * Selects this view and shows its edit menu 30dip below it. The context must be an
     * EditActivity. The static EditActivity.pannelWindow holds the open menu, so any earlier menu
     * is dismissed before a new one opens.
     */
    private void showPannel(View v) {
        final EditActivity editActivity = (EditActivity) v.getContext();
        if (EditActivity.pannelWindow != null) {
            EditActivity.pannelWindow.dismiss();
        }
        drawFrame = true;
        invalidate();
        final View view = LayoutInflater.from(editActivity).inflate(com.obbetia.zxphone.R.layout.h_pop_menu_text, null);
        // The popup takes the width and height that ViewHelper reports for the inflated layout.
        final PopupWindow window = new PopupWindow(view, ViewHelper.getWidth(view), ViewHelper.getHeight(view));
        window.setOutsideTouchable(false);
        window.setFocusable(false);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.showAsDropDown(v, 0, ScreenUtil.dip2px(editActivity, 30F));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal deselects the view and asks the activity to remove its bottom bar.
                drawFrame = false;
                invalidate();
                editActivity.removeBottomBar();
            }
        });
        view.findViewById(com.obbetia.zxphone.R.id.animation).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinking the popup to one pixel instead of dismissing it keeps the frame drawn
                // while the activity shows its editor for this view.
                window.update(1, 1);
                editActivity.showAnimSelectLayout(DragScaleTextView.this);
            }
        });
        view.findViewById(com.obbetia.zxphone.R.id.content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.update(1, 1);
                editActivity.showTextInputLayout(DragScaleTextView.this);
            }
        });
        view.findViewById(com.obbetia.zxphone.R.id.style).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.update(1, 1);
                editActivity.showVpLayout(DragScaleTextView.this);
            }
        });
        view.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener; the removal casts the parent, so the
                // parent must be a FrameLayout.
                window.dismiss();
                ((FrameLayout) getParent()).removeView(DragScaleTextView.this);
            }
        });
        EditActivity.pannelWindow = window;
    }

    /**
     * 整体平移视图
     */
    private void center(int dx, int dy) {
        // Shifts all four edges by the same delta, so the size stays the same.
        int left = getLeft() + dx;
        int top = getTop() + dy;
        int right = getRight() + dx;
        int bottom = getBottom() + dy;
        layout(left, top, right, bottom);
    }

    /**
     * Each edge method keeps the content size inside the outline at least 50 pixels. With offset
     * 42, oriBottom 500 and oriTop dragged to 420, 500 - 420 - 84 is below 50, so oriTop becomes
     * 500 - 84 - 50 = 366.
     */
    private void top(int dy) {
        oriTop += dy;
        if (oriBottom - oriTop - 2 * offset < 50) {
            oriTop = oriBottom - 2 * offset - 50;
        }
    }

    private void bottom(int dy) {
        oriBottom += dy;
        if (oriBottom - oriTop - 2 * offset < 50) {
            oriBottom = oriTop + 50 + 2 * offset;
        }
    }

    private void right(int dx) {
        oriRight += dx;
        if (oriRight - oriLeft - 2 * offset < 50) {
            oriRight = oriLeft + 2 * offset + 50;
        }
    }

    private void left(int dx) {
        oriLeft += dx;
        if (oriRight - oriLeft - 2 * offset < 50) {
            oriLeft = oriRight - 2 * offset - 50;
        }
    }

    /**
     * Zones are bands 2 * offset wide inside each edge, corners tested first; x and y are local,
     * so right - left is the width.
     */
    protected int getDirection(int x, int y) {
        int band = 2 * offset;
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();
        int top = getTop();

        // With band 84 and a view 400 pixels wide, x 380 and y 10 fail LEFT_TOP; then y < 84 and
        // 400 - 380 = 20 < 84 give RIGHT_TOP.
        return x < band && y < band ? LEFT_TOP // 左上
                : y < band && right - left - x < band ? RIGHT_TOP // 右上
                : x < band && bottom - top - y < band ? LEFT_BOTTOM // 左下
                : (right - left - x < band && bottom - top - y < band ? RIGHT_BOTTOM // 右下
                : x < band ? LEFT// 左边
                : y < band ? TOP// 上边
                : right - left - x < band ? RIGHT// 右边
                : bottom - top - y < band ? BOTTOM// 底边
                : CENTER);// 中间
    }

    private String textStyle = "默认";

    public void setTextStyle(String textStyle) {
        // The initial value of textStyle selects the default typeface; any other value is loaded
        // as a font path under the app's assets.
        if (textStyle.equals("默认")) {
            setTypeface(Typeface.DEFAULT);
        } else {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), textStyle));
        }
        this.textStyle = textStyle;
    }

    public String getTextStyle() {
        return textStyle;
    }

    private String anim = "无动画";
    private int direction=0;
    private int animDelayTime = 0;
    private int animTime = 2;

    /**
     * Copies the four animation settings from the template entity and starts the animation only
     * when actionAnim is true.
     */
    public void setAnim(Template.TextViewEntity textBean, boolean actionAnim) {
        Template.AnimEntity animEntity = textBean.getAnimBean();
        anim = animEntity.getAnim();
        direction=animEntity.getDirection();
        animDelayTime = animEntity.getDelayTime();
        animTime = animEntity.getAnimTime();
        if (actionAnim)
            AnimUtil.startAnimation(this, textBean.getAnimBean());
    }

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
        this.direction=direction;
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
        this.animTime = animTime;
    }

    @Override
    public int getAnimTime() {
        return animTime;
    }

    /**
     * Returns null when the text is empty. Otherwise position and size are fractions of
     * screenWidth and screenHeight, so a view at left 270 on a screen 1080 pixels wide saves 0.25.
     * Text size is saved as a fraction of screenWidth.
     */
    public Template.TextViewEntity getTextViewEntity() {
        Template.TextViewEntity textViewEntity = null;
        if (!TextUtils.isEmpty(getText())) {
            textViewEntity = new Template.TextViewEntity();
            textViewEntity.setLeftPercent((float) getLeft() / screenWidth);
            textViewEntity.setWidthPercent((float) getWidth() / screenWidth);
            textViewEntity.setTopPercent((float) getTop() / screenHeight);
            textViewEntity.setHeightPercent((float) getHeight() / screenHeight);
            textViewEntity.setText(getText().toString());
            textViewEntity.setTextColor(getCurrentTextColor());
            textViewEntity.setTextSide(getTextSize() / screenWidth);
            textViewEntity.setTextStyle(textStyle);

            textViewEntity.setAnimBean(new Template.AnimEntity(anim, direction,animDelayTime, animTime));
        }
        return textViewEntity;
    }

}
