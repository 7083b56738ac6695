/*
 * Binds a list of Content items to list rows, picking each row's layout from whether the item is
 * flagged first and from the layout value given at construction. getItemViewType reads each item's
 * view type, which Content derives from its first flag. This lets the list recycle header rows
 * only into header rows and ordinary rows only into ordinary rows. getView inflates a row only
 * when no recycled row is supplied and caches its child views in a ContentHolder stored as the
 * row's tag. It then fills the title, the date, the hits or description where the layout allows,
 * and the image.
 */
package com.evvovik.soekamti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovik.soekamti.R;
import com.evvovik.soekamti.model.Content;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContentAdapter extends ArrayAdapter<Content>{

	Context context;
	int layout;
	private LayoutInflater inflater;
	ArrayList<Content> contentList = new ArrayList<Content>();
	/**
	 * Overwritten at the start of each getView call with the item being bound, so between calls it
	 * holds the last bound item.
	 */
	Content content;

	public enum RowType {
		LIST_ITEM, HEADER_ITEM
	}

	/**
	 * A layout of 0 selects section_list for ordinary rows; any other value is either a marker
	 * value or a layout resource id that is inflated directly.
	 */
	public ContentAdapter(Context c, LayoutInflater inflater, ArrayList<Content> contentList, int layout) {
		super(c, R.layout.section_list, contentList);
		this.context = c;
		this.contentList = contentList;
		this.inflater = inflater;
		this.layout = layout;
	}

	public int getCount() {
		return contentList.size();
	}

	public Content getItem(int position) {
		return contentList.get(position);
	}

	public long getItemId(int position) {
		// Content does not override hashCode, so the id is the item's identity hash widened to
		// long, and two items with the same fields still get different ids.
		return contentList.get(position).hashCode();
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching the two RowType constants whose ordinals Content.getViewType
		// returns.
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return contentList.get(position).getViewType();
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentHolder holder = null;
        
        content = contentList.get(position);

        // The layout is chosen only on inflation and a recycled view keeps its layout, which is
        // why first rows and other rows need separate view types.
        if(convertView == null){
        	if(content.isFirst()) {
        		convertView = inflater.inflate(R.layout.section_list_first, null);
        	} else {
        		if(layout == 0) {
					convertView = inflater.inflate(R.layout.section_list, null);
				}else {
					// 5758 and 5759 are marker values for the video list layout
					if(layout == 5758) {
						convertView = inflater.inflate(R.layout.video_list, null);
					}else if(layout == 5759) {
						convertView = inflater.inflate(R.layout.video_list, null);
					}else {
						convertView = inflater.inflate(layout, null);
					}
				}
        	}
                holder = new ContentHolder(convertView, context);
                convertView.setTag(holder);
        }else {
        	holder = (ContentHolder) convertView.getTag();
        }

        holder.content_name.setText(content.getContent_name());
        holder.content_date.setText(content.getContent_date());
		// Layout 5758 shows the hits with " views" appended, for example "120 views". Layout 0
		// fills neither hits nor description, and every other layout, 5759 included, fills the
		// description.
		if(layout == 5758) {
			holder.content_hits.setText(content.getContent_hits() + " views");
		}else if(layout != 0){
			holder.content_desc.setText(content.getContent_desc());
		}

        // An image value of "null" in any case, or an empty string, hides the image view. Any
        // other value is loaded by Picasso, which shows no_image until the image arrives.
        if(!content.getContent_image().equalsIgnoreCase("null") && !content.getContent_image().isEmpty()) {
        	holder.content_image.setVisibility(View.VISIBLE);
        	Picasso.with(context).load(content.getContent_image()).placeholder(R.drawable.no_image).into(holder.content_image);
        }else {
        	holder.content_image.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Looks up the row's child views once, so rebinding a recycled row skips findViewById.
     */
    public static class ContentHolder {
    	TextView content_name;
    	ImageView content_image;
    	TextView content_desc;
    	TextView content_date;
		TextView content_hits;
    	
    	public ContentHolder(View v, Context c) {
            content_name = (TextView) v.findViewById(R.id.content_title);
            content_image = (ImageView) v.findViewById(R.id.content_image);
            content_date = (TextView) v.findViewById(R.id.content_date);
            content_desc = (TextView) v.findViewById(R.id.contentDesc);
			content_hits = (TextView) v.findViewById(R.id.content_hits);
    	}
    }
 
}
