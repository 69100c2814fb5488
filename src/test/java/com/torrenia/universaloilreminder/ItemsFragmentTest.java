/*
 * Runs the item list end to end under Robolectric, from MainActivity through the form and back.
 * The start helper writes a JSON array under "saved_oil_items" in the default shared preferences
 * and then builds MainActivity, so each test begins from a known list. Adding and editing go
 * through NewItemActivity's result intent, which submit hands back to MainActivity through its
 * shadow. Rows are read through the RecyclerView's view holders. The idle helper advances the main
 * looper so that posted work, such as spinner callbacks, dialog clicks and list updates, runs
 * before the assertions read the views.
 */
package com.torrenia.universaloilreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The list as it runs from MainActivity through ItemsFragment, the adapter and NewItemActivity. */
@RunWith(RobolectricTestRunner.class)
public class ItemsFragmentTest {

	@Test
	public void addedItemStandsOnTopOfTheList() {
		// The seeded item has current 100 and next 3100, so the list starts with one row.
		MainActivity main = start(item("Old", 100, 3100, ""));

		addItem(main, "Mower", "45000");

		assertEquals("Item saved", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list(main).getAdapter().getItemCount());
		// The new item takes position 0 and pushes the seeded row down to 1; its next value is
		// 45000 + 3000 = 48000, shown with a grouping comma.
		assertEquals("Mower", rowText(main, 0, R.id.tv_list_items_name));
		assertEquals("48,000", rowText(main, 0, R.id.tv_list_items_next));
		assertEquals("Old", rowText(main, 1, R.id.tv_list_items_name));
	}

	@Test
	public void nextChangeFollowsCurrentAmountAndType() {
		// An empty intent opens the form in add mode with every spinner at its first entry.
		NewItemActivity form = Robolectric.buildActivity(NewItemActivity.class, new Intent()).setup().get();
		EditText current = (EditText) form.findViewById(R.id.et_current);
		EditText next = (EditText) form.findViewById(R.id.et_next_change);
		Spinner type = (Spinner) form.findViewById(R.id.spinner_type);
		Spinner amount = (Spinner) form.findViewById(R.id.spinner_next_change_amount);

		current.setText("45000");
		// At the default positions the next change is current plus 3000: 45000 becomes 48000.
		assertEquals("48000", next.getText().toString());
		select(amount, 1);
		// Amount position 1 adds 5000 instead: 45000 + 5000 = 50000.
		assertEquals("50000", next.getText().toString());
		// Type position 2 swaps the amount list for hours, whose first entry is "25 hours", so
		// next becomes 45000 + 25 = 45025 and stays unfocusable because it is computed.
		select(type, 2);
		assertEquals("25 hours", amount.getSelectedItem());
		assertEquals("45025", next.getText().toString());
		assertFalse(next.isFocusable());
		// Clearing current also clears the computed next, so no stale figure is left.
		current.setText("");
		assertEquals("", next.getText().toString());

		// Type position 3 removes the amount list and makes next editable; a later change to
		// current leaves the typed 5000 alone.
		select(type, 3);
		assertNull(amount.getAdapter());
		assertTrue(next.isFocusable());
		assertEquals("", next.getText().toString());
		next.setText("5000");
		current.setText("45000");
		assertEquals("5000", next.getText().toString());
	}

	@Test
	public void rowShowsGroupedNumbersCategoryAndEmptyNotesText() {
		// "Truck" is not "Boat", so item() gives it Miles and the Car category.
		MainActivity main = start(item("Truck", 45000, 48000, ""));

		assertEquals("Current Miles", rowText(main, 0, R.id.tv_list_items_title_current));
		assertEquals("45,000", rowText(main, 0, R.id.tv_list_items_current));
		assertEquals("48,000", rowText(main, 0, R.id.tv_list_items_next));
		assertEquals("( Car )", rowText(main, 0, R.id.tv_list_items_category));
		assertEquals("No notes", rowText(main, 0, R.id.tv_list_items_notes));
	}

