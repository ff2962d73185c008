/*
 * Cancel button of the download progress dialog. It only sets UpdateChecker's cancelled flag and
 * closes the dialog; the download thread is not interrupted here.
 */
package cn.tallerix.jieyan.util;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener 
{
	   final UpdateChecker owner;
	   
	   CancelDownloadListener(UpdateChecker owner) 
	   {
	      this.owner = owner;
	   }
	   
	   @Override
	   public final void onClick(DialogInterface dialog, int which) 
	   {
	      owner.cancelDownload();
	      dialog.dismiss();
	   }
	}
