/*
 * Holds four edge floats plus a width and height; only subclasses or this package can construct
 * it.
 */
package app.layout;

import model.BaseElement;

public class Margins extends BaseElement implements Cloneable {
	public float left, top, right, bottom;
	public float width, height;

	protected Margins() {
		super(0);
	}
}
