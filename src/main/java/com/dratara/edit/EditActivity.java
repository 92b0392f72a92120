/*
 * Runs a multi-page program editor. A ViewPager shows one page per Template in `list`, built by
 * TabsFragmentAdapter. The list comes from an incoming Templates extra, or starts as one blank
 * page. The top-right menu handles page-level work: preview, adding draggable image and text
 * views, picking a background, saving to the database, adding and deleting pages, and setting a
 * page transition. Per-element editors are bottom bars built inside `linearLayout`, and every
 * show* method clears the previous bar first. A background image travels from pickFromGallery
 * through onActivityResult, the UCrop crop screen, handleCropResult and setImageUri to
 * onBitmapLoaded, which paints the current page.
 */
package com.dratara.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindLayout;
import butterknife.BindView;

import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;
import com.dratara.preview.PreviewActivity;
import com.dratara.view.ColorPickerSeekBar;
import com.dratara.view.DragScaleImageView;
import com.dratara.view.DragScaleTextView;
import com.dratara.view.DragViewAnimHelper;
import com.dratara.view.ViewPagerAdapter;
import com.obbetia.zxphone.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;
import com.daltelin.base.BaseActivity;
import com.daltelin.bean.Template;
import com.daltelin.bean.Templates;
import com.daltelin.utils.AnimUtil;
import com.daltelin.utils.BitmapUtil;
import com.daltelin.utils.DBServices;
import com.daltelin.utils.GPUImageUtil;
import com.daltelin.utils.KeyBoardUtil;
import com.daltelin.utils.PageTransformerUtil;
import com.daltelin.utils.TimeUtil;
import com.daltelin.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import yph.library.TopRightMenu.MenuItem;
import yph.library.TopRightMenu.TopRightMenu;
import yph.library.utils.DialogUtil;
import yph.library.utils.ScreenUtil;

/**
 * Implements BitmapLoadCallback so that the background image decoded after cropping is delivered
 * back to this activity through onBitmapLoaded.
 */
