/*
 * Callback interface whose single method receives the string key of a click.
 */
package com.opensource.svgaplayer

interface SVGAClickAreaListener {
    fun onClick(clickKey: String)
}
