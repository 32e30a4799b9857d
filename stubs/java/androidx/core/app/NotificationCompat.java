// Replacement for androidx.core's NotificationCompat: a builder over the platform Notification.Builder with a channel.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {
	public static final int PRIORITY_DEFAULT = 0;

	public static class Builder {
		private final Notification.Builder m_builder;

		public Builder(Context context, String channelId) {
			m_builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
		}

		public Builder setLargeIcon(Bitmap icon) { m_builder.setLargeIcon(icon); return this; }
		public Builder setSmallIcon(int icon) { m_builder.setSmallIcon(icon); return this; }
		public Builder setContentText(CharSequence text) { m_builder.setContentText(text); return this; }
		public Builder setContentTitle(CharSequence title) { m_builder.setContentTitle(title); return this; }
		public Builder setPriority(int priority) { m_builder.setPriority(priority); return this; }
		public Builder setAutoCancel(boolean autoCancel) { m_builder.setAutoCancel(autoCancel); return this; }
		public Builder setVibrate(long[] pattern) { m_builder.setVibrate(pattern); return this; }
		public Builder setWhen(long when) { m_builder.setWhen(when); return this; }
		public Builder setSound(Uri sound) { m_builder.setSound(sound); return this; }
		public Builder setContentIntent(PendingIntent intent) { m_builder.setContentIntent(intent); return this; }
		public Builder setColor(int color) { m_builder.setColor(color); return this; }
		public Builder setLights(int argb, int onMs, int offMs) { m_builder.setLights(argb, onMs, offMs); return this; }

		public Notification build() {
			return m_builder.build();
		}
	}
}
