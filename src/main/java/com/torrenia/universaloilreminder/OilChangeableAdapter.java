package com.torrenia.universaloilreminder;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Binds items to rows. Tapping a row starts the contextual action mode with the given callback and
 * marks that row as selected.
 */
public class OilChangeableAdapter extends RecyclerView.Adapter<OilChangeableAdapter.ViewHolder> {

	public ArrayList<OilChangeableItem> items;
	private Context context;
	public View selectedView;
	/**
	 * Not reset by clearSelectedView, so it keeps the last tapped position after the action mode
	 * ends.
	 */
	public int selectedViewPosition;
	public ActionBarActivity actionBarActivity;
	public ActionMode.Callback callback;
	public int resourceIdLayout;
	
    public static interface IListItemViewClickHolder{
    	public void onSelect(View caller, int position);
    }
    
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder 
                            implements View.OnClickListener {
        public TextView titleName;
        public TextView titleCurrent;
        public TextView current;
        public TextView titleNext;
        public TextView next;
        public TextView titleNotes;
        public TextView notes;
        public TextView titleCategory;
        
        public IListItemViewClickHolder mListener;
        
        public ViewHolder(View listItemView, IListItemViewClickHolder listener) {
            super(listItemView);
            mListener = listener;
            
            Log.v("APP", "View Holder");
            
            titleName = (TextView) listItemView.findViewById(R.id.tv_list_items_name);
            titleCurrent = (TextView) listItemView.findViewById(R.id.tv_list_items_title_current);
            current = (TextView) listItemView.findViewById(R.id.tv_list_items_current);
            titleNext = (TextView) listItemView.findViewById(R.id.tv_detail_item_title_next);
            next = (TextView) listItemView.findViewById(R.id.tv_list_items_next);
            titleNotes = (TextView) listItemView.findViewById(R.id.tv_list_items_title_notes);
            notes = (TextView) listItemView.findViewById(R.id.tv_list_items_notes);
            titleCategory = (TextView) listItemView.findViewById(R.id.tv_list_items_category);
			
            listItemView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
        	// send selection to listener
        	mListener.onSelect(v, this.getPosition());
        }

    }
    
    /**
     * v must not be null, because it is marked selected immediately.
     */
    public void setSelectedView(View v, int p){
    	this.selectedViewPosition = p;
    	this.selectedView = v;
    	this.selectedView.setSelected(true);
    }
    
    public void clearSelectedView(){
    	if(this.selectedView != null){
    		this.selectedView.setSelected(false);
    		this.selectedView = null;
    	}
    }
    
    public int getSelectedViewPosition(){
    	return this.selectedViewPosition;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public OilChangeableAdapter(Context context, ActionBarActivity actionBarActivity, ActionMode.Callback callback, ArrayList<OilChangeableItem> myDataset) {
        this.context = context;
    	this.actionBarActivity = actionBarActivity;
    	this.callback = callback;
    	this.items = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View listItemView = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.fragment_items_list_item, parent, false);
        
        // set actions
        ViewHolder listItemViewHolder = new ViewHolder(listItemView, new IListItemViewClickHolder() {
        	
        	@Override
        	public void onSelect(View caller, int position) {
        		
        		// The previously selected row is unselected before the tapped one is marked, so at
        		// most one row shows as selected.
        		actionBarActivity.startSupportActionMode(callback);
        		
        		clearSelectedView();
				setSelectedView(caller, position);
        	}
        });
       
        return listItemViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
    	OilChangeableItem oilChangeableItem = items.get(position);
    	
    	holder.titleName.setText(oilChangeableItem.getName());
    	holder.titleCurrent.setText("Current " + oilChangeableItem.getCurrentValueType());
    	
    	String formattedCurrent;
    	String formattedNext;
    	
    	// Grouping with no decimals. In an English locale, 48000 is shown as "48,000".
    	DecimalFormat formatter = new DecimalFormat("#,###,###");
    	
    	formattedCurrent = formatter.format(oilChangeableItem.getCurrentValueAmount());
	    holder.current.setText(formattedCurrent);
	    
	    formattedNext = formatter.format(oilChangeableItem.getNextOilChangeValueAmount());
	    holder.next.setText(formattedNext);
	    
	    // A recycled row shows as selected only when it now holds the selected item.
	    holder.itemView.setSelected(selectedView != null && position == selectedViewPosition);
	    if (holder.itemView.isSelected()) {
	    	selectedView = holder.itemView;
	    }
	    
	    holder.titleCategory.setText("( " + oilChangeableItem.getCategory() + " )");
	    
	    //display No Notes if empty, else notes
	    if (oilChangeableItem.getNotes().length() > 0){
	    	holder.notes.setText(oilChangeableItem.getNotes());
    	} else {
    		holder.notes.setText(R.string.text_title_notes_content_if_empty);
    	}
    		
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }
}
