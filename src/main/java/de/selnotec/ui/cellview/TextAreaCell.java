package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.AbstractEditableCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptException;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.SpanElement;
import com.google.gwt.dom.client.TextAreaElement;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.SafeHtmlRenderer;
import com.google.gwt.text.shared.SimpleSafeHtmlRenderer;

/**
 * An editable cell that renders its text by default, but will turn into a text area (or an input field in single row mode) when
 * being edited.
 */
public class TextAreaCell extends AbstractEditableCell<String, TextAreaCell.ViewData> implements Cell<String>
{
   /**
    * The view data object used by this cell. The view data keeps track of the original value and a flag for being in edit mode.
    */
   static class ViewData
   {
      /** Is editing. */
      private boolean isEditing;

      /** The is edited again. */
      private boolean isEditingAgain;

      /** The original. */
      private String original;

      /** The text. */
      private String text;

      /**
       * Instantiates a new view data.
       * 
       * @param text
       *           The original text.
       */
      public ViewData(String text)
      {
         // A new ViewData starts in edit mode with original equal to text. It is created on the
         // first click or Enter on a row.
         this.original = text;
         this.text = text;
         this.isEditing = true;
         this.isEditingAgain = false;
      }

      /**
       * Compares the original text, the text and the editing flags.
       */
      @Override
      public boolean equals(Object o)
      {
         // Equality covers both texts and both editing flags.
         if (o == null)
         {
            return false;
         }
         ViewData vd = (ViewData) o;
         return equalsOrBothNull(original, vd.original) && equalsOrBothNull(text, vd.text) && isEditing == vd.isEditing
               && isEditingAgain == vd.isEditingAgain;
      }

      /**
       * Gets the original.
       * 
       * @return the original
       */
      public String getOriginal()
      {
         return original;
      }

      /**
       * Gets the text.
       * 
       * @return the text
       */
      public String getText()
      {
         return text;
      }

      /**
       * Checks if is editing.
       * 
       * @return the isEditing
       */
      public boolean isEditing()
      {
         return isEditing;
      }

      /**
       * Checks if is editing again.
       * 
       * @return the isEditingAgain
       */
      public boolean isEditingAgain()
      {
         return isEditingAgain;
      }

      /**
       * Sets the editing.
       * 
       * @param isEditing
       *           The isEditing to set
       */
      public void setEditing(boolean isEditing)
      {
         boolean wasEditing = this.isEditing;
         this.isEditing = isEditing;

         // Only a switch from not editing to editing marks a re-edit. It also snapshots the
         // current text as original, so Escape returns to the last committed text instead of the
         // text from the first edit.
         if (!wasEditing && isEditing)
         {
            this.isEditingAgain = true;
            this.original = this.text;
         }
      }

      /**
       * Sets the text.
       * 
       * @param text
       *           The text to set
       */
      public void setText(String text)
      {
         this.text = text;
      }

      /**
       * Two objects can be null, if object one is not null, compare to object two. The equal result is returned.
       * 
       * @param o1
       *           Object one
       * @param o2
       *           Object two
       * @return boolean True, if both parameters are null or both are equal, otherwise false
       */
      private boolean equalsOrBothNull(Object o1, Object o2)
      {
         return (o1 == null ? o2 == null : o1.equals(o2));
      }
   }

   /**
    * An html template for a text area.
    */
   interface TextAreaTemplate extends SafeHtmlTemplates
   {
      /**
       * The html of the cell.
       * 
       * @param textHtml
       *           the html of this cell
       * @return a safe html instance of the rendered texthtml.
       */
      @Template("<div class=\"TextAreaCell\"><textarea class=\"TextAreaCellInput\" style=\"height: 16px;\">{0}</textarea></div>")
      SafeHtml textarea(SafeHtml textHtml);
   }

