/*
 * Draws a horizontal row of InstalledApp icons, with the row layout chosen by matching sizeName
 * against the IconSize names. MASSIVE rows use OutlinedAppViewHolder, which outlines the app whose
 * package equals selectedPackage and moves the outline on tap by redrawing all rows. Any other
 * size uses AppIconViewHolder, which passes taps straight to the listener. A positive maxVisible
 * caps the item count and turns the last visible slot into a more icon.
 */
package com.app.floatingapptimer.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.model.InstalledApp;

import java.util.List;

public class SelectedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static int DEFAULT_LIMIT = 8;
    /**
     * Stored by reference, so removeItem edits the caller's own list.
     */
    List<InstalledApp> apps;
    boolean highlightEnabled;
    Context context;
    /**
     * Package of the outlined app; only OutlinedAppViewHolder rows read it.
     */
    String selectedPackage = "";
    /**
     * Compared with IconSize names such as LARGE; any name other than MASSIVE, LARGE or MEDIUM
     * inflates the small row.
     */
    String sizeName;
    /**
     * 0 means no cap; only the first constructor sets it.
     */
    int maxVisible = 0;

    public enum IconSize {
        SMALL,
        MEDIUM,
        LARGE,
        MASSIVE
    }

    // Listener interface
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // Field to store the listener
    OnItemClickListener listener;
    public SelectedAppsAdapter(int maxVisibleApps, List<InstalledApp> apps, Context context, String sizeName, OnItemClickListener listener) {
        this.apps = apps;
        this.context = context;
        this.highlightEnabled = highlightEnabled;
        this.listener = listener;
        this.sizeName = sizeName;
        this.maxVisible = maxVisibleApps;
    }

    public SelectedAppsAdapter(List<InstalledApp> apps, Context context, String sizeName, OnItemClickListener listener) {
        this.apps = apps;
        this.context = context;
        this.highlightEnabled = highlightEnabled;
        this.listener = listener;
        this.sizeName = sizeName;
    }

    private void onItemClicked(int pos, View v) {
        if (listener != null) {
            // The selection is recorded before the listener runs, and notifyDataSetChanged then
            // rebinds every row so the outline moves to the tapped app. Without a listener a tap
            // changes nothing.
            selectedPackage = apps.get(pos).getAppPackage();
            listener.onItemClick(pos);
            notifyDataSetChanged();
        }
    }

    public static class AppIconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public AppIconViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconIv);
        }

        public void bindListener(final OnItemClickListener listener) {
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it follows the row even after
                        // items shift.
                        listener.onItemClick(getBindingAdapterPosition());
                    }
                }
            });
        }
    }

    public static class OutlinedAppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView outline;

        public OutlinedAppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconIv);
            outline = itemView.findViewById(R.id.selectedOutline);
        }

    }

    public void setSelectedPackage(String packageName) {
        this.selectedPackage = packageName;
    }

    public void removeItem(int pos) {
        apps.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // With 12 apps and maxVisible 8 the row shows 8 items; with 5 apps it shows all 5.
        if (maxVisible > 0) {
            return Math.min(apps.size(), maxVisible);
        } else {
            return apps.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AppIconViewHolder) {
            AppIconViewHolder castedHolder = (AppIconViewHolder) holder;

            // In the 12 app case position 7 shows the more icon instead of the eighth app; with 5
            // apps no position reaches 7, so no more icon appears.
            if (maxVisible > 0 && position == maxVisible - 1) {
                castedHolder.icon.setImageDrawable(context.getDrawable(R.drawable.baseline_more_vert_24));
            } else {
                castedHolder.icon.setImageDrawable(apps.get(position).getAppIcon());
            }

            // A fresh click listener replaces the old one on every bind, since item views are
            // recycled.
            castedHolder.bindListener(listener);
        } else if (holder instanceof OutlinedAppViewHolder) {

            OutlinedAppViewHolder castedHolder = (OutlinedAppViewHolder) holder;
            castedHolder.icon.setImageDrawable(apps.get(position).getAppIcon());

            if (selectedPackage.equals(apps.get(position).getAppPackage())) {
                castedHolder.outline.setVisibility(View.VISIBLE);
            } else {
                castedHolder.outline.setVisibility(View.GONE);
            }

            // The lambda keeps the bind-time position; the full rebind that follows each tap or
            // removal refreshes it.
            castedHolder.icon.setOnClickListener(v -> {
                onItemClicked(position, v);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // viewType is ignored, so every row of one adapter gets the same layout, decided only by
        // sizeName.
        if (sizeName.equals(IconSize.MASSIVE.toString())) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_apps_row_larger, parent, false);

            holder = new OutlinedAppViewHolder(view);
        } else {

            View view;

            if (sizeName.equals(IconSize.LARGE.toString())) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_apps_row, parent, false);
            } else if (sizeName.equals(IconSize.MEDIUM.toString())) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_apps_row_medium, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_apps_row_small, parent, false);
            }

            holder = new AppIconViewHolder(view);
        }

        return holder;
    }
}
