/*
 * List adapter that shows file names in the file dialog and highlights one row as selected.
 * setSelectedPosition reads the name from the dialog's fileList at the tapped index, so that list
 * must line up with items. It keeps the adapter's highlight and the dialog's selectedFile in step.
 */
package cn.tallerix.jieyan.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.tallerix.jieyan.R;

final class FileListAdapter extends BaseAdapter
{
   final FileListDialog dialog;
   LayoutInflater inflater;
   Context context;
   List<String> items;
   /**
    * Starts at 0, so the first row is highlighted before any tap, even though selectedFile is only
    * set by setSelectedPosition.
    */
   int selectedPosition;

   public FileListAdapter(FileListDialog dialog, Context context, List<String> items)
   {
      this.dialog = dialog;
      this.inflater = LayoutInflater.from(context);
      this.context = context;
      this.items = items;
      this.selectedPosition = 0;
   }

   public final void setSelectedPosition(int position)
   {
      this.dialog.selectedFile = this.dialog.fileList.get(position);
      this.selectedPosition = position;
      // Redraws the visible rows so that getView moves the selected style to the new row.
      notifyDataSetChanged();
   }

   public final int getCount()
   {
      return this.items.size();
   }

   public final Object getItem(int position)
   {
      return this.items.get(position);
   }

   public final long getItemId(int position)
   {
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent)
   {
      ViewGroup view;
      // A recycled row is reused as it is; its text and style are always reset below, so it never
      // keeps an old highlight.
      if (convertView != null)
         view = (ViewGroup)convertView;
      else
         view = (ViewGroup)this.inflater.inflate(R.layout.item_file, null);
      TextView nameText = (TextView)view.findViewById(R.id.file_name);
      nameText.setText(this.items.get(position));
      if (position == this.selectedPosition)
         nameText.setTextAppearance(this.context, R.style.file_name_selected);
      else
         nameText.setTextAppearance(this.context, R.style.file_name_normal);
      return view;
   }
}
