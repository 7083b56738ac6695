/*
 * An activity that shows one content item picked on another screen. It reads "id" and "section"
 * from the launching intent's extras and posts act=content_detail with both. The JSON object reply
 * is copied into a Content and drawn into the title, date, image, action bar title and an HTML
 * WebView. The views are looked up once in onCreate and kept in fields for init_ui. The action-bar
 * Up button and the back key both navigate up to the parent with a custom exit animation.
 */
package com.evvovik.soekamti.activity;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvovik.soekamti.R;
import com.evvovik.soekamti.model.Content;
import com.evvovik.soekamti.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailContent extends ActionBarActivity {

	private Bundle bundle;
	private WebView contentDesc;
	private ProgressBar loading;
	private ImageView contentImage;
	private TextView contentTitle;
	private TextView contentDate;
	private ScrollView scrollContainer;
	private Content content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up only after setContentView, because findViewById searches the
		// layout set here.
		setContentView(R.layout.activity_section_detail);

		loading = (ProgressBar) findViewById(R.id.loading);
		contentDesc = (WebView) findViewById(R.id.content_desc);
		contentImage = (ImageView) findViewById(R.id.content_image);
		scrollContainer = (ScrollView) findViewById(R.id.scrollContainer);
		contentTitle = (TextView) findViewById(R.id.content_title);
		contentDate = (TextView) findViewById(R.id.content_date);

		// The extras must carry "id" and "section" strings. Both init_data and init_ui read
		// "section" without a null check.
		bundle = getIntent().getExtras();

		// Up is handled in onOptionsItemSelected under android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// The request starts only after every view field is assigned, because its callback calls
		// init_ui, which uses them all.
		init_data();

	}

	private void init_data() {
		Log.d("xxxxxxxxxxxxxxxxxxx", bundle.getString("section"));

		RequestParams params = new RequestParams();

		params.put("act", "content_detail");
		// Discography, for example, launches this activity with the album id as a string and
		// section "discography".
		params.put("id", bundle.getString("id"));
		params.put("section", bundle.getString("section"));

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
							// Because this sits in finally, the page is drawn even when parsing
							// stops partway. Setters after the failing key never run.
							init_ui();
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						
						// This runs on success and on failure, so the spinner is always hidden
						// once the request ends.
						loading.setVisibility(View.GONE);
					}
				});

	}

	private void init_ui() {
		// The item name appears both in the action bar and in the title view.
		getSupportActionBar().setTitle(content.getContent_name());
		contentDesc.getSettings().setJavaScriptEnabled(true);
		contentDesc
				.loadData(content.getContent_desc(), "text/html", "utf-8");

		contentTitle.setText(content.getContent_name());
		contentDate.setText(content.getContent_date());

		// The literal text "null" (case ignored) means there is no image, so the view is
		// collapsed. Any other value is loaded as a URL by Picasso.
		if (!content.getContent_image().equalsIgnoreCase("null")) {
			contentImage.setVisibility(View.VISIBLE);
			Picasso.with(getApplicationContext()).load(content.getContent_image())
					.into(contentImage);
		} else {
			contentImage.setVisibility(View.GONE);
		}

		// Discography items hide their date. INVISIBLE keeps the row's space, whereas GONE would
		// collapse it.
		if (bundle.getString("section").equalsIgnoreCase("discography")) {
			contentDate.setVisibility(View.INVISIBLE);
		}

		scrollContainer.setVisibility(View.VISIBLE);
		loading.setVisibility(View.INVISIBLE);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		if (item.getItemId() == android.R.id.home) {
			// NavUtils needs a parent activity declared for this activity in order to build the Up
			// intent.
			NavUtils.navigateUpFromSameTask(this);
			// The exit animation is set right after navigating, which replaces the default
			// transition for this switch.
			overridePendingTransition(android.R.anim.fade_in,
					R.animator.trans_right_out_fade_out);
			ret = true;
		} else
			ret = super.onOptionsItemSelected(item);

		return ret;
	}

	@Override
	public void onBackPressed() {
		// Back is treated as Up navigation. super is not called, so the default finish-on-back
		// never runs.
		NavUtils.navigateUpFromSameTask(this);
		overridePendingTransition(android.R.anim.fade_in,
				R.animator.trans_right_out_fade_out);
	}
}