@BindLayout(R.layout.activity_edit)
public class EditActivity extends BaseActivity implements BitmapLoadCallback {
    /**
     * Request code that onActivityResult uses to tell a gallery pick apart from UCrop's own
     * REQUEST_CROP result.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    /**
     * Base name of the crop output in the cache directory, so every crop writes to the same file
     * and replaces the previous one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Host for the bottom editing bar; each show* method empties it with removeBottomBar before
     * adding a new bar, so only one bar is shown at a time.
     */
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.vp)
    public ViewPager vp;
    /**
     * Replaced by a new instance whenever pages are added or deleted, so keep no long-lived
     * reference to an older adapter.
     */
    public TabsFragmentAdapter adapter;
    /**
     * Static, so it is shared by every instance of this activity; it is dismissed when non-null on
     * a pager touch, when the menu opens and in onDestroy.
     */
    public static PopupWindow pannelWindow;
    /**
     * Empty until the program has been saved once with an industry chosen; the save branch is
     * picked from this value.
     */
    private String  type = "";
    /**
     * Page models shared by reference with the adapter; menu items 5 and 6 mutate this list and
     * then rebuild the adapter from it.
     */
    List<Template> list = new ArrayList<>();
    String          templatesName  = "";
    /**
     * Stays -1 for a program that has not been stored; after the first save it is copied back from
     * the saved Templates.
     */
    int             templatesDbId  = -1;
    /**
     * Defaults to 10 and is overwritten from an incoming program; it is passed to
     * adapter.getTemplates for both preview and save and is never changed by the menu.
     */
    int             oneShowTime    = 10;
    /**
     * Industry labels offered on a first save; the chosen entry, picked by dialog index, becomes
     * the program's type.
     */
    String[]        types          = {"酒店", "旅游", "服装", "教育", "企业", "促销", "医疗"};
    public String iconPath;
    /**
     * Records whether the currently checked animation button has already been tapped once since
     * its check changed; a further tap then opens the settings bar.
     */
    boolean isFirstClick = false;

    /**
     * Fills `list` before the adapter is created, so the pager starts with either the passed
     * program's pages or a single blank page.
     */
    @Override protected void init() {
        if(getIntent().hasExtra("templates")) {
            Templates templates = (Templates) getIntent().getSerializableExtra("templates");
            templatesName = templates.getName();
            templatesDbId = templates.getDbId();
            list.addAll(templates.getTemplateList());
            oneShowTime = templates.getOneShowTime();
            type = templates.getType();
        }else{
            // A new program gets one empty page so the pager is never empty; menu item 6 keeps
            // that by refusing to delete the last page.
            list.add(new Template());
        }
        // Returns false, so the pager still gets the touch and can swipe; the only side effect is
        // closing the panel on the first finger down.
        vp.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if(pannelWindow != null) {
                        pannelWindow.dismiss();
                    }
                }
                return false;
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // The title shows a 1-based page number over the page count; for example, position
                // 1 with three pages gives "(2/3)".
                topBar.setTitleText("节目编辑" + "(" + (position + 1) + "/" + list.size() + ")");
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter receives the same list object, so later list changes must be followed by a
        // new adapter for the pager to show them.
        vp.setAdapter(adapter = new TabsFragmentAdapter(EditActivity.this, list));
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Closes any panel still open when the activity is destroyed, because the static field is
        // not tied to the activity's lifetime.
        if(pannelWindow != null) {
            pannelWindow.dismiss();
        }
    }

    /**
     * Builds a new menu on each click. The click handler branches on the index of each item, so
     * the order of addMenuItem calls and the position checks below must stay in step.
     */
    @Override public void rightClick(View v) {
        if(pannelWindow != null) {
            pannelWindow.dismiss();
        }
        TopRightMenu mTopRightMenu = new TopRightMenu(this);
        mTopRightMenu.setHeight(ScreenUtil.dp2px(activity,380))
                .setWidth(ScreenUtil.dp2px(activity,180))
                .showIcon(false)
                .addMenuItem(new MenuItem("预览"))
                .addMenuItem(new MenuItem("添加图片"))
                .addMenuItem(new MenuItem("添加文字"))
                .addMenuItem(new MenuItem("背景图片"))
                .addMenuItem(new MenuItem("保存"))
                .addMenuItem(new MenuItem("添加页"))
                .addMenuItem(new MenuItem("删除当前页"))
                .addMenuItem(new MenuItem("设置此页切换样式"))
                .addMenuItem(new MenuItem("设置单页显示时长"))
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        if(position == 0) {
                            // Preview gets a Templates object built from the current pages with
                            // oneShowTime, so unsaved edits are previewed.
                            startActivity(new Intent(activity, PreviewActivity.class).putExtra("template", adapter.getTemplates(oneShowTime)));
                        }else if(position == 1) {
                            // Wrap-content parameters let the new draggable view size itself; it
                            // is added to the content frame of the page currently shown.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            adapter.getCurrentItem().frameLayoutContent.addView(new DragScaleImageView(activity), params);
                        }else if(position == 2) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            adapter.getCurrentItem().frameLayoutContent.addView(new DragScaleTextView(activity), params);
                        }else if(position == 3) {
                            // Passes this activity as the callback, so the cropped and decoded
                            // image ends up in onBitmapLoaded as the current page's background.
                            pickFromGallery(EditActivity.this);
                        }else if(position == 4) {
                            // Built once and captured by the dialog listeners, so the same object
                            // collects the time, name, type and icon before it is stored.
                            final Templates templates = adapter.getTemplates(oneShowTime);
                            // A program with only one blank page is not saved at all.
                            if(isEmptyTemplates(templates)){
                                ToastUtil.show("当前为空节目，无需保存");
                            }else{
                                // Pre-filled with the stored name; for a new program this is the
                                // empty string, so the user must type a name.
                                final EditText editText = new EditText(activity);
                                editText.setText(templatesName);
                                DialogUtil.showCustomDialog_01(activity, "请输入节目名", editText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        String name = editText.getText().toString();
                                        // A blank name shows a message and returns before anything
                                        // is written.
                                        if(name.isEmpty()){
                                            ToastUtil.show("名字不能为空");
                                            return;
                                        }
                                        templates.setCreatTime(TimeUtil.getTime("yyyy-MM-dd HH:mm"));
                                        templates.setName(name);

                                        // An empty type marks a program not yet in the database.
                                        // The user then picks an industry and it is stored with
                                        // saveObj, which gives it its type and dbId. A stored
                                        // program keeps its type and dbId and goes through
                                        // saveOrUpdateObj.
                                        if(type.equals("")){
                                            // The chosen row index `which` selects an entry of
                                            // `types`; the save happens only after this second
                                            // choice.
                                            DialogUtil.showListDialog(activity, "请选择行业", types, new DialogInterface.OnClickListener() {
                                                @Override public void onClick(DialogInterface dialog, int which) {
                                                    templates.setType(types[which]);
                                                    // saveScreenShot runs before iconPath is read on the
                                                    // next line; iconPath is not assigned anywhere in
                                                    // this class.
                                                    adapter.getCurrentItem().saveScreenShot(true);
                                                    templates.setIcon(iconPath);
                                                    new DBServices<>(activity, "Template_My").saveObj(templates);
                                                    // Copying type and dbId back makes a later save in
                                                    // this session take the update branch instead of
                                                    // storing a second copy.
                                                    type = templates.getType();
                                                    templatesDbId = templates.getDbId();
                                                }
                                            });
                                        }else{
                                            templates.setType(type);
                                            adapter.getCurrentItem().saveScreenShot(true);
                                            templates.setIcon(iconPath);
                                            // Reusing the stored dbId makes saveOrUpdateObj target
                                            // the existing record for this program.
                                            templates.setDbId(templatesDbId);
                                            new DBServices<>(activity, "Template_My").saveOrUpdateObj(templates);
                                        }
                                    }
                                });
                            }

                        }else if(position == 5) {
                            // Called while the current page still exists, before the adapter and
                            // its pages are replaced by a new adapter.
                            adapter.getCurrentItem().refreshTemplate();
                            list.add(new Template());
                            vp.setAdapter(adapter = new TabsFragmentAdapter(EditActivity.this, list));
                        }else if(position== 6) {
                            // Keeps at least one page; deleting from a one-page program only shows
                            // a message.
                            if(list.size() == 1) {
                                ToastUtil.show("页数不能小于1");
                                return;
                            }
                            // Deletes by pager index; for example, on the second of three pages,
                            // index 1 is removed, and the rebuilt adapter shows the remaining two.
                            list.remove(vp.getCurrentItem());
                            vp.setAdapter(adapter = new TabsFragmentAdapter(EditActivity.this, list));
                        }else if(position == 7){
                            DialogUtil.showListDialog(activity, PageTransformerUtil.getChineseList(), new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    // Stores the chosen transformer index as a tag on the page's
                                    // content frame, keyed by R.id.pageTransformer, so it travels
                                    // with that page.
                                    adapter.getCurrentItem().frameLayoutContent.setTag(R.id.pageTransformer, which);
                                }
                            });
                        }else if(position == 8){
                            // Only informs the user; oneShowTime is not changed here.
                            ToastUtil.show("每页显示时长为10秒，暂时不能更改");
                        }
                    }
                })
                .showAsDropDown(v, 0, 0);
    }

    /**
     * True only for exactly one page with no images and no text. Two blank pages count as
     * non-empty and can be saved.
     */
    private boolean isEmptyTemplates(Templates templates) {
        return templates.getTemplateList().size() == 1 && templates.getTemplateList().get(0).getImageList().isEmpty() && templates.getTemplateList().get(0).getTextList().isEmpty();
    }


    /**
     * Opens an openable image chooser. The callback is stored before the activity starts, because
     * the decoded result is delivered later through setImageUri.
     */
    public void pickFromGallery(BitmapLoadCallback bitmapLoadCallback) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        setBitmapLoadCallback(bitmapLoadCallback);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }


    /**
     * Builds one radio button per animation from AnimUtil.getAnimMap. Each button uses the map
     * value as its id and the key as its label, and the button matching the element's current
     * animation is checked.
     */
    public void showAnimSelectLayout(final DragViewAnimHelper v) {
        removeBottomBar();
        View animView = LayoutInflater.from(this).inflate(R.layout.bottombar_anim_hscro, null);
        RadioGroup hRg = (RadioGroup) animView.findViewById(R.id.hRg);
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ScreenUtil.dp2px(activity, 70), RadioGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 10;
        hRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, @android.support.annotation.AnimRes int checkedId) {
                // A button whose map value is 0 takes the else branch and records the no-animation
                // label without playing a preview.
                if(checkedId != 0) {
                    final RadioButton rbn = (RadioButton)group.findViewById(checkedId);
                    final String text = rbn.getText().toString();
                    // Stores the animation name first, then plays it on the element with its
                    // current direction as a preview.
                    v.setAnim(text);
                    ((View)v).startAnimation(AnimUtil.getAnim(((View)v), text, v.getAnimDirection()));
                    // A tap on an unchecked button checks it, which installs this listener and
                    // clears the flag, and then the same tap sets the flag. A later tap on the
                    // now-checked button changes no check, so it reaches the else branch.
                    rbn.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            if(!isFirstClick) {
                                isFirstClick = true;
                            }else{
                                //针对含有方向设置的动画，再次点击时，显示设置方向窗口
                                showAnimSetVpLayout(v, text.contains("移") || text.contains("弹"));
                            }
                        }
                    });
                }else{
                    v.setAnim("无动画");
                }
                // Cleared on every check change, including the programmatic setChecked below, so a
                // pre-selected animation also needs one tap to arm the flag before a second tap
                // opens settings.
                isFirstClick = false;
            }
        });
        // Buttons are added in the map's key iteration order, and the listener is already set, so
        // checking the current one here runs onCheckedChanged too.
        Map<String,Integer> map = AnimUtil.getAnimMap();
        String curAnim = v.getAnim();
        Iterator<String> it = map.keySet().iterator();
        while(it.hasNext()) {
            String key = it.next();
            RadioButton rbn = getRbn(map.get(key), key);
            hRg.addView(rbn, params);
            // getAnim() must not return null here, since equals is called on it.
            if(curAnim.equals(key)) {
                rbn.setChecked(true);
            }
        }
        linearLayout.addView(animView);
        linearLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
    }

    /**
     * Builds a tabbed bar with an optional direction page, then delay and duration pages. The
     * inner pager consumes every touch (onTouch returns true), so its pages change only through
     * the tabs.
     */
    private void showAnimSetVpLayout(final DragViewAnimHelper view, boolean showDirect) {
        removeBottomBar();
        List<View> views = new ArrayList<>();
        View vpLayout = LayoutInflater.from(this).inflate(R.layout.bottombar_vp, null);
        ViewPager vp = (ViewPager)vpLayout.findViewById(R.id.easy_vp);
        vp.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        EasySlidingTabs easySlidingTabs = (EasySlidingTabs)vpLayout.findViewById(R.id.easy_sliding_tabs);
        String[] vpTitle;
        // With showDirect, the direction page is added first and the title array gains a leading
        // entry, so views and titles stay the same length.
        if(showDirect) {
            View animView = LayoutInflater.from(this).inflate(R.layout.bottombar_anim_hscro, null);
            RadioGroup hRg = (RadioGroup) animView.findViewById(R.id.hRg);
            final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ScreenUtil.dp2px(activity, 70), RadioGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            // Arrow index, button id and animation direction are the same 0–3 value, in the order
            // of directions.
            int n = view.getAnimDirection();
            // For example, a stored direction of 2 checks the "↑" button, and picking "←" passes
            // id 1 to setAnimDirection.
            String[] directions = {"→","←","↑","↓"};
            for(int i=0; i<directions.length; i++){
                RadioButton rbn = getRbn(i, directions[i]);
                hRg.addView(rbn, params);
                if(i == n) {
                    rbn.setChecked(true);
                }
            }
            hRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(RadioGroup group, @AnimRes int checkedId) {
                    view.setAnimDirection(checkedId);
                }
            });
            views.add(animView);
            vpTitle = new String[]{"方向", "延时", "耗时"};
        }else{
            vpTitle = new String[]{"延时", "耗时"};
        }
        // The label passed here also decides which property the seek bar edits, so it must match
        // the string tested in MySeekBarChangeListener exactly, trailing space included.
        views.add(new MySeekBarChangeListener(view, "延时时间 ").getLayoutView());
        views.add(new MySeekBarChangeListener(view, "动画时间 ").getLayoutView());
        vp.setAdapter(new ViewPagerAdapter(views, vpTitle));
        easySlidingTabs.setViewPager(vp);
        linearLayout.addView(vpLayout);
        linearLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
    }

    /**
     * The id comes from the caller, so each group listener receives that same index or map value
     * as checkedId. The transparent button drawable hides the radio circle and leaves the selector
     * background to show the selection.
     */
    private RadioButton getRbn(int id, String text) {
        RadioButton rbn = new RadioButton(this);
        rbn.setPadding(0, 20, 0, 20);
        rbn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        rbn.setId(id);
        rbn.setBackgroundResource(R.drawable.seletor_square_frame_blue);
        rbn.setText(text);
        rbn.setGravity(Gravity.CENTER);
        return rbn;
    }

    /**
     * Builds a three-tab bar for a text element: a color picker, seven size buttons and font
     * buttons. The inner pager blocks swiping, so tabs are the only way to switch.
     */
    public void showVpLayout(final DragScaleTextView textView) {
        removeBottomBar();
        List<View> views = new ArrayList<>();
        View vpLayout = LayoutInflater.from(this).inflate(R.layout.bottombar_vp, null);
        View cPkLayout = LayoutInflater.from(this).inflate(R.layout.bottombar_vp_colorpicker, null);
        ViewPager vp = (ViewPager)vpLayout.findViewById(R.id.easy_vp);
        vp.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        EasySlidingTabs easySlidingTabs = (EasySlidingTabs)vpLayout.findViewById(R.id.easy_sliding_tabs);
        ColorPickerSeekBar cPkBar = (ColorPickerSeekBar)cPkLayout.findViewById(R.id.colorpicker);
        cPkBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                textView.setTextColor(color);
            }

        });
        views.add(cPkLayout);
        int i;
        View animView = LayoutInflater.from(this).inflate(R.layout.bottombar_anim_hscro, null);
        RadioGroup hRg = (RadioGroup) animView.findViewById(R.id.hRg);
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ScreenUtil.dp2px(activity, 70), RadioGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 10;
        // Maps the pixel size to a size step by integer division. For example, 63 px and 80 px
        // both give 3. Sizes below 21 px or from 168 px up give a step outside 1–7, so no button
        // is checked.
        int n = (int)textView.getTextSize()/21;
        for(i = 1; i<8; i++){
            RadioButton rbn = getRbn(i, i + "号");
            hRg.addView(rbn, params);
            if(i == n) {
                rbn.setChecked(true);
            }
        }
        hRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, @AnimRes int checkedId) {
                // Step i becomes i*21 pixels; for example, button 4 sets 84 px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkedId*21);
            }
        });
        views.add(animView);

        View textStyView = LayoutInflater.from(this).inflate(R.layout.bottombar_anim_hscro, null);
        RadioGroup rg = (RadioGroup)textStyView.findViewById(R.id.hRg);
        String textStyle = textView.getTextStyle();
        // Button id i labels with textStyName[i] and matches against textStyRes[i]; entry 0 has
        // the same text in both arrays.
        for(i=0; i<textStyName.length; i++){
            RadioButton rbn = getRbn(i, textStyName[i]);
            rg.addView(rbn, params);
            if(textStyRes[i].equals(textStyle)){
                rbn.setChecked(true);
            }
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, @AnimRes int checkedId) {
                // checkedId indexes textStyRes directly, so the two arrays must keep the same
                // length and order.
                textView.setTextStyle(textStyRes[checkedId]);
            }
        });
        views.add(textStyView);
        vp.setAdapter(new ViewPagerAdapter(views, new String[]{"颜色", "大小", "字体"}));
        easySlidingTabs.setViewPager(vp);
        linearLayout.addView(vpLayout);
        linearLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
    }
    /**
     * Display labels, parallel to textStyRes below: the entry at each index names the value stored
     * on the text view at the same index.
     */
    private String[] textStyName = {"默认", "华文新魏", "华文彩云", "方正准圆"};
    private String[] textStyRes = {"默认", "hwxw.TTF", "hwcy.TTF", "fzzy.TTF"};
    /**
     * Each button's id is its index in GPUImageUtil.filterNameArr, so checking a button passes
     * that index to setImgFilter and the current filter index decides which button starts checked.
     */
    public void showFilterSelectLayout(final DragScaleImageView imageView) {
        removeBottomBar();
        View animView = LayoutInflater.from(this).inflate(R.layout.bottombar_anim_hscro, null);
        RadioGroup hRg = (RadioGroup) animView.findViewById(R.id.hRg);
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ScreenUtil.dp2px(activity, 70), RadioGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 10;
        int imgFilter = imageView.getImgFilter();
        for(int i=0; i<GPUImageUtil.filterNameArr.length; i++){
            RadioButton rbn = getRbn(i, GPUImageUtil.filterNameArr[i]);
            hRg.addView(rbn, params);
            if(imgFilter == i){
                rbn.setChecked(true);
            }
        }
        hRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                imageView.setImgFilter(checkedId);
            }
        });
        linearLayout.addView(animView);
        linearLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
    }


    /**
     * Shows a fresh, empty input. Confirming closes the keyboard, copies the typed text into the
     * given view and removes the bar; nothing changes until confirm.
     */
    public void showTextInputLayout(final TextView textView) {
        removeBottomBar();
        View editView = LayoutInflater.from(this).inflate(R.layout.bottombar_edittext, null);
        final EditText editText = (EditText)editView.findViewById(R.id.editText);
        editView.findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                KeyBoardUtil.closeKeybord(activity, editText);
                textView.setText(editText.getText().toString());
                removeBottomBar();
            }
        });
        linearLayout.addView(editView);
        linearLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
    }

    /**
     * Empties the bar container; every show* method calls this first so bars never stack.
     */
    public void removeBottomBar() {
        linearLayout.removeAllViews();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Each instance inflates its own seek-bar layout. The label string selects whether progress
     * edits the element's delay or its duration.
     */
    class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
        View layoutView;
        TextView textView;
        SeekBar seekBar;
        String type;
        DragViewAnimHelper view;

        public MySeekBarChangeListener(DragViewAnimHelper view,String type) {
            layoutView = LayoutInflater.from(activity).inflate(R.layout.bottombar_vp_anim_time, null);
            textView = (TextView) layoutView.findViewById(com.p2p.R.id.text);
            seekBar = (SeekBar) layoutView.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(this);
            this.type = type;
            this.view = view;
            // The label starts at 0s. setProgress then fires onProgressChanged whenever the stored
            // value differs from the bar's current progress, which rewrites the label and writes
            // the same value back. A stored 0 fires nothing, and the label is already right.
            textView.setText(type + "0s");
            if(type.equals("延时时间 "))
                seekBar.setProgress(view.getAnimDelayTime());
            else
                seekBar.setProgress(view.getAnimTime());
        }

        public View getLayoutView() {
            return layoutView;
        }

        @Override public void onProgressChanged(SeekBar s, int progress, boolean b) {
            // Progress is used directly as the seconds value; for example, 3 shows the label with
            // "3s" and passes 3 to the setter.
            textView.setText(type + progress + "s");
            if(type.equals("延时时间 "))
                view.setAnimDelayTime(progress);
            else
                view.setAnimTime(progress);
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
    /**
     * Only RESULT_OK routes by request code. A gallery pick starts cropping and a finished crop
     * loads the image. UCrop's error result is checked separately, whatever the request code.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                // On RESULT_OK, `data` is dereferenced without a null check.
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startCropActivity(selectedUri);
                } else {
                    Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + ".jpg";

        // The crop output goes to the fixed file name in the app cache directory.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(activity);
    }
    /**
     * Sometimes you want to adjust more options, it's done via {@link com.yalantis.ucrop.UCrop.Options} class.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        // Output is JPEG at quality 90. Free-style cropping is off, so the crop frame cannot be
        // dragged to a free shape, and the bottom controls stay visible.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        // You can pass your UI widget configs here
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);
        return uCrop.withOptions(options);
    }
    private void handleCropResult(@NonNull Intent result) {
        // No output Uri means nothing is loaded. Any exception from starting the decode is only
        // printed.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                setImageUri(resultUri,null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //-----裁剪回调----------------------------------------
    BitmapLoadCallback bitmapLoadCallback;
    public void setBitmapLoadCallback(BitmapLoadCallback bitmapLoadCallback) {
        this.bitmapLoadCallback = bitmapLoadCallback;
    }
    //裁剪模块加载图片深度优化
    public void setImageUri(@NonNull Uri imageUri, @Nullable Uri outputUri) throws Exception {

        // Decoding starts only if pickFromGallery registered a callback; the image is requested
        // within 800 by 800 and decoded in the background.
        if (bitmapLoadCallback != null)
            BitmapLoadUtils.decodeBitmapInBackground(this, imageUri, outputUri, 800, 800, bitmapLoadCallback);

    }


    /**
     * 0 means not yet computed; the first getMaxBitmapSize call computes the value and caches it
     * for later calls.
     */
    private int mMaxBitmapSize = 0;
    public int getMaxBitmapSize() {
        if (mMaxBitmapSize <= 0) {
            mMaxBitmapSize = BitmapLoadUtils.calculateMaxBitmapSize(this);
        }
        return mMaxBitmapSize;
    }
    @Override public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath) {
        // Paints the decoded bitmap on the content frame of the page that is current when decoding
        // finishes, not necessarily the page that was current when picking began.
        adapter.getCurrentItem().frameLayoutContent.setBackgroundDrawable(new BitmapDrawable(bitmap));
        // Saves a copy under a material folder in external storage, named by the current time,
        // then tags the page frame with that path under R.id.bgSrcPath so the file path stays with
        // the page.
        String bgSrcPath = Environment.getExternalStorageDirectory().getPath() + "/material/" + TimeUtil.getTime() + ".jpg";
         BitmapUtil.saveBitmap(bitmap, bgSrcPath);
         adapter.getCurrentItem().frameLayoutContent.setTag(R.id.bgSrcPath, bgSrcPath);
    }

    @Override public void onFailure(@NonNull Exception bitmapWorkerException) {

    }


}
