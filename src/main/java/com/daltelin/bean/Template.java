/*
 * Serializable description of a templated page: a background string, an hw string, an integer
 * page-transformer choice, and lists of image and text elements. Each element places itself by
 * left, top, width and height percentages. It may also carry an AnimEntity holding an animation
 * name, a direction, a delay and a duration. Being Serializable lets the whole tree travel in a
 * Bundle, such as the "obj" argument that BaseActivity.addFragment sets.
 */
package com.daltelin.bean;

import java.io.Serializable;
import java.util.List;

public class Template implements Serializable{

    /**
     * Fixed so that serialized templates keep loading after compatible changes to this class.
     * TextViewEntity pins its own id, but ImageViewEntity and AnimEntity let the runtime derive
     * one from their current shape, so changing their fields changes their id.
     */
    private static final long serialVersionUID = -8927906665943182116L;
    private String background;
    private String hw;
    /**
     * Kept as a bare int; this class gives its values no meaning.
     */
    private int pageTransformer;
    /**
     * Both lists stay null until their setters run.
     */
    private List<ImageViewEntity> imageList;
    private List<TextViewEntity> textList;

    public int getPageTransformer() {
        return pageTransformer;
    }

    public void setPageTransformer(int pageTransformer) {
        this.pageTransformer = pageTransformer;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getHw() {
        return hw;
    }

    public void setHw(String hw) {
        this.hw = hw;
    }
    /**
     * Stores the caller's list itself, and getImageList returns that same reference, so later
     * edits through either reference change this template.
     */
    public void setImageList(List<ImageViewEntity> imageList) {
        this.imageList = imageList;
    }

    public void setTextList(List<TextViewEntity> textList) {
        this.textList = textList;
    }

    public List<ImageViewEntity> getImageList() {
        return imageList;
    }

    public List<TextViewEntity> getTextList() {
        return textList;
    }

    /**
     * Declared static, so an entity serializes without pulling in an enclosing Template. The
     * position fields are stored as given, with no range check.
     */
    public static class TextViewEntity implements Serializable{

        private static final long serialVersionUID = -671356689130876540L;
        private float leftPercent;
        private float topPercent;

        private float widthPercent;
        private float heightPercent;
        /**
         * Null until setAnimBean runs, so readers must allow for a missing animation.
         */
        private AnimEntity animBean;
        private String text;
        private float textSide;
        private String textStyle;
        private int textColor;


        public float getLeftPercent() {
            return leftPercent;
        }

        public void setLeftPercent(float leftPercent) {
            this.leftPercent = leftPercent;
        }

        public float getTopPercent() {
            return topPercent;
        }

        public void setTopPercent(float topPercent) {
            this.topPercent = topPercent;
        }

        public float getWidthPercent() {
            return widthPercent;
        }

        public void setWidthPercent(float widthPercent) {
            this.widthPercent = widthPercent;
        }

        public float getHeightPercent() {
            return heightPercent;
        }

        public void setHeightPercent(float heightPercent) {
            this.heightPercent = heightPercent;
        }

        public String getTextStyle() {
            return textStyle;
        }

        public void setTextStyle(String textStyle) {
            this.textStyle = textStyle;
        }

        public AnimEntity getAnimBean() {
            return animBean;
        }

        public void setAnimBean(AnimEntity animBean) {
            this.animBean = animBean;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public float getTextSide() {
            return textSide;
        }

        public void setTextSide(float textSide) {
            this.textSide = textSide;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }


    /**
     * Image counterpart of TextViewEntity: the same four percentage fields and animBean, plus an
     * integer filter and a srcPath string in place of the text settings.
     */
    public static class ImageViewEntity implements Serializable{
        private float leftPercent;
        private float topPercent;
        private float widthPercent;
        private float heightPercent;
        private int filter;
        private AnimEntity animBean;
        /**
         * A path string stored as given; nothing here checks that the file exists.
         */
        private String srcPath;

        public float getLeftPercent() {
            return leftPercent;
        }

        public void setLeftPercent(float leftPercent) {
            this.leftPercent = leftPercent;
        }

        public float getTopPercent() {
            return topPercent;
        }

        public void setTopPercent(float topPercent) {
            this.topPercent = topPercent;
        }

        public float getWidthPercent() {
            return widthPercent;
        }

        public void setWidthPercent(float widthPercent) {
            this.widthPercent = widthPercent;
        }

        public float getHeightPercent() {
            return heightPercent;
        }

        public void setHeightPercent(float heightPercent) {
            this.heightPercent = heightPercent;
        }

        public int getFilter() {
            return filter;
        }

        public void setFilter(int filter) {
            this.filter = filter;
        }

        public AnimEntity getAnimBean() {
            return animBean;
        }

        public void setAnimBean(AnimEntity animBean) {
            this.animBean = animBean;
        }

        public String getSrcPath() {
            return srcPath;
        }

        public void setSrcPath(String srcPath) {
            this.srcPath = srcPath;
        }
    }

    /**
     * Only a four-argument constructor exists, so every new instance needs all values up front,
     * and the setters allow later edits. The constructor takes anim first, while the fields list
     * it last.
     */
    public static  class AnimEntity implements Serializable{

        public AnimEntity(String anim, int direction, int delayTime, int animTime) {
            this.anim = anim;
            this.direction = direction;
            this.delayTime = delayTime;
            this.animTime = animTime;
        }

        private int direction;
        /**
         * Delay and duration are plain ints; this class applies no unit or bounds to them.
         */
        private int delayTime;
        private int animTime;
        private String anim;

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(int delayTime) {
            this.delayTime = delayTime;
        }

        public int getAnimTime() {
            return animTime;
        }

        public void setAnimTime(int animTime) {
            this.animTime = animTime;
        }

        public String getAnim() {
            return anim;
        }

        public void setAnim(String anim) {
            this.anim = anim;
        }
    }
}
