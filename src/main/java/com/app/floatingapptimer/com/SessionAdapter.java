/*
 * Binds a list of app sessions to timeline rows. Each row shows the app icon, start and end times,
 * duration, and a marker for long sessions of apps not marked good. It also shows an off-time icon
 * chosen by the gap to the next row. Icons and the good flag come from appDataByPackage, so
 * setAppDataMap must supply an entry for each session's package before rows bind. The first row
 * can run a live per-second duration counter on a java.util.Timer, whose ticks go through a
 * Handler to update the text. setSessions swaps the list contents in place and cancels any running
 * counter before redrawing.
 */
package com.app.floatingapptimer.com;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.InstalledAppData;

import app.db.InstalledAppsHelper;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.TimeFormatter;
import app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {
	private List<AppSession> sessions;
	private Context context;
	private SessionClickListener listener;
	boolean timerRunning;
	boolean animationPlayed;
	Timer sessionTimer;
	/**
	 * Keyed by package name. onBindViewHolder reads it with no null check.
	 */
	Map<String,InstalledAppData> appDataByPackage = new HashMap<>();
	/**
	 * Written by the timer thread and read by the handler that shows it. Only one timer runs at a
	 * time, because startTimer cancels the previous one.
	 */
	long elapsedSeconds = 0;
	int selectedIndex = 0;

	String appPackage;

	InstalledAppsHelper sessionHelper;

	public SessionAdapter(Context context, List<AppSession> sessions, String appPackage, SessionClickListener listener){
		this.context=context;
		this.sessions = sessions;
		this.appPackage = appPackage;
		this.listener = listener;

		sessionHelper = InstalledAppsHelper.getInstance(context);
	}

	/**
	 * Counting starts from the given seconds, or from 5 when that is 0. The task runs with no
	 * initial delay and adds one before posting, so 120 shows 121 at once and 122 a second later.
	 */
	private void startTimer(final TextView timeText, long timeInSeconds){
		elapsedSeconds = timeInSeconds;
		if (elapsedSeconds == 0)
			elapsedSeconds = 5;

		// Created on the calling thread, so the text is updated on that thread's looper rather
		// than on the Timer thread.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				timeText.setText(TimeFormatter.formatSecondsFull(elapsedSeconds));
				return true;
			}
		});

		timerRunning = true;

		// The earlier timer is cancelled first, so rebinding row 0 does not leave two tasks
		// incrementing elapsedSeconds.
		stopTimer();
		sessionTimer = new Timer();
		sessionTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				elapsedSeconds += 1;
				handler.obtainMessage(1).sendToTarget();
			}
		},0, 1000);
	}

	@Override
	public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_session_row, parent, false);
		return new SessionViewHolder(rowView);
	}

	@Override
	public void onBindViewHolder(SessionViewHolder holder, int position) {
		AppSession session = sessions.get(position);

		InstalledAppData appData = appDataByPackage.get(session.getAppPackage());

		// Each optional element is reset on every bind, because rows are recycled and would
		// otherwise keep another row's state.
		holder.anim1.setVisibility(View.GONE);
		holder.anim2.setVisibility(View.GONE);
		holder.activeIconLayout.setVisibility(View.GONE);
		holder.endText.setVisibility(View.VISIBLE);
		holder.connectLine.setVisibility(View.VISIBLE);
		holder.appIcon.setImageDrawable(appData.getAppIcon());
		holder.startText.setText(DateFormats.timeFormat.format(session.getSessionStart()));
		holder.endText.setText(DateFormats.timeFormat.format(session.getSessionEnd()));
		// getDuration is in milliseconds, and integer division drops the remainder, so 90,500 ms
		// shows as 90 seconds.
		holder.durationText.setText(TimeFormatter.formatSecondsFull(session.getDuration() / 1000));

		// The live counter starts only for row 0 and only when that session belongs to
		// AppConstants.packageName. The row's end time and connecting line are then made
		// invisible.
		if (position == 0 && DateFormats.isToday(appPackage)){
			if (session.getAppPackage().equals(AppConstants.packageName)){
				startTimer(holder.durationText, session.getDuration() / 1000);
				holder.connectLine.setVisibility(View.INVISIBLE);
				holder.endText.setVisibility(View.INVISIBLE);
			}
		}

		// Gated by the animationPlayed flag passed to setSessions. The adapter never sets it
		// itself, so the animation replays each time row 0 binds while the flag is false.
		if (position == 0 && !animationPlayed && DateFormats.isToday(appPackage)){

			holder.activeIconLayout.setVisibility(View.VISIBLE);

			playLockAnimation(holder.anim1, holder.anim2);
		}

		// toMinutes truncates, so 90,000 ms counts as 1 minute when compared against badSessionMinutes.
		if (MILLISECONDS.toMinutes(session.getDuration()) > AppConstants.badSessionMinutes && !appData.isAppGood())
			holder.badSessionText.setVisibility(View.VISIBLE);
		else
			holder.badSessionText.setVisibility(View.GONE);

		if (appData.isAppGood()){
			holder.goodAppIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so rows without it stay aligned.
			holder.goodAppIcon.setVisibility(View.INVISIBLE);
		}

		holder.dayTimeText.setVisibility(View.VISIBLE);
		//Off-Time icons
		holder.lockA.setVisibility(View.GONE);
		holder.lockB.setVisibility(View.GONE);
		holder.lockC.setVisibility(View.GONE);
		holder.lockD.setVisibility(View.GONE);
		//Show an off-time icon based on the gap to the next session
		if (position+1 < getItemCount()){
			AppSession nextSession = sessions.get(position+1);
			// The gap is this session's start minus the next row's end, which is positive when
			// rows run newest first.
			long timeBetween = session.getSessionStart() - nextSession.getSessionEnd();

			// Whole minutes pick one icon: over 30 shows lockA and the gap text, 21 to 30 shows
			// lockB, 11 to 20 shows lockC, and 1 to 10 shows lockD. Under a minute, or a negative
			// gap, shows none. A gap of 10 min 59 s truncates to 10 and gives lockD.
			if (MILLISECONDS.toMinutes(timeBetween) > 30){
				holder.lockA.setVisibility(View.VISIBLE);

				holder.offTimeText.setText(TimeFormatter.formatSecondsFull(timeBetween / 1000));
			}
			else if (MILLISECONDS.toMinutes(timeBetween) > 20)
				holder.lockB.setVisibility(View.VISIBLE);
			else if (MILLISECONDS.toMinutes(timeBetween) > 10)
				holder.lockC.setVisibility(View.VISIBLE);
			else if (MILLISECONDS.toMinutes(timeBetween) >= 1)
				holder.lockD.setVisibility(View.VISIBLE);

		}

		//Time Text
		String dayTitle = DateFormats.hourFormat.format(session.getSessionEnd()) + ":00";
		holder.dayTimeText.setText(dayTitle);

		// The hour label is hidden when the previous row ends in the same hour, so each hour is
		// labelled once, on its first row.
		if (position-1 >= 0){
			AppSession title = sessions.get(position-1);
			String currentTitle = DateFormats.hourFormat.format(title.getSessionEnd()) + ":00";
			if (dayTitle.equals(currentTitle))
				holder.dayTimeText.setVisibility(View.INVISIBLE);
		}

		// The click reports getAdapterPosition at tap time rather than the bound position, so it
		// stays right after items move.
		holder.bindClickListener(session, listener);

	}

	private void playLockAnimation(ImageView anim1, ImageView anim2){
		ViewUtils.playLockAnimation(context, anim1, anim2);
	}

	/**
	 * Copies into the existing list, which is cleared and refilled. The caller's list object is
	 * not kept.
	 */
	public void setSessions(List<AppSession> sessions, boolean animationPlayed, String appPackage){
		this.sessions.clear();
		this.appPackage = appPackage;
		this.sessions.addAll(sessions);

		//Stop timer
		stopTimer();
		this.animationPlayed=animationPlayed;
		notifyDataSetChanged();
	}

	/**
	 * cancel stops future ticks but leaves sessionTimer set. The next startTimer replaces it.
	 */
	public void stopTimer(){
		if (sessionTimer != null) // if active timer
			sessionTimer.cancel();
	}

	public AppSession getSession(int index){
		return sessions.get(index);
	}

	public void setAppDataMap(Map<String, InstalledAppData> appDataByPackage){
		this.appDataByPackage = appDataByPackage;
	}

	public static class SessionViewHolder extends RecyclerView.ViewHolder {
		TextView dayTimeText;
		ImageView anim1, anim2, appIcon, goodAppIcon;
		TextView startText, endText, durationText, offTimeText;
		LinearLayout lockA, lockB, lockC, lockD;
		View connectLine;
		TextView badSessionText;
		FrameLayout activeIconLayout;

		public SessionViewHolder(View itemView) {
			super(itemView);

			activeIconLayout = (FrameLayout)itemView.findViewById(R.id.iconActiveFL);
			
			anim1 = (ImageView)itemView.findViewById(R.id.imgAnim1);
			anim2 = (ImageView)itemView.findViewById(R.id.imgAnim2);

			goodAppIcon = (ImageView)itemView.findViewById(R.id.goodAppIv);
			//appIcon
			appIcon = (ImageView)itemView.findViewById(R.id.appIcon);
			//Enter and leave time text
			startText = (TextView)itemView.findViewById(R.id.startTv);
			dayTimeText = (TextView)itemView.findViewById(R.id.dayTimeText);
			endText = (TextView)itemView.findViewById(R.id.endTv);
			durationText = (TextView)itemView.findViewById(R.id.durationTv);
			//Locks
			lockA = (LinearLayout)itemView.findViewById(R.id.lockScreenA);
			lockB = (LinearLayout)itemView.findViewById(R.id.lockScreenB);
			lockC = (LinearLayout)itemView.findViewById(R.id.lockScreenC);
			lockD = (LinearLayout)itemView.findViewById(R.id.lockScreenD);
			//Off time text
			offTimeText = (TextView)itemView.findViewById(R.id.offTimeDurationTv);
			connectLine = itemView.findViewById(R.id.connectLineUp);
			badSessionText = (TextView)itemView.findViewById(R.id.badSessionTv);
		}

		public void bindClickListener(AppSession session, SessionClickListener listener){
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener gets only the position. getSession maps it back to the session.
					listener.onSessionClick(getAdapterPosition());
				}
			});
		}

	}

	public interface SessionClickListener {
		public void onSessionClick(int i);
	}

	@Override
	public int getItemCount() {
		return sessions.size();
	}
}
