/*
 * Binds a list of Templates to grid cells that show a name and a preview image, and turns taps and
 * long presses into position callbacks. The adapter itself is the click and long-click listener of
 * every cell. Each bind stores the row position in the cell's tag, and the handlers read that tag
 * back and pass it to whichever listener the owner has set. With no listener set, a tap does
 * nothing.
 */
package com.dratara;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.zxphone.R;
import com.daltelin.bean.Templates;
import com.daltelin.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgramAdaper extends RecyclerView.Adapter<ProgramAdaper.MyViewHolder>
		implements View.OnClickListener, View.OnLongClickListener {
	private List<Templates> programList = new ArrayList<>();

	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;

	/**
	 * Keeps the caller's list reference, not a copy, so the caller can change the list and then
	 * call notifyDataSetChanged.
	 */
	public ProgramAdaper(List<Templates> programList) {
		this.programList = programList;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.myprogramadpater, null);
	    MyViewHolder holder = new MyViewHolder(view);
	    view.setOnClickListener(this);
	    view.setOnLongClickListener(this);
		return holder;
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
		    //注意这里使用getTag方法获取数据
			int positon = (Integer) v.getTag();
			System.out.println("positon=="+positon);
			mOnItemClickListener.onItemClick(v, positon);
	    }
	}

	@Override
	public boolean onLongClick(View v) {
		 if (mOnItemLongClickListener != null) {
			 	int positon= (Integer) v.getTag();
		        mOnItemLongClickListener.onItemLongClick(v,positon);
		    }
		// Returns true even with no listener, which consumes the long press so the tap handler
		// does not also fire.
		return true;
	}
	public void setmOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
	
	public void setmOnItemClickLongListener(OnRecyclerViewItemLongClickListener mOnItemLongClickListener)
	{
		this.mOnItemLongClickListener=mOnItemLongClickListener;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		holder.name.setText(programList.get(position).getName());
		String iconPath = programList.get(position).getIcon();
		// A template with an icon path shows that file decoded at 300 by 300; an empty or null
		// path falls back to the built-in flower drawable.
		if (!TextUtils.isEmpty(iconPath)) {
			holder.preview.setImageBitmap(BitmapUtil.getBitmapFromFile(iconPath, 300, 300));
		} else {
			holder.preview.setImageResource(R.drawable.flower);
		}

		// Every bind clears the selected state, so a highlight set by a click listener is lost
		// when the cell is rebound or reused.
		holder.itemView.setSelected(false);

		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return programList.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView preview;
		private TextView name;

		public MyViewHolder(View itemView) {
			super(itemView);
			preview = (ImageView) itemView.findViewById(R.id.previw);
			name = (TextView) itemView.findViewById(R.id.tv_programname);
		}
	}

	/**
	 * RECYCLERVIEW ITEM CLICK LISTENER
	 *
	 *
	 */
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

    /**
     * LONG PRESSED LISTENER
     */
	public interface OnRecyclerViewItemLongClickListener {
		void onItemLongClick(View view, int position);
	}
}
