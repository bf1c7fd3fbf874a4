/*
 * An empty package-private class with no members and no behaviour.
 */
package com.quadevik.uavgs.camera.album;

class Placeholder {}
