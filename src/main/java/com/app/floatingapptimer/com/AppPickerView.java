/*
 * Fills a grid of app icons from one of three sources and decides what a tap on an icon does.
 * setupRecentApps loads up to 80 recently recorded apps and shows the tapped app's icon in a
 * preview image. setMassiveApps shows a list the caller supplies, and a tap opens session progress
 * with a suggestion. loadGoodApps lists the apps returned by getGoodApps and opens their timer.
 * Each source builds an AppGridAdapter around an AppSelectListener lambda, and the adapter stores
 * the tapped app in the shared selectedApp field before calling that listener.
 */
package com.app.floatingapptimer.com;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;

import java.util.List;

public class AppPickerView {

	View rootView;
	ImageView selectedAppIcon;
	Context context;
	InstalledApp selectedApp;
	GridView gridView;
	Button allAppsButton;

	public AppPickerView(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
	}

	/**
	 * When makeHidden is true the grid is only hidden: no adapter is set and selectedAppIcon and
	 * allAppsButton are not looked up.
	 */
	public void setupRecentApps(boolean makeHidden){
		//Get app icons for gridview
		gridView = (GridView)rootView.findViewById(R.id.gridView);

		if (makeHidden){
			gridView.setVisibility(View.GONE);
		} else {
			InstalledAppsHelper appMgr = InstalledAppsHelper.getInstance(context);
			List<InstalledApp> appList = InstalledAppData.getLastRecordedApps(AppTimerDbHelper.getInstance(context).getReadableDatabase(),
					80, appMgr);
			// The preview icon is looked up after the adapter is set, which is enough because
			// updateSelectedIcon only runs on a later tap.
			AppGridAdapter appGridAdapter = new AppGridAdapter(appList, context, app -> updateSelectedIcon(app), SelectedAppsAdapter.IconSize.MEDIUM);
			gridView.setAdapter(appGridAdapter);

			selectedAppIcon = (ImageView)rootView.findViewById(R.id.selectedAppIcon);

			//Button that opens the full app list
			allAppsButton = (Button)rootView.findViewById(R.id.allAppsBtn);
			// The button is looked up by id and gets its listener only when the layout holds it.
			if (allAppsButton != null){
				allAppsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Toast.makeText(context, R.string.select_an_app, Toast.LENGTH_LONG).show();
						// The toast prompts a choice, and AllAppsActivity is started right after
						// it from the same context.
						context.startActivity(new Intent(context, AllAppsActivity.class));
					}
				});
			}
		}
	}

	public void setMassiveApps(List<InstalledApp> appList){
		//Get app icons for gridview
		gridView = (GridView)rootView.findViewById(R.id.gridView);
		AppGridAdapter appGridAdapter = new AppGridAdapter(appList, context, app -> openSessionProgress(app), SelectedAppsAdapter.IconSize.MASSIVE);
		gridView.setAdapter(appGridAdapter);

		selectedAppIcon = (ImageView)rootView.findViewById(R.id.selectedAppIcon);

		allAppsButton = (Button)rootView.findViewById(R.id.allAppsBtn);
	}

	public void loadGoodApps(){
		//Get app icons for gridview
		gridView = (GridView)rootView.findViewById(R.id.gridView);
		List<InstalledApp> appList = InstalledAppData.getGoodApps(AppTimerDbHelper.getInstance(context).getReadableDatabase(), context);
		AppGridAdapter appGridAdapter = new AppGridAdapter(appList, context, app -> openAppTimer(app), SelectedAppsAdapter.IconSize.MEDIUM);
		gridView.setAdapter(appGridAdapter);
	}

	/**
	 * Relies on selectedAppIcon having been found by setupRecentApps or setMassiveApps.
	 * loadGoodApps never looks it up, but its grid calls openAppTimer instead.
	 */
	private void updateSelectedIcon(InstalledApp app){
		selectedAppIcon.setImageDrawable(app.getAppIcon());
	}

	private void openSessionProgress(InstalledApp app){
		ProgressActivity.launchWithSuggestion(context,app.getAppPackage());
	}

	private void openAppTimer(InstalledApp app){
		ProgressActivity.launch(context,app.getAppPackage());
	}

	public InstalledApp getSelectedApp() {
		return selectedApp;
	}

	public void setSelectedApp(InstalledAppData selectedApp) {
		this.selectedApp = selectedApp;
	}

	public interface AppSelectListener {
		public void onAppSelected(InstalledApp app);
	}

	/**
	 * An inner, non-static class, so selectApp can write the outer selectedApp field that
	 * getSelectedApp returns.
	 */
	public class AppGridAdapter extends BaseAdapter {

		List<InstalledApp> apps;
		Context context;
		LayoutInflater inflater;
		AppSelectListener listener;
		/**
		 * Only LARGE selects the large cell layout. MEDIUM and MASSIVE both render with
		 * app_select_cell in getView.
		 */
		SelectedAppsAdapter.IconSize cellSize = SelectedAppsAdapter.IconSize.MEDIUM;

		public AppGridAdapter(List<InstalledApp> apps, Context ctx, AppSelectListener listener, SelectedAppsAdapter.IconSize size){
			this.apps = apps;
			this.context = ctx;
			this.listener = listener;
			this.inflater = LayoutInflater.from(ctx);
			this.cellSize = size;
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int i) {
			return apps.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new cell is inflated on each call instead of reusing the passed view, so each cell
			// carries a click listener bound to its own app.
			View appCell = null;
			if (cellSize == SelectedAppsAdapter.IconSize.LARGE)
				appCell = inflater.inflate(R.layout.app_select_cell_large, viewGroup, false);
			else
				appCell = inflater.inflate(R.layout.app_select_cell, viewGroup, false);

			InstalledApp app = (InstalledApp)getItem(i);

			ImageView icon = (ImageView)appCell.findViewById(R.id.appIconIv);

			icon.setImageDrawable(app.getAppIcon());

			appCell.setOnClickListener(view1 -> {
				selectApp(app, view1);
			});

			return appCell;
		}

		private void selectApp(InstalledApp app, View view1) {

			// The field is set before the listener runs, so a listener that reads getSelectedApp
			// sees this app.
			selectedApp = app;
			listener.onAppSelected(app);
		}

	}

}
