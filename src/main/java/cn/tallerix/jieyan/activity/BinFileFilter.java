/*
 * Accepts file names ending in ".bin" in any letter case; the dialog reference is stored but not
 * read here.
 */
package cn.tallerix.jieyan.activity;

import java.io.File;
import java.io.FilenameFilter;

final class BinFileFilter
  implements FilenameFilter
{
  BinFileFilter(FileListDialog dialog)
  {
    this.dialog = dialog;
  }

  public final boolean accept(File dir, String name)
  {
    return name.toLowerCase().endsWith(".bin");
  }

  final FileListDialog dialog;
}