   /**
    * An html template for a text input without resize container.
    */
   interface TextInputTemplate extends SafeHtmlTemplates
   {
      /**
       * The html of the cell.
       * 
       * @param textHtml
       *           the html of this cell
       * @return a safe html instance of the rendered texthtml.
       */
      @Template("<div class=\"TextAreaCellSingleRow\"><input type=\"text\" class=\"TextAreaCellSingleRowInput\"></textarea></div>")
      SafeHtml input(String textHtml);
   }

   /** The text area template. */
   private static TextAreaCell.TextAreaTemplate textareaTemplate;

   /** The text input template. */
   private static TextAreaCell.TextInputTemplate inputTemplate;

   /** The html renderer that renders the value. */
   private final SafeHtmlRenderer<String> renderer;

   /** Should this cell be single rowed. */
   private boolean singleRowOnly = false;

   /** the instance of this Cell. */
   private TextAreaCell cell;

   /** The previous value in this cell. */
   private String previousValue = "";

   /**
    * Construct a new {@link TextAreaCell} that will use the {@link SimpleSafeHtmlRenderer}.
    */
   public TextAreaCell()
   {
      this(SimpleSafeHtmlRenderer.getInstance());
   }

   /**
    * Construct a new {@link TextAreaCell} with a custom renderer.
    * 
    * @param renderer
    *           a {@link SafeHtmlRenderer SafeHtmlRenderer<String>} instance
    */
   public TextAreaCell(SafeHtmlRenderer<String> renderer)
   {
      this(renderer, false);
   }

   /**
    * Construct a new {@link TextAreaCell} with a custom renderer.
    * 
    * @param renderer
    *           a {@link SafeHtmlRenderer SafeHtmlRenderer<String>} instance
    * @param singleRowOnly
    *           if true, then this cell renders a input field
    */
   public TextAreaCell(SafeHtmlRenderer<String> renderer, boolean singleRowOnly)
   {
      // These are the only event types the cell receives in onBrowserEvent.
      super("click", "keyup", "keydown", "blur", "keypress");
      // The templates are static, so they are created once and shared by all instances.
      if (textareaTemplate == null)
      {
         textareaTemplate = GWT.create(TextAreaCell.TextAreaTemplate.class);
      }
      if (inputTemplate == null)
      {
         inputTemplate = GWT.create(TextAreaCell.TextInputTemplate.class);
      }

      if (renderer == null)
      {
         throw new IllegalArgumentException("renderer == null");
      }

      this.renderer = renderer;
      this.singleRowOnly = singleRowOnly;
      cell = this;
   }

   /** {@inheritDoc} */
   @Override
   public boolean isEditing(com.google.gwt.cell.client.Cell.Context context, Element parent, String value)
   {
      ViewData viewData = getViewData(context.getKey());
      return viewData == null ? false : viewData.isEditing();
   }

   /** {@inheritDoc} */
   @Override
   public void onBrowserEvent(com.google.gwt.cell.client.Cell.Context context, com.google.gwt.dom.client.Element parent,
         String value, NativeEvent event, com.google.gwt.cell.client.ValueUpdater<String> valueUpdater)
   {
      // get the view data
      ViewData viewData = getViewData(context.getKey());

      // if in editing mode...
      if (viewData != null && viewData.isEditing())
      {
         // the cell is in edit mode, so handle the event as an edit event
         editEvent(context, parent, value, viewData, event, valueUpdater);
      }
      else
         // either not in edit mode or no view data is available...
         {
         String type = event.getType();
         int keyCode = event.getKeyCode();
         // Only the keyup of Enter starts editing; keydown and keypress of Enter are ignored here.
         boolean enterPressed = "keyup".equals(type) && keyCode == KeyCodes.KEY_ENTER;

         // The first activation creates view data already in edit mode. Later ones reuse it, and
         // setEditing(true) snapshots the original text again.
         if ("click".equals(type) || enterPressed)
         {
            // check if no view data is available
            if (viewData == null)
            {
               // create new view data
               setViewData(context.getKey(), new ViewData(value));
            }
            else
            {
               // edit mode on
               viewData.setEditing(true);
            }
            // update the cell
            edit(context, parent, value);
         }
      }
   }

