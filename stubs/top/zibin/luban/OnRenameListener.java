/*
 * Stand-in for Luban's OnRenameListener (top.zibin:Luban, not served by any registry): the file name for a
 * compressed picture.
 */
package top.zibin.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
