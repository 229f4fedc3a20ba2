package de.selnotec.ui.test;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.ui.Widget;

/**
 * Sends browser events to the elements of widgets, as a user's input would.
 */
public class Events {

	public static InputElement input(Widget widget) {
		return widget.getElement().getElementsByTagName("input").getItem(0).cast();
	}

	/** The n-th element with the given class name inside the widget. */
	public static Element byClass(Widget widget, String className, int n) {
		return byClass(widget.getElement(), className, n);
	}

	public static native Element byClass(Element root, String className, int n) /*-{
		return root.getElementsByClassName(className)[n] || null;
	}-*/;

	public static native Element activeElement() /*-{
		return $doc.activeElement;
	}-*/;

	public static void dispatch(Element element, NativeEvent event) {
		element.dispatchEvent(event);
	}

	public static void click(Element element) {
		dispatch(element, Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
	}

	public static void focus(Element element) {
		dispatch(element, Document.get().createFocusEvent());
	}

	public static void blur(Element element) {
		dispatch(element, Document.get().createBlurEvent());
	}

	public static void keyDown(Element element, int keyCode) {
		dispatch(element, Document.get().createKeyDownEvent(false, false, false, false, keyCode));
	}

	public static void keyUp(Element element, int keyCode) {
		dispatch(element, Document.get().createKeyUpEvent(false, false, false, false, keyCode));
	}

	public static void keyPress(Element element, int charCode) {
		dispatch(element, Document.get().createKeyPressEvent(false, false, false, false, charCode));
	}

	/** Types one character and tells whether the widget cancelled it. */
	public static boolean keyPressCancelled(Element element, int charCode) {
		NativeEvent event = Document.get().createKeyPressEvent(false, false, false, false, charCode);
		element.dispatchEvent(event);
		return defaultPrevented(event);
	}

	private static native boolean defaultPrevented(NativeEvent event) /*-{
		return !!event.defaultPrevented;
	}-*/;

	/** A key press of a key without a character, such as Enter or an arrow key. */
	public static void keyPressCode(Element element, int keyCode) {
		dispatch(element, Document.get().createKeyCodeEvent("keypress", false, false, false, false, keyCode));
	}

	/** Types each character as a key press followed by a key up, as a browser reports typing. */
	public static void type(Element element, String text) {
		for (int i = 0; i < text.length(); i++) {
			keyPress(element, text.charAt(i));
			keyUp(element, text.charAt(i));
		}
	}
}
