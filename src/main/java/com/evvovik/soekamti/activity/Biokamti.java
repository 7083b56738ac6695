/*
 * A fragment that shows one page of text and image fetched from the server. onCreateView inflates
 * the detail layout and starts an asynchronous POST with act=biokamti. The JSON object reply is
 * copied into a Content and drawn by init_ui. The fields are shared between the response callback
 * and init_ui: the views found in the inflated layout and the last fetched Content. The spinner
 * stays up until the reply is handled, and onFinish hides it whether the request succeeded or
 * failed.
 */
package com.evvovik.soekamti.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvovik.soekamti.R;
import com.evvovik.soekamti.model.Content;
import com.evvovik.soekamti.util.ApiClient;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Biokamti extends Fragment implements AdapterView.OnItemClickListener {

	private YouTubePlayerSupportFragment childFragment;
	private WebView contentDesc;
	private ImageView contentImage;
	private ProgressBar loading;
	private ScrollView scrollContainer;
	private View createdView;
	private Content content;

	public static Biokamti newInstance() {
		Biokamti fragment = new Biokamti();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The hosting activity is handed to the API client as its context before any request is
		// made, because init_data runs later, from onCreateView.
		ApiClient.setApplicationContext(getActivity());
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		createdView = inflater.inflate(R.layout.activity_section_detail,
				container, false);

		loading = (ProgressBar) createdView.findViewById(R.id.loading);
		scrollContainer = (ScrollView) createdView
				.findViewById(R.id.scrollContainer);

		// This must run after the view fields are assigned, because the response callbacks use
		// loading and createdView.
		init_data();

		return createdView;
	}

	private void init_data() {

		RequestParams params = new RequestParams();
		
		params.put("act", "biokamti");

		// Only the JSONObject overload of onSuccess is overridden, so a reply shaped as a JSON
		// array is not drawn by this fragment.
		ApiClient.post("content", "", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject result) {
						try {

							content = Content.get_instance();

							content.setContent_id(result.getInt("content_id"));
							content.setContent_name(result
									.getString("content_name"));
							content.setContent_date(result
									.getString("content_date"));
							content.setContent_image(result
									.getString("content_image"));
							content.setContent_desc(result
									.getString("content_desc"));

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Because this sits in finally, the page is drawn even when a key is
							// missing from the reply. Setters before the missing key have already
							// run, and those after it are skipped.
							init_ui();
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						
						// onFinish runs after success and after failure alike, so the spinner
						// never stays visible. GONE also removes the space the spinner took up.
						loading.setVisibility(View.GONE);
					}
				});

	}

	private void init_ui() {
		contentDesc = (WebView) createdView.findViewById(R.id.content_desc);
		// JavaScript is switched on so that scripts embedded in the returned HTML description can
		// run.
		contentDesc.getSettings().setJavaScriptEnabled(true);
		// The description is rendered from the HTML string itself; no URL is loaded.
		contentDesc
				.loadData(content.getContent_desc(), "text/html", "utf-8");

		((TextView) createdView.findViewById(R.id.content_title))
				.setText(content.getContent_name());
		// The date view is hidden on this page even though content_date is fetched and stored.
		createdView.findViewById(R.id.content_date).setVisibility(View.GONE);
		contentImage = (ImageView) createdView.findViewById(R.id.content_image);

		// An image is shown only when the field is not the literal text "null" (case ignored).
		// Otherwise Picasso loads the URL asynchronously into the view.
		if (!content.getContent_image().equalsIgnoreCase("null")) {
			contentImage.setVisibility(View.VISIBLE);
			Picasso.with(createdView.getContext()).load(content.getContent_image())
					.into(contentImage);
		} else {
			contentImage.setVisibility(View.GONE);
		}

		// This reveals the filled page. The spinner is set INVISIBLE here, and onFinish later sets
		// it GONE.
		scrollContainer.setVisibility(View.VISIBLE);
		loading.setVisibility(View.INVISIBLE);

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

}
