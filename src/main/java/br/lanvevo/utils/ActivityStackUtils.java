/*
 * Tells whether this app's activities are in front or still alive by reading the running task
 * list. Both checks share getTasks to fetch the list and isMine to match a component's package
 * against the app's own. printTasks logs the same list for debugging.
 */
package br.lanvevo.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Reads the task list ActivityManager.getRunningTasks still gives an app: its own tasks, and
 * possibly the launcher's.
 */
public class ActivityStackUtils {
	private static final String TAG = ActivityStackUtils.class.getSimpleName();

	/**
	 * True when the front task has one of this app's activities on top.
	 */
	public static boolean isApplicationTaskOnTop(Context context) {
		// Asking for one task returns only the most recent one, which the list puts first. An
		// empty list gives false.
		List<ActivityManager.RunningTaskInfo> tasks = getTasks(context, 1);
		return !tasks.isEmpty() && isMine(context, tasks.get(0).topActivity);
	}

	/**
	 * True when a task of this app still holds an activity.
	 */
	public static boolean isApplicationTaskRunning(Context context) {
		// A task counts only if its base activity belongs to this app and it still holds at least
		// one activity. Tasks from other packages are skipped.
		for (ActivityManager.RunningTaskInfo task : getTasks(context, Integer.MAX_VALUE)) {
			if (task.numActivities > 0 && isMine(context, task.baseActivity)) {
				return true;
			}
		}
		return false;
	}

	public static void printTasks(Context context, String desc) {
		LogUtil.log(TAG, "Tasks: " + desc);
		for (ActivityManager.RunningTaskInfo task : getTasks(context, Integer.MAX_VALUE)) {
			LogUtil.log(TAG, "task " + task.id + ": " + task.numActivities + " activities, base " + task.baseActivity + ", top " + task.topActivity);
		}
	}

	@SuppressWarnings("deprecation")
	private static List<ActivityManager.RunningTaskInfo> getTasks(Context context, int max) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The max argument caps how many tasks come back. Passing Integer.MAX_VALUE asks for every
		// task the system will report.
		return am.getRunningTasks(max);
	}

	private static boolean isMine(Context context, ComponentName component) {
		// A null component counts as not belonging to the app, so callers need no null check of
		// their own.
		return component != null && context.getPackageName().equals(component.getPackageName());
	}
}
