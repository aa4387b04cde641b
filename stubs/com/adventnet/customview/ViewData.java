/*
 * Stand-in for the framework's view data (com.adventnet.customview.ViewData), which cannot be had:
 * the model of a view's rows.
 */
package com.adventnet.customview;

public class ViewData {

	private Object model;

	public ViewData(Object model) {
		this.model = model;
	}

	public Object getModel() {
		return model;
	}

	public String toString() {
		return String.valueOf(model);
	}
}