   /** {@inheritDoc} */
   @Override
   public void render(Context context, String value, SafeHtmlBuilder safeHtmlBuilder)
   {
      // get view data
      ViewData viewData = getViewData(context.getKey());

      // drop the view data once editing has finished and the value matches the edited text
      if (viewData != null && !viewData.isEditing() && value != null && value.equals(viewData.getText()))
      {
         // Once a commit has ended editing and the row value now equals the edited text, the view
         // data is dropped. Until the value matches, the stored text keeps being shown.
         clearViewData(context.getKey());
         viewData = null;
      }

      if (viewData != null)
      {
         // get the text
         String text = viewData.getText();

         // render text in a safe html
         final SafeHtml renderedHtml = renderer.render(text != null ? text : "");

         // if the text is editing...
         if (viewData.isEditing())
         {
            // In edit mode the text area holds the text, so a redraw while editing keeps it.
            safeHtmlBuilder.append(singleRowOnly ? inputTemplate.input(renderedHtml.asString()) : textareaTemplate
                  .textarea(renderedHtml));
         }
         else
         {
            // if the text is not in edit mode...
            safeHtmlBuilder.append(renderedHtml);
         }
      }
      else
         if (value != null)
         {
         final SafeHtml renderedHtml = renderer.render(value);

         // In multi-row mode, line breaks in the already escaped text become <br>, for example
         // "a\r\nb" as "a<br>b". A trailing break gets " &nbsp;" appended so that the last empty
         // line keeps its height: "a\n" becomes "a<br> &nbsp;".
         final SafeHtml html = new SafeHtml()
         {
            private static final long serialVersionUID = 1L;

            @Override
            public String asString()
            {
               if (singleRowOnly)
               {
                  return renderedHtml.asString();
               }
               else
               {
                  String valueString = renderedHtml.asString();
                  if (valueString.length() == 0)
                  {
                     return valueString;
                  }
                  else
                  {
                     if (valueString.endsWith("\n") || valueString.endsWith("\r"))
                     {
                        valueString += " &nbsp;";
                     }
                     // \r\n is tried first and gives one <br>, but "\n\r" gives two, because \n
                     // matches before the \n\r alternative.
                     return valueString.replaceAll("(\r\n|\r|\n|\n\r)", "<br>");
                  }
               }
            }
         };
         safeHtmlBuilder.append(html);
      }
   }

   /** {@inheritDoc} */
   @Override
   public boolean resetFocus(com.google.gwt.cell.client.Cell.Context context, Element parent, String value)
   {
      // Focus is restored only while the row is editing, and the return value reports whether that
      // happened.
      if (isEditing(context, parent, value))
      {
         if (singleRowOnly)
         {
            getTextInputElement(parent).focus();
         }
         else
         {
            getTextAreaElement(parent).focus();
         }

         return true;
      }
      return false;
   }

   /**
    * Gets a value indicating whether it is a single rowed textfield.
    * 
    * @return true, if is single row
    */
   public boolean isSingleRowOnly()
   {
      return singleRowOnly;
   }

   /** {@inheritDoc} */
   @Override
   public void setValue(com.google.gwt.cell.client.Cell.Context context, Element parent, String value)
   {
      SafeHtmlBuilder sb = new SafeHtmlBuilder();
      render(context, value, sb);
      // The whole content of parent is replaced, so elements looked up before this call are
      // detached afterwards.
      parent.setInnerHTML(sb.toSafeHtml().asString());
   }

   /**
    * Sets a value indicating whether it is a single rowed textfield.
    * 
    * @param singleRowOnly
    *           true, if the single row should be set
    */
   public void setSingleRowOnly(boolean singleRowOnly)
   {
      this.singleRowOnly = singleRowOnly;
   }

