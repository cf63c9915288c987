/*
 * Robolectric tests for the launcher activity. Each tab is read back for its label, icon and
 * target class, and its screen is started from the tab's intent. The options menu is driven by
 * hand, and the AlertDialog it opens is searched for the help and about texts.
 */
package com.zalsano.pilotsfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Main activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Checks the tab's label and icon, then starts its activity from the tab's intent. */
	private Activity startTab(String tag, String label, int icon, Class<? extends Activity> screen) {
		// Finds the tab spec by tag through Robolectric's TabHost shadow, so no tab has to be
		// selected for its content to be checked.
		TabHost tabHost = (TabHost) activity.findViewById(R.id.tabhost);
		ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabHost).getSpecByTag(tag));
		assertEquals(label, spec.getIndicatorLabel());
		// getCreatedFromResId gives the resource the indicator drawable was loaded from, so the
		// icon is matched by its resource id.
		assertEquals(icon, shadowOf(spec.getIndicatorIcon()).getCreatedFromResId());
		Intent intent = spec.getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The target activity is built separately from the very same intent, so its views can be
		// checked.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void startsWithAltitudeAndCrosswindTabs() {
		Activity altitude = startTab("altitude", "Altitude", R.drawable.ic_tab_altitude, Altitude.class);
		// The Altitude screen shows it started by containing its AltitudeView.
		assertNotNull(altitude.findViewById(R.id.altitude));

		Activity crosswind = startTab("crosswind", "Crosswind", R.drawable.ic_tab_crosswind, Crosswind.class);
		// The Crosswind screen shows its fresh-start speed of 20 kt.
		assertEquals("20 kt", ((TextView) crosswind.findViewById(R.id.wind_speed_value)).getText().toString());
	}

	private AlertDialog choose(int item) {
		// The test builds its own menu, lets the activity inflate into it and then selects the
		// item, so the whole menu path runs without a real options panel.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(item));
		// The dialog opened last is the one that the selected item showed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private int countText(AlertDialog dialog, int string) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches the whole dialog window, title included, for views whose text matches the
		// string resource.
		dialog.getWindow().getDecorView().findViewsWithText(found, activity.getString(string),
				View.FIND_VIEWS_WITH_TEXT);
		return found.size();
	}

	@Test
	public void helpShowsTheHelpText() {
		AlertDialog dialog = choose(R.id.help);

		assertEquals(activity.getString(R.string.help_text),
				((TextView) dialog.findViewById(R.id.help)).getText().toString());
		// The title string appears exactly once in the dialog.
		assertEquals(1, countText(dialog, R.string.help));
	}

	@Test
	public void aboutShowsNameVersionDescriptionAndCredits() {
		AlertDialog dialog = choose(R.id.about);

		assertEquals(activity.getString(R.string.app_credits),
				((TextView) dialog.findViewById(R.id.about_credits)).getText().toString());
		int[] texts = { R.string.about, R.string.app_name, R.string.app_version, R.string.app_description };
		for (int text : texts) {
			// The string is passed as the failure message, so a failing pass through the loop
			// names the text that was missing or repeated.
			assertEquals(activity.getString(text), 1, countText(dialog, text));
		}
	}
}
