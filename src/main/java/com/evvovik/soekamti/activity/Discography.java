/*
 * A fragment that lists albums in a grid. It posts act=content_list with section=discography and
 * page "1". A JSON array reply becomes a list of Media with id, name and image, which is shown
 * through MediaAdapter. A JSON object reply whose status is "false" shows the no-data view
 * instead. Tapping a tile opens DetailContent with that album's id and section "discography".
 * onPause calls ApiClient.cancel.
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
import com.evvovik.soekamti.adapter.MediaAdapter;
import com.evvovik.soekamti.model.Media;
import com.evvovik.soekamti.util.ApiClient;
import com.evvovik.soekamti.util.GridView;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discography extends Fragment implements AdapterView.OnItemClickListener {

	private ArrayList<Media> contentList;
	private Media content;
	private View createdView;
	private GridView gv;
	private ProgressBar loading;
	private TextView noData;

	private YouTubePlayerSupportFragment childFragment;

	/**
	 * The field is never changed, so only page 1 is ever requested by this fragment.
	 */
	private String page = "1";
	private View homeList;

	public static Discography newInstance() {
		Discography fragment = new Discography();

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
		createdView = inflater.inflate(R.layout.fragment_discography,
				container, false);
		gv = (GridView) createdView.findViewById(R.id.gridContainer);
		loading = (ProgressBar) createdView.findViewById(R.id.loading);
		noData = (TextView) createdView.findViewById(R.id.nodata);

		// The fetch starts after gv, loading and noData are assigned, because the callbacks use
		// all three.
		init_data(page);

		return createdView;
	}

	private void init_data(String page) {

		RequestParams params = new RequestParams();

		params.put("act", "content_list");
		params.put("section", "discography");
		params.put("page", page);

		ApiClient.post("content", "", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray result) {
				// A fresh list is built for each reply, replacing the last one. onItemClick
				// indexes into it, so positions always match the adapter built from the same list.
				contentList = new ArrayList<Media>();

				for (int i = 0; i < result.length(); i++) {
					// Each item is parsed in its own try block, so one item with a missing key is
					// left out while the rest are still added.
					try {
						JSONObject data = result.getJSONObject(i);

						content = Media.get_instance();
						content.setMedia_album_id(data.getString("content_id"));
						content.setMedia_album_name(data
								.getString("content_name"));
						content.setMedia_album_image(data
								.getString("content_image"));

						contentList.add(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The grid is built even for an empty array, which leaves an empty grid visible.
				init_ui();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
				try {
					// A missing "status" key ends in the logged JSONException, and any status
					// other than "false" leaves both the grid and the no-data text hidden.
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

				// The spinner is hidden after either reply shape and after failures.
				loading.setVisibility(View.GONE);

			}
		});

	}

	private void init_ui() {
		try {
			// getActivity() returns null once the fragment is detached. A late reply then ends in
			// the caught NullPointerException, and the grid is left unchanged.
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			MediaAdapter adapter = new MediaAdapter(getActivity(), inflater,
					contentList, 0);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(this);
			gv.setVisibility(View.VISIBLE);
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
		// For example, tapping the third tile opens the detail page for contentList.get(2)'s album
		// id.
		launch_modul(null, DetailContent.class, contentList.get(position)
				.getMedia_album_id());

	}

	private void launch_modul(String packageName, Class<?> activityName, String id) {

		Intent intent = new Intent(getActivity(), activityName);
		// String.valueOf on a null id yields the text "null" rather than throwing.
		intent.putExtra("id", String.valueOf(id));
		// The "discography" section makes DetailContent hide its date view.
		intent.putExtra("section", "discography");
		startActivity(intent);
		// A fade-in is paired with a left slide-out; DetailContent uses the matching right
		// slide-out when returning.
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				R.animator.trans_left_out_fade_out);
	}

	private void toogle_loading(String action) {
		ProgressBar l = (ProgressBar) createdView.findViewById(R.id.loading);

		// Any action other than "show" hides the spinner.
		if (action.equals("show")) {
			l.setVisibility(View.VISIBLE);
		} else {
			l.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		// Requests are cancelled whenever the fragment pauses. Nothing refetches on resume,
		// because init_data is called only from onCreateView.
		ApiClient.cancel();
		super.onPause();

	}

}
