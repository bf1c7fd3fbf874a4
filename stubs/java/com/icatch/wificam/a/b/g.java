// Stand-in for the wifi camera SDK's preview stream parameters (obfuscated name a.b.g); the app
// only passes the default ones.
package com.icatch.wificam.a.b;

public class g {
}
