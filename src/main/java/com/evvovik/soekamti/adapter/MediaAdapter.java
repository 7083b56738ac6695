/*
 * Binds Media albums to list rows that show the album name and its image. getView inflates the
 * layout id given at construction, or album_list_item when that id is 0, and only when no recycled
 * row is supplied. It keeps the looked-up views in a MediaAlbumHolder on the row's tag so later
 * binds of that row reuse them.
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
import com.evvovik.soekamti.model.Media;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MediaAdapter extends ArrayAdapter<Media>{

	Context context;
	int layoutId;
	private LayoutInflater inflater;
	ArrayList<Media> mediaList = new ArrayList<Media>();
	Media media;

	public enum RowType {
		LIST_ITEM, HEADER_ITEM
	}

	public MediaAdapter(Context c, LayoutInflater inflater, ArrayList<Media> mediaList, int layout) {
		super(c, layout, mediaList);
		this.context = c;
		this.mediaList = mediaList;
		this.layoutId = layout;
	}

	public int getCount() {
		return mediaList.size();
	}

	public Media getItem(int position) {
		return mediaList.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType is not overridden here, so the inherited one puts every row in type 0.
		return RowType.values().length;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MediaAlbumHolder holder = null;

        if(convertView == null){
			// The inflater is fetched from the context's system service each time a new row is
			// built. Inflating against parent with attach set to false gives the row the parent's
			// layout params and leaves attaching it to the list.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (layoutId != 0) {
				convertView = inflater.inflate(layoutId, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.album_list_item, parent, false);
			}
            holder = new MediaAlbumHolder(convertView, context);
            convertView.setTag(holder);
        }else {
        	holder = (MediaAlbumHolder) convertView.getTag();
        }

		media = mediaList.get(position);
        holder.title.setText(media.getMedia_album_name());

        
        // A null album image shows the no_image drawable; any other string is handed to Picasso.
        if(media.getMedia_album_image() != null) {
        	Picasso.with(getContext()).load(media.getMedia_album_image()).into(holder.imageIcon);
        }else {
        	holder.imageIcon.setImageResource(R.drawable.no_image);
        }
        return convertView;
    }
    
    public static class MediaAlbumHolder {
    	ImageView imageIcon;
    	TextView title;
    	
    	public MediaAlbumHolder(View v, Context c) {
            imageIcon = (ImageView) v.findViewById(R.id.imageIcon);
            title = (TextView) v.findViewById(R.id.title);
    	}
    }
}
