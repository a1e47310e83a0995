/*
 * ExoPlayerWrapper.prepare calls openSource with itself and the URI after setting load state 2.
 */
package com.velvilix.biubiu.exoplayer.core;

import android.net.Uri;

public interface SourceOpener {

	void openSource(ExoPlayerWrapper arg1, Uri arg2);
}
