package cn.tallerix.jieyan.activity;

import java.io.File;
import java.io.FilenameFilter;

final class BinFileFilter
  implements FilenameFilter
{
  BinFileFilter(FileListDialog paramFileListDialog)
  {
    this.dialog = paramFileListDialog;
  }

  public final boolean accept(File paramFile, String paramString)
  {
    return paramString.toLowerCase().endsWith(".bin");
  }

  final FileListDialog dialog;
}
