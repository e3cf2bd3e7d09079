/*
 * Shows installed apps in a RecyclerView in one of two modes, picked by the constructor: usage
 * rows built from InstalledAppData, or plain or selectable app rows built from InstalledApp.
 * getItemViewType turns the mode flags into a row type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the row according to its holder class. getItemCount counts
 * appDataList if it is set, otherwise installedApps. Every row reports taps as an adapter position
 * to the OnAppClickListener, and the caller looks up the item with getAppData or getInstalledApp.
 */
package com.app.floatingapptimer.com;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;

import java.util.List;

import app.blocking.AppSelectionAdapter;
import app.ads.AdManager;
import app.util.TimeFormatter;

public class InstalledAppAdapter extends AppSelectionAdapter<RecyclerView.ViewHolder> {
  Context context;
  List<InstalledAppData> appDataList;
  /**
   * Set by the four-argument constructor, while appDataList is set by the three-argument one;
   * getItemCount checks appDataList first, so it wins whenever both are non-null.
   */
  List<InstalledApp> installedApps;

  OnAppClickListener clickListener;
  /**
   * True only after the four-argument constructor; while it is false, every position is a usage
   * row.
   */
  boolean selectionMode = false;
  /**
   * Chooses between the plain and the selectable app row in selection mode, and makes binding set
   * the checkbox.
   */
  boolean showAll = false;
  /**
   * Created only by the three-argument constructor, so it is null in selection mode.
   */
  AdManager limitHelper;
  /**
   * Row type codes returned by getItemViewType and matched in onCreateViewHolder.
   */
  private final int typeAppData = 1;
  private final int typeApp = 2;
  private final int typeSelectableApp = 3;
  /**
   * Resolved once per constructor and passed to TimeFormatter for every usage row, so the
   * resources are not read on each bind.
   */
  int blackColor;
  int timeFontSize;

  /**
   * The stored list is the caller's own list object, so clearing it here also empties it for the
   * caller before all rows are redrawn.
   */
  public void clearApps() {
    installedApps.clear();
    notifyDataSetChanged();
  }

  public interface OnAppClickListener {
    /**
     * Gets the holder's adapter position at tap time, not an app object.
     */
    void onAppClicked(int appPosition);
  }

  /**
   * Selection-mode constructor: rows come from installedApps, and the usage-row fields stay unset.
   */
  public InstalledAppAdapter(Context context, List<InstalledApp> installedApps, OnAppClickListener clickListener, boolean showAll) {
    this.context = context;
    this.installedApps = installedApps;
    this.clickListener = clickListener;
    selectionMode = true;
    this.showAll = showAll;
    blackColor = context.getResources().getColor(R.color.day_night_black);
    timeFontSize = (int)context.getResources().getDimension(R.dimen.time_hour_min_font);

  }

  /**
   * Usage-mode constructor: rows come from appDataList and selectionMode stays false.
   */
  public InstalledAppAdapter(Context context, List<InstalledAppData> appDataList, OnAppClickListener clickListener) {
    this.context = context;
    this.appDataList = appDataList;
    this.clickListener = clickListener;
    limitHelper = new AdManager(context);
    blackColor = context.getResources().getColor(R.color.day_night_black);
    timeFontSize = (int)context.getResources().getDimension(R.dimen.time_hour_min_font);
  }

  public InstalledAppData getAppData(int index) {
    return appDataList.get(index);
  }

  public InstalledApp getInstalledApp(int index) {
    return installedApps.get(index);
  }

  /**
   * Swaps the reference only; the caller must call a notify method for the list to redraw.
   */
  public void setInstalledApps(List<InstalledApp> installedApps) {
    this.installedApps = installedApps;
  }


