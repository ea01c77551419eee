/*
 * An abstract class with no members, usable only as a type.
 */
package androidx.webkit.internal;

public abstract class q1 {
}
