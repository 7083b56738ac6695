/*
 * Binds SongAdapter and ContentAdapter to a real ListView in a Robolectric activity. It checks
 * each row's texts, images and button visibility, plus how clicks and recycled views behave.
 */
package com.evvovik.soekamti;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovik.soekamti.adapter.ContentAdapter;
import com.evvovik.soekamti.adapter.SongAdapter;
import com.evvovik.soekamti.model.Content;
import com.evvovik.soekamti.model.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private ListView bind(ListAdapter adapter) {
		ListView list = new ListView(activity);
		activity.setContentView(list);
		list.setAdapter(adapter);
		// Idling the main looper lets the list lay out, so getChildAt returns rows.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static Media song(String name, String file, String status) {
		Media media = Media.get_instance();
		media.setMedia_name(name);
		media.setMedia_album_name("Album Pertama");
		media.setMedia_value(file);
		media.setMedia_status(status);
		media.setContent_download("available");
		return media;
	}

	private static String shown(View row) {
		String shown = "";
		for (int id : new int[] {R.id.playBtn, R.id.pauseBtn, R.id.downloadBtn, R.id.buyBtn}) {
			// Appends the entry name of each visible button with a trailing space, for example
			// "pauseBtn " when only pause shows.
			shown += row.findViewById(id).getVisibility() == View.VISIBLE ? row.getResources().getResourceEntryName(id) + " " : "";
		}
		return shown;
	}

	@Test
	public void songRowsShowButtonsAndReportClicks() throws Exception {
		// Only dua.mp3 and tiga.mp3 exist in the files directory, so Satu is the one row without a
		// local file.
		new File(activity.getFilesDir(), "dua.mp3").createNewFile();
		new File(activity.getFilesDir(), "tiga.mp3").createNewFile();
		final ArrayList<String> clicks = new ArrayList<String>();
		ArrayList<Media> songs = new ArrayList<Media>(Arrays.asList(
				song("Satu", "satu.mp3", "play"), song("Dua", "dua.mp3", "play"), song("Tiga", "tiga.mp3", "pause")));
		ListView list = bind(new SongAdapter(activity, inflater, songs, 0, (type, position) -> clicks.add(type + " " + position)));

		View first = list.getChildAt(0);
		assertEquals("Satu", ((TextView) first.findViewById(R.id.content_title)).getText().toString());
		assertEquals("Album Pertama", ((TextView) first.findViewById(R.id.content_album)).getText().toString());
		assertEquals(R.drawable.no_image, shadowOf(((ImageView) first.findViewById(R.id.content_image)).getDrawable()).getCreatedFromResId());
		// A song with no local file shows only download; a stored song with status play shows
		// pause, and one with status pause shows play.
		assertEquals("downloadBtn ", shown(first));
		assertEquals("pauseBtn ", shown(list.getChildAt(1)));
		assertEquals("playBtn ", shown(list.getChildAt(2)));

		first.findViewById(R.id.downloadBtn).performClick();
		list.getChildAt(1).findViewById(R.id.pauseBtn).performClick();
		list.getChildAt(2).findViewById(R.id.playBtn).performClick();
		// performClick ignores visibility, so the hidden buy button still reports its click.
		list.getChildAt(2).findViewById(R.id.buyBtn).performClick();
		assertEquals(Arrays.asList("download 0", "pause 1", "play 2", "buy 2"), clicks);
		// Reusing row 1's view for position 0 must reset it to show download only.
		assertEquals("downloadBtn ", shown(list.getAdapter().getView(0, list.getChildAt(1), list)));

		// With a null listener a click must do nothing, which leaves the count at the four
		// recorded clicks.
		View quiet = bind(new SongAdapter(activity, inflater, songs, 0, null)).getChildAt(0);
		quiet.findViewById(R.id.downloadBtn).performClick();
		assertEquals(4, clicks.size());
	}

	private static Content row(String name, String image, boolean first) {
		Content content = Content.get_instance();
		content.setContent_name(name);
		content.setContent_date("2027-01-01");
		content.setContent_desc("Tur " + name);
		content.setContent_hits("120");
		content.setContent_image(image);
		content.setIsFirst(first);
		return content;
	}

	private View contentRow(int layout, int position) {
		ArrayList<Content> rows = new ArrayList<Content>(Arrays.asList(
				row("Utama", "", true), row("Kedua", "null", false), row("Ketiga", "NULL", false)));
		return bind(new ContentAdapter(activity, inflater, rows, layout)).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void contentRowsFollowLayout() {
		// Under layout 0 the first row, flagged isFirst, is vertical; the other rows are
		// horizontal and have no description view.
		View first = contentRow(0, 0);
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) first).getOrientation());
		assertEquals("Utama", text(first, R.id.content_title));
		assertEquals(View.GONE, first.findViewById(R.id.content_image).getVisibility());

		View plain = contentRow(0, 1);
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) plain).getOrientation());
		assertNull(plain.findViewById(R.id.contentDesc));
		assertEquals("2027-01-01", text(plain, R.id.content_date));
		assertEquals(View.GONE, plain.findViewById(R.id.content_image).getVisibility());

		// Layout 5758 fills hits with a views suffix and empties the description; 5759 does the
		// reverse.
		View views = contentRow(5758, 2);
		assertEquals("120 views", text(views, R.id.content_hits));
		assertEquals("", text(views, R.id.contentDesc));

		View video = contentRow(5759, 1);
		assertEquals("Tur Kedua", text(video, R.id.contentDesc));
		assertEquals("", text(video, R.id.content_hits));

		// The gig row layout has a description view but no hits view.
		View gig = contentRow(R.layout.section_gigs_list, 2);
		assertEquals("Tur Ketiga", text(gig, R.id.contentDesc));
		assertNull(gig.findViewById(R.id.content_hits));

		ContentAdapter adapter = new ContentAdapter(activity, inflater, new ArrayList<Content>(Arrays.asList(
				row("Kedua", "null", false), row("Gambar", "file:///gambar.png", false))), 0);
		// A view built for a row without an image, then reused for a row with one, must show the
		// image again, so the adapter has to set visibility both ways.
		View recycled = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.content_image).getVisibility());
	}
}
