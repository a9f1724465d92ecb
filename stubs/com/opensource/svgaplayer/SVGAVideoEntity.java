// Stand-in for the SVGA player library class com.opensource.svgaplayer.SVGAVideoEntity (a decoded
// SVGA animation). The stand-in parser decodes nothing, so none is ever made.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
