// Stand-in for the wifi camera SDK's capture control (obfuscated name a.c); the app only keeps the
// object, so it has no members.
package com.icatch.wificam.a;

public class c {
}
