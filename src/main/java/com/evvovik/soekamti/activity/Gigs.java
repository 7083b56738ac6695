/*
 * A fragment that lists gigs with endless scrolling. onCreateView gives EndlessListView a loading
 * layout and this fragment as its listener, sets its page to 1 and fetches page 1. Each JSON array
 * reply is parsed into Content objects. Page 1 builds the adapter through init_ui, and later pages
 * are appended through load_more. A page with fewer than 15 items counts as the last one, and the
 * list's listener is removed. EndlessListView asks for further pages by calling loadData with the
 * page number.
 */
package com.evvovik.soekamti.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvovik.soekamti.R;
import com.evvovik.soekamti.adapter.ContentAdapter;
import com.evvovik.soekamti.model.Content;
import com.evvovik.soekamti.util.ApiClient;
import com.evvovik.soekamti.util.EndlessListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gigs extends Fragment implements AdapterView.OnItemClickListener,
		EndlessListView.EndlessListener {

	private ArrayList<Content> contentList;
	private Content content;
	private View createdView;
	private EndlessListView lv;
	private ProgressBar loading;
	private TextView noData;

	/**
	 * Pages are numbered from 1, and the list's own page counter is seeded with this value.
	 */
	private int page = 1;
	private View homeList;
	/**
	 * This holds the item count of the most recent reply, which decides whether more pages are
	 * expected.
	 */
	int count;

	public static Gigs newInstance() {
		Gigs fragment = new Gigs();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ApiClient.setApplicationContext(getActivity());
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The news layout is reused for this screen.
		createdView = inflater.inflate(R.layout.fragment_news, container, false);
		lv = (EndlessListView) createdView.findViewById(R.id.homeList);
		lv.setLoadingView(R.layout.loading_layout);
		lv.setListener(this);
		loading = (ProgressBar) createdView.findViewById(R.id.loading);
		noData = (TextView) createdView.findViewById(R.id.nodata);
		
		// This keeps the list's page counter in step before the first fetch.
		lv.set_page(page);
		
		init_data(page);

		return createdView;
	}

	/**
	 * page is final so the callback can tell the first page, which builds the adapter, from later
	 * pages, which append to it.
	 */
	private void init_data(final int page) {

		RequestParams params = new RequestParams();

		params.put("act", "content_list");
		params.put("section", "gigs");
		params.put("page", String.valueOf(page));

		ApiClient.post("content", "", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
				// Only this reply's items are kept, so load_more hands addNewData just the newly
				// fetched batch.
				contentList = new ArrayList<Content>();

				// The count comes from the raw array length, so a full page that contains a
				// malformed item still counts as 15.
				count = result.length();

				for (int i = 0; i < result.length(); i++) {
					try {
						JSONObject data = result.getJSONObject(i);

						content = Content.get_instance();
						content.setContent_id(data.getInt("content_id"));
						content.setContent_name(data.getString("content_name"));
						content.setContent_desc(data.getString("content_desc"));
						content.setContent_date(data.getString("content_date"));
						content.setContent_image(data
								.getString("content_image"));

						contentList.add(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// a full page of 15 items means more pages may follow
				  if (count == 15) {
					  // For example, page 1 with 15 items builds the adapter and keeps the
					  // listener. Page 3 with 15 items appends with false. Page 2 with 7 items
					  // appends with true and removes the listener.
					  if (page==1) {
						  init_ui();  
					  } else {
						  load_more(false);	
					  }
					
				} else {
					if (page==1) {
						  init_ui();  
					  } else {
						  load_more(true);  
					  }
					// Once the listener is removed, no further loadData calls reach this fragment.
					// A page 1 with fewer than 15 items therefore means only one page is ever
					// fetched.
					lv.removeListener();
				}

				// When the first page is empty, the adapter built by init_ui holds nothing, so the
				// list shows noData in its place.
				if (count == 0) {
					lv.setEmptyView(noData);
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				try {
					// A JSON object reply is the server's no-data signal. Only a status of "false"
					// makes the message visible.
					if (result.getString("status").equalsIgnoreCase("false")) {
						noData.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();

				// This runs after both reply shapes and after failures.
				loading.setVisibility(View.GONE);

			}
		});

	}

	private void init_ui() {
		try {
			// getActivity() is null once the fragment is detached. A late reply then falls into
			// the NullPointerException catch and leaves the list unchanged.
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each row is inflated from section_gigs_list by ContentAdapter.
			ContentAdapter adapter = new ContentAdapter(getActivity(), inflater, contentList, R.layout.section_gigs_list);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			lv.setVisibility(View.VISIBLE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void launch_modul(String packageName, Class<?> activityName, int id) {

		Intent intent = new Intent(getActivity(), activityName);
		// The id is passed as a decimal string, for example 42 becomes "42", alongside section
		// "news".
		intent.putExtra("id", String.valueOf(id));
		intent.putExtra("section", "news");
		startActivity(intent);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				R.animator.trans_left_out_fade_out);
	}

	/**
	 * The fetch is started first, and the list's page is recorded right away, before the
	 * asynchronous reply arrives.
	 */
	@Override
	public void loadData(int currentPage) {
		init_data(currentPage);
		lv.set_page(currentPage);
	}

	/**
	 * true marks this batch as the final page. It is passed exactly when the reply held fewer than
	 * 15 items.
	 */
	public void load_more(boolean status){
		lv.addNewData(contentList, status, Content.class);	
	}
}
