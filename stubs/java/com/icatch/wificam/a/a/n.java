// Stand-in for one of the wifi camera SDK's checked exception types (obfuscated name a.a.n), as the
// app catches it; the exception types are unrelated to each other so that multi-catch works.
package com.icatch.wificam.a.a;

public class n extends Exception {
}
