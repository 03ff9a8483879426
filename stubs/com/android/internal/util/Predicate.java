// Stand-in for the platform interface com.android.internal.util.Predicate, which Fresco 0.12.0 calls and
// which newer Android releases (and so the android-all 15 jar) no longer hold.
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
