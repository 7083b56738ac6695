/*
 * Holds one media track and the album it belongs to, as plain string fields plus a ready-to-play
 * flag, filled through setters after get_instance. SongAdapter reads the name, album name and
 * image, media value, status and download flag to build track rows and choose which buttons show.
 * MediaAdapter reads only the album name and image. No field is checked or converted here, so
 * callers get exactly what was set, and null for any string never set.
 */
package com.evvovik.soekamti.model;

public class Media {
	
	private String media_id;
	private String media_name;
	private String media_desc;
	private String media_type;
	/**
	 * SongAdapter uses this as a file name under the app's internal files directory to tell
	 * whether the track is already downloaded.
	 */
	private String media_value;
	private String media_format;
	private String media_size;
	private String media_date;
	/**
	 * SongAdapter compares this with "play" and "pause", ignoring case, to choose whether the
	 * pause or the play button shows.
	 */
	private String media_status;
	private String media_album_id;
	private String media_album_name;
	/**
	 * Both adapters show the no_image drawable when this is null and otherwise load it with
	 * Picasso.
	 */
	private String media_album_image;
	private String media_album_type;
	private String media_album_date;
	private String media_album_status;
	/**
	 * SongAdapter changes button visibility only when this equals "available", ignoring case.
	 */
	private String content_download;
	/**
	 * false until set.
	 */
	private boolean ready_to_play;

	/**
	 * Returns a new, empty instance on each call.
	 */
	public static Media get_instance() {
		return new Media();
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getMedia_name() {
		return media_name;
	}

	public void setMedia_name(String media_name) {
		this.media_name = media_name;
	}

	public String getMedia_desc() {
		return media_desc;
	}

	public void setMedia_desc(String media_desc) {
		this.media_desc = media_desc;
	}

	public String getMedia_type() {
		return media_type;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}

	public String getMedia_value() {
		return media_value;
	}

	public void setMedia_value(String media_value) {
		this.media_value = media_value;
	}

	public String getMedia_format() {
		return media_format;
	}

	public void setMedia_format(String media_format) {
		this.media_format = media_format;
	}

	public String getMedia_size() {
		return media_size;
	}

	public void setMedia_size(String media_size) {
		this.media_size = media_size;
	}

	public String getMedia_date() {
		return media_date;
	}

	public void setMedia_date(String media_date) {
		this.media_date = media_date;
	}

	public String getMedia_status() {
		return media_status;
	}

	public void setMedia_status(String media_status) {
		this.media_status = media_status;
	}

	public String getMedia_album_id() {
		return media_album_id;
	}

	public void setMedia_album_id(String media_album_id) {
		this.media_album_id = media_album_id;
	}

	public String getMedia_album_name() {
		return media_album_name;
	}

	public void setMedia_album_name(String media_album_name) {
		this.media_album_name = media_album_name;
	}

	public String getMedia_album_image() {
		return media_album_image;
	}

	public void setMedia_album_image(String media_album_image) {
		this.media_album_image = media_album_image;
	}

	public String getMedia_album_type() {
		return media_album_type;
	}

	public void setMedia_album_type(String media_album_type) {
		this.media_album_type = media_album_type;
	}

	public String getMedia_album_date() {
		return media_album_date;
	}

	public void setMedia_album_date(String media_album_date) {
		this.media_album_date = media_album_date;
	}

	public String getMedia_album_status() {
		return media_album_status;
	}

	public void setMedia_album_status(String media_album_status) {
		this.media_album_status = media_album_status;
	}

	public String getContent_download() {
		return content_download;
	}

	public void setContent_download(String content_download) {
		this.content_download = content_download;
	}

	public boolean isReady_to_play() {
		return ready_to_play;
	}

	public void setReady_to_play(boolean ready_to_play) {
		this.ready_to_play = ready_to_play;
	}
}
