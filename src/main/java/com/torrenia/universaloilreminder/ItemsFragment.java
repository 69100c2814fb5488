/*
 * Shows the saved oil-change items in a RecyclerView. It loads them from default SharedPreferences
 * as Gson JSON when the view is built and writes them back in onStop. The floating button starts
 * NewItemActivity for a new item. A row tap in the adapter starts a contextual action bar with
 * this fragment as its callback, and its edit and delete actions work on the adapter's stored
 * selection position. The fragment and its adapter share one ArrayList, so every change goes
 * through items and is then reported to the adapter with a notify call.
 */
package com.torrenia.universaloilreminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemsFragment extends Fragment implements ActionMode.Callback{

	public ListView lvItems;
	public ArrayList<OilChangeableItem> items;
	public OilChangeableAdapter oilChangeableAdapter;
	/**
	 * Request codes that let onActivityResult tell a finished add (1) from a finished edit (2) of
	 * NewItemActivity.
	 */
	public int NEWITEMREQUESTCODE = 1;
	public int EDITITEMREQUESTCODE = 2;
	public FloatingActionButton floatingActionButton;
	private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Runs the delayed insertion of a new item; it is created in onCreateView on the thread that
     * builds the view.
     */
    private Handler newItemHandler;
    private Runnable newItemRunnable;
	
	public ItemsFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			View v = inflater.inflate(R.layout.fragment_items_list, container, false);
		
		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setTitle(getActivity().getResources().getString(R.string.app_name));
			
		setHasOptionsMenu(true);
		
		items = new ArrayList<OilChangeableItem>();
		// Replaces items with a fresh list, so the adapter must be built after this call: it keeps
		// the list reference it is given, and building it first would leave it showing the
		// discarded list.
		getSavedListItems();
		
		// The fragment is passed as the ActionMode.Callback, so a row tap in the adapter runs this
		// class's action-mode methods.
		oilChangeableAdapter = new OilChangeableAdapter(getActivity(), (ActionBarActivity) getActivity(), this, items);
		
		//recyclerview stuff
        mRecyclerView = (RecyclerView) v.findViewById(R.id.slv_oil_items);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // specify an adapter
        mRecyclerView.setAdapter(oilChangeableAdapter);
        
        
        
		floatingActionButton = (FloatingActionButton) v.findViewById(R.id.button_floating_action);
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent newItemIntent = new Intent(getActivity(), NewItemActivity.class);
				// The result arrives in onActivityResult under NEWITEMREQUESTCODE.
				startActivityForResult(newItemIntent, NEWITEMREQUESTCODE);
			}
		});
		
		newItemHandler = new Handler();
        
		return v;
	}//end onCreateView()
		
	public OnListItemSelectedListener onListItemSelectedListener;
	
	/**
	 * Host activities must implement this; onAttach enforces it by casting.
	 */
	public interface OnListItemSelectedListener {   
		public void onItemSelected(int i);   
	} 
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	 
	    // This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception.
	    try {
	    	onListItemSelectedListener = (OnListItemSelectedListener) activity;
	    } catch (ClassCastException e) {
	        // Rethrows with the activity's name, so a host without the interface fails at attach
	        // time rather than later.
	        throw new ClassCastException(activity.toString()
	                + " must implement OnListItemSelectedListener");
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == NEWITEMREQUESTCODE) {
			
			if (resultCode == Activity.RESULT_OK) {
				final OilChangeableItem oilChangeableItem = data.getParcelableExtra("oil_item");
				
				// Inserting at index 0 keeps the newest item first; notifyItemInserted animates
				// just that row, and the scroll brings it into view.
				newItemRunnable = new Runnable() {
					@Override
					public void run() {
						items.add(0, oilChangeableItem);
						oilChangeableAdapter.notifyItemInserted(0);
						mRecyclerView.scrollToPosition(0);
					}
				};
				
				// The insertion runs 50 ms later on newItemHandler instead of straight away.
				newItemHandler.postDelayed(newItemRunnable, 50);
			}
			
		} else if (requestCode == EDITITEMREQUESTCODE){
			if (resultCode == Activity.RESULT_OK) {
				OilChangeableItem oilChangeableItem = data.getParcelableExtra("oil_item");
				// item_position is the index sent with the edit intent and echoed back by
				// NewItemActivity; a missing extra falls back to 0, the first row.
				items.set(data.getIntExtra("item_position", 0), oilChangeableItem);
				oilChangeableAdapter.notifyItemChanged(data.getIntExtra("item_position", 0));
			}
		}
	}//end onActivityResult
	
	@Override
	public void onStop() {
		// Saving before super.onStop writes the list each time the fragment stops, so adds, edits
		// and deletions persist without a separate save action.
		saveListItems();
		super.onStop();
	}
	
	//save list on close application
	public void saveListItems(){
		Gson gson = new Gson();
		SharedPreferences appSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getApplicationContext());
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		// The whole list becomes one JSON array string, replacing whatever was stored under the
		// key; commit writes it synchronously.
		String json = gson.toJson(items);
		prefsEditor.putString("saved_oil_items", json);
		prefsEditor.commit();
	}
	
	//get list on start application
	public void getSavedListItems(){
		// Starts empty, so a failed read leaves no items rather than stale ones.
		items = new ArrayList<OilChangeableItem>();
		Gson gson = new Gson();
		String json;
		SharedPreferences appSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getApplicationContext());
		//retrieve stored list of items
		json = appSharedPrefs.getString("saved_oil_items", "");
		try {
			JSONArray jArray = new JSONArray(json);
			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					// Each array element is turned back into JSON text and parsed by Gson on its
					// own, so the stored format must match what saveListItems writes with Gson.
					String item = jArray.get(i).toString();
					OilChangeableItem oilChangeableItem = gson.fromJson(item, OilChangeableItem.class);
					items.add(oilChangeableItem);
				}
			}
		} catch (JSONException e) {
			// Text that does not parse as a JSON array ends here before the loop runs, so items
			// stays empty.
			e.printStackTrace();
			Log.e("Universal Oil Reminder", "No items to retrieve");
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		
		MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.cab_selected_item, menu);
        return true;
	}//end onCreateActionMode

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The floating button stays hidden while the contextual bar is shown; onDestroyActionMode
		// brings it back.
		floatingActionButton.hide();
		return true;
	}//end onPrepareActionMode

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		
		switch (item.getItemId()) {
        case R.id.action_edit_item:
        	
        	Intent editItemIntent = new Intent(getActivity(), NewItemActivity.class);
        	
        	// The adapter stored this position when the row was tapped; it is sent twice, as the
        	// item to prefill and as the index for onActivityResult to replace.
        	editItemIntent.putExtra("oil_item", items.get(oilChangeableAdapter.getSelectedViewPosition()));
			editItemIntent.putExtra("is_editable_item", true);
			editItemIntent.putExtra("item_position", oilChangeableAdapter.getSelectedViewPosition());
			
			startActivityForResult(editItemIntent, EDITITEMREQUESTCODE);
			
            // Finishing the mode calls onDestroyActionMode, which clears the adapter's selected
            // view but leaves its stored position.
            mode.finish(); // Action picked, so close the CAB
            return true;
        case R.id.action_delete_item:
        	
        	final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        			
			builder.setTitle(R.string.dialog_delete_title);
			builder.setIcon(R.drawable.ic_action_warning);
			builder.setMessage(R.string.dialog_delete_message);
			
			builder.setPositiveButton(R.string.button_text_delete, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// This runs after the user confirms, by which time mode.finish has already
					// cleared the selected view; that leaves the stored position unchanged, so
					// both calls here address the row that was tapped.
					oilChangeableAdapter.notifyItemRemoved(oilChangeableAdapter.getSelectedViewPosition());
					
					items.remove(oilChangeableAdapter.getSelectedViewPosition());
					
					Toast.makeText(getActivity(), R.string.toast_item_deleted, Toast.LENGTH_SHORT).show();
				}
			});
			
        	builder.setNegativeButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					//do nothing
					
				}
			});
        	
        	builder.create();
			// show returns at once, so the action mode is finished below while the dialog is still
			// open.
			builder.show();
        	
            mode.finish(); // Action picked, so close the CAB
            return true;
        default:
            return true;
    }
		
	}//end onActionItemClicked

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		floatingActionButton.show();
		// Unmarks the highlighted row and drops the adapter's view reference; the stored position
		// is kept.
		oilChangeableAdapter.clearSelectedView();
	} 
	
	
} //end of fragment