	@Test
	public void editOpensTheFormFilledAndReplacesTheSameRow() {
		// Only the "Boat" row gets Hours, type position 2 and category position 3, which the
		// filled form must show.
		MainActivity main = start(item("Car", 100, 3100, ""), item("Boat", 250, 275, "two stroke"));
		tapRowAndAct(main, 1, R.id.action_edit_item);

		// The edit action starts the form for a result, and the form is built from that same
		// intent, so it opens with the row's item.
		ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		NewItemActivity form = Robolectric.buildActivity(NewItemActivity.class, edit.intent).setup().get();
		assertEquals("Boat", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
		assertEquals("two stroke", ((EditText) form.findViewById(R.id.et_notes)).getText().toString());
		assertEquals("250", ((EditText) form.findViewById(R.id.et_current)).getText().toString());
		assertEquals("Hours", ((Spinner) form.findViewById(R.id.spinner_type)).getSelectedItem());
		assertEquals("Boat", ((Spinner) form.findViewById(R.id.spinner_category)).getSelectedItem());

		((EditText) form.findViewById(R.id.et_name)).setText("Dinghy");
		submit(main, edit.intent, form);

		// The count stays at two: the edited item replaces row 1 in place and is not added on top.
		assertEquals(2, list(main).getAdapter().getItemCount());
		assertEquals("Car", rowText(main, 0, R.id.tv_list_items_name));
		assertEquals("Dinghy", rowText(main, 1, R.id.tv_list_items_name));
	}

	@Test
	public void editKeepsACustomNextChangeAndSubmitWaitsForBothAmounts() {
		// Type position 3 is the hand-entered mode, so the stored 777 must survive the form's
		// setup.
		OilChangeableItem custom = new OilChangeableItem();
		custom.setName("Pump");
		custom.setNotes("");
		custom.setCurrentValueAmount(10);
		custom.setNextOilChangeValueAmount(777);
		custom.setCurrentValueTypePosition(3);
		Intent edit = new Intent().putExtra("is_editable_item", true).putExtra("oil_item", custom);
		NewItemActivity form = Robolectric.buildActivity(NewItemActivity.class, edit).setup().get();
		// Idling lets the spinner selection callbacks run; if they recomputed next, 777 would be
		// gone before the assertion.
		idle();
		EditText next = (EditText) form.findViewById(R.id.et_next_change);
		assertEquals("777", next.getText().toString());

		// A blank next change is refused: the form stays open and a toast asks for both amounts.
		next.setText("");
		form.findViewById(R.id.btn_submit_new_item).performClick();
		assertFalse(form.isFinishing());
		assertEquals("Enter the current amount and the next change", ShadowToast.getTextOfLatestToast());

		next.setText("800");
		form.findViewById(R.id.btn_submit_new_item).performClick();
		// With both amounts filled, the result carries 800 under "oil_item".
		assertEquals(800, ((OilChangeableItem) shadowOf(form).getResultIntent().getParcelableExtra("oil_item")).getNextOilChangeValueAmount());
	}

	@Test
	public void deleteAsksFirstAndRemovesOnlyOnDelete() {
		MainActivity main = start(item("Car", 100, 3100, ""), item("Boat", 250, 275, ""));

		tapRowAndAct(main, 1, R.id.action_delete_item);
		// The negative button closes the dialog without removing anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, list(main).getAdapter().getItemCount());

		tapRowAndAct(main, 1, R.id.action_delete_item);
		// Only the positive button removes row 1, leaving "Car" at position 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(main).getAdapter().getItemCount());
		assertEquals("Car", rowText(main, 0, R.id.tv_list_items_name));
	}

	@Test
	public void listSavedOnStopIsReadOnTheNextStart() {
		// No preferences are seeded here, so the list starts empty.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		addItem(first.get(), "Generator", "120");
		// The list is written when the activity stops; pause comes first because the lifecycle
		// requires that order.
		first.pause().stop();

		// A second activity, built on its own, reads the saved list back from preferences.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, list(next).getAdapter().getItemCount());
		assertEquals("Generator", rowText(next, 0, R.id.tv_list_items_name));
		// 120 + 3000 = 3120, shown grouped as "3,120".
		assertEquals("3,120", rowText(next, 0, R.id.tv_list_items_next));
	}

	@Test
	public void itemCrossesAParcelWhole() {
		OilChangeableItem item = new OilChangeableItem();
		item.setName("Boat");
		item.setCurrentValueType("Hours");
		item.setNotes("two stroke");
		item.setCurrentValueAmount(250);
		item.setNextOilChangeValueAmount(275);
		item.setCategory("Boat");
		item.setCategoryPosition(3);
		item.setCurrentValueTypePosition(2);
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// The parcel is rewound, because reading would otherwise start after the written data.
		parcel.setDataPosition(0);

		OilChangeableItem copy = OilChangeableItem.CREATOR.createFromParcel(parcel);
		// All eight fields are joined into one string, so a single assertion checks each of them
		// in getter order.
		assertEquals("Boat Hours two stroke 250 275 Boat 3 2", copy.getName() + " " + copy.getCurrentValueType() + " "
				+ copy.getNotes() + " " + copy.getCurrentValueAmount() + " " + copy.getNextOilChangeValueAmount() + " "
				+ copy.getCategory() + " " + copy.getCategoryPosition() + " " + copy.getCurrentValueTypePosition());
	}

	/**
	 * Builds one object in the stored JSON form. The name "Boat" gives Hours, the Boat category
	 * and positions 3 and 2; any other name gives Miles, Car and positions 0. Names and notes go
	 * in unescaped, so they must not contain quotes.
	 */
	private static String item(String name, int current, int next, String notes) {
		boolean boat = "Boat".equals(name);
		return "{\"name\":\"" + name + "\",\"currentValueAmount\":" + current + ",\"nextOilChangeValueAmount\":" + next
				+ ",\"currentValueType\":\"" + (boat ? "Hours" : "Miles") + "\",\"notes\":\"" + notes
				+ "\",\"category\":\"" + (boat ? "Boat" : "Car") + "\",\"categoryPosition\":" + (boat ? 3 : 0)
				+ ",\"currentValueTypePosition\":" + (boat ? 2 : 0) + "}";
	}

	private static MainActivity start(String... items) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("saved_oil_items", "[" + String.join(",", items) + "]").commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void addItem(MainActivity main, String name, String current) {
		// The floating action button starts the form for a result, and its intent is reused to
		// build the form.
		main.findViewById(R.id.button_floating_action).performClick();
		Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
		NewItemActivity form = Robolectric.buildActivity(NewItemActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_current)).setText(current);
		submit(main, add, form);
	}

