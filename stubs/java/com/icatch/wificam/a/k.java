// Stand-in for the wifi camera SDK's property control (obfuscated name a.k); the app only keeps the
// object, so it has no members.
package com.icatch.wificam.a;

public class k {
}
