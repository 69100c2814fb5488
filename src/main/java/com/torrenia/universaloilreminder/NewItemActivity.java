/*
 * A form for creating or editing one oil-change item, which returns it to the caller as a
 * Parcelable extra with RESULT_OK. The type spinner decides how the next-change value is found.
 * For positions 0 to 2 it loads a matching interval list into the amount spinner, and the
 * read-only field shows current plus interval. For position 3 the amount spinner is emptied and
 * the user types the value. The type listener, the amount listener and the current-amount text
 * watcher all rewrite the next-change field, sharing currentValue between the two calculation
 * overloads. In edit mode the intent's item prefills the form, and its position is echoed back so
 * the caller can replace that row.
 */
package com.torrenia.universaloilreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import java.util.ArrayList;
import java.util.Arrays;

public class NewItemActivity extends ActionBarActivity implements View.OnClickListener{
	
	private Spinner spinnerType;
	private Spinner spinnerAmount;
	private Spinner spinnerCategory;
	ArrayList<String> amounts;
	ArrayAdapter<String> amountsAdapter;
	
	private CircleButton btnAddItem;
	private EditText etNextChangeAmount;
	private EditText etCurrentAmount;
	private EditText etName;
	private EditText etNotes;
	OilChangeableItem oilChangeableItem;
	Context context;
	
	/**
	 * Last current amount parsed by the text watcher; the no-argument calculation reuses it, so it
	 * stays 0 until the current field first holds digits.
	 */
	private int currentValue;
	private int currentNextChangeValue;
	private int finalNextChangeValue;
	/**
	 * Row index from an edit intent, returned unchanged in the result; 0 for a new item.
	 */
	private int viewPosition;
	/** The stored next change of an edited item, put back when the type spinner selects Custom. */
	private String restoredNextChangeValue = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_item);
		
		context = this;
		
		// A fresh item that onClick fills from the form, for new and edited items alike.
		oilChangeableItem = new OilChangeableItem();
		
		btnAddItem = (CircleButton) findViewById(R.id.btn_submit_new_item);
		spinnerType = (Spinner) findViewById(R.id.spinner_type);
		spinnerAmount = (Spinner) findViewById(R.id.spinner_next_change_amount);
		spinnerCategory = (Spinner) findViewById(R.id.spinner_category);
		etNextChangeAmount = (EditText) findViewById(R.id.et_next_change);
		etCurrentAmount = (EditText) findViewById(R.id.et_current);
		etName = (EditText) findViewById(R.id.et_name);
		etNotes = (EditText) findViewById(R.id.et_notes);
		
		ArrayList<String> valueTypes = OilChangeableItem.getValueTypes();
		
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, valueTypes);
		spinnerType.setAdapter(typeAdapter);
		
		ArrayList<String> categories = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.oil_change_content_category)));
		
		ArrayAdapter<String> categoriesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories);
		spinnerCategory.setAdapter(categoriesAdapter);
		
		amounts = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.oil_change_content_amount_mileage)));
		amountsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, amounts);
		spinnerAmount.setAdapter(amountsAdapter);
		
		spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				switch(position) {
				case 0:
					amounts = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.oil_change_content_amount_mileage)));
					amountsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, amounts);
					spinnerAmount.setAdapter(amountsAdapter);
					// Computed types make the next-change field read-only, since it is written
					// from current plus interval.
					etNextChangeAmount.setFocusable(false);
					etNextChangeAmount.setFocusableInTouchMode(false);
					// Shows current plus the selected interval of the newly loaded list.
					etNextChangeAmount.setText(updateAndGetNextChangeValue());
					etNextChangeAmount.setHint(getResources().getString(R.string.text_hint_next_oil_change));
					break;
				case 1:
					amounts = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.oil_change_content_amount_kilometers)));
					amountsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, amounts);
					spinnerAmount.setAdapter(amountsAdapter);
					etNextChangeAmount.setFocusable(false);
					etNextChangeAmount.setFocusableInTouchMode(false);
					etNextChangeAmount.setText(updateAndGetNextChangeValue());
					etNextChangeAmount.setHint(getResources().getString(R.string.text_hint_next_oil_change));
					break;
				case 2:
					amounts = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.oil_change_content_amount_hours)));
					amountsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, amounts);
					spinnerAmount.setAdapter(amountsAdapter);
					etNextChangeAmount.setFocusable(false);
					etNextChangeAmount.setFocusableInTouchMode(false);
					etNextChangeAmount.setText(updateAndGetNextChangeValue());
					etNextChangeAmount.setHint(getResources().getString(R.string.text_hint_next_oil_change));
					break;
				case 3:
					// Custom has no interval list, and with the adapter removed there is no
					// selected amount, so the calculations must not run while Custom is chosen;
					// the text watcher checks for this.
					spinnerAmount.setAdapter(null);
					etNextChangeAmount.setFocusable(true);
					etNextChangeAmount.setFocusableInTouchMode(true);
					// Puts back an edited item's stored next-change value, or empty text for a new
					// item or after a computed type was picked.
					etNextChangeAmount.setText(restoredNextChangeValue);
					etNextChangeAmount.setHint("Enter custom");
					break;
				}
				// A computed type drops the restored value, so a later switch to Custom starts empty.
				if (position != 3) {
					restoredNextChangeValue = "";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}	
		});
		
spinnerAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// A different interval is added to the stored currentValue, e.g. current 45000
				// with an interval labelled 3,000 gives 48000.
				etNextChangeAmount.setText(updateAndGetNextChangeValue());
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}	
		});

etCurrentAmount.addTextChangedListener(new TextWatcher() {
    public void afterTextChanged(Editable s) {}

    public void beforeTextChanged(CharSequence s, int start,
        int count, int after) {
    }
    public void onTextChanged(CharSequence s, int start,
        int before, int count) {
    	//check if there is something to calculate with 
    	if (s.length() > 0 && !"Custom".equals(spinnerType.getSelectedItem().toString())){
    		// Recalculates from the typed text only for computed types; for Custom the user's own
    		// next-change value is left alone.
    		etNextChangeAmount.setText(updateAndGetNextChangeValue(s));
    	} else if (!"Custom".equals(spinnerType.getSelectedItem().toString())) {
    		// An emptied current field clears the computed value instead of parsing empty text,
    		// which would throw.
    		etNextChangeAmount.setText("");
    	}
    	
    }
});

// An edit caller sends is_editable_item, item_position and oil_item; a new-item caller sends none
// of them.
Intent data = getIntent();

//check if new item or editable
if (data.getBooleanExtra("is_editable_item", false) == false){
	//all items are new
} else {
	viewPosition = data.getIntExtra("item_position", 0);
	// This local shadows the field, so the passed item only prefills the form; onClick saves into
	// the fresh field item instead.
	OilChangeableItem oilChangeableItem = data.getParcelableExtra("oil_item");
	
	etName.setText(oilChangeableItem.getName());
	etNotes.setText(oilChangeableItem.getNotes());
	// Setting the current amount runs the text watcher, which also parses it into currentValue.
	etCurrentAmount.setText(String.valueOf(oilChangeableItem.getCurrentValueAmount()));
	// Held back until the type listener reports Custom; a computed type discards it.
	restoredNextChangeValue = String.valueOf(oilChangeableItem.getNextOilChangeValueAmount());
	// Selecting the stored type makes the type listener load its interval list or restore the
	// custom value.
	spinnerType.setSelection(oilChangeableItem.getCurrentValueTypePosition());
	spinnerCategory.setSelection(oilChangeableItem.getCategoryPosition());
}
		
		btnAddItem.setOnClickListener(this);
		
	} //end of oncreate
	
	//calculate next change value
	public String updateAndGetNextChangeValue(CharSequence s) {
		currentValue = Integer.parseInt(s.toString());
		// Non-digit characters are stripped from the interval label, so a label such as 3,000
		// miles counts as 3000; a label with no digits makes parseInt throw.
		currentNextChangeValue = Integer.parseInt(spinnerAmount.getSelectedItem().toString().replaceAll("[^0-9]", ""));
		// The sum is kept in finalNextChangeValue and returned as text; e.g. 45000 plus 3000 gives
		// 48000.
		finalNextChangeValue = currentValue + currentNextChangeValue;
		return String.valueOf(finalNextChangeValue);
	}//end updateAndGetNextChangeValue

	//on spinner change, recalculate next change 
	public String updateAndGetNextChangeValue() {
		// Uses the currentValue left by the last text-watcher parse, so a spinner change keeps the
		// typed amount without rereading the field.
		currentNextChangeValue = Integer.parseInt(spinnerAmount.getSelectedItem().toString().replaceAll("[^0-9]", ""));
		finalNextChangeValue = currentValue + currentNextChangeValue;
		return String.valueOf(finalNextChangeValue);
	}//end updateAndGetNextChangeValue

	@Override
	public void onClick(View v) {

		// Both amount fields must be filled; they take digits only, so parseInt then fails only on a
		// value beyond int range.
		if (etCurrentAmount.getText().length() == 0 || etNextChangeAmount.getText().length() == 0) {
			Toast.makeText(this, R.string.toast_enter_amounts, Toast.LENGTH_SHORT).show();
			return;
		}
		oilChangeableItem.setCategory(spinnerCategory.getSelectedItem().toString());
		oilChangeableItem.setCurrentValueAmount(Integer.parseInt(etCurrentAmount.getText().toString()));
		oilChangeableItem.setCurrentValueType(spinnerType.getSelectedItem().toString());
		oilChangeableItem.setName(etName.getText().toString());
		oilChangeableItem.setNextOilChangeValueAmount(Integer.parseInt(etNextChangeAmount.getText().toString()));
		oilChangeableItem.setNotes(etNotes.getText().toString());
		// Spinner positions are stored beside the text values so an edit can restore both spinners
		// with setSelection.
		oilChangeableItem.setCategoryPosition(spinnerCategory.getSelectedItemPosition());
		oilChangeableItem.setCurrentValueTypePosition(spinnerType.getSelectedItemPosition());
		
		Intent resultIntent = new Intent();
		
		resultIntent.putExtra("oil_item", oilChangeableItem);
		// For a new item this is 0; the caller reads it only for edits.
		resultIntent.putExtra("item_position", viewPosition);
		
        setResult(Activity.RESULT_OK, resultIntent);
        
        Toast.makeText(this, R.string.toast_item_added, Toast.LENGTH_SHORT).show();
        // finish hands the result set above to the fragment's onActivityResult.
        finish();
		
	}//end onClick

}//end of class
