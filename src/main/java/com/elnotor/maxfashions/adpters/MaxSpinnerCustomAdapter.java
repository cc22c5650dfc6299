/*
 * Feeds a Spinner the entries of a string-array resource. Both the closed spinner and its
 * drop-down get a fresh TextView row from R.layout.spinner_item, with the first entry grey as a
 * prompt and the rest black.
 */
package com.elnotor.maxfashions.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnotor.maxfashions.R;

public class MaxSpinnerCustomAdapter extends ArrayAdapter{
	private Context context;
    private int arrayResId;
    private String[] stringArray;
    
    /**
     * Overwrites the array's first entry with the prompt text, so the resource needs at least one
     * element.
     */
    public MaxSpinnerCustomAdapter(Context context,  int resId,boolean isCountryResidence) {
        super(context, resId);
        this.context = context;
        this.arrayResId = resId;
        stringArray = context.getResources().getStringArray(resId);
        stringArray[0]="Country of Residence";
    }
	  public MaxSpinnerCustomAdapter(Context context,  int resId) {
	        super(context, resId);
	        this.context = context;
	        this.arrayResId = resId;
	        stringArray = context.getResources().getStringArray(resId);
	    }

  
    @Override
    public int getCount() {
    	// Counts the loaded array rather than ArrayAdapter's own list; getItem and both view
    	// methods index the same array.
    	return  stringArray!=null ? stringArray.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return stringArray[position];
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // This view starts when we click the spinner.
        final TextView row = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
       // Every call inflates a new row and ignores convertView; position 0 is greyed as the
       // prompt.
       if(position==0){
    	   row.setTextColor(context.getResources().getColor(R.color.gray));
       }else{
    	   row.setTextColor(context.getResources().getColor(R.color.black));
       }
        // The 40-pixel left inset applies only to drop-down rows, not to the closed spinner.
        row.setPadding(40, 0, 0, 0);
        row.setText(stringArray[position]);
       
        return row;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This view is shown when it's closed.
        final TextView row = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
        row.setText(stringArray[position]);
        if(position==0){
     	   row.setTextColor(context.getResources().getColor(R.color.gray));
        }else{
     	   row.setTextColor(context.getResources().getColor(R.color.black));
        }
        return row;
    }
}
