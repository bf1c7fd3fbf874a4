/*
 * Stand-in for the video decoder library (libffmpeg) that GoProPreview loads before
 * libvideoplayer, which would link to it. The stand-in player decodes nothing, so this library
 * only has to be there for the loader to find it.
 */
