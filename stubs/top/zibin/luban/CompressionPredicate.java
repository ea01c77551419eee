/*
 * Stand-in for Luban's CompressionPredicate (top.zibin:Luban, not served by any registry): whether a path is to be
 * compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