   /**
    * Convert the cell to an editable textarea or input field.
    * 
    * @param context
    *           the context of the cell
    * @param parent
    *           the parent of the cell
    * @param value
    *           the value of the cell
    */
   protected void edit(com.google.gwt.cell.client.Cell.Context context, com.google.gwt.dom.client.Element parent, String value)
   {
      // render the cell as an editable textarea or input
      setValue(context, parent, value);

      // The value is set on the element after setValue because the rendered input field is empty.
      if (singleRowOnly)
      {
         final InputElement input = getTextInputElement(parent);
         input.setValue(value);
         // focus the input field
         input.focus();
      }
      else
      {
         final TextAreaElement textArea = getTextAreaElement(parent);
         textArea.setValue(value);

         // focus the text area
         textArea.focus();

         // resize the textarea
         resize(parent, true);

         // Growing the textarea while typing is hooked to oninput. If that assignment throws,
         // onpropertychange is used instead, filtered to changes of 'value'. Both handlers resize
         // only when the text differs from previousValue.
         try
         {
            registerOnInput(textArea, parent);
         }
         catch (JavaScriptException js)
         {
            registerOnPropertyChange(textArea, parent);
         }
      }
   }

   /**
    * Register the input event.
    * 
    * @param textArea
    *           The text area
    * @param parent
    *           The parent element
    */
   private native void registerOnInput(Element textArea, Element parent) /*-{
		var that = this;
		textArea.oninput = function(event) {
			that.@de.selnotec.ui.cellview.TextAreaCell::resize(Lcom/google/gwt/dom/client/Element;Z)(parent,false);
		};
   }-*/;

   /**
    * Register the on property change.
    * 
    * @param textArea
    *           The text area
    * @param parent
    *           The parent element
    */
   private native void registerOnPropertyChange(Element textArea, Element parent) /*-{
		var that = this;
		textArea.onpropertychange = function(event) {
			if (event.propertyName == 'value')
				that.@de.selnotec.ui.cellview.TextAreaCell::resize(Lcom/google/gwt/dom/client/Element;Z)(parent,false);
		};
   }-*/;

   /**
    * This is a native javascript method to remove all content from the text area or input element.
    * 
    * @param value
    *           the element that should be cleared
    */
   private native void clearTextArea(Element value) /*-{
		value.innerHTML = "";
   }-*/;

   /**
    * Cancel editing the cell. This will revert the text area to it's original state.
    * 
    * @param context
    *           the context of the cell
    * @param parent
    *           the parent of the cell
    * @param value
    *           the value of the cell
    */
   private void cancel(com.google.gwt.cell.client.Cell.Context context, com.google.gwt.dom.client.Element parent, String value)
   {
      // The caller has already reset or closed the view data, so this re-render shows the restored
      // text or the plain row value.
      clearTextArea(singleRowOnly ? getTextInputElement(parent) : getTextAreaElement(parent));
      setValue(context, parent, value);
   }

   /**
    * Commit the text area value to the field updater.
    * 
    * @param context
    *           the context of the cell
    * @param parent
    *           the parent of the cell
    * @param viewData
    *           The associated {@link ViewData} object
    * @param valueUpdater
    *           the value updater
    */
   private void commit(com.google.gwt.cell.client.Cell.Context context, Element parent, ViewData viewData,
         com.google.gwt.cell.client.ValueUpdater<String> valueUpdater)
   {
      // Passing false ends editing before the re-render, so setValue draws the display form and
      // not the field.
      String value = updateViewData(parent, viewData, false);

      // strip all content from the text area
      clearTextArea(singleRowOnly ? getTextInputElement(parent) : getTextAreaElement(parent));

      setValue(context, parent, value);
      // valueUpdater must be non-null here. The view data is released by render once the row value
      // equals the committed text.
      valueUpdater.update(value);
   }

