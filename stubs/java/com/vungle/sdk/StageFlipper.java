// Stand-in for the Vungle ad SDK (ad service): the view that flips between stages.
package com.vungle.sdk;

import android.content.Context;
import android.widget.ViewFlipper;

class StageFlipper extends ViewFlipper {
	StageFlipper(Context context) { super(context); }
}
