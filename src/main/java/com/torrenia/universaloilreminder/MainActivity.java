package com.torrenia.universaloilreminder;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The launcher activity. It hosts ItemsFragment and starts the repeating oil reminder.
 */
public class MainActivity extends ActionBarActivity implements ItemsFragment.OnListItemSelectedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		new ReminderManager(this).instantiateReminder();
	}

	@Override
	public void onItemSelected(int i) {
	}

}
