/*
 * Hosts the app's two screens as tabs inside one ActivityGroup, and each tab launches its own
 * activity from an Intent. An options menu is inflated from a resource. Its Help and About items
 * go through onOptionsItemSelected to showLayout, which opens an AlertDialog with the item's title
 * string and layout.
 */
package com.zalsano.pilotsfriend;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

/**
 * The Activity that starts the app: a tab for each screen, Altitude and
 * Crosswind, and an options menu with Help and About.
 * 
 * @see Altitude
 * @see Crosswind
 * 
 */
public class Main extends ActivityGroup {

	/**
	 * Called when the activity is first created. Sets up the TabHost with a
	 * tab for each screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(this.getClass().getName(), "onCreate()");

		setContentView(R.layout.main);

		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		// TabHost must be given the group's LocalActivityManager before any tab whose content is
		// an Intent is added; without this call, adding such a tab fails.
		tabHost.setup(getLocalActivityManager());
		// The tags "altitude" and "crosswind" are what the tests look tabs up by, so renaming a
		// tag means changing the tests as well.
		tabHost.addTab(tabHost.newTabSpec("altitude")
				.setIndicator("Altitude", getResources().getDrawable(R.drawable.ic_tab_altitude))
				.setContent(new Intent(this, Altitude.class)));
		tabHost.addTab(tabHost.newTabSpec("crosswind")
				.setIndicator("Crosswind", getResources().getDrawable(R.drawable.ic_tab_crosswind))
				.setContent(new Intent(this, Crosswind.class)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		// Returning true is what makes the inflated menu appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.help:
			showLayout(R.string.help, R.layout.help);
			return true;
		case R.id.about:
			showLayout(R.string.about, R.layout.about);
			return true;
		}
		// Items other than help and about are left to the superclass's handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the given layout in a dialog with the given title.
	 */
	private void showLayout(int title, int layout) {
		// setView with an int inflates that layout resource into the dialog, and show both creates
		// and displays it. No reference to the dialog is kept.
		new AlertDialog.Builder(this).setTitle(title).setView(layout).show();
	}

}