   /**
    * Handle an event that occurred while in edit mode. The change is committed on ctrl+enter (or enter in single row mode), on
    * blur, and canceled on escape.
    * 
    * @param context
    *           the context of the cell
    * @param parent
    *           the parent element of the cell
    * @param value
    *           the value of the cell
    * @param viewData
    *           the view data of the cell
    * @param event
    *           the event that was fired
    * @param valueUpdater
    *           the {@link com.google.gwt.cell.client.ValueUpdater}
    */
   private void editEvent(com.google.gwt.cell.client.Cell.Context context, Element parent, String value, ViewData viewData,
         NativeEvent event, com.google.gwt.cell.client.ValueUpdater<String> valueUpdater)
   {
      String type = event.getType();
      boolean keyUp = "keyup".equals(type);
      boolean keyDown = "keydown".equals(type);
      boolean keyPress = "keypress".equals(type);

      if (keyUp || keyDown || keyPress)
      {
         int keyCode = event.getKeyCode();
         // Backspace and Delete only trigger a resize on any of the three key events; they never
         // commit or cancel.
         if (keyCode == KeyCodes.KEY_BACKSPACE || keyCode == KeyCodes.KEY_DELETE)
         {
            resize(parent, true);
         }
         else if (keyUp && keyCode == KeyCodes.KEY_ENTER && event.getCtrlKey())
         {
            // Commit the change, the event will be used.
            commit(context, parent, viewData, valueUpdater);
         }
         else
            if (keyUp && keyCode == KeyCodes.KEY_ENTER && singleRowOnly)
            {
            // Commit the change, the event will be used.
            getTextInputElement(parent).setValue(
                  getTextInputElement(parent).getValue().replaceAll("(\r\n|\r|\n|\n\r)", ""));
            // In single-row mode, plain Enter commits after line breaks are stripped from the
            // input. In multi-row mode, plain Enter falls through to the update branch, and only
            // Ctrl+Enter commits.
            commit(context, parent, viewData, valueUpdater);
         }
         else
            if (keyUp && keyCode == KeyCodes.KEY_ESCAPE)
            {
            // Cancel edit mode.
            String originalText = viewData.getOriginal();
            // Escape on a re-edit restores the last committed text and leaves edit mode. On a
            // first edit the view data is removed entirely, so render falls back to the row value.
            if (viewData.isEditingAgain())
            {
               viewData.setText(originalText);
               viewData.setEditing(false);
            }
            else
            {
               setViewData(context.getKey(), null);
            }
            cancel(context, parent, value);
         }
         else
         {
            // Update the text in the view data on each key.
            updateViewData(parent, viewData, viewData.isEditing);
         }
      }
      else
         if ("blur".equals(type))
         {
         // Commit the change. Ensure that we received the blur event from the text input element and not a cell within the cell.
         com.google.gwt.dom.client.EventTarget eventTarget = event.getEventTarget();
         // Blur commits only when the target is the textarea or input element itself.
         if (Element.is(eventTarget))
         {
            Element target = Element.as(eventTarget);
            if ("textarea".equals(target.getTagName().toLowerCase()) || "input".equals(target.getTagName().toLowerCase()))
            {
               commit(context, parent, viewData, valueUpdater);
            }
         }
      }
   }

   /**
    * Get the textarea element that was rendered in the cell.
    * 
    * @param parent
    *           The parent element
    * @return the text area
    */
   private TextAreaElement getTextAreaElement(com.google.gwt.dom.client.Element parent)
   {
      // This relies on the template layout parent > div > field. Both getters walk the same path
      // and differ only in the cast.
      return parent.getFirstChild().getFirstChild().cast();
   }

   /**
    * Get the input element that was rendered in the cell.
    * 
    * @param parent
    *           The parent element
    * @return the input element
    */
   private InputElement getTextInputElement(com.google.gwt.dom.client.Element parent)
   {
      return parent.getFirstChild().getFirstChild().cast();
   }

