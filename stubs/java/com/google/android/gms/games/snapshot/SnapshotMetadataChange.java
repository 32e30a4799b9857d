// Stand-in for Play Games' saved game metadata change (cover, description, played time): nothing here shows it, so it is not kept.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
	public static final class Builder {
		public Builder setCoverImage(Bitmap cover) {
			return this;
		}

		public Builder setDescription(String description) {
			return this;
		}

		public Builder setPlayedTimeMillis(long millis) {
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange();
		}
	}
}
