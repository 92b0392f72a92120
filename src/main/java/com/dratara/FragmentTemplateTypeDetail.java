/*
 * Shows templates in a three-column grid and lets the user either open one for editing or pick
 * several to send. The radio group chooses the source: rbn1 shows the demo templates from
 * Template_Demo, and any other choice shows the user's templates from Template_My and reveals the
 * send button. In that second mode a tap toggles a template in listTemplate_Selected; otherwise a
 * tap opens EditActivity, and a long press always does. The send button passes a copy of the
 * selection to FragmentChooseDevice, and onResume reloads Template_My so edits show up on return.
 */
package com.dratara;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindLayout;
import butterknife.BindView;
import butterknife.OnClick;

import com.example.weight.SpacesItemDecoration;
import com.dratara.edit.EditActivity;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseSwipeFragment;
import com.daltelin.bean.Programs;
import com.daltelin.bean.Templates;
import com.daltelin.utils.DBServices;
import com.daltelin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@BindLayout(R.layout.fragment_template_type_detail)
public class FragmentTemplateTypeDetail extends BaseSwipeFragment {
    @BindView(R.id.rg)
    RadioGroup rg;

    @BindView(R.id.myTemplatetrecycler)
    RecyclerView newTemplateGv;

    ProgramAdaper programAdaper;
    /**
     * Shared by reference with the adapter, so it is refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<Templates> list = new ArrayList<>();
    List<Templates> listTemplate_My = new ArrayList<>();
    List<Templates> listTemplate_Demo = new ArrayList<>();

    //确定按钮
    @BindView(R.id.send)
    TextView send;

    //选中的成员列表
    List<Templates> listTemplate_Selected = new ArrayList<>();



    @OnClick(R.id.send)
    void send(View view) {
        if (listTemplate_Selected.isEmpty()) {
            ToastUtil.show("请至少选择一个节目");
        } else {
            // The selection is copied into a new list, so later clears of listTemplate_Selected on
            // a radio change or resume do not empty what was handed on.
            activity.addFragment(new FragmentChooseDevice(), new Programs(new ArrayList<>(listTemplate_Selected)));
        }

    }


    @Override
    protected boolean attachSwipe() {
        return false;
    }

    @Override
    protected void init() {
        List<Templates> listTem = new DBServices<Templates>(activity, "Template_Demo").getAllObj();
        for (Templates templates : listTem) {
            // Each demo template gets dbId -1 before it is shown or handed to EditActivity.
            templates.setDbId(-1);
            listTemplate_Demo.add(templates);
        }

        list.addAll(listTemplate_Demo);

        newTemplateGv.setLayoutManager(new GridLayoutManager(activity, 3));

        newTemplateGv.addItemDecoration(new SpacesItemDecoration(8));

        newTemplateGv.setAdapter(programAdaper = new ProgramAdaper(list));


        programAdaper.setmOnItemClickListener(new ProgramAdaper.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Templates templates = list.get(position);
                if (rg.getCheckedRadioButtonId() == R.id.rbn2) {
                    // contains and remove go by Templates.equals, and the row's selected state is
                    // set here to match the set.
                    if (listTemplate_Selected.contains(templates)) {
                        listTemplate_Selected.remove(templates);
                        view.setSelected(false);
                    } else {
                        listTemplate_Selected.add(templates);
                        view.setSelected(true);
                    }
                } else
                    startActivity(new Intent(activity, EditActivity.class).putExtra("templates", templates));
            }
        });//long click  to edit

        programAdaper.setmOnItemClickLongListener(new ProgramAdaper.OnRecyclerViewItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                startActivity(new Intent(activity, EditActivity.class).putExtra("templates", list.get(position)));
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                list.clear();
                // The adapter's bind resets every row to unselected, so the selection is cleared
                // too, keeping the set in line with what is drawn.
                listTemplate_Selected.clear();
                if (i == R.id.rbn1) {
                    send.setVisibility(View.GONE);
                    list.addAll(listTemplate_Demo);
                } else {
                    send.setVisibility(View.VISIBLE);
                    list.addAll(listTemplate_My);
                }
                programAdaper.notifyDataSetChanged();
            }
        });

    }


    /**
     * 刷新本地模版列表当操作后
     */
    private void refreshTemplate() {
        // Runs on every resume, including the first one after init. The grid is refilled only when
        // rbn2 is checked, but the user list and the selection are always reset.
        listTemplate_Selected.clear();
        listTemplate_My.clear();
        listTemplate_My.addAll(new DBServices<Templates>(activity, "Template_My").getAllObj());
        if (rg.getCheckedRadioButtonId() == R.id.rbn2) {
            list.clear();
            list.addAll(listTemplate_My);
            programAdaper.notifyDataSetChanged();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        refreshTemplate();
    }
}
