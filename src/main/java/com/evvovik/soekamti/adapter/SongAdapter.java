/*
 * Binds Media tracks to rows with a title, album name, cover image and four buttons: download,
 * play, pause and buy. Each button reports clicks to the BtnClickListener passed in, as an action
 * string plus the row position. getView also decides which buttons show, based on the track's
 * download flag, whether its file is already in the app's internal files directory, and its play
 * status. Rows are inflated only when no recycled row is supplied, and their views are cached in
 * an AlbumHolder on the row's tag.
 */
package com.evvovik.soekamti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovik.soekamti.R;
import com.evvovik.soekamti.model.Media;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SongAdapter extends ArrayAdapter<Media>{

	Context context;
	int layoutId;
	private LayoutInflater inflater;
	/**
	 * May be null, in which case button clicks do nothing.
	 */
	private BtnClickListener mClickListener = null;
	ArrayList<Media> mediaList = new ArrayList<Media>();
	Media media;

	/**
	 * type is one of "download", "play", "pause" or "buy", and position indexes the adapter's
	 * list.
	 */
	public interface BtnClickListener {
		public void onBtnClick(String type, int position);
	}

	public enum RowType {
		LIST_ITEM, HEADER_ITEM
	}

	public SongAdapter(Context c, LayoutInflater inflater, ArrayList<Media> mediaList, int layout, BtnClickListener mClickListener) {
		super(c, layout, mediaList);
		this.context = c;
		this.mediaList = mediaList;
		this.layoutId = layout;
		this.mClickListener = mClickListener;
	}

	public int getCount() {
		return mediaList.size();
	}

	public Media getItem(int position) {
		return mediaList.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return RowType.values().length;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumHolder holder = null;

        if(convertView == null){
			// The inflater comes from the context's system service, and song_list is used when the
			// layout id is 0.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (layoutId != 0) {
				convertView = inflater.inflate(layoutId, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.song_list, parent, false);
			}
            holder = new AlbumHolder(convertView, context);
            convertView.setTag(holder);
        }else {
        	holder = (AlbumHolder) convertView.getTag();
        }

		media = mediaList.get(position);

        holder.title.setText(media.getMedia_name());
        holder.album.setText(media.getMedia_album_name());

        if(media.getMedia_album_image() != null) {
        	Picasso.with(getContext()).load(media.getMedia_album_image()).into(holder.imageIcon);
        }else {
        	holder.imageIcon.setImageResource(R.drawable.no_image);
        }
        
		// Every bind sets a new listener that reads the position from the button's tag at click
		// time. A recycled row therefore reports the position it was most recently bound to.
		holder.download.setTag(position);
		holder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onBtnClick("download", (Integer) v.getTag());
				}
			}
		});

		holder.play.setTag(position);
		holder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onBtnClick("play", (Integer) v.getTag());
				}
			}
		});

		holder.pause.setTag(position);
		holder.pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onBtnClick("pause", (Integer) v.getTag());
				}
			}
		});

		holder.buyBtn.setTag(position);
		holder.buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onBtnClick("buy", (Integer) v.getTag());
				}
			}
		});

		// Visibility changes only when the download flag equals "available", ignoring case.
		// Otherwise the buttons keep whatever visibility the layout or a recycled row left them
		// with.
		if (media.getContent_download().equalsIgnoreCase("available")) {
			// A downloaded file hides the download and buy buttons. Status "play" shows pause,
			// "pause" shows play, and any other status leaves play and pause as they were.
			if (fileExistance(media.getMedia_value())) {
				holder.download.setVisibility(View.GONE);
				holder.buyBtn.setVisibility(View.GONE);

				if (media.getMedia_status().equalsIgnoreCase("play")) {
					holder.play.setVisibility(View.GONE);
					holder.pause.setVisibility(View.VISIBLE);
				} else if (media.getMedia_status().equalsIgnoreCase("pause")) {
					holder.play.setVisibility(View.VISIBLE);
					holder.pause.setVisibility(View.GONE);
				}
			} else {
				// The file is not yet downloaded, so only the download button shows.
				holder.play.setVisibility(View.GONE);
				holder.pause.setVisibility(View.GONE);
				holder.buyBtn.setVisibility(View.GONE);
				holder.download.setVisibility(View.VISIBLE);
			}
		}

        return convertView;
    }
    
    /**
     * Checks for a file named fname directly under the app's internal files directory; for
     * "track1.mp3" it tests <filesDir>/track1.mp3. getView passes the track's media value.
     */
    public boolean fileExistance(String fname){
		File file = new File(context.getFilesDir().getAbsolutePath() + "/" + fname);
		return file.exists() ;
	}
    
    public static class AlbumHolder {
    	ImageView imageIcon;
    	TextView title;
    	TextView album;
    	ImageButton play;
    	ImageButton pause;
		ImageButton download;
		ImageButton buyBtn;
    	
    	public AlbumHolder(View v, Context c) {
            imageIcon = (ImageView) v.findViewById(R.id.content_image);
            title = (TextView) v.findViewById(R.id.content_title);
            album = (TextView) v.findViewById(R.id.content_album);
            play = (ImageButton) v.findViewById(R.id.playBtn);
            download = (ImageButton) v.findViewById(R.id.downloadBtn);
            pause = (ImageButton) v.findViewById(R.id.pauseBtn);
			buyBtn = (ImageButton) v.findViewById(R.id.buyBtn);
    	}
    }
}