	private static void submit(MainActivity main, Intent request, NewItemActivity form) {
		form.findViewById(R.id.btn_submit_new_item).performClick();
		// The form must finish with RESULT_OK before its result is passed to the list.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		// The two idles together advance the looper 150 ms, so that updates the list posts after
		// taking the result have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		idle();
	}

	private static void tapRowAndAct(MainActivity main, int position, int actionId) {
		// Only rows that are laid out have a view holder, so the position must be on screen.
		View row = list(main).findViewHolderForAdapterPosition(position).itemView;
		row.performClick();
		assertTrue(row.isSelected());
		// A tapped row selects itself and opens action mode, which hides the floating button.
		assertFalse(((FloatingActionButton) main.findViewById(R.id.button_floating_action)).isVisible());
		ViewGroup bar = (ViewGroup) main.findViewById(android.support.v7.appcompat.R.id.action_context_bar);
		// The action menu has no fixed id, so the context bar's children are searched for the
		// ActionMenuView that holds it.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ActionMenuView) {
				((ActionMenuView) bar.getChildAt(i)).getMenu().performIdentifierAction(actionId, 0);
			}
		}
		idle();
		// The row is deselected once the action has ended action mode.
		assertFalse(row.isSelected());
	}

	private static void select(Spinner spinner, int position) {
		// setSelection delivers the selection callback later, so the looper is idled before any
		// field is read.
		spinner.setSelection(position);
		idle();
	}

	private static RecyclerView list(MainActivity main) {
		return (RecyclerView) main.findViewById(R.id.slv_oil_items);
	}

	private static String rowText(MainActivity main, int position, int viewId) {
		View row = list(main).findViewHolderForAdapterPosition(position).itemView;
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	private static void idle() {
		// Runs every task due on the main looper within the next 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
