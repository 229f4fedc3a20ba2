package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;

/**
 * This is a Button with its own primary style name. Disabled buttons also get the dependent style
 * "PButton-disabled".
 */
public class PButton extends Button {

   /** Konstante, die den Stil des Buttons über den StylePrimaryNamen bezeichnet */
   private static final String BUTTON_STYLE_PRIMARY_NAME = "PButton";
   
   /** Konstante, die die Stildefinition bezeichnet, mit der deaktivierte Buttons dargestellt werden */
   private static final String DISABLED_STYLE_DEPENDANT_NAME = "disabled";
   
   /**
    * Konstruktor. Standard-Konstruktur, der einen {@link Button} mit eigenem Stil erzeugt. 
    */
   public PButton() {

      super();

      // This replaces the default primary style name, so dependent names build on "PButton".
      setStylePrimaryName(BUTTON_STYLE_PRIMARY_NAME);
   }

   /**
    * Konstruktor. 
    * 
    * @param html der Inhalt des Buttons
    */
   public PButton(final String html) {

      super(html);

      setStylePrimaryName(BUTTON_STYLE_PRIMARY_NAME);
   }

   /**
    * Konstruktor. 
    * 
    * @param html der Inhalt des Buttons
    * @param handler der zum Binden zu benutzende {@link ClickHandler}
    */
   public PButton(final String html, final ClickHandler handler) {

      super(html, handler);

      setStylePrimaryName(BUTTON_STYLE_PRIMARY_NAME);
   }

   /**
    * Methode zum Setzen des Enabled-Status. Der wird an den {@link Button} durchgereicht und bewirkt zusätzlich eine Auswahl
    * des entsprechenden Styles.
    * 
    * @param enabled der zusetzende Enabledzustand, <code>true</code> für ein aktiviertes Element, <code>false</code> ansonsten
    */
   @Override
   public void setEnabled(final boolean enabled) {
      // The style change follows the call, so the style always matches the state that was set
      // last.
      super.setEnabled(enabled);
      
      if (enabled) {
         removeStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
      }
      else {
         addStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
      }
   }
}
