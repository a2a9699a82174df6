/*
 * Mutable pair of int width and height, both set by the constructor.
 */
package com.talvifen.util;

public class QPISize {

	public int width = 0;
	public int height = 0;
	
	public QPISize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
