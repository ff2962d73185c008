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
   int selectedPosition;

   public FileListAdapter(FileListDialog paramFileListDialog, Context paramContext, List paramList)
   {
      this.dialog = paramFileListDialog;
      this.inflater = LayoutInflater.from(paramContext);
      this.context = paramContext;
      this.items = paramList;
      this.selectedPosition = 0;
   }

   public final void setSelectedPosition(int paramInt)
   {
      this.dialog.selectedFile = ((String)this.dialog.fileList.get(paramInt));
      this.selectedPosition = paramInt;
      notifyDataSetChanged();
   }

   public final int getCount()
   {
      return this.items.size();
   }

   public final Object getItem(int paramInt)
   {
      return this.items.get(paramInt);
   }

   public final long getItemId(int paramInt)
   {
      return paramInt;
   }

   public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
   {
      ViewGroup localViewGroup;
      if (paramView != null)
         localViewGroup = (ViewGroup)paramView;
      else
         localViewGroup = (ViewGroup)this.inflater.inflate(R.layout.item_file, null);
      TextView localTextView = (TextView)localViewGroup.findViewById(R.id.file_name);
      localTextView.setText((CharSequence)this.items.get(paramInt));
      if (paramInt == this.selectedPosition)
         localTextView.setTextAppearance(this.context, R.style.file_name_selected);
      else
         localTextView.setTextAppearance(this.context, R.style.file_name_normal);
      return localViewGroup;
   }
}
