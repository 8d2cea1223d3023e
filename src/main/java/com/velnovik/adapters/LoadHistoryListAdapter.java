/*
 * Binds a list of TrackerLog entries to history rows, showing each entry's feeling glyph,
 * converted value, date and notes, plus the change from the entry after it in the list. getView
 * inflates or reuses a row with a ViewHolder, fills it through updateHolderValues, and wires three
 * buttons. The notes button toggles the notes, remove hands the hidden id to the owning list
 * fragment, and edit (pro only) passes the entry to the tracking fragment on pager page 0 and
 * switches to that page. Notes visibility is kept per log id in isNoteOpenTracker, so it survives
 * row reuse. The calling fragment must be a Fragment_Tab_List hosted in a HistoryLogActivity, and
 * the context a ContextWrapper, because all three are cast.
 */
package com.velnovik.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.HistoryLogActivity;
import com.velnovik.activities.R;
import com.velnovik.db.db_tier_sqlite.DBManager;
import com.velnovik.db.objects.TrackerLog;
import com.velnovik.fragments.Fragment_Tab_List;
import com.velnovik.fragments.Fragment_Tracking;
import com.velnovik.shared.MyLogger;
import com.velnovik.shared.Utility;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadHistoryListAdapter extends BaseAdapter {

    DBManager DATABASE_TIER;
    public ArrayList<TrackerLog> listData;
    public LayoutInflater layoutInflater;
    Fragment_Tab_List mainFragmentTabList;
    private ContextWrapper mainContext;
    private Fragment callingFragment;
    MyLogger LOGGER;
    /**
     * Keys are log ids as text. True means the notes are shown; an absent key means hidden, the
     * default set in updateHolderValues.
     */
    HashMap<String, Boolean> isNoteOpenTracker;

    /**
     * The list reference is stored as passed, so the caller's later changes show up through
     * getCount and getView. The context cast throws ClassCastException unless it is a
     * ContextWrapper.
     */
    public LoadHistoryListAdapter(Context context, ArrayList listData, DBManager DB, MyLogger MyLog, Fragment callingFragment) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        DATABASE_TIER = DB;
        this.LOGGER = MyLog;
        this.mainContext = (ContextWrapper) context;
        this.callingFragment = callingFragment;

        // The same fragment is kept under two types: as Fragment for getActivity, and as
        // Fragment_Tab_List for removeThis and its MEASUREMENTS converter.
        mainFragmentTabList = (Fragment_Tab_List) this.callingFragment;

        isNoteOpenTracker = new HashMap<>();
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
        // Returns the list position, not the log's database id.
        return position;
    }

    public static class ViewHolder {
        int listViewPosition = 0;

        TextView imgFeeling, value, changeIndication, date, notes, id;
        Button btnNotes, btnRemove, btnEdit;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cell_data_history, null);
            holder = new ViewHolder();
            holder.listViewPosition = position;

            holder.imgFeeling = (TextView) convertView.findViewById(R.id.dataCell_genericHistory_imgFeeling);
            holder.value = (TextView) convertView.findViewById(R.id.dataCell_genericHistory_txtValue);
            holder.changeIndication = (TextView) convertView.findViewById(R.id.dataCell_genericHistory_Change_Text);
            holder.date = (TextView) convertView.findViewById(R.id.dataCell_genericHistory_Date);
            holder.notes = (TextView) convertView.findViewById(R.id.dataCell_genericHistory_notes);
            holder.id = (TextView) convertView.findViewById(R.id.dataCell_genericHistory_hidden_id);

            holder.btnNotes = (Button) convertView.findViewById(R.id.dataCell_genericHistory_btnNotes);
            holder.btnRemove = (Button) convertView.findViewById(R.id.dataCell_genericHistory_btnRemove);
            holder.btnEdit = (Button) convertView.findViewById(R.id.dataCell_genericHistory_btnEdit);


            // The holder rides on the view's tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the edit listener can capture the entry bound to this row.
        final TrackerLog trackerLog = listData.get(position);
        updateHolderValues(holder, trackerLog);

        // Listeners are set again on every bind, replacing those from the position the recycled
        // view last showed, so each click acts on the current row.
        holder.btnNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(holder.btnNotes, mainContext);

                // Hidden id text is used as the key for the notes display toggle.
                String id = holder.id.getText().toString();
                // An id seen for the first time opens its notes, because notes start hidden. For
                // example, the first click stores true and shows them, and the second flips the
                // value to false and hides them.
                boolean isNoteOpen = true;

                if (isNoteOpenTracker.containsKey(id)) {
                    // toggle
                    isNoteOpen = isNoteOpenTracker.get(id);
                    isNoteOpen = !isNoteOpen;
                    isNoteOpenTracker.put(id, isNoteOpen);
                } else {
                    isNoteOpenTracker.put(id, true);

                }

                holder.notes.setVisibility(isNoteOpen ? View.VISIBLE : View.GONE);

                Log.d("777Debug", "TOGGLE NOTES FOR " + holder.value.getText());
            }
        });
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(holder.btnRemove, mainContext);

                // The hidden id text was written from log.getId() in updateHolderValues, so it
                // parses as an int.
                int id = Integer.parseInt(holder.id.getText().toString());

                // Only the fragment acts here; this adapter does not change listData itself.
                mainFragmentTabList.removeThis(id);

                Log.d("777Debug", "REMOVED " + holder.value.getText());

            }
        });


        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.animation_ThisButton(holder.btnEdit, mainContext);

                Log.d("777Debug", "EDIT " + holder.value.getText());

                HistoryLogActivity historyLogActivity = ((HistoryLogActivity) callingFragment.getActivity());

                if (GlobalApp.SETTINGS_DATA.isPro()) {
                    // Page 0 of the pager is taken to be the tracking fragment. It is loaded with
                    // this entry in history-edit mode before the pager moves there with animation.
                    Fragment_Tracking fragTracking = (Fragment_Tracking) historyLogActivity.mSectionsPagerAdapter.getRegisteredFragment(0);

                    fragTracking.refreshDataObjects(Fragment_Tracking.CallingActivity.FRAGMENT_HISTORY_EDIT, trackerLog);

                    historyLogActivity.setCurrentItem(0, true);
                } else {

                    String message = mainContext.getString(R.string.proOnlyMessage);

                    historyLogActivity.showSnackMessage(message, true);

                }
            }
        });

        return convertView;
    }

    /**
     * Every field is rewritten on each bind, because a reused view still shows the previous row's
     * values, visibility and colors.
     */
    private void updateHolderValues(ViewHolder holder, TrackerLog log) {
        holder.imgFeeling.setText(log.getFeelingImage());
        holder.imgFeeling.setTextColor(log.getFeelingColor());
        holder.id.setText(log.getId() + "");
        holder.value.setText(mainFragmentTabList.MEASUREMENTS.autoConvertBasedOnType_DisplayString(log.getValue().doubleValue(), true) + mainFragmentTabList.MEASUREMENTS.getMeasurementResultLabel_Abbreviated(log.getValue()));

        if (GlobalApp.SHOW_FULL_DATE_TIME)
            holder.date.setText(DateFormat.getDateTimeInstance().format(log.getDate()));
        else
            holder.date.setText(DateFormat.getDateInstance().format(log.getDate()));

        holder.notes.setText(log.getNotes().isEmpty() ? mainContext.getString(R.string.coreString_No_Notes) : log.getNotes());
        // Hidden first, then restored from the tracker, so a reused row does not keep another
        // entry's notes state.
        holder.notes.setVisibility(View.GONE);

        if (isNoteOpenTracker.containsKey(log.getId() + ""))
            holder.notes.setVisibility(isNoteOpenTracker.get(log.getId() + "") ? View.VISIBLE : View.GONE);

        // "--" stays when this entry is last in the list or its id is not found.
        holder.changeIndication.setText("--");
        boolean foundCurrent = false;

        int greenColor = ContextCompat.getColor(mainContext, R.color.color_green_dark);
        int orangeColor = ContextCompat.getColor(mainContext, R.color.color_orange);

        // Compare against the entry that follows this one in the list.
        for (TrackerLog item : listData) {
            if (foundCurrent) {
                double differenceOfValues = log.getValue() - item.getValue();

                String _change = mainFragmentTabList.MEASUREMENTS.autoConvertBasedOnType_DisplayString(differenceOfValues, true);
                // The sign is removed so that the branches below add it explicitly as "+" or "-".
                _change = _change.replace("-", "");

                if (differenceOfValues > 0) {
                    holder.changeIndication.setText("+" + _change + mainFragmentTabList.MEASUREMENTS.getMeasurementResultLabel_Abbreviated(differenceOfValues));
                    holder.changeIndication.setTextColor(greenColor);
                } else if (differenceOfValues < 0) {
                    holder.changeIndication.setText("-" + _change + mainFragmentTabList.MEASUREMENTS.getMeasurementResultLabel_Abbreviated(differenceOfValues));
                    holder.changeIndication.setTextColor(orangeColor);
                } else {
                    holder.changeIndication.setText("--");
                }


                break;
            }
            // This check comes after the foundCurrent test, so the matching entry is never
            // compared with itself.
            if (item.getId() == log.getId()) {
                foundCurrent = true;
            }
        }

    }


    public interface MyDialogCloseListener {
        void handleDialogClose(DialogInterface dialog);
    }
}
