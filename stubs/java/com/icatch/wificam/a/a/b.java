// Stand-in for one of the wifi camera SDK's checked exception types (obfuscated name a.a.b), as the
// app catches it; the exception types are unrelated to each other so that multi-catch works.
package com.icatch.wificam.a.a;

public class b extends Exception {
}
