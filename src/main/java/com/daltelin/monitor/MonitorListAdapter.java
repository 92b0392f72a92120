/*
 * Binds a list of recorded monitor files, either videos or pictures, to list rows, and reuses each
 * row's views through a ViewHolder stored as the row's tag. Each bind fills in size, date, a
 * 200x200 thumbnail and, for ".mp4" entries only, a duration. It also attaches fresh click
 * listeners to the row. Open sends an ACTION_VIEW intent for the file. Delete asks for
 * confirmation, deletes the file, removes the entry from the held list and refreshes the adapter.
 */
package com.daltelin.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.R;
import com.daltelin.utils.BitmapUtil;
import com.daltelin.utils.FileUtils;

import java.io.File;
import java.util.List;

import yph.library.utils.DialogUtil;

public class MonitorListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so a removal in the delete handler also changes the caller's
	 * list. May be null, in which case getCount reports no rows.
	 */
	private List<Monitor> list;
    private Activity activity;
	private LayoutInflater inflater;

    public MonitorListAdapter(Activity activity, List<Monitor> list) {
    	this.list = list;
        this.activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before any data is set.
        return list==null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The row position serves as the id, so an id refers to a different entry after a row
        // above it is deleted.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle, and its child views are
        // looked up once and cached in the tag. A recycled row reads them back from the tag
        // instead.
        if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_monitor, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(com.obbetia.zxphone.R.id.img);
			holder.title = (TextView)convertView.findViewById(com.p2p.R.id.title);
			holder.size = (TextView)convertView.findViewById(R.id.size);
			holder.duration = (TextView)convertView.findViewById(R.id.duration);
			holder.date = (TextView)convertView.findViewById(com.obbetia.zxphone.R.id.date);	
			holder.open = (Button)convertView.findViewById(R.id.open);
			holder.delete = (Button)convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
        }
        else{
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // Every field is set again on each bind, because a recycled row still shows the previous
        // entry's text, image and duration visibility.
        final Monitor monitor = list.get(position);
        holder.size.setText(monitor.getSize());
        holder.date.setText(monitor.getDate());
        
		// Only the exact type ".mp4" counts as video. Any other type is shown as a picture with a
		// ".jpg" suffix and the duration hidden.
		if(monitor.getType().equals(".mp4")){
			holder.open.setText("播放");
			holder.title.setText(monitor.getName() + ".mp4");
			holder.duration.setVisibility(View.VISIBLE);
			holder.duration.setText(monitor.getDuration());
			// The thumbnail is decoded on each bind, on the calling thread.
			holder.img.setImageBitmap(FileUtils.getVideoBitmap(monitor.getPath(), 200, 200, 3));
		}else{
			holder.open.setText("查看");
			holder.title.setText(monitor.getName() + ".jpg");
			holder.duration.setVisibility(View.GONE);
			holder.img.setImageBitmap(BitmapUtil.getBitmapFromFile(monitor.getPath(), 200, 200));
		}
		
		// Both listeners below capture this file and this row's position.
		final File file = new File(monitor.getPath());
		
    	// The listener is replaced on every bind, so a recycled button always acts on the entry it
    	// currently shows.
    	holder.open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The MIME type is chosen by the same ".mp4" test used for the row's labels.
				if(monitor.getType().equals(".mp4")){
					intent.setDataAndType(Uri.fromFile(file),"video/mp4");
				}else{
					intent.setDataAndType(Uri.fromFile(file), "image/*");
				}
				activity.startActivity(intent);
			}
		});
    	
    	holder.delete.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			DialogUtil.showDialog(activity, "确认删除吗", new DialogInterface.OnClickListener() {
    				
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					// Only the positive button deletes. The entry leaves the list only if
    					// File.delete returns true, so a failed delete keeps the row.
    					if(which == DialogInterface.BUTTON_POSITIVE){
    						if(file.delete()){
    							list.remove(position);
    							notifyDataSetChanged();
    						}
    					}
    				}
    			});
    		}
    	});
        return convertView;
    }
    
    /**
     * Caches a row's child views so getView does not call findViewById each time the row is
     * reused.
     */
    public class ViewHolder{
    	public ImageView img;
    	public TextView title;
    	public TextView size;
    	public TextView duration;
    	public TextView date;
    	public Button open;
    	public Button delete;
    }
}
