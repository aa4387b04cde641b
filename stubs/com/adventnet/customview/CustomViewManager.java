/*
 * Stand-in for the framework's custom view manager (com.adventnet.customview.CustomViewManager),
 * which cannot be had.
 */
package com.adventnet.customview;

public interface CustomViewManager {

	ViewData getData(CustomViewRequest request) throws Exception;
}
