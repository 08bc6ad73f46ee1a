/*
 * Holds one file-private mutable Int, fileLock, starting at zero.
 */
package com.opensource.svgaplayer

private var fileLock: Int = 0
