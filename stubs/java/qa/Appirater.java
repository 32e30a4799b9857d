// Replacement for the rating-prompt library: counts launches, events and days, and asks the player to rate the game.
package qa;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;

import com.evromex.badland.R;

/**
 * Keeps launch and event counts, the first launch time, a remind-after time and a done flag in
 * private shared preferences, and shows a three-button rating dialog when launches and days both
 * reach their resource thresholds, or events alone do, unless done is set or the remind-after time
 * is still ahead. Rate sets done and opens the store page from a resource url, the neutral button
 * moves the remind-after time, and the negative button sets done.
 */
public final class Appirater {
	private static final String TAG = "Appirater";
	private static final String PREFS = "appirater";
	private static final String KEY_FIRST_LAUNCH = "first_launch_time";
	private static final String KEY_LAUNCHES = "launch_count";
	private static final String KEY_EVENTS = "event_count";
	private static final String KEY_REMIND_AFTER = "remind_after_time";
	private static final String KEY_DONE = "done";
	private static final long DAY_MS = 24L * 60L * 60L * 1000L;

	private Appirater() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// Counts one launch; the first one also starts the day count.
	public static void appLaunched(Context context) {
		SharedPreferences p = prefs(context);
		SharedPreferences.Editor e = p.edit();
		if (p.getLong(KEY_FIRST_LAUNCH, 0L) == 0L) {
			e.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
		}
		e.putInt(KEY_LAUNCHES, p.getInt(KEY_LAUNCHES, 0) + 1).apply();
	}

	// Counts numEvents significant events.
	public static void significantEvent(Context context, int numEvents) {
		SharedPreferences p = prefs(context);
		p.edit().putInt(KEY_EVENTS, p.getInt(KEY_EVENTS, 0) + numEvents).apply();
	}

	// Shows the rating dialog when the conditions are met (always in test mode).
	public static void showRateDialogIfNeeded(Context context) {
		if (context.getResources().getBoolean(R.bool.appirator_test_mode) || shouldPrompt(context)) {
			show(context);
		}
	}

	private static boolean shouldPrompt(Context context) {
		SharedPreferences p = prefs(context);
		Resources res = context.getResources();
		long now = System.currentTimeMillis();
		if (p.getBoolean(KEY_DONE, false) || now < p.getLong(KEY_REMIND_AFTER, 0L)) {
			return false;
		}
		long first = p.getLong(KEY_FIRST_LAUNCH, 0L);
		boolean launches = p.getInt(KEY_LAUNCHES, 0) >= res.getInteger(R.integer.appirator_launches_until_prompt);
		boolean days = first != 0L && now - first >= res.getInteger(R.integer.appirator_days_until_prompt) * DAY_MS;
		boolean events = p.getInt(KEY_EVENTS, 0) >= res.getInteger(R.integer.appirator_events_until_prompt);
		return (launches && days) || events;
	}

	private static void show(final Context context) {
		final Resources res = context.getResources();
		Log.i(TAG, "Showing the rating dialog");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor e = prefs(context).edit();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					e.putBoolean(KEY_DONE, true);
					rate(context);
				} else if (which == DialogInterface.BUTTON_NEUTRAL) {
					e.putLong(KEY_REMIND_AFTER, System.currentTimeMillis()
							+ res.getInteger(R.integer.appirator_days_before_reminding) * DAY_MS);
				} else {
					e.putBoolean(KEY_DONE, true);
				}
				e.apply();
				dialog.dismiss();
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(res.getString(R.string.appirator_app_title))
				.setPositiveButton("Rate", listener)
				.setNeutralButton("Remind me later", listener)
				.setNegativeButton("No, thanks", listener)
				.create();
		dialog.show();
		int[] colors = { res.getColor(R.color.appirator_button_start_color, null),
				res.getColor(R.color.appirator_button_end_color, null) };
		int textColor = res.getColor(R.color.appirator_button_text_color, null);
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
				DialogInterface.BUTTON_NEGATIVE }) {
			Button button = dialog.getButton(which);
			if (button != null) {
				button.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
				button.setTextColor(textColor);
			}
		}
	}

	private static void rate(Context context) {
		String url = context.getString(R.string.appirator_market_url, context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "No activity for " + url);
		}
	}
}
