/*
 * Main screen built around a navigation drawer whose eight rows feed selectItem. selectItem either
 * swaps a fragment into content_frame (notes, settings) or leaves the screen through an activity,
 * an AdUtils call or the privacy page. selectItem writes currentPosition, and
 * startSelectedActivity reads it later, so the recorded list and the recorder open either at once
 * or from onAdClosed once an interstitial closes. Every resume checks the storage-write and
 * audio-record permissions, and a refusal in the request result finishes the activity.
 */
package com.evlazo.voicerecord_with_note.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.adapter.NavAdapter;
import com.evlazo.voicerecord_with_note.d.AdClosedListener;
import com.evlazo.voicerecord_with_note.fragment.NoteListFragment;
import com.evlazo.voicerecord_with_note.fragment.SettingsFragment;
import com.evlazo.voicerecord_with_note.e.Choice;
import com.evlazo.voicerecord_with_note.f.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AdClosedListener {
	/**
	 * Created in setupDrawerToggle, which must run after toolbar and drawerLayout are set.
	 * onOptionsItemSelected and onPostCreate both dereference it.
	 */
	ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private RecyclerView drawerList;
	/**
	 * title follows the last value passed to setTitle, while originalTitle keeps the activity
	 * title read at creation.
	 */
	private CharSequence title, originalTitle;

	Toolbar toolbar;
	/**
	 * Request code 255 tags the request sent by checkPermissions so that
	 * onRequestPermissionsResult can recognise its answer.
	 */
	private final int permissionRequestCode = 0xFF;
	String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO };

	/**
	 * The drawer position to show at start; 0, the notes, when the Intent gives none.
	 */
	public static final String EXTRA_POSITION = "position";

	/**
	 * Last position given to selectItem. It is read again by startSelectedActivity, possibly after
	 * an ad has been shown and closed.
	 */
	private int currentPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		originalTitle = title = getTitle();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (RecyclerView) findViewById(R.id.drawerList);
		setupToolbar();

		// Row order matters, because each index is the position selectItem switches on (index 3 is
		// settings, index 7 the privacy page). NavAdapter passes the first argument to
		// setImageResource.
		List<Choice> list = new ArrayList<>();
		list.add(new Choice(0, getString(R.string.note)));
		list.add(new Choice(0, getString(R.string.voice_list)));
		list.add(new Choice(0, getString(R.string.record)));
		list.add(new Choice(0, getString(R.string.nav_menu_settings)));
		list.add(new Choice(0, getString(R.string.rating)));
		list.add(new Choice(0, getString(R.string.nav_menu_facebook_page)));
		list.add(new Choice(0, getString(R.string.nav_menu_more_app)));
		list.add(new Choice(0, getString(R.string.nav_menu_privacy_policy)));

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);

		// A row tap runs selectItem and then closes the drawer.
		final NavAdapter adapter = new NavAdapter(this, list,
				new NavAdapter.NavItemListener() {
					@Override
					public void onItemClick(View view, int position) {
						selectItem(position);
						drawerLayout.closeDrawer(drawerList);
					}
				});
		drawerList.setAdapter(adapter);

		drawerList.setLayoutManager(new LinearLayoutManager(this));
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		setupDrawerToggle();
		// Registering the toggle as the drawer listener keeps its icon in step with the drawer
		// opening and closing.
		drawerLayout.setDrawerListener(drawerToggle);
		// start with the position the Intent asks for, else the first one
		selectItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
	}


	@Override
	public void onResume() {
		super.onResume();
		// checkPermissions launches the system request itself when something is missing, and the
		// outcome arrives in onRequestPermissionsResult.
		if (!checkPermissions(permissions)) {

		}
	}



	/**
	 * Only positions 0 and 3 build a fragment. Every other position leaves fragment null, so the
	 * else branch logs and the current content and title stay as they are.
	 */
	private void selectItem(int position) {
		currentPosition = position;
		Fragment fragment = null;
		String fragmentTitle = "";
		switch (position) {
		case 0:
			fragmentTitle = getString(R.string.note);
			fragment = new NoteListFragment();
			break;

		case 1:
		case 2:
			// When showInterstitial returns false, the activity starts right away; otherwise it
			// starts once the ad is closed (onAdClosed).
			boolean showInterstitial = AdUtils.showInterstitial(this, this);
			if(!showInterstitial){
				startSelectedActivity();

			}
			break;

		case 3:
			fragmentTitle = getString(R.string.nav_menu_settings);
			fragment = new SettingsFragment();
			break;

		case 4:
			AdUtils.rateApp(this);
			break;

		case 5:
			AdUtils.openFacebookPage(this);
			break;
		case 6:
			AdUtils.openMoreApps(this);
			break;
		case 7:
			startActivity(new Intent(this, WebViewActivity.class)
					.putExtra("url", WebViewActivity.LICENCE_URL));
			break;
		default:
			break;
		}

		// replace drops whatever content_frame held, so only one drawer screen shows at a time.
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment)
					.commit();

			setTitle(fragmentTitle);
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}

		drawerLayout.closeDrawer(drawerList);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home-icon tap to open or close the drawer; any other item falls
		// through to the switch.
		if (drawerToggle.onOptionsItemSelected(item))
			return true;

		switch (item.getItemId()) {
		// The refresh item breaks out and still reaches the superclass call, whose result is
		// returned.
		case R.id.action_refresh:
			AdUtils.refreshAds(this);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		getSupportActionBar().setTitle(this.title);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Called after the creation-time restore so the drawer icon matches the drawer's restored
		// open or closed state.
		drawerToggle.syncState();
	}

	// appcompat related setup
	void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	void setupDrawerToggle() {
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.app_name, R.string.app_name);
		drawerToggle.syncState();
	}

	/**
	 * Below Android 6 (M), permissions are granted at install, so true is returned without any
	 * check. From M on, only permissions not yet granted are requested. For example, with audio
	 * granted and storage refused, a one-item request goes out and false is returned, and the
	 * answer arrives asynchronously.
	 */
	public boolean checkPermissions(String[] permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionsNeeded = new ArrayList<>();

			for (String permission : permissions)
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
					permissionsNeeded.add(permission);

			if (!permissionsNeeded.isEmpty()) {
				ActivityCompat.requestPermissions(this,
						permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
						permissionRequestCode);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int code,
			String[] permissions,
			int[] grantResults) {
		switch (code) {
			case permissionRequestCode: {
				// An empty result array leaves the activity alone. Otherwise the first refused
				// permission finishes it; for example, results {GRANTED, DENIED} finish at index
				// 1.
				if (grantResults.length > 0) {
					for (int i = 0; i < permissions.length; i++) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							finish();
							break;
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public void onAdClosed() {
		// Resumes the navigation that selectItem put off while the interstitial was showing.
		startSelectedActivity();
	}

	/**
	 * currentPosition 1 opens the recorded list and 2 opens the recorder. Any other value starts
	 * nothing.
	 */
	private void startSelectedActivity(){
		Intent intent = null;
		switch (currentPosition){
			case 1:
				intent = new Intent(this, AudioFileListActivity.class);
				break;
			case 2:
				intent = new Intent(this, RecordingActivity.class);
				break;
		}
		if(intent!=null){
			startActivity(intent);
		}
	}

}
