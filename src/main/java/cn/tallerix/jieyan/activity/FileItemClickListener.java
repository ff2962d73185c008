/*
 * Click handler for the file list: tapping a row makes it the selection, which also sets the
 * dialog's selected file and redraws the rows.
 */
package cn.tallerix.jieyan.activity;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener
{
   FileItemClickListener(FileListDialog fileListDialog)
   {
      dialog = fileListDialog;
   }

   public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      dialog.adapter.setSelectedPosition(position);
   }

   final FileListDialog dialog;
}
