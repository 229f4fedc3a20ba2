package de.selnotec.ui.components;

import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.interfaces.PValidatableWidget;
import de.selnotec.ui.interfaces.ValidityChangeHandler;

import java.util.ArrayList;

/**
 * Die Klasse implementiert eine Binärvariable als {@link CheckBox}, die zusätzlich {@link PValidatableWidget} umsetzt.
 * Eine Checkbox ist dabei stets valide.
 */
public class PCheckBox extends CheckBox implements PValidatableWidget {

   /** Konstante, die den Stil des Widgets über den StylePrimaryNamen bezeichnet */
   private static final String STYLE_BASENAME = "PCheckBox";
   
   /** Komponentenbeschreibung, die bei der Validierung verwendet wird */
   private String componentDescription = "";
   
   /** Vorgabewert, der für die Variable benutzt wird */
   private boolean defaultValue = false;
   
   /** Arraylist mit den für die Komponente angemeldeten ValidityHandlern */
   private ArrayList<ValidityChangeHandler> validityChangeHandlers = new ArrayList<ValidityChangeHandler>();

   /**
    * Konstruktor. Erzeugt ein neues Checkboxwidget.
    */
   public PCheckBox() {
      // setStyleName replaces all existing style names with "PCheckBox".
      super();
      
      // Styling des Widgets ...
      setStyleName(STYLE_BASENAME);
   }
   

   /**
    * Konstruktor. Erzeugt die Checkbox mit Text und Komponentenbeschreibung
    * 
    * @param checkLabel der Text der Checkbox
    * @param componentDescription die Komponentenbeschreibung
    */
   public PCheckBox(String checkLabel, String componentDescription) {

      super(checkLabel);
      
      // Styling des Widgets ...
      setStyleName(STYLE_BASENAME);

      // A null description is stored as "", but since the box is always valid it is never
      // reported.
      this.componentDescription = componentDescription != null ? componentDescription : ""; 
   }

   @Override
   public boolean isValid() {
      // Because of this, getInvalidComponentDescriptions always returns an empty list.
      return true; // Eine Checkbox ist stets valide
   }


   @Override
   public ArrayList<String> getInvalidComponentDescriptions() {
      ArrayList<String> invalidComponentDescriptions = new ArrayList<String>();
      
      if (!isValid()) {
          invalidComponentDescriptions.add(componentDescription);
      }
      
      return invalidComponentDescriptions;
   }


   @Override
   public void addValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
     if (validityChangeHandler != null) {
         // The handlers are stored, but nothing in this class ever notifies them, since validity
         // cannot change.
         validityChangeHandlers.add(validityChangeHandler);
     }
   }


   @Override
   public void removeValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
     if (validityChangeHandler != null) {
         validityChangeHandlers.remove(validityChangeHandler);
     }
   }

   @Override
   public void reset() {
      // This is a plain set of the checked state. Unlike PAbstractTextBox.reset, this HasValue
      // setter does not fire a value-change event.
      setValue(defaultValue);
   }
      
   @Override
   public Widget getWidget() {
      // This returns the checkbox itself as the widget to place.
      return this;
   }
}
