package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.HasBlurHandlers;
import com.google.gwt.event.dom.client.HasFocusHandlers;
import com.google.gwt.event.dom.client.HasKeyDownHandlers;
import com.google.gwt.event.dom.client.HasKeyPressHandlers;
import com.google.gwt.event.dom.client.HasKeyUpHandlers;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.ValueBoxBase;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.interfaces.ActionHandler;
import de.selnotec.ui.interfaces.PValidatableWidget;
import de.selnotec.ui.interfaces.ValidityChangeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Basisklasse für Widgets, über die Texteingaben möglich sind.
 * 
 * Die Klasse leitet von {@link Composite} ab und stellt einige Event-Handling-Methoden zur Verfügung. Außerdem implementiert sie
 * {@link PValidatableWidget} samt Reset auf den Vorgabewert. Das Widget merkt selbständig, ob es valid ist und visualisiert
 * dies.
 * 
 * An Listener für Wertänderungen wird der getypte Wert übergeben, der sich aus dem Inhalt der {@link TextBox} ergibt. Über 
 * {@link #setValue(Object, boolean)} lässt sich zudem mittels Parameterübergabe steuern, ob der registrierte Value-Change-Handler
 * bei der Wertemanipulation gefeuert werden soll - oder nicht.
 * 
 * Kernbestandteil ist eine {@link TextBox}, deren Zugriffs-Methoden (fast alle) die Klasse replizert. Die Add-Handler-Methoden
 * für Tastatur- und Fokus-Events delegieren direkt auf die {@link TextBox}. Darüber hinaus sind auch die Methoden
 * {@link #setText(String, boolean)} und {@link #getText()} geschützt verfügbar. Eine direkte Bereitstellung der internen
 * {@link TextBox} über getter ist nicht gegeben.
 * ACHTUNG: Es sollte nicht direkt auf der internen {@link TextBox} gearbeitet werden, da eventuelle Methoden die
 * Widget nicht erreichen, oder aber zu Inkonsistenzen in seinem Verhalten führen.
 * 
 * Die Komponente unterstützt eine Art Eingabeaufforderung, die durch einen Hint-Text repräsentiert wird. Ist dieser Hint-Text
 * über {@link #setHintText(String)} gesetzt, wird dieser dargestellt, solange das Feld leer ist und keinen Fokus hat. Der
 * Hint-Text ist nicht Teil der Textbox-Values, d.h. die Komponente enthält nach Setzen des Hint-Textes keinerlei Text, sofern
 * nicht entweder per {@link #setText(String, boolean)} oder per {@link #setValue(Object)} etwas gesetzt wird.
 * 
 * Neben der reinen Eingabe ist die Komponente über verschiedene Attribute noch parametrisierbar. So können Minimal- und / oder
 * Maximalwerte gesetzt werden, sowie die Minimal- und Maximallänge. Ändert sich der Valid-Status, werden die registrierten
 * {@link ValidityChangeHandler} informiert.
 *  
 * @param <A> der Typ des Ausgabewertes
 */
public abstract class PAbstractTextBox<A> extends Composite implements PValidatableWidget,
   HasValueChangeHandlers<A>,
   HasKeyPressHandlers,
   HasKeyUpHandlers,
   HasKeyDownHandlers,
   HasFocusHandlers,
   HasBlurHandlers {

   /** Konstante, die den Stil des Widgets über den StylePrimaryNamen bezeichnet */
   private static final String DEFAULT_STYLE_PRIMARY_NAME = "PTextBox";
   /** Konstante, die den Stil eines Containerelements der internen {@link TextBox} über den StylePrimaryNamen bezeichnet */
   private static final String INPUT_CONTAINER_STYLE_PRIMARY_NAME = "PTextBoxInputContainer";
   /** Konstante, die den Stil der verwendeten {@link TextBox} über den StylePrimaryNamen bezeichnet */
   private static final String INPUT_STYLE_PRIMARY_NAME = "PTextBoxInput";
   /** Konstante, die den Stil des Containerelements für die Actions über den StylePrimaryNamen bezeichnet */
   private static final String ACTIONS_CONTAINER_STYLE_PRIMARY_NAME = "PTextBoxActionsContainer";
   /** Konstante, die den Stil der einzelner Action-Buttons über den StylePrimaryNamen bezeichnet */
   private static final String ACTION_STYLE_PRIMARY_NAME = "PTextBoxAction";
   /** Konstante, die den Stil der Darstellung in Uppercase bezeichnet */
   private static final String UPPERCASE_STYLE_DEPENDANT_NAME = "uppercase";
   /** Konstante, die den Stil bezeichnet, der angewendet wird, solange der Hint-Text gezeigt wird */
   private static final String HINTTEXT_VISIBLE_STYLE_DEPENDANT_NAME = "hinttext";
   /** Konstante, die den Stil bezeichnet, der angewendet wird, solange irgendwelche Aktionbuttons gezeigt werden */
   private static final String ACTIONS_VISIBLE_STYLE_DEPENDANT_NAME = "actionsvisible";
   /** Konstante, die den Stil bezeichnet, der angewendet wird, wenn die Komponente nicht valid ist */
   private static final String INVALID_STYLE_DEPENDANT_NAME = "invalid";
   /** Konstante, die den Stil bezeichnet, der angewendet wird, wenn die Komponente deaktiviert ist */
   private static final String DISABLED_STYLE_DEPENDANT_NAME = "disabled";
   /** Konstante, die den Stil bezeichnet, der als clearing (also Float) verwendet wird */
   private static final String CLEAR_STYLE_PRIMARY_NAME = "clear";
   
   /** Internes Feld zum Speichern der Komponentenbeschreibung */
   private String componentDescription = "";
   
   /** Internes Feld zum Halten des äußeren Elements des Widgets */
   private FlowPanel outerPanel = null;
   
   /** Internes Feld zum Halten des Eingabebereichs */
   private SimplePanel inputPanel = null;
   
   /** Internes Feld zum Halten des Aktionsbereichs */
   private FlowPanel actionsPanel = null;
   
   /** Internes Feld zum Halten des Clearpanels, welches hinter Aktions- und Eingabebereich eingefügt wird, um die Floats 
    * abzuschließen.
   */
   private SimplePanel clearPanel = null;
   
   /** Referenz auf die interne {@link TextBox} */
   private TextBox textBox = null;

   /** Referenz auf das Feld, das den Hint-Text hält. Existiert ein Hint-Text, wird er nur angezeigt, wenn das Feld keinen
    * Inhalt hat.
    */
   private String hintText = null;
   
   /** Merker, ob aktuell der Hint-Text dargestellt wird, oder nicht bzw. kein Hint-Text gesetzt ist */
   private boolean hintTextVisible = false;
   
   /** Merker, ob das Element als verpflichtend anzusehen ist. */ 
   private boolean mandatory = false;

   /** Die minimale Länge der Eingabe */   
   private int minLength = -1;
   
   /** Die maximale Länge der Eingabe */   
   private int maxLength = -1;

   /** Der minimale Wert der Eingabe */   
   private A minValue = null;
   
   /** Der maximale Wert der Eingabe */   
   private A maxValue = null;
   
   /** Der Vorgabewert der Eingabe */   
   private A defaultValue = null;
   
   /** Hilfsfeld mit dem zuletzt behandelten Valid-Status. Damit werden Validity-Changed-Events nur dann gefeuert, wenn sich
    * der Status tatsächlich ändert.
    */
   private boolean wasValid = true;

   /** Simple-Event-Bus zum Delegieren der eingehenden Events */
   private SimpleEventBus simpleEventBus = new SimpleEventBus();
   
   /** Arraylist mit den für die Komponente angemeldeten ValidityHandlern */
   private ArrayList<ValidityChangeHandler> validityChangeHandlers = new ArrayList<ValidityChangeHandler>();

   /** Liste der registrierten Action-Handler */
   private List<ActionHandler> actionHandlers = new ArrayList<ActionHandler>();
   
   /** Liste der Images, die die zugeordneten Aktionen (über Anklicken) repräsentieren */
   private List<ActionImage> actionImages = new ArrayList<ActionImage>();

   /** Referenz auf das Actionimage, das als Default bei Betätigen der Enter-Taste als "ausgeführte" Aktion interpretiert wird */
   private ActionImage defaultActionImage = null;
   
   /**
    * Konstruktor. Erzeugt eine neue {@link PAbstractTextBox}.
    */
   public PAbstractTextBox() {
      // The description becomes the empty string, so getInvalidComponentDescriptions reports ""
      // for this field when it is invalid.
      this(null);
   }

   /**
    * Konstruktor. Erzeugt eine neue {@link PAbstractTextBox} mit der übergebenen Komponentenbeschreibung.
    * 
    * @param componentDescription die Komponentenbeschreibung, die bei ungültigem Inhalt gemeldet wird
    */
   public PAbstractTextBox(final String componentDescription ) {
      // A null description is stored as "", so the list from getInvalidComponentDescriptions never
      // holds null.
      this.componentDescription = componentDescription != null ? componentDescription : ""; 
      // Erzeugen des Panels, in dem das Element untergebracht ist
      outerPanel = new FlowPanel();
      
      outerPanel.setStylePrimaryName(DEFAULT_STYLE_PRIMARY_NAME);
      
      inputPanel = new SimplePanel();
      inputPanel.setStylePrimaryName(INPUT_CONTAINER_STYLE_PRIMARY_NAME);
      
      // Erzeugen und binden der TextBox
      textBox = new TextBox();
      textBox.setStylePrimaryName(INPUT_STYLE_PRIMARY_NAME);

      inputPanel.setWidget(textBox);

      outerPanel.add(inputPanel);
      
      // Composite requires initWidget to be called once, and outerPanel becomes the root element.
      // Dependent style names set on this widget, as in updateState, therefore land on outerPanel,
      // e.g. "PTextBox-invalid".
      initWidget(outerPanel);

      // Behandeln des KeyUp-Events
      textBox.addKeyUpHandler(new KeyUpHandler( ) {
         @Override
         public void onKeyUp(KeyUpEvent event) {
            // The validity state is updated before the event fires, so value-change handlers that
            // call isValid see the state for the new text.
            updateState();
            // This fires on every key release, including cursor and modifier keys, even when the
            // text did not change.
            fireValueChangedEvent();
         }
      });

      // Behandeln des KeyPress-Events
      addKeyPressHandler(new KeyPressHandler() {
         @Override
         public void onKeyPress(KeyPressEvent event) {
            // Enter sends the default action, the first action added, to every action handler.
            // Without any action nothing happens.
            if ((event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) && (defaultActionImage != null)) {
               // The action's own enabled flag is not consulted here.
               for (ActionHandler actionHandler : actionHandlers) {
                  actionHandler.performAction(defaultActionImage.getAction());
               }            
            }
         }
      });
      
      // Behandeln des Focus-Events und entsprechendes Ausblenden des Hint-Textes
      textBox.addFocusHandler(new FocusHandler() {
         @Override
         public void onFocus(FocusEvent event) {
            // This removes the hint from the box, so typing starts in an empty field rather than
            // after the hint text.
            hideHintText();
         }
      });

      // Behandeln des Blur-Events und entsprechendes Einschalten des Hint-Textes
      textBox.addBlurHandler(new BlurHandler() {
         @Override
         public void onBlur(BlurEvent event) {
            // The hint comes back only if the box is empty or holds only whitespace after editing.
            maybeShowHintText();
         }
      });

   }
 
   /**
    * Methode zum Verwalten und Anpassen des Aufbaus der Elemente, so dass bei Bedarf die Aktionen vor der eigentlichen
    * {@link TextBox} platziert werden.
    */
   private void updateLayout() {
       // The null panels mark the "no actions" layout. The actions panel and clear panel are built
       // once, when the first action arrives, and torn down when the last one is removed.
       if (actionImages.size() > 0 && actionsPanel == null && clearPanel == null) {
           actionsPanel = new FlowPanel();
           actionsPanel.setStylePrimaryName(ACTIONS_CONTAINER_STYLE_PRIMARY_NAME);
           
           clearPanel = new SimplePanel();
           clearPanel.setStylePrimaryName(CLEAR_STYLE_PRIMARY_NAME);
           
           inputPanel.addStyleDependentName(ACTIONS_VISIBLE_STYLE_DEPENDANT_NAME);
           
           // The input panel is removed and added again so that the actions come before the input,
           // with the clear panel last to close the floats.
           outerPanel.remove(inputPanel);

           outerPanel.add(actionsPanel);
           outerPanel.add(inputPanel);
           outerPanel.add(clearPanel);
       }
       else if (actionImages.size() == 0 && actionsPanel != null && clearPanel != null) {
           // This branch runs only after the last action image has been removed.
           outerPanel.remove(actionsPanel);
           outerPanel.remove(clearPanel);
           
           // Resetting both panels to null lets a later addAction build the action layout again.
           actionsPanel = null;
           clearPanel = null;
           
           inputPanel.removeStyleDependentName(ACTIONS_VISIBLE_STYLE_DEPENDANT_NAME);
       }
   }

   /**
    * Methode zum explizieten Setzen des Feldwertes. Der Wert wird in einen korrespondierenden String konvertiert und
    * entsprechend als Text gesetzt. Das Value-Changed-Event wird dabei gefeuert.
    * 
    * @param value der zu setzende Wert
    */
   public void setValue(A value) {
      // This always notifies value-change listeners, including during reset.
      setValue(value, true);
   }
   
   /**
    * Methode zum explizieten Setzen des Feldwertes. Beim Setzen lässt sich über den zweiten Parameter beeinflussen, ob die
    * registrierten Value-Change-Handler informiert werden sollen, oder nicht.
    * 
    * @param value der zu setzende Wert
    * @param fireValueChangedEvent <code>true</code>, wenn die registrierten Value-Listener auf diese Wertumstellung reagieren 
    *           sollen, <code>false</code> ansonsten.
    */
   protected void setValue(A value, boolean fireValueChangedEvent) {
      // Ein-/Ausblenden des Hint-Textes macht nur Sinn, solange kein Inhalt gesetzt ist
      hideHintText();
      
      // Setzen des konvertierten Wertes
      setText(valueToText(value), fireValueChangedEvent);
      
      // Gegebenenfalls den HintText wieder aktivieren
      maybeShowHintText();
   }
   
   /**
    * Methode zum Auslesen des aktuellen Feldwertes der {@link PAbstractTextBox}. Sofern der Text leer ist oder der Hint-Text
    * angezeigt wird, wird null geliefert.
    * 
    * @return der aktuelle Feldwert der TextBox oder <code>null</code>, wenn keine Eingabe erfolgt ist bzw. derzeit lediglich der 
    *   Hint-Text gehalten wird
    */
   public A getValue() {
      // While the hint is shown, the box physically contains the hint text, so the text alone
      // cannot tell input from hint.
      String text = textBox.getValue();
      
      // Whitespace-only text counts as no input and yields null. A null text is not caught here
      // and goes to textToValue.
      if ((text != null) && ((text.trim().length() == 0) || hintTextVisible)) {
         return null;
      }
      else {
         // The text is passed untrimmed, so surrounding spaces reach the conversion.
         return textToValue(text); 
      }
   }
      
   /**
    * Methode zum Konvertieren eines als Parameter übergebenen Wertes in einen als String codierten, korrespondierenden. Wird 
    * vom Setz-Teil benutzt, um einen String innerhalb der {@link TextBox} zu erhalten.
    * 
    * @param value der zu konvertierende Wert
    * @return der korrespondierende String
    */
   protected abstract String valueToText(A value); 

   /**
    * Methode zum Konvertieren eines als String gehaltenen Textes in einen korrespondierenden Wert. Wird vom Lese-Teil benutzt, 
    * um einen String aus der {@link TextBox} in einen Feldwert zu wandeln.
    * 
    * @param text der zu konvertierende Wert in Textform
    * @return der korrespondierende Wert
    */
   protected abstract A textToValue(String text); 

   /**
    * Methode zum Auslesen des aktuellen Text-Feldwertes der {@link PAbstractTextBox}.
    * 
    * @return der aktuelle Textwert der TextBox, bzw. ein Leerstring, solange der Hint-Text angezeigt wird
    */
   protected String getText() {
      // The box holds the hint text while it is shown, so "" is returned instead. Otherwise the
      // hint would be read as content.
      return hintTextVisible ? "" : textBox.getText();
   }
   
   /**
    * Methode zum Setzen des Text-Feldwertes der {@link PAbstractTextBox}.
    * 
    * @param text der zu setzende Wert in Textform
    * @param fireValueChangedEvent <code>true</code>, wenn die registrierten Value-Listener auf diese Wertumstellung reagieren 
    *           sollen, <code>false</code> ansonsten.
    */
   protected void setText(final String text, final boolean fireValueChangedEvent) {
      // Ein-/Ausblenden des Hint-Textes macht nur Sinn, solange kein Inhalt gesetzt ist
      hideHintText();

      // Textwerte setzen
      textBox.setText(text);
      
      // Gegebenenfalls den HintText wieder aktivieren
      maybeShowHintText();
      
      // Aktualisieren des Valid-Status
      updateState();

      // Feuern des Events, anzeigen, dass der Wert geändert wurde
      if (fireValueChangedEvent) {
         // This fires only after the hint state and validity have settled, so listeners see the
         // final value and validity.
         fireValueChangedEvent();
      }
   }

   /**
    * Hilfsmethode, mit der direkt in der {@link TextBox} ein neuer Text gesetzt wird, ohne Behandlung des Hint-Textes,
    * Aktualisierung des Valid-Status oder Feuern von Events.
    * 
    * @param text der zu setzende Text in der {@link TextBox}
    */
   protected void setTemporaryText(String text) {
      // The hint style and flag are left untouched. If the hint is currently shown, getText still
      // returns "" and getValue null until a regular setText.
      textBox.setText(text);
   }
   
   /**
    * Hilfsmethode, die die aktuelle Cursorposition der {@link TextBox} ermittelt
    * 
    * @return die Cursorposition der {@link TextBox}
    */
   protected int getCursorPos() {
      // This reads the inner box directly. While the hint is shown, the position is within the
      // hint text.
      return textBox.getCursorPos();
   }

   /**
    * Methode zum Setzen des Hint-Textes der {@link PAbstractTextBox}.
    * 
    * @param hintText der zu setzende Hint-Text
    */
   public void setHintText(final String hintText) {
      // Hint-Text übermitteln
      this.hintText = hintText;
      
      // Hint-Text ggf. darstellen
      maybeShowHintText();
   }

   /**
    * Methode zum Auslesen des aktuellen Hint-Text-Feldwertes der {@link PAbstractTextBox}.
    * 
    * @return der aktuelle Hint-Text der TextBox
    */
   public String getHintText() {
      // This is the stored hint, which may be null or blank even while the hint state is active.
      return hintText;
   }

   /**
    * Methode, die ggf. den Hint-Text darstellt. Ist kein Feldinhalt vorhanden, wird der Hint-Text-Stil gesetzt und der
    * Hint-Text (sofern nicht leer) eingetragen. Wird der Hint-Text bereits angezeigt, wird er aktualisiert.
    */
   private void maybeShowHintText() {
      // Whitespace-only content counts as empty and is replaced by the hint. Spaces the user typed
      // are therefore lost on blur.
      if ((textBox.getValue() == null) || (textBox.getValue().trim().length() == 0)) {
         textBox.addStyleDependentName(HINTTEXT_VISIBLE_STYLE_DEPENDANT_NAME);
         
         // With a null or blank hint the box is emptied, yet the flag is still set below. In that
         // case the flag only means "field is empty".
         textBox.setText(((hintText != null) && (hintText.trim().length() > 0)) ? hintText : null);
         
         // From here on, getText returns "" and getValue returns null until hideHintText runs.
         hintTextVisible = true;
      }
      else {
         // When the hint is already shown, the box is not empty, because it holds the hint itself.
         // For example, with "Name" shown, setHintText("Ort") lands here and replaces it with
         // "Ort".
         if (hintTextVisible) {
            // Hint-Text aktualisieren, wenn er bereits angezeigt wird
            textBox.setText(((hintText != null) && (hintText.trim().length() > 0)) ? hintText : null);          
         }
      }
   }

   /**
    * Methode, die den Hint-Text ausblendet, sofern er derzeit angezeigt wird.
    */
   private void hideHintText() {
      // This does nothing when no hint is shown, so real content is never cleared here.
      if (hintTextVisible) {
         textBox.removeStyleDependentName(HINTTEXT_VISIBLE_STYLE_DEPENDANT_NAME);

         // This empties the box so that the following text or typing does not mix with the hint
         // text.
         textBox.setValue(null);
         
         hintTextVisible = false;
      }
   }
   
   /**
    * Methode zum Setzen des Mandatory-Status. Der Mandatory-Status beschreibt, ob eine Eingabe in diese Komponente zwingend
    * vorzunehmen ist oder nicht.
    * 
    * @param mandatory <code>true</code>, wenn eine Eingabe erfolgen muss, <code>false</code> ansonsten
    */
   public void setMandatory(final boolean mandatory) {
      this.mandatory = mandatory;	

      // This re-checks validity at once, because isValid in a subclass may depend on this flag.
      updateState();
   }   

   /**
    * Methode zum Auslesen des Mandatory-Status.
    * 
    * @return <code>true</code>, wenn eine Eingabe verpflichtend ist, <code>false</code> ansonsten
    */
   public boolean isMandatory() {
      return mandatory;
   }
   
   /**
    * Methode zum Setzen der minimalen Zeichenketten-Laenge. Anschliessend wird der Valid-Status aktualisiert.
    * 
    * @param length die Minimallaenge
    */
   public void setMinLength(final int length) {
      // The default is -1. This class does not check the length itself; only isValid in the
      // subclass uses it.
      minLength = length;
      
      // Statuswechsel detektieren
      updateState();      
   }
   
   /**
    * Methode zum Bestimmen der minimalen Zeichenketten-Laenge.
    * 
    * @return die Minimallaenge
    */
   public int getMinLength() {
      return minLength;
   }

   /**
    * Methode zum Setzen der maximalen Zeichenketten-Laenge. Die Laenge wird auch an die interne {@link TextBox} weitergegeben,
    * anschliessend wird der Valid-Status aktualisiert.
    * 
    * @param length die Maximallaenge
    */
   public void setMaxLength(final int length) {
      // The value is kept for isValid in addition to being passed to the box.
      maxLength = length;

      // Analog in der TextBox einstellen, damit im Browser nicht mehr Zeichen eingegeben werden können
      textBox.setMaxLength(length);
      
      // Statuswechsel detektieren
      updateState();      
   }
   
   /**
    * Methode zum Bestimmen der maximalen Zeichenketten-Laenge.
    * 
    * @return die Maximallaenge
    */
   public int getMaxLength() {
      return maxLength;
   }

   /**
    * Methode zum Setzen des minimalen Output-Wertes. Anschließend wird der Valid-Status aktualisiert.
    * 
    * @param value der minimale Output-Wert (oder <code>null</code>, wenn keine Grenze gesetzt wird)
    */
   public void setMinValue(final A value) {
      // null means no lower bound. The comparison is left to the subclass's isValid.
      minValue = value;
      
      // Statuswechsel detektieren
      updateState();      
   }
   
   /**
    * Methode zum Bestimmen des minimalen Output-Wertes.
    * 
    * @return der minimale Output-Wert
    */
   public A getMinValue() {
      return minValue;
   }

   /**
    * Methode zum Setzen des maximalen Output-Wertes. Anschließend wird der Valid-Status aktualisiert.
    * 
    * @param value der maximale Output-Wert (oder <code>null</code>, wenn keine Grenze gesetzt wird)
    */
   public void setMaxValue(A value) {
      // null means no upper bound. The comparison is left to the subclass's isValid.
      maxValue = value;
      
      // Statuswechsel detektieren
      updateState();      
   }
   
   /**
    * Methode zum Bestimmen des maximalen Output-Wertes.
    * 
    * @return der maximale Output-Wert
    */
   public A getMaxValue() {
      return maxValue;
   }

   /**
    * Methode zum explizieten Setzen des Feldvorgabewertes. Beim Reset wird auf diesen Vorgabewert gesetzt.
    * 
    * @param value der zu setzende Wert
    */
   public void setDefaultValue(final A value) {
      // The current text is not changed. The value takes effect only on reset.
      this.defaultValue = value;
   }
   
   /**
    * Methode zum Auslesen des aktuellen Vorgabewertes der Komponente
    * 
    * @return der aktuelle Feldvorgabewert der TextBox
    */
   public A getDefaultValue() {
      return defaultValue;
   }

   /**
    * Methode zum Setzen des Enabled-Flags dieser {@link PAbstractTextBox}. Bei deaktivierter TextBox kann keine Eingabe 
    * erfolgen. Zudem wird das Styling der TextBox und der Aktionen entsprechend angepasst.
    * 
    * @param enabled <code>true</code>, wenn die TextBox Eingaben akzeptiert, <code>false</code> ansonsten
    */
   public void setEnabled(final boolean enabled) {
      // The widget's enabled state lives only in the inner box, and isEnabled reads it back from
      // there.
      textBox.setEnabled(enabled);
      
      if (enabled) {
         outerPanel.removeStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
         inputPanel.removeStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
         textBox.removeStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
         
         // The action styling only runs while at least one action exists. Actions added later keep
         // their own state.
         if (actionsPanel != null) {
            actionsPanel.removeStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
            
            for (ActionImage actionImage : actionImages) {
               actionImage.removeStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
               // This changes the PAction object itself, so every other holder of the same action
               // sees the new state.
               actionImage.getAction().setEnabled(enabled);
            }
         }
      }
      else {
         outerPanel.addStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
         inputPanel.addStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
         textBox.addStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
         
         if (actionsPanel != null) {
            actionsPanel.addStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
            
            for (ActionImage actionImage : actionImages) {
               actionImage.addStyleDependentName(DISABLED_STYLE_DEPENDANT_NAME);
               actionImage.getAction().setEnabled(enabled);
            }
         }
      }
   }
   
   /**
    * Methode zum Überprüfen des Enabled-Flags dieser {@link PAbstractTextBox}.
    * 
    * @return <code>true</code>, wenn die TextBox Eingaben akzeptiert, <code>false</code> ansonsten
    */
   public boolean isEnabled() {
      // This reflects only the inner box, not the state of the actions.
      return textBox.isEnabled();
   }
   
   /**
    * Methode zum Ein- und Ausschalten der Anzeigekonvertierung der TextBox auf Uppercase.
    * 
    * @param upperCase <code>true</code>, wenn die Zeichen der TextBox in Uppercase angezeigt werden sollen, <code>false</code>
    *    ansonsten
    */
   public void setUpperCase(final boolean upperCase) {
      // This is a style only. The text and the value returned by getValue keep the case as typed.
      if (upperCase) {
         textBox.addStyleDependentName(UPPERCASE_STYLE_DEPENDANT_NAME);
      }
      else {
         textBox.removeStyleDependentName(UPPERCASE_STYLE_DEPENDANT_NAME);
      }
   }

   /**
    * Methode zum Überprüfen, ob das Widget derzeit einen gültigen Inhalt hält. Diese Methode muss in abgeleiteten Komponenten
    * implementiert werden, da nicht generisch erkennbar ist, welchen Inhalt die {@link PAbstractTextBox} hat.
    * 
    * @return <code>true</code>, wenn der Inhalt des Widgets valide ist, <code>false</code> ansonsten
    */
   @Override
   public abstract boolean isValid();

   /**
    * Liefert eine Liste von Beschreibungen der Teile des Panels, die invalide sind. Für einfache Elemente enthält die Liste,
    * wenn die Komponente invalide ist, genau deren Beschreibung als alleinigen String. Falls leer, ist das Element valide.
    * 
    * @return die Liste mit den invaliden Elementen
    */
   @Override
   public ArrayList<String> getInvalidComponentDescriptions() {
       // The list is always new. It is empty when valid and holds exactly one entry, the
       // description, when invalid.
       ArrayList<String> invalidComponentDescriptions = new ArrayList<String>();
       
       if (!isValid()) {
           invalidComponentDescriptions.add(componentDescription);
       }
       
       return invalidComponentDescriptions;
   }
   
   /**
    * Methode, mit der sich ein {@link ValidityChangeHandler} in einem Panel registrieren lässt. Unterstützt das Panel dies, wird
    * es auf ein entsprechendes Ereignis reagieren und den übergebenen Handler feuern.
    * 
    * @param validityChangeHandler der zu bindende Handler
    */
   @Override
   public void addValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
      // Null is ignored, but duplicates are not, so a handler added twice is notified twice.
      if (validityChangeHandler != null) {
         validityChangeHandlers.add(validityChangeHandler);
      }
   }   
   
   /**
    * Methode, mit der sich ein {@link ValidityChangeHandler} wieder aus einem Panel entfernen lässt. Unterstützt das Panel dies, 
    * wird es nach dem Entfernen nicht mehr auf ein zuvor registriertes, entsprechendes Ereignis reagieren. 
    * 
    * @param validityChangeHandler der zu entfernende Handler
    */
   @Override
   public void removeValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
      if (validityChangeHandler != null) {
         // This removes only the first occurrence of a handler that was added more than once.
         validityChangeHandlers.remove(validityChangeHandler);
      }
   }   
   
   /**
    * Protected-Methode, mit der sich ein {@link ValidityChangeHandler} feuern lässt. Das Panel verteilt damit entsprechende
    * Ereignisse.
    */
   protected void fireValidityChanged() {
      // Handlers must not add or remove validity handlers while they are being notified, because
      // the list is iterated directly.
      for (ValidityChangeHandler validityChangeHandler : validityChangeHandlers) {
         validityChangeHandler.validityChanged();
      }         
   }   
       
   /**
    * Methode zum Zurücksetzen der Komponente. Der Feldwert der Komponente wird auf den korrespondierenden Vorgabewert gesetzt.
    */
   @Override
   public void reset() {
      // This goes through setValue(A), so reset always notifies value-change listeners. A null
      // default empties the field and shows the hint.
      setValue(defaultValue);
   }
   
   /**
    * Methode, die das Panel als Widget der Standardform zurückliefert.
    * 
    * @return das Panel als {@link Widget}
    */
   @Override
   public Widget getWidget() {
      // This returns the composite itself, not the inner panel, so callers place the whole widget
      // including the actions.
      return this;
   }
   
   /**
    * Methode, die den Valid-Status des Feldes prüft, ihn über die Styles visualisiert und bei einem Statuswechsel die
    * registrierten {@link ValidityChangeHandler} informiert.
    */
   protected void updateState() {
      // The styles are set again on every call, on the widget, the input panel and the box. Only
      // the event depends on a change.
      if (!isValid()) {
         // Ändern des Styles zur Visualisierung des nicht validen Zustands
         addStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);

         inputPanel.addStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);

         textBox.addStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
         
         // wasValid starts as true, so a field that is invalid on the first check fires exactly
         // once.
         if (wasValid) {
            // Übergang von valid auf invalid. Also das invalid-Event feuern
            fireValidityChanged();
         }
         wasValid = false;
      }
      else {
         // Löschen des Styles zur Visualisierung des nicht validen Zustands
         removeStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);

         inputPanel.removeStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);

         textBox.removeStyleDependentName(INVALID_STYLE_DEPENDANT_NAME);
         
         // This fires only on the transition, so repeated checks with an unchanged result stay
         // silent.
         if (!wasValid){
            // Übergang von invalid auf valid. Also das valid-Event feuern
            fireValidityChanged();
         }
         wasValid = true;
      }
   }       

   /**
    * Methode, mit der das Value-Change-Event mit dem aktuellen Feldwert an die registrierten Handler gefeuert wird.
    */
   protected void fireValueChangedEvent() {
      // The value is null for empty text or while the hint is shown.
      ValueChangeEvent.fire(this, getValue());
   }
   
   // Methoden zum Delegieren der TextBox-Interna / Hilfsmethoden
   
   /**
    * Methode zum Cancel des KeyPresses.
    *  
    * @see com.google.gwt.user.client.ui.ValueBoxBase#cancelKey()
    */
   public void cancelKey() {
      textBox.cancelKey();
   }

   /**
    * Methode zum Ändern der Textausrichtung.
    *  
    * @see com.google.gwt.user.client.ui.ValueBoxBase#setAlignment(ValueBoxBase.TextAlignment)
    */
   public void setAlignment(ValueBoxBase.TextAlignment align) {
      textBox.setAlignment(align);
   }
   
   /**
    * Methode zum Ändern der Cursorposition der {@link TextBox}.
    *  
    * @see com.google.gwt.user.client.ui.ValueBoxBase#setCursorPos(int)
    */
   public void setCursorPos(int pos) {
      textBox.setCursorPos(pos);
   }

   /**
    * Methode zum Ändern des Markierungsbereiches der {@link TextBox}.
    *  
    * @see com.google.gwt.user.client.ui.ValueBoxBase#setSelectionRange(int, int)
    */
   public void setSelectionRange(int pos, int length) {
      textBox.setSelectionRange(pos, length);
   }

   /**
    * Methode zum Markieren der gesamten {@link TextBox}.
    *  
    * @see com.google.gwt.user.client.ui.ValueBoxBase#selectAll()
    */
   public void selectAll() {
      textBox.selectAll();
   }

   /**
    * Methode zum Setzen des Fokus auf der {@link TextBox} .
    *  
    * @see com.google.gwt.user.client.ui.FocusWidget#setFocus(boolean)
    */
   public void setFocus(boolean focused) {
      textBox.setFocus(focused);
   }

   
   // Methoden zum Bereitstellen der Event-Handler an den Aufrufer
   
   /**
    * Methode zum Registrieren von Value-Change-Handlern. Die Handler werden am internen Event-Bus angemeldet.
    * 
    * @see com.google.gwt.event.logical.shared.HasValueChangeHandlers#addValueChangeHandler(ValueChangeHandler)
    */
   @Override
   public HandlerRegistration addValueChangeHandler(ValueChangeHandler<A> valueChangeHandler) {
      // Value-change handlers live on the private bus, and fireEvent below sends every event fired
      // at this widget there, with this widget as its source.
      return simpleEventBus.addHandler(ValueChangeEvent.getType(), valueChangeHandler);
   }
   
   /**
    * Methode zum Feuern von Events über den internen Event-Bus.
    * 
    * @param event das zu feuernde Event
    */
   @Override
   public void fireEvent(GwtEvent<?> event) {
      // simpleEventBus is assigned by a field initializer, which runs only after the superclass
      // constructors. This check covers events fired before that.
      if (simpleEventBus != null) {
         simpleEventBus.fireEventFromSource(event, this);
      }
      // The handlers registered at the widget itself, such as attach handlers, get it too.
      super.fireEvent(event);
   }
   
   /**
    * MEthode zum Registrieren diverser Listener. Das Widget leitet das Event von der internen {@link TextBox} weiter.
    * 
    * @see com.google.gwt.event.dom.client.HasKeyPressHandlers#addKeyPressHandler(com.google.gwt.event.dom.client.KeyPressHandler)
    */
   @Override
   public HandlerRegistration addKeyPressHandler(KeyPressHandler handler) {
      // The handler is attached to the inner box, so the event source is the TextBox, not this
      // widget. This applies to all the delegating methods below.
      return textBox.addKeyPressHandler(handler);
   }
   
   /**
    * MEthode zum Registrieren diverser Listener. Das Widget leitet das Event von der internen {@link TextBox} weiter.
    * 
    * @see com.google.gwt.event.dom.client.HasKeyUpHandlers#addKeyUpHandler(com.google.gwt.event.dom.client.KeyUpHandler)
    */
   @Override
   public HandlerRegistration addKeyUpHandler(KeyUpHandler handler) {
      return textBox.addKeyUpHandler(handler);
   }
   
   /**
    * MEthode zum Registrieren diverser Listener. Das Widget leitet das Event von der internen {@link TextBox} weiter.
    * 
    * @see com.google.gwt.event.dom.client.HasKeyDownHandlers#addKeyDownHandler(com.google.gwt.event.dom.client.KeyDownHandler)
    */
   @Override
   public HandlerRegistration addKeyDownHandler(KeyDownHandler handler) {
      return textBox.addKeyDownHandler(handler);
   }

   /**
    * MEthode zum Registrieren diverser Listener. Das Widget leitet das Event von der internen {@link TextBox} weiter.
    * 
    * @see com.google.gwt.event.dom.client.HasBlurHandlers#addBlurHandler(com.google.gwt.event.dom.client.BlurHandler)
    */
   @Override
   public HandlerRegistration addBlurHandler(BlurHandler handler) {
      return textBox.addBlurHandler(handler);
   }

   /**
    * MEthode zum Registrieren diverser Listener. Das Widget leitet das Event von der internen {@link TextBox} weiter.
    * 
    * @see com.google.gwt.event.dom.client.HasFocusHandlers#addFocusHandler(com.google.gwt.event.dom.client.FocusHandler)
    */
   @Override
   public HandlerRegistration addFocusHandler(FocusHandler handler) {
      return textBox.addFocusHandler(handler);
   }
   
   /**
    * MEthode zum Registrieren von Listenern für Aktionen. Action-Listener werden darüber informiert, sofern eine der
    * registrierten Aktionen ausgelöst wird.
    * 
    * @param handler der einzubindende Action-Handler
    */
   public void addActionHandler(ActionHandler handler) {
      // Null is ignored. A handler added twice receives each action twice.
      if (handler != null) {
         actionHandlers.add(handler);
      }
   }
   
   /**
    * Methode zum Deregistrieren von Listenern für Aktionen. Sofern der Listener nicht eingetragen ist, bleibt diese Methode
    * ohne Effekt.
    * 
    * @param handler der zu entfernende Action-Listener
    */
   public void removeActionHandler(ActionHandler handler) {
      if (handler != null) {
         // Only the first occurrence is removed.
         actionHandlers.remove(handler);
      }
   }

   /**
    * MEthode zum Registrieren einer Aktion. Die Aktion wird als Image mit ihrem Icon dargestellt. Wird sie angeklickt, werden
    * die registrierten Action-Handler informiert. Die erste registrierte Aktion wird zur Default-Aktion, die auch bei Betätigen
    * der Enter-Taste ausgelöst wird. Aktionen ohne Operation-ID werden ignoriert.
    * 
    * @param action die zu konfigurierende Action
    */
   public void addAction(PAction action) {
      // Actions without an operation ID are ignored. This includes every action built with the
      // sub-action constructor, because that constructor leaves the ID null.
      if ((action != null) && (action.getOperationId() != null)) {
         ActionImage actionImage = new ActionImage(action);
         
         actionImages.add(actionImage);
         
         // Die erste Aktion wird zur Default-Aktion
         if (defaultActionImage == null) {
            // Only the first action added becomes the default. Later additions never replace it.
            defaultActionImage = actionImage;
         }
         
         // This must come before the add below, because actionsPanel does not exist until the
         // first action is added.
         updateLayout();
         
         actionsPanel.add(actionImage);
      }
   }
   
   /**
    * Methode zum Deregistrieren von Actions. Verglichen wird über die Operation-ID; ist keine passende Action registriert,
    * bleibt das wirkungslos.
    * 
    * @param action die zu entfernende Action
    */
   public void removeAction(PAction action) {
      // Matching uses the operation ID, not identity, so an equal but different PAction object
      // removes the registered one.
      if ((action != null) && (action.getOperationId() != null)) {
         // Finden der entsprechend zu entfernenden Action 
         ActionImage actionImage = null;
         
         // Alle Images durchgehen; bei mehreren Treffern gilt das zuletzt gefundene Image
         for (ActionImage aImage : actionImages) {
            // Long.equals compares values, so IDs from different boxing instances still match.
            // With duplicates, the last match wins and one call removes only that one.
            if (action.getOperationId().equals(aImage.getAction().getOperationId())) {
               actionImage = aImage;
            }
         }
            
         // Entfernen
         actionImages.remove(actionImage);
         
         // War die entfernte Action die Default-Action, wird die erste verbliebene Action zur Default-Action
         if ((defaultActionImage != null) && (defaultActionImage.equals(actionImage))) {
            // The new default is the earliest remaining action, or none if the list is now empty.
            defaultActionImage = actionImages.size() > 0 ? actionImages.get(0) : null;
         }
         
         // Image aus dem Aktionsbereich entfernen, sofern eines gefunden wurde
         if (actionImage != null) {
            // If nothing matched, actionImage is null and the panel stays as it is.
            actionsPanel.remove(actionImage);
         }
         
         // Ggf. das gesamte Panel entfernen
         updateLayout();
      }
   }
   
   /**
    * Hilfsklasse für die Verwaltung der eigentlichen Icons. Die Klasse hält die Aktion und leitet Clicks an die Action-Handler
    * weiter.
    */
   private class ActionImage extends Image implements ClickHandler {

      /** Die Aktion, die hinter dem Image steckt */
      private PAction action = null;
      
      /**
       * Konstruktor. Erzeugt ein neues {@link ActionImage}-Element
       * 
       * @param action die Beschreibung der Aktion, die das Image repräsentiert
       */
      public ActionImage(PAction action) {
         // Image-Resource der Action übernehmen
         super(action.getActionImageResource());
         
         // The image comes from getActionImageResource, so an action without an icon shows the
         // generic image.
         this.action = action;
         
         // Setzen des entsprechenden Styles
         setStylePrimaryName(ACTION_STYLE_PRIMARY_NAME);
         
         // Registrieren des Aufrufhandlers ...
         addClickHandler(this);
      }

      /**
       * Liefert die zugeordnete Aktion.
       * 
       * @return die zugeordnete Aktion
       */
      public PAction getAction() {
         return action;
      }
      
      /**
       * Eingehender Click auf das Element. Die Methode delegiert diesen Click lediglich an alle interessierten Listener, die 
       * dann anhand der übergebenen Aktionsinformationen die eigentliche Operation ausführen können. 
       * 
       * @param event das übergebene Event
       */
      @Override
      public void onClick(ClickEvent event) {
         // Informieren aller angemeldeten Listener über die Ausführung der Aktion ...
         for (ActionHandler actionHandler : actionHandlers) {
            // Every action handler gets the action, unless the action is disabled.
            if (action.isEnabled())
               actionHandler.performAction(action);
         }            
      }
   }
   
}
