/*
 * Runnable that carries scanned content and, when run, passes it with its ErCodeCaptureActivity to
 * the static queryTobacco, so the query can be posted to a thread or handler.
 */
package cn.tallerix.jieyan.activity;

final class ScanResultRunnable implements Runnable {
	final ErCodeCaptureActivity activity;
	private final String content;
	
	ScanResultRunnable(ErCodeCaptureActivity erCodeCaptureActivity,
			final String content) {
		activity=erCodeCaptureActivity;
		this.content=content;
	}

	@Override
	public final void run() {
		ErCodeCaptureActivity.queryTobacco(activity, this.content);
	}

}
