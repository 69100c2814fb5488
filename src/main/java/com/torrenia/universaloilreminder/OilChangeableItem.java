/*
 * Holds one reminder entry's settings: name, current and next-change amounts, unit type, notes,
 * category, two position indexes and an image id, all read and written through plain accessors. It
 * is Parcelable so Android can pass it between components. writeToParcel flattens the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The static unit list is shared by every instance and also travels in each parcel.
 */
package com.torrenia.universaloilreminder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class OilChangeableItem implements Parcelable {

    /**
     * Shared by all instances. getValueTypes hands out this same list, so a caller that edits it
     * changes it for every item and for what later parcels carry.
     */
    private static final ArrayList<String> valueTypes = new ArrayList<String>(Arrays.asList("Miles",
            "Kilometers", "Hours", "Custom"));
    /**
     * Android calls createFromParcel to rebuild an item through the Parcel constructor, and
     * newArray to size arrays of items.
     */
    public static final Creator<OilChangeableItem> CREATOR = new Creator<OilChangeableItem>() {
        @Override
        public OilChangeableItem createFromParcel(Parcel in) {
            return new OilChangeableItem(in);
        }

        @Override
        public OilChangeableItem[] newArray(int size) {
            return new OilChangeableItem[size];
        }
    };
    private String name;
    private int currentValueAmount;
    private int nextOilChangeValueAmount;
    private int imageId;
    private String currentValueType;
    private String notes;
    private String category;
    private int currentValueTypePosition;
    private int categoryPosition;

    /**
     * Leaves every String null and every int 0 until the setters run. writeString accepts null, so
     * such an item can still be parceled.
     */
    public OilChangeableItem() {

    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getCurrentValueAmount() {
        return this.currentValueAmount;
    }

    public void setCurrentValueAmount(final int currentValueAmount) {
        this.currentValueAmount = currentValueAmount;
    }

    public int getNextOilChangeValueAmount() {
        return this.nextOilChangeValueAmount;
    }

    public void setNextOilChangeValueAmount(final int nextOilChangeValueAmount) {
        this.nextOilChangeValueAmount = nextOilChangeValueAmount;
    }

    public int getImageId() {
        return this.imageId;
    }

    public void setImageId(final int imageId) {
        this.imageId = imageId;
    }

    public static ArrayList<String> getValueTypes() {
        return OilChangeableItem.valueTypes;
    }

    public String getCurrentValueType() {
        return this.currentValueType;
    }

    public void setCurrentValueType(final String currentValueType) {
        this.currentValueType = currentValueType;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public int getCurrentValueTypePosition() {
        return currentValueTypePosition;
    }

    public void setCurrentValueTypePosition(final int currentValueTypePosition) {
        this.currentValueTypePosition = currentValueTypePosition;
    }

    public int getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(final int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order matters here. The constructor reads the list first, then name, type, notes, the
        // two amounts, category, the two positions and imageId. Reordering either side shifts
        // every later value into the wrong field.
        dest.writeStringList(valueTypes);
        dest.writeString(this.name);
        dest.writeString(this.currentValueType);
        dest.writeString(this.notes);
        dest.writeInt(this.currentValueAmount);
        dest.writeInt(this.nextOilChangeValueAmount);
        dest.writeString(this.category);
        dest.writeInt(this.categoryPosition);
        dest.writeInt(this.currentValueTypePosition);
        dest.writeInt(this.imageId);
    }

    public OilChangeableItem(final Parcel in) {

        // Reads the leading list back into the shared static valueTypes rather than into this
        // instance, so unparceling updates the list seen by all items.
        in.readStringList(valueTypes);
        this.name = in.readString();
        this.currentValueType = in.readString();
        this.notes = in.readString();
        this.currentValueAmount = in.readInt();
        this.nextOilChangeValueAmount = in.readInt();
        this.category = in.readString();
        this.categoryPosition = in.readInt();
        this.currentValueTypePosition = in.readInt();
        this.imageId = in.readInt();
    }

}