  /**
   * Like setInstalledApps, this does not notify the RecyclerView.
   */
  public void setAppDataList(List<InstalledAppData> appDataList) {
    this.appDataList = appDataList;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == typeAppData) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      View rowView = layoutInflater.inflate(R.layout.read_row_white_bc, parent, false);
      return new AppDataViewHolder(rowView);
    } else if (viewType == typeApp) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View rowView = inflater.inflate(R.layout.all_apps_row, parent, false);
      return new AppRowViewHolder(rowView);
    } else if (viewType == typeSelectableApp) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View rowView = inflater.inflate(R.layout.all_apps_row, parent, false);
      // The selectable row reuses the plain layout and holder, swapping the more-menu icon for the
      // checkbox.
      rowView.findViewById(R.id.moremenuIv).setVisibility(View.GONE);
      rowView.findViewById(R.id.selectAppCheckBox).setVisibility(View.VISIBLE);
      return new AppRowViewHolder(rowView);
    }
    return null;
  }

  @Override
  public int getItemViewType(int position) {
    try {
      if (selectionMode) {
        if (showAll) {
          return typeSelectableApp;
        } else {
          return typeApp;
        }
      }
      return typeAppData;
    } catch (Exception e) {
      return typeApp;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Dispatch is by holder class because the plain and selectable app rows share
    // AppRowViewHolder.
    if (holder instanceof AppDataViewHolder) {
      AppDataViewHolder dataHolder = (AppDataViewHolder) holder;
      InstalledAppData appData = appDataList.get(position);

      dataHolder.appIconView.setImageDrawable(appData.getAppIcon());
      dataHolder.appNameView.setText(appData.getAppLabel());
      // A count of 3 shows "x3"; zero clears the text so a recycled row does not keep the previous
      // app's count.
      if(appData.getTimesOpened() > 0) {
        dataHolder.timesOpenedView.setText("x" + appData.getTimesOpened());
      } else {
        dataHolder.timesOpenedView.setText("");
      }

      if (appData.isAppGood()) {
        dataHolder.goodAppIcon.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE keeps the icon's space, so names and times stay aligned whether the icon shows
        // or not.
        dataHolder.goodAppIcon.setVisibility(View.INVISIBLE);
      }

      updateTimeColor(dataHolder.appTimeView, dataHolder.starIcon, appData);
      dataHolder.appTimeView.setText(TimeFormatter.formatHoursReadings(appData.getSecondsToday(),timeFontSize, blackColor));

      // Runs on every bind so a recycled row does not keep another app's dimming.
      applyIgnoredAlpha(appData, dataHolder);

      dataHolder.bindClickListener(clickListener, appData);
    } else if (holder instanceof AppRowViewHolder) {
      AppRowViewHolder appHolder = (AppRowViewHolder) holder;
      appHolder.appIconView.setImageDrawable(installedApps.get(position).getAppIcon());
      appHolder.appNameView.setText(installedApps.get(position).getAppLabel());
      if (showAll) {
        // The base class's toggleSelection is called with false, and its boolean result alone sets
        // the checkbox, so recycled rows never keep another app's check state.
        boolean selected = toggleSelection(installedApps.get(position), false);
        if (selected) {
          appHolder.selectCheckBox.setChecked(true);
        } else {
          appHolder.selectCheckBox.setChecked(false);
        }
      }
      appHolder.bindClickListener(clickListener);
    }

  }

  /**
   * Sets alpha in both branches: ignored apps are drawn at half opacity, and all others are reset
   * to full.
   */
  private void applyIgnoredAlpha(InstalledAppData appData, AppDataViewHolder dataHolder) {
    if (appData.isIgnored()) {
      dataHolder.appIconView.setAlpha(0.5f);
      dataHolder.appNameView.setAlpha(0.5f);
      dataHolder.appTimeView.setAlpha(0.5f);
      dataHolder.timesOpenedView.setAlpha(0.5f);

    } else {
      dataHolder.appIconView.setAlpha(1.0f);
      dataHolder.appNameView.setAlpha(1.0f);
      dataHolder.appTimeView.setAlpha(1.0f);
      dataHolder.timesOpenedView.setAlpha(1.0f);
    }
  }


  /**
   * Picks the time colour and star from today's seconds against the limit: with a 3600 s limit,
   * 3600 s used is still within it (green, star shown) while 3601 s turns red and hides the star;
   * with no limit the text is black and there is no star.
   */
  void updateTimeColor(TextView timeView, View starIcon, InstalledAppData data) {
    boolean isLimitEnabled = data.isLimitEnabled();
    if (isLimitEnabled) {
      long usedSeconds = data.getSecondsToday();
      long limitSeconds = data.getSecondsLimit();
      if (usedSeconds > limitSeconds) {
        timeView.setTextColor(context.getResources().getColor(R.color.md_red_500));

        starIcon.setVisibility(View.GONE);
      } else {
        starIcon.setVisibility(View.VISIBLE);
        timeView.setTextColor(context.getResources().getColor(R.color.md_green_500));
      }
    } else {
      starIcon.setVisibility(View.GONE);
      timeView.setTextColor(Color.BLACK);
    }
  }


  @Override
  public int getItemCount() {
    if (appDataList != null) {
      return appDataList.size();
    } else if (installedApps != null) {
      return installedApps.size();
    }
    return 0;
  }

  /**
   * Removes one entry from installedApps and redraws every row; the position must be valid for
   * installedApps.
   */
  public void removeAt2(int position) {
    installedApps.remove(position);
    notifyDataSetChanged();
  }



  /**
   * Static holder for usage rows; it looks up each child view once so binding does no searches.
   */
  public static class AppDataViewHolder extends RecyclerView.ViewHolder {
    ImageView appIconView, goodAppIcon, starIcon;
    public ImageView upDownIcon;
    TextView appNameView, appTimeView, timesOpenedView;
    public TextView membershipLimitView;
    View rowView;
    RelativeLayout readingRow;

    public AppDataViewHolder(View v) {
      super(v);
      rowView = v;
      goodAppIcon = (ImageView) v.findViewById(R.id.goodAppIv);
      starIcon = (ImageView) v.findViewById(R.id.starImageView);
      timesOpenedView = (TextView) v.findViewById(R.id.timesOpenedRowTv);
      appIconView = (ImageView) v.findViewById(R.id.appIcon);
      upDownIcon = (ImageView) v.findViewById(R.id.upDownIv);
      appNameView = (TextView) v.findViewById(R.id.appNameTv);
      appTimeView = (TextView) v.findViewById(R.id.appTimeTv);
      readingRow = (RelativeLayout) v.findViewById(R.id.readingRowRl);
      membershipLimitView = (TextView) v.findViewById(R.id.membershipLimitTv);
    }

    /**
     * rowView is the same view the super constructor stores as itemView, so the second
     * registration replaces the first with an identical listener.
     */
    public void bindClickListener(final OnAppClickListener listener, final InstalledAppData appData) {

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reads the position when tapped, so it follows later inserts and removals; RecyclerView
          // gives NO_POSITION (-1) if the row is no longer bound.
          listener.onAppClicked(AppDataViewHolder.this.getAdapterPosition());
        }
      });

      rowView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onAppClicked(AppDataViewHolder.this.getAdapterPosition());
        }
      });
    }
  }

  /**
   * Holder for plain and selectable app rows; selectCheckBox comes from the shared layout, which
   * onCreateViewHolder shows only for the selectable type.
   */
  public class AppRowViewHolder extends RecyclerView.ViewHolder {
    ImageView appIconView;
    TextView appNameView;
    CheckBox selectCheckBox;

    public AppRowViewHolder(View v) {
      super(v);
      appNameView = (TextView) v.findViewById(R.id.appNameTv);
      appIconView = (ImageView) v.findViewById(R.id.appIcon);
      selectCheckBox = (CheckBox) v.findViewById(R.id.selectAppCheckBox);
    }

    public void bindClickListener(final OnAppClickListener listener) {

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onAppClicked(AppRowViewHolder.this.getAdapterPosition());
        }
      });

    }
  }


  @Override
  public InstalledApp getItem(int position) {
    return installedApps.get(position);
  }
}
