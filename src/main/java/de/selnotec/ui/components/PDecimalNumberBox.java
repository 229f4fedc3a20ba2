package de.selnotec.ui.components;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.ValueBoxBase;

import java.math.BigDecimal;

/**
 * A component for entering decimal number values.
 * 
 * <br>This component supports validation with the following 
 * {@link ConstraintValidationSupport} mechanisms: min, max, mandatory.
 * 
 * <ul>
 * 	<li>{@link ValueChangeEvent}</li>
 * </ul>
 * 
 * Value of this component is bound to {@link BigDecimal}. See {@link #setValue(BigDecimal)} 
 */
public class PDecimalNumberBox extends PAbstractTextBox<BigDecimal> {
	/**
	 * The decimal format
	 */
	public static final int DECIMAL_FORMAT = 0;
	/**
	 * The currency format
	 */
	public static final int CURRENCY_FORMAT = 1;
	/**
	 * The percentage format
	 */
	public static final int PERCENTAGE_FORMAT = 2;

	/**
	 * Until setDecimalFormat is called, values show two fraction digits and are kept at scale 2.
	 */
	private NumberFormat numberFormat = NumberFormat.getFormat("#.00");
	private int numberFormatId = DECIMAL_FORMAT;
	/**
	 * getValue and textToValue both return this field; the text feeds it only on key-up, and
	 * setValue sets it directly.
	 */
	private BigDecimal currentValue = null;
	private int currentValueScale = 2;	
	
	/**
	 * Creates a new PDecimalNumberBox with an empty description
	 */
	public PDecimalNumberBox(){
		this(null);
	}
	
