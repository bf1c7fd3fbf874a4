/*
 * Holds no members; the class is final and declares nothing to use.
 */
package com.quadevik.uavgs;

public final class Constants {

}
