package cn.tallerix.jieyan.activity;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener
{
   FileItemClickListener(FileListDialog fileListDialog)
   {
      dialog = fileListDialog;
   }

   public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
   {
      dialog.adapter.setSelectedPosition(paramInt);
   }

   final FileListDialog dialog;
}
