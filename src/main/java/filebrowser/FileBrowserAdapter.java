/*
 * Feeds a RecyclerView with files, showing an icon, a name with a child count for folders, a
 * modification time and, in multi-choice mode, a checkbox. Two lists are kept: allItems is the
 * full set and visibleItems is the one positions refer to. Both start as the same list, and
 * NameFilter swaps visibleItems for a name-matched subset. Selection lives on each FileItem, so it
 * survives filtering and rebinding. The choice mode decides whether checkboxes show and whether
 * getSelectedItems reports anything.
 */
package filebrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.blocking.AppPreferences;

import com.aditya.filebrowser.Constants;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import filebrowser.model.FileItem;
import filebrowser.utils.FileIconHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import resources.secondary.IdRes;
import resources.secondary.StringIds;

/**
 * Adapter for the RecyclerView of the file browser
 */

public class FileBrowserAdapter extends RecyclerView.Adapter<FileBrowserAdapter.ViewHolder> implements Filterable, FastScrollRecyclerView.SectionedAdapter{

    //Items currently shown in the list
    private List<FileItem> visibleItems;
    /**
     * Unfiltered source for NameFilter; never replaced after construction.
     */
    private List<FileItem> allItems;
    private Context context;

    /**
     * Created on the first getFilter call and reused.
     */
    private NameFilter filter;

    //describes whether only one or multiple items have to be selected
    private Constants.CHOICE_MODE selectionMode;

    /**
     * The given list is held, not copied, as both the full list and the visible list.
     */
    public FileBrowserAdapter(List<FileItem> items, Context context){
        allItems = items;
        visibleItems = items;
        selectionMode = Constants.CHOICE_MODE.SINGLE_CHOICE;
        this.context = context;
    }

    public List<FileItem> getSelectedItems(){
        List<FileItem> items = new ArrayList<>();
        // In single-choice mode the result is always empty, even if items were marked via
        // selectItem. Only visible items are scanned, so selections hidden by a filter are left
        // out.
        if(getSelectionMode() == Constants.CHOICE_MODE.MULTI_CHOICE){
            for(FileItem item: visibleItems){
                if(item.isSelected()){
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Sets the data in a ViewHolder
     * @param position: Position of the item
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        File item = visibleItems.get(position).getFile();

        //fill views
        holder.iconView.setImageResource(FileIconHelper.getIconResource(item));

        String nameString = item.getName();
        if(item.isDirectory()){
            // listFiles returns null for unreadable folders, leaving the count at 0; a folder with
            // 12 entries shows as "Name (12)".
            int count = 0;
            if(item.listFiles() != null){
                count = item.listFiles().length;
            }
            nameString += " (" + count + ")";
        }
        holder.nameView.setText(nameString);

        //details view
        try {
            // Any exception while building the details leaves detailsView with whatever it held
            // before.
            Date lastModDate = new Date(item.lastModified());
            DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String dateFormatted = formatter.format(lastModDate);


            String details = "";
            // Item details are prepended only when the preference read under the key "false"
            // equals "true", ignoring case.
            String showAll = AppPreferences.getStringPref("false", context);

            if (showAll.equalsIgnoreCase("true")) {
                details = visibleItems.get(position).getDetails();
            }
            details += "Last Modified : " + dateFormatted;
            holder.detailsView.setText(details);
        } catch (Exception e){
        }

        //check box
        if (getSelectionMode() == Constants.CHOICE_MODE.MULTI_CHOICE) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The new listener is installed before setChecked, so on a recycled holder the checked
            // state writes to this position's item and not to the one the holder showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    visibleItems.get(position).setSelected(isChecked);
                }
            });

            holder.checkBox.setChecked(visibleItems.get(position).isSelected());
        }
        else{
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(StringIds.secondaryString, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Selects all items, used in multiple choice mode
     */
    public void selectAll(){
        for(int i = 0; i < visibleItems.size(); i++){
            visibleItems.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the item in any mode and rebinds the whole list.
     */
    public void selectItem(int position){
        visibleItems.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    public void setSelectionMode(Constants.CHOICE_MODE selectionMode_) {
        // Nothing is notified here, so checkboxes change only when the list is next rebound.
        // Single choice clears only visible items, leaving filtered-out ones selected.
        this.selectionMode = selectionMode_;

        //if single choice, make all files unselected
        if(selectionMode == Constants.CHOICE_MODE.SINGLE_CHOICE){
            for(FileItem item: visibleItems){
                item.setSelected(false);
            }
        }
    }

    @Override
    public Filter getFilter() {
        if(filter == null){
            filter = new NameFilter();
        }
        return filter;
    }

    public Constants.CHOICE_MODE getSelectionMode() {
        return selectionMode;
    }

    public FileItem getItem(int position){
        return visibleItems.get(position);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    /**
     * Used by the recycler view to create the letter overlay on the scroll bar
     * @param position: Position of the item whose letter needs to be used
     */
    @Override
    public String getSectionName(int position) {
        // The upper-cased first letter of the file name, e.g. "report.txt" gives "R".
        char first = visibleItems.get(position).getFile().getName().charAt(0);

        return Character.toString(first).toUpperCase();
    }

    /**
     * Custom filter to filter the results based on the new search query
     */
    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Matching is a case-insensitive substring test, so "doc" keeps "MyDocs.pdf"; a null
            // or empty query restores the full list. Filter runs this on a worker thread and
            // publishResults on the UI thread.
            if(constraint != null && constraint.length() > 0){
                ArrayList<FileItem> filtered = new ArrayList<>();

                for(FileItem item: allItems){
                    if(item.getFile().getName().toLowerCase().contains(constraint.toString().toLowerCase())){
                        filtered.add(item);
                    }
                }

                results.count = filtered.size();
                results.values = filtered;
            }
            else{
                results.count = allItems.size();
                results.values = allItems;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the list that positions refer to, then rebinds every row.
            visibleItems = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * View holder for each of the file items in the list
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView detailsView;
        public ImageView iconView;
        public CheckBox checkBox;

        /**
         * Looks up the four views once per holder, so binding avoids repeated searches.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(IdRes.nameTextId);
            detailsView = (TextView) itemView.findViewById(IdRes.detailsTextId);
            iconView = (ImageView) itemView.findViewById(IdRes.iconImageId);
            checkBox = (CheckBox) itemView.findViewById(IdRes.checkBoxId);
        }
    }
}
