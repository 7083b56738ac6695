/*
 * Holds one content entry's text fields, image, hits and first flag, all set through setters.
 * getViewType turns the first flag into a ContentAdapter.RowType ordinal. The adapter uses that
 * ordinal to choose between header and list rows and their layouts.
 */
package com.evvovik.soekamti.model;

import com.evvovik.soekamti.adapter.ContentAdapter;

public class Content {
	
	int content_id;
	String content_name;
	String content_desc;
	String content_image;
	String content_date; 
	String content_category;
	String content_author;
	String content_status;
	private String content_hits;
	/**
	 * Defaults to false, so an entry is an ordinary list row unless set otherwise.
	 */
	Boolean isFirst = false;
	
	/**
	 * Returns a fresh, empty instance on each call; its fields stay null or 0 until set.
	 */
	public static Content get_instance() {
		return new Content();
	}

	public Boolean isFirst() {
		return isFirst;
	}

	public void setIsFirst(Boolean isFirst) {
		this.isFirst = isFirst;
	}

	public int getContent_id() {
		return content_id;
	}

	public String getContent_name() {
		return content_name;
	}

	public String getContent_desc() {
		return content_desc;
	}

	public String getContent_image() {
		return content_image;
	}

	public String getContent_date() {
		return content_date;
	}

	public String getContent_author() {
		return content_author;
	}

	public String getContent_status() {
		return content_status;
	}

	public String getContent_category() {
		return content_category;
	}

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}

	public void setContent_desc(String content_desc) {
		this.content_desc = content_desc;
	}

	public void setContent_image(String content_image) {
		this.content_image = content_image;
	}

	public void setContent_date(String content_date) {
		this.content_date = content_date;
	}

	public void setContent_author(String content_author) {
		this.content_author = content_author;
	}

	public void setContent_status(String content_status) {
		this.content_status = content_status;
	}

	public void setContent_category(String content_category) {
		this.content_category = content_category;
	}
	
	/**
	 * true gives HEADER_ITEM's ordinal 1 and false gives LIST_ITEM's ordinal 0, matching the two
	 * view types ContentAdapter reports.
	 */
	public int getViewType() {
		return isFirst ? ContentAdapter.RowType.HEADER_ITEM.ordinal() : ContentAdapter.RowType.LIST_ITEM.ordinal();
	}

	/**
	 * Kept as a string; ContentAdapter appends " views" to it for one layout.
	 */
	public String getContent_hits() {
		return content_hits;
	}

	public void setContent_hits(String content_hits) {
		this.content_hits = content_hits;
	}
}
