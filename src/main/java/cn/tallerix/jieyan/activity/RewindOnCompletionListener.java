/*
 * Rewinds a MediaPlayer to the start each time playback completes, so the next start plays from
 * the beginning.
 */
package cn.tallerix.jieyan.activity;

import android.media.MediaPlayer;

final class RewindOnCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final ErCodeCaptureActivity activity;
	RewindOnCompletionListener(ErCodeCaptureActivity erCodeCaptureActivity) {
		activity=erCodeCaptureActivity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}

}
