/*
 * Extends ListView as its own scroll listener, so reaching the bottom calls loadData for the page
 * after the stored one. onScroll adds the footer and sets isLoading; addNewData removes the
 * footer, appends rows to the wrapped ArrayAdapter and clears isLoading. This keeps at most one
 * request outstanding at a time.
 */
package com.evvovik.soekamti.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A list that asks its listener for the next page once its last row is shown, with the loading
 * view as footer until addNewData brings that page. Without a listener no more pages are asked for.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

	public interface EndlessListener {
		void loadData(int currentPage);
	}

	private EndlessListener listener;
	private View footer;
	private boolean isLoading;
	/**
	 * Never advanced here: callers call set_page after each loaded page, or the same next page is
	 * asked for again.
	 */
	private int page;

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadingView(int resId) {
		footer = LayoutInflater.from(getContext()).inflate(resId, null);
	}

	public void setListener(EndlessListener listener) {
		this.listener = listener;
	}

	public void removeListener() {
		listener = null;
	}

	public void set_page(int page) {
		this.page = page;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible 10, 5 visible and 15 in total gives 15 >= 15, which starts a
		// load; totalItemCount > 0 keeps an empty list from asking.
		if (listener != null && !isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			addFooterView(footer);
			listener.loadData(page + 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@SuppressWarnings("unchecked")
	public <T> void addNewData(ArrayList<T> data, boolean status, Class<T> type) {
		removeFooterView(footer);
		ListAdapter adapter = getAdapter();
		// Once a footer has been added the list wraps its adapter, so the ArrayAdapter underneath
		// must be unwrapped before the cast.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		((ArrayAdapter<T>) adapter).addAll(data);
		isLoading = false;
	}
}
