// Stand-in for the wifi camera SDK's camera properties (obfuscated name a.g); the app only keeps the
// object, so it has no members.
package com.icatch.wificam.a;

public class g {
}
