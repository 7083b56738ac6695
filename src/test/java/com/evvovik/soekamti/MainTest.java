/*
 * Drives EnSoeMain and DetailContent against the data in ApiServer. It covers the pager's four
 * sections and biography loading even after the screen is gone. It also covers paged gigs, the
 * discography grid, detail screens with their way back, and the contact page.
 */
package com.evvovik.soekamti;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovik.soekamti.activity.Biokamti;
import com.evvovik.soekamti.activity.Contact;
import com.evvovik.soekamti.activity.DetailContent;
import com.evvovik.soekamti.activity.Discography;
import com.evvovik.soekamti.activity.Gigs;
import com.evvovik.soekamti.util.GridView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the navigateUpTo shadow for every test here, so the up button can be checked.
 */
@Config(shadows = MainTest.ShadowNavigateUp.class)
public class MainTest extends AppTest {

	/** Robolectric does not shadow Activity.navigateUpTo; as Android does, it opens the parent and finishes. */
	@Implements(Activity.class)
	public static class ShadowNavigateUp extends ShadowActivity {
		@Implementation
		protected boolean navigateUpTo(Intent upIntent) {
			realActivity.startActivity(upIntent);
			realActivity.finish();
			return true;
		}
	}

	/** EnSoeMain moved to the given section, and that section's view. */
	private View section(int position, Class<? extends Fragment> type) throws Exception {
		// Each call builds a fresh main screen, so one test can visit several sections
		// independently.
		EnSoeMain main = Robolectric.buildActivity(EnSoeMain.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager keeps neighbouring pages too, so the fragment is picked by type and must also
		// be resumed.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.isResumed()) {
				return fragment.getView();
			}
		}
		throw new AssertionError(type + " not shown");
	}

	@Test
	public void mainScreenHoldsFourSections() throws Exception {
		EnSoeMain main = Robolectric.buildActivity(EnSoeMain.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		String titles = "";
		for (int i = 0; i < 4; i++) {
			titles += pager.getAdapter().getPageTitle(i) + " ";
		}
		assertEquals("Biokamti Gigs Discography Contact ", titles);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		// section builds a new activity, so this checks the Contact page apart from the pager
		// above.
		assertTrue(section(3, Contact.class).isShown());
	}

	@Test
	public void biographyShowsTitleAndText() throws Exception {
		final View view = section(0, Biokamti.class);
		// The scroll container turns visible once the reply has been applied.
		waitFor(() -> view.findViewById(R.id.scrollContainer).getVisibility() == View.VISIBLE);
		assertEquals("Biografi", ((TextView) view.findViewById(R.id.content_title)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.content_date).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.content_image).getVisibility());
		assertEquals("<p>Band asal <b>Yogyakarta</b>.</p>",
				shadowOf((WebView) view.findViewById(R.id.content_desc)).getLastLoadData().data);

		// The user leaves before the reply, with an image, arrives; Picasso is not yet built then.
		server.data.getJSONObject("biokamti").put("content_image", "file:///biografi.png");
		Field picasso = Picasso.class.getDeclaredField("singleton");
		picasso.setAccessible(true);
		// Clearing the static singleton by reflection leaves Picasso unbuilt when the late reply
		// arrives.
		picasso.set(null, null);
		final View left;
		// The activity is created and destroyed while the test holds the server's monitor, so
		// that, as said above, the reply comes after the user has left.
		synchronized (server) {
			ActivityController<EnSoeMain> main = Robolectric.buildActivity(EnSoeMain.class).setup();
			left = main.get().findViewById(R.id.scrollContainer);
			main.pause().stop().destroy();
		}
		// The view kept from the destroyed activity must still be filled, image included, so
		// handling the reply must not need a live activity.
		waitFor(() -> left.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, left.findViewById(R.id.content_image).getVisibility());
	}

	@Test
	public void gigsLoadPagesUntilShortPage() throws Exception {
		View view = section(1, Gigs.class);
		final ListView list = view.findViewById(R.id.homeList);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
		// The first page holds 15 gigs.
		assertEquals(15, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Konser Yogyakarta", ((TextView) row.findViewById(R.id.content_title)).getText().toString());
		assertEquals("2027-01-01", ((TextView) row.findViewById(R.id.content_date)).getText().toString());
		assertEquals("Tur keliling di Yogyakarta.", ((TextView) row.findViewById(R.id.contentDesc)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.content_image).getVisibility());

		// Selecting the last row reaches the end of the list, which adds the loading footer and
		// asks for page two.
		list.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getFooterViewsCount());
		// Page two brings 3 rows, 18 in all, and removes the footer.
		waitFor(() -> list.getAdapter().getCount() == 18);
		assertEquals(0, list.getFooterViewsCount());
		list.setSelection(17);
		// A fixed sleep is used instead of waitFor because the test checks that nothing happens:
		// after the short page no further load starts.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(View.GONE, view.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void sectionsWithoutRowsShowNoData() throws Exception {
		// Empty arrays for both sections make the replies carry no rows.
		server.data.put("gigs", new JSONArray()).put("discography", new JSONArray());
		final View gigs = section(1, Gigs.class);
		waitFor(() -> gigs.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		final View albums = section(2, Discography.class);
		waitFor(() -> albums.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, albums.findViewById(R.id.gridContainer).getVisibility());
	}

	@Test
	public void discographyGridOpensAlbum() throws Exception {
		View view = section(2, Discography.class);
		final GridView grid = view.findViewById(R.id.gridContainer);
		waitFor(() -> grid.getChildCount() == 3);
		assertEquals("Album Kedua", ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText().toString());
		// Clicking the second album starts DetailContent with that album's id and the section name
		// as extras.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailContent.class.getName(), detail.getComponent().getClassName());
		assertEquals("201", detail.getStringExtra("id"));
		assertEquals("discography", detail.getStringExtra("section"));
	}

	/** Detail opens from the main screen, whose sections give ApiClient its context. */
	private DetailContent detail(String id, String section) throws Exception {
		// The controller is dropped; it is built only for its effect on ApiClient's context.
		Robolectric.buildActivity(EnSoeMain.class).setup();
		Intent intent = new Intent(app, DetailContent.class).putExtra("id", id).putExtra("section", section);
		final DetailContent detail = Robolectric.buildActivity(DetailContent.class, intent).setup().get();
		waitFor(() -> detail.findViewById(R.id.scrollContainer).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void detailShowsItemAndReturnsToMain() throws Exception {
		DetailContent album = detail("201", "discography");
		assertEquals("Album Kedua", album.getSupportActionBar().getTitle());
		assertEquals("Album Kedua", ((TextView) album.findViewById(R.id.content_title)).getText().toString());
		// Album details keep the date's space but hide it, while gig details show the date.
		assertEquals(View.INVISIBLE, album.findViewById(R.id.content_date).getVisibility());
		assertEquals(View.GONE, album.findViewById(R.id.content_image).getVisibility());
		assertEquals("<p>Album <b>Album Kedua</b>.</p>",
				shadowOf((WebView) album.findViewById(R.id.content_desc)).getLastLoadData().data);
		// The home item goes through navigateUpTo, which the shadow turns into starting EnSoeMain
		// and finishing.
		album.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(EnSoeMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(album.isFinishing());
		assertEquals(R.animator.trans_right_out_fade_out, shadowOf(album).getPendingTransitionExitAnimationResourceId());

		DetailContent gig = detail("105", "gigs");
		assertEquals(View.VISIBLE, gig.findViewById(R.id.content_date).getVisibility());
		assertEquals("Konser Bandung", ((TextView) gig.findViewById(R.id.content_title)).getText().toString());
		// Opening the gig detail starts nothing, since the earlier start was already taken from
		// the queue.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Back, like home, returns to the main screen and finishes.
		gig.onBackPressed();
		assertEquals(EnSoeMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gig.isFinishing());
	}

	@Test
	public void contactOpensBundledPage() throws Exception {
		View view = section(3, Contact.class);
		assertEquals("file:///android_asset/map.html", shadowOf((WebView) view.findViewById(R.id.contentDesc)).getLastLoadedUrl());
		// The asset must exist in the app and hold an html page.
		assertTrue(new String(app.getAssets().open("map.html").readAllBytes()).contains("<html>"));
	}
}