   /**
    * Update the view data based on the current value in the textarea element. The element's text value is stored in the viewData, and
    * the state is also set.
    * 
    * @param parent
    *           the parent element
    * @param viewData
    *           The view data
    * @param isEditing
    *           The edit state of the cell
    * @return the string that was updated
    */
   private String updateViewData(com.google.gwt.dom.client.Element parent, ViewData viewData, boolean isEditing)
   {
      String value = "";
      if (singleRowOnly)
      {
         final InputElement textArea = getTextInputElement(parent);
         value = textArea.getValue();
      }
      else
      {
         final TextAreaElement textArea = getTextAreaElement(parent);
         value = textArea.getValue();

      }

      // setEditing(true) on data that is already editing keeps the original snapshot unchanged.
      viewData.setText(value);
      viewData.setEditing(isEditing);

      return value;
   }

   /**
    * Resize the textarea
    * 
    * @param parent
    *           of the cell
    * @param allwaysResize
    *           true, if the cell should allways be resized, otherwise only if there is a difference to the previous value will be
    *           resized
    */
   private void resize(Element parent, boolean allwaysResize)
   {
      // Single-row inputs are never resized.
      if (singleRowOnly)
      {
         return;
      }

      final TextAreaElement textArea = getTextAreaElement(parent);

      // previousValue belongs to the cell instance, so all rows that use this cell share it.
      if (!previousValue.equals(textArea.getValue()) || allwaysResize)
      {
         previousValue = textArea.getValue();

         // The limit -1 keeps trailing empty strings, so a trailing line break counts as a row.
         // For example, "a\n" splits into ["a", ""], which gives 2 rows.
         final String[] rowValues = previousValue.split("(\r\n|\r|\n|\n\r)", -1);

         int rows = 0;
         double width = textArea.getClientWidth();
         double fontSize = 13;
         // The font size is read from the inline style and used only when given in px; otherwise
         // 13 is assumed.
         String fontSizeString = textArea.getStyle().getFontSize();
         if (fontSizeString.contains("px"))
         {
            fontSizeString = fontSizeString.replaceAll("px", "");
            fontSize = Double.parseDouble(fontSizeString);
         }
         if (rowValues.length > 0)
         {
            for (String rowValue : rowValues)
            {
               // measure the row width with a temporary span
               SpanElement span = Document.get().createSpanElement();
               span.setInnerText(rowValue);
               span.setClassName("TextAreaCellCalculationDiv");
               // The span must be attached to the document, or getOffsetWidth reports 0.
               Document.get().getBody().appendChild(span);
               // add a margin of three times the font size plus 6 pixels to the measured width
               double addingValue = fontSize;
               addingValue *= 3;
               addingValue += 6;
               double rowWidth = span.getOffsetWidth() + addingValue;
               span.removeFromParent();

               // A line wider than the textarea counts as several rows, rounded up. At width 200,
               // a rowWidth of 450 gives 2 + 1 = 3 rows, and exactly 400 gives 2.
               if (rowWidth > width)
               {
                  rows += (int) (rowWidth / width);
                  if ((rowWidth % width) > 0)
                  {
                     rows++;
                  }
               }
               else
               {
                  rows++;
               }

            }
         }
         else
         {
            rows = 1;
         }

         // The height is rows * (fontSize + 3), plus 5 for more than one row. For example, 3 rows
         // at 13 px give 39 + 9 + 5 = 53 px.
         double realHeight = (rows) * fontSize + rows * 3;
         // add some extra space if there is more than one row
         if (rows > 1)
         {
            realHeight += 5;
         }

         // The whole style attribute is replaced, so afterwards the inline style holds only the
         // height. The template's 16px height and any inline font size are gone.
         textArea.setAttribute("style", "height:" + realHeight + "px;");

         // If the content still overflows, the textarea grows by exactly one more row, once.
         if (textArea.getScrollHeight() > textArea.getClientHeight())
         {
            realHeight = realHeight + fontSize + 3;
            textArea.setAttribute("style", "height:" + realHeight + "px;");
         }

      }

   }
}
