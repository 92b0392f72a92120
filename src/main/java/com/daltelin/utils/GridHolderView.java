/*
 * Supplies pages for a ConvenientBanner, each page a four-column grid of template types.
 * createView must run first, since it builds the grid that UpdateUI then fills with an adapter for
 * the page's list and a click handler.
 */
package com.daltelin.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dratara.FragmentTemplateTypeDetail;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseActivity;
import com.daltelin.bean.TemplateTypeBean;

import java.util.List;

import yph.library.ImageTextView;

/**
 * @类别 磨砖ConvenientBanner holderview
 *
 */
public class GridHolderView implements Holder<List<TemplateTypeBean>> {

	private GridView gridView;

	@Override
	public View createView(Context context) {
		gridView = new GridView(context);
		gridView.setNumColumns(4);
		return gridView;
	}

	@Override
	public void UpdateUI(final Context context, int position,
			final List<TemplateTypeBean> list) {
		// The context is cast to Activity here and to BaseActivity on click, so the banner must be
		// hosted in a BaseActivity.
		gridView.setAdapter(new CommonAdapter<TemplateTypeBean>((Activity)context,list,R.layout.item_template_type_gridview) {
			@Override
			protected void fillData(ViewHolder holder, int position) {
				ImageTextView imageText = holder.getView(R.id.imageText);
				imageText.setText(list.get(position).getName());
				imageText.setImageResource(list.get(position).getImg());
			}
		});
		
		// Clicking item N adds a new FragmentTemplateTypeDetail through the host, passing item N's
		// name with it.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((BaseActivity) context).addFragment(new FragmentTemplateTypeDetail(), list.get(position).getName());
			}
		});
	}
}
