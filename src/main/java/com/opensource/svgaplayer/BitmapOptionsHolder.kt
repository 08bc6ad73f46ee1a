/*
 * Keeps one file-private BitmapFactory.Options instance, created at class load.
 */
package com.opensource.svgaplayer

import android.graphics.BitmapFactory

private val options = BitmapFactory.Options()