	/**
	 * Creates a new PDecimalNumberBox with the given description
	 * @param description
	 */
	public PDecimalNumberBox(String description){
		super(description);
		this.setAlignment(ValueBoxBase.TextAlignment.RIGHT);
		
		// do not accept characters
		addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// The first '.' test means a '.' is never cancelled here. Letters typed without
				// Ctrl and whitespace are cancelled.
				if  (event.getCharCode() != '\t' && // Don't block TAB
					 event.getCharCode() != '.' &&
					 ((!event.isControlKeyDown() && Character.isLetter(event.getCharCode())) ||
				     Character.isSpace(event.getCharCode()) ||
				     event.getCharCode() == '.'))
					(( TextBox )event.getSource()).cancelKey();
				// Only one ',' may be present.
				if (event.getCharCode() == ',' && 
				    getText() != null &&
				    getText().contains(","))
					(( TextBox )event.getSource()).cancelKey();
			}
		});
		
		addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				// ',' and '.' both work as the decimal mark. Percentages are divided by 100
				// ("12,5" gives 0.125); other values are rounded half-up to the scale (scale 2:
				// "1,005" gives 1.01). Text BigDecimal cannot parse, e.g. "1.2.3", yields null.
				String valueString = getText();
				if (valueString != null && valueString.length() > 0){
					valueString = valueString.replace(',', '.');
					try{
						currentValue = new BigDecimal(valueString);	
						switch(numberFormatId){
						case PERCENTAGE_FORMAT:
							currentValue = currentValue.movePointLeft(2);
							break;						
						default:
							currentValue = currentValue.setScale(currentValueScale,BigDecimal.ROUND_HALF_UP);
							break;
						}						
					}catch (NumberFormatException nfe){
						currentValue = null;
					}
				}else{
					currentValue = null;
				}				
				// The state follows the new value before the change event fires.
				updateState();
				// A change event fires on every key release, even when the value is unchanged.
				fireValueChangedEventInternal();
			}
		});

		this.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				// Reformat the text from the current value
				setText(valueToText(currentValue), true);
			}
		});

		
	    this.addFocusHandler(new FocusHandler() {
	      @Override
	      public void onFocus(FocusEvent event) {
	    	// On entry, the plain number is shown for editing with ',' as the decimal mark, a
	    	// percentage scaled back up (0.125 gives "12,5"), and everything selected.
	    	if (currentValue != null){
	    		String valueString;
				switch(numberFormatId){
				case PERCENTAGE_FORMAT:
					valueString = currentValue.movePointRight(2).toString();
					break;						
				default:
					valueString = currentValue.toString();
					break;
				}
		        valueString = valueString.replace('.', ',');    	
		        // call setText
		        setText(valueString, true);
		        
		        // Select the whole text
		        setSelectionRange(0, valueString.length());
	    	}
    	  }
	    });
	}
	
	/**
	 * Change events come only from fireValueChangedEventInternal.
	 */
	@Override
    protected void fireValueChangedEvent() {
		// Ignored, value change events are fired by fireValueChangedEventInternal
    }    
    
    private void fireValueChangedEventInternal() {
    	ValueChangeEvent.fire(this, getValue());
    }

	
	/**
	 * Sets the format to be applied on this component depending on the decimal
	 * format type and the given pre and post decimals.
	 * 
	 * @param format
	 *            the decimal format type
	 * @param preDecimals
	 *            number of digits before decimal point
	 * @param postDecimals
	 *            number of digits after decimal point
	 */
	public void setDecimalFormat(int format, int preDecimals, int postDecimals){
		// Decimal pattern example: preDecimals 3 and postDecimals 2 give "##0.00"; preDecimals 0
		// gives ".00". Percentage leaves currentValueScale as it was.
		String numberFormatPattern="";		
		switch (format){
			case CURRENCY_FORMAT:
				numberFormat = NumberFormat.getCurrencyFormat();
				currentValueScale = 2;
				numberFormatId=format;
				break;
			case PERCENTAGE_FORMAT:
				numberFormatPattern = "";
				numberFormatPattern += "####.##%";
				numberFormat = NumberFormat.getFormat(numberFormatPattern);
				numberFormatId=format;
				break;
			case DECIMAL_FORMAT:
			default:
				numberFormatPattern = "";
				for (int i = 0; i < (preDecimals - 1); i++) {
					numberFormatPattern += "#";
				}
				if (preDecimals >= 1) {
					numberFormatPattern += "0";
				}
				if (postDecimals > 0) {
					numberFormatPattern += ".";
					for (int i = 0; i < postDecimals; i++) {
						numberFormatPattern += "0";
					}
				}
				currentValueScale = postDecimals;				
				numberFormat = NumberFormat.getFormat(numberFormatPattern);
				numberFormatId=DECIMAL_FORMAT;
				break;
		}
	}

	@Override
	public boolean isValid() {
		final BigDecimal value = getValue();
		if (value == null) 
			return !isMandatory();
		
    	return (getMinValue() == null || getValue().compareTo(getMinValue()) >= 0) 
    			&& (getMaxValue() == null || getValue().compareTo(getMaxValue()) <= 0);
	}

	@Override
	protected BigDecimal textToValue(String text) {
		return currentValue;
	}

	@Override
	protected String valueToText(BigDecimal value) {
		if (value == null){
			return null;
		}
		
		switch(numberFormatId){
		case PERCENTAGE_FORMAT:
			break;
		default:
			value = value.setScale(currentValueScale,BigDecimal.ROUND_HALF_UP);
			break;
		}
		
		// The '%' pattern multiplies by 100, so 0.125 shows as "12.5%". The value is formatted as
		// a double.
		return numberFormat.format(value.doubleValue());
	}
	
	@Override
	public void setValue(BigDecimal value){
		// Only currentValue is rounded, and a percentage not at all, as typed input; the superclass
		// receives the value as given.
		currentValue = value != null && numberFormatId != PERCENTAGE_FORMAT
				? value.setScale(currentValueScale, BigDecimal.ROUND_HALF_UP) : value;
		super.setValue(value);
	}
	
	@Override
	public BigDecimal getValue() {
		return currentValue;
	}
}
