/*
 * Binds a list of ExerciseObject entries to rows that show name, calories and duration, each with
 * a remove button. Rows are reused through a ViewHolder stored as the view's tag, and every bind
 * rewrites the holder's values and click listener. Removal goes back to the owning
 * Fragment_Calc_Exercise: the button reads the entry's unique id from a hidden text view and
 * passes it on. The same fragment's MEASUREMENTS formats the numbers.
 */
package com.velnovik.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velnovik.activities.R;
import com.velnovik.fragment_calculators.Fragment_Calc_Exercise;
import com.velnovik.shared.ExerciseObject;
import com.velnovik.shared.MyLogger;
import com.velnovik.shared.Utility;

import java.util.ArrayList;

public class ExerciseListAdapter extends BaseAdapter
{

	/**
	 * Holds the caller's list itself rather than a copy, so rows show whatever that list contains
	 * when they are drawn.
	 */
	public ArrayList<ExerciseObject> listData;
	Fragment_Calc_Exercise mainFragmentCalculator;
	private Fragment callingFragment;
	private ContextWrapper mainContext;


	public LayoutInflater layoutInflater;
	
	//Debug
    MyLogger LOGGER;
    
	
	/**
	 * context must be a ContextWrapper and fromFragment a Fragment_Calc_Exercise, or the casts
	 * below throw ClassCastException. results is a raw list that is expected to hold
	 * ExerciseObject items.
	 */
	public ExerciseListAdapter(Context context, ArrayList results, MyLogger myLogger, Fragment fromFragment) {
		listData = results;
		layoutInflater = LayoutInflater.from(context);
        LOGGER = myLogger;
      	mainContext = (ContextWrapper) context;

        callingFragment = fromFragment;

		mainFragmentCalculator = (Fragment_Calc_Exercise)callingFragment;

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and shift when entries are removed, so the entry's own unique id
		// travels in the hidden view instead.
		return position;
	}

	@Override
	public View getView(final int listViewPosition, View convertView, ViewGroup parent) {


		final ViewHolder holder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.cell_data_exercise_log,
					null);
			holder = new ViewHolder();


			holder.listViewPosition = listViewPosition;	

			holder.exerciseName = (TextView) convertView.findViewById(R.id.txtCalculator_ExerciseList_txt_Exercise);

			holder.calories = (TextView) convertView.findViewById(R.id.txtCalculator_ExerciseList_txt_Calories);

            holder.duration = (TextView) convertView.findViewById(R.id.txtCalculator_ExerciseList_txt_Duration);


            holder.id = (TextView) convertView.findViewById(R.id.dataCell_exerciseList_hidden_id);

            
            
            holder.btnRemove = (Button) convertView.findViewById(R.id.txtCalculator_ExerciseList_txt_Remove);

            
            convertView.setTag(holder);
		} 
		
		else 
		{
			
			// A recycled view already carries its holder, so its child views are not looked up
			// again.
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		updateHolderValues(holder, listData.get(listViewPosition));
		

		//****************************************************************************************************************
		//BUTTONS
		//****************************************************************************************************************		
        //Add Button Animation
		holder.btnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener is replaced on every bind and reads the id at click time, so a
				// recycled row removes the entry it currently shows.
				Utility.animation_ThisButton(holder.btnRemove, mainContext);

                // parseInt relies on updateHolderValues having written the numeric unique id into
                // this hidden view.
                int id = Integer.parseInt(holder.id.getText().toString());

                //Call Main Fragment and Remove
                mainFragmentCalculator.removeThis(id);


                Log.d("777Debug","REMOVED " + holder.exerciseName.getText());

				
			}
		});
		
		
		return convertView;
	}

	private void updateHolderValues(ViewHolder holder, ExerciseObject exercise) {


        holder.exerciseName.setText(exercise.getExerciseName());
        holder.calories.setText(mainFragmentCalculator.MEASUREMENTS.formatResults(exercise.getExerciseCalories(),true));

        // -1 marks an entry without a duration, which is shown as "--". Any other value is
        // formatted and followed by the minutes label.
        if(exercise.getExerciseDuration() != -1)
        {
            holder.duration.setText(mainFragmentCalculator.MEASUREMENTS.formatResults(exercise.getExerciseDuration(), true) + mainFragmentCalculator.MEASUREMENTS.returnTime_Minutes(true));
        }
        else
        {
            holder.duration.setText("--");
        }

        // Kept as text in a hidden view so that the click handler can recover which entry to
        // remove.
        holder.id.setText("" + exercise.getUniqueId());

	}




    //*********************************************************************************************
    //    INTERFACE
    //*********************************************************************************************
    public interface MyDialogCloseListener
    {
        /**
         * Called with the dialog that has just closed, for implementers that need to react to it.
         */
        public void handleDialogClose(DialogInterface dialog);
    }


	
	public static class ViewHolder {


	 int listViewPosition = 0;


    TextView exerciseName;
    TextView calories;
    TextView duration;
    TextView id;

    Button btnRemove;

	}


}
