// Stand-in for Amazon GameCircle (sign-in service): told of Whispersync's cloud events.
package com.amazon.ags.api.whispersync;

public abstract class WhispersyncEventListener
{
	public void onFirstSynchronize() {}
	public void onDataUploadedToCloud() {}
	public void onNewCloudData() {}
	public void onDiskWriteComplete() {}
}
