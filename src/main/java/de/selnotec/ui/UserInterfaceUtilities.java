/*
 * Builds form input widgets from an optional FieldConstraints description and builds localized
 * messages that list invalid entries. Each widget type has shorter overloads that pass null for
 * the missing description or hint and delegate to the fullest variant. That variant creates the
 * widget with the description and copies settings from the constraints only when they are
 * non-null. Constraint values typed as Object, such as bounds and defaults, are copied only when
 * their runtime type matches what the widget expects. The two message builders join the
 * descriptions with commas and hand the joined text and the list size to CommonStrings.
 */
package de.selnotec.ui;

import com.google.gwt.core.client.GWT;

import de.selnotec.sharedcontainer.interfaces.FieldConstraints;
import de.selnotec.ui.components.PCheckBox;
import de.selnotec.ui.components.PDateBox;
import de.selnotec.ui.components.PDateTimeBox;
import de.selnotec.ui.components.PDecimalNumberBox;
import de.selnotec.ui.components.PNumberBox;
import de.selnotec.ui.components.PTextArea;
import de.selnotec.ui.components.PTextBox;
import de.selnotec.ui.components.PValueListBox;
import de.selnotec.ui.resources.CommonStrings;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Holds only static factory and message methods plus the shared strings instance, so callers never
 * need an instance of this class.
 */
public class UserInterfaceUtilities {
	
	//enables access to the localization strings of CommonStrings
	private static CommonStrings commonStrings = GWT.create(CommonStrings.class);

	public static PTextBox createTextBox(FieldConstraints constraints){
		return createTextBox(constraints, null);
	}
	
	public static PTextBox createTextBox(FieldConstraints constraints, String componentDescription){
		return createTextBox(constraints, componentDescription, null);
	}
	
	/**
	 * The hint is set even when constraints are null. A negative max or min character count skips
	 * that setter entirely, so the widget keeps whatever limit it had from construction.
	 */
	public static PTextBox createTextBox(FieldConstraints constraints, String componentDescription, String hintText){
		PTextBox textbox = new PTextBox(componentDescription);

		//set values from constraints (depending on constraints values)
		if (constraints != null)
		{
			textbox.setMandatory(constraints.isMandatory());
			textbox.setUpperCase(constraints.isUpperCase());

			//max characters
			if (constraints.getMaxCharacters() >= 0)
				textbox.setMaxLength(constraints.getMaxCharacters());
			//min characters
			if (constraints.getMinCharacters() >= 0)
				textbox.setMinLength(constraints.getMinCharacters());

			//default value
			Object defaultValue = constraints.getDefaultValue();
			// The default is applied only when it is a String; an Integer default, for example, is
			// skipped instead of causing a ClassCastException.
			if (defaultValue instanceof String)
				textbox.setDefaultValue((String) defaultValue);
		}

		//set hint
		textbox.setHintText(hintText);

		//return component
		return textbox;
	}
		
	public static PNumberBox createNumberBox(FieldConstraints constraints){
		return createNumberBox(constraints, null);
	}
	
	public static PNumberBox createNumberBox(FieldConstraints constraints, String componentDescription){
		return createNumberBox(constraints, componentDescription, null);
	}
	
	/**
	 * Same flow as the text box. Each bound and the default is copied only if it is an Integer, so
	 * a Long or BigDecimal bound is ignored rather than cast.
	 */
	public static PNumberBox createNumberBox(FieldConstraints constraints, String componentDescription, String hintText){
		PNumberBox numberbox = new PNumberBox(componentDescription);

		//set values from constraints (depending on constraints values)
		if (constraints != null)
		{
			numberbox.setMandatory(constraints.isMandatory());

			//min value
			Object minValue = constraints.getMinValue();
			if (minValue instanceof Integer)
				numberbox.setMinValue((Integer) minValue);
			//max value
			Object maxValue = constraints.getMaxValue();
			if (maxValue instanceof Integer)
				numberbox.setMaxValue((Integer) maxValue);

			//default value
			Object defaultValue = constraints.getDefaultValue();
			if (defaultValue instanceof Integer)
				numberbox.setDefaultValue((Integer) defaultValue);
		}

		//set hint
		numberbox.setHintText(hintText);

		//return component
		return numberbox;
	}
		
	public static PDecimalNumberBox createDecimalNumberBox(FieldConstraints constraints){
		return createDecimalNumberBox(constraints, null);
	}
	
	/**
	 * This variant takes no hint text, and the type checks below require BigDecimal, so Integer
	 * bounds from the constraints are skipped.
	 */
	public static PDecimalNumberBox createDecimalNumberBox(FieldConstraints constraints, String componentDescription){
		PDecimalNumberBox decimalNumberBox = new PDecimalNumberBox(componentDescription);

		//set values from constraints (depending on constraints values)
		if (constraints != null)
		{
			decimalNumberBox.setMandatory(constraints.isMandatory());

			//min value
			Object minValue = constraints.getMinValue();
			if (minValue instanceof BigDecimal)
				decimalNumberBox.setMinValue((BigDecimal) minValue);
			//max value
			Object maxValue = constraints.getMaxValue();
			if (maxValue instanceof BigDecimal)
				decimalNumberBox.setMaxValue((BigDecimal) maxValue);

			//default value
			Object defaultValue = constraints.getDefaultValue();
			if (defaultValue instanceof BigDecimal)
				decimalNumberBox.setDefaultValue((BigDecimal) defaultValue);

			//decimal format
			switch (constraints.getDecimalFormat())
			{
			// Only the currency and percentage formats pass through as given. Any other value,
			// including negative ones, is mapped to the decimal format, while pre and post
			// decimals are always passed on.
			case PDecimalNumberBox.CURRENCY_FORMAT:
				// Pre and post decimal counts come from the constraints unchanged, whichever
				// format branch is taken.
				decimalNumberBox.setDecimalFormat(PDecimalNumberBox.CURRENCY_FORMAT, constraints.getPreDecimals(), constraints.getPostDecimals());
				break;
			case PDecimalNumberBox.PERCENTAGE_FORMAT:
				decimalNumberBox.setDecimalFormat(PDecimalNumberBox.PERCENTAGE_FORMAT, constraints.getPreDecimals(), constraints.getPostDecimals());
				break;
			default:
				decimalNumberBox.setDecimalFormat(PDecimalNumberBox.DECIMAL_FORMAT, constraints.getPreDecimals(), constraints.getPostDecimals());
			}
		}

		//return component
		return decimalNumberBox;
	}
		
	public static PDateBox createDateBox(FieldConstraints constraints){
		return createDateBox(constraints, null);
	}
	
	public static PDateBox createDateBox(FieldConstraints constraints, String componentDescription){
		PDateBox datebox;
		// With null constraints the single-argument constructor chooses the format and the
		// mandatory flag is never set.
		if (constraints != null)
		{
			//date format
			switch (constraints.getDateFormat())
			{
			// Only date format codes 2 and 4 are accepted; any other code, 0 included, throws
			// before a widget exists, so mandatory is never applied in that case.
			case 2:
				datebox = new PDateBox(componentDescription, PDateBox.Format.DAY_MONTH_YEAR);
				break;
			case 4:
				datebox = new PDateBox(componentDescription, PDateBox.Format.MONTH_YEAR);
				break;
			default:
				throw new RuntimeException("format "
						+ constraints.getDateFormat()
						+ "currently not supported");
			}
			datebox.setMandatory(constraints.isMandatory());

		} else
		{
			datebox = new PDateBox(componentDescription);
		}

		//return component
		return datebox;
	}
		
	public static PDateTimeBox createDateTimeBox(FieldConstraints constraints){
		return createDateTimeBox(constraints, null);
	}
	
	public static PDateTimeBox createDateTimeBox(FieldConstraints constraints, String componentDescription){
		PDateTimeBox datefieldbox; 
		// With null constraints the widget's own constructor decides the format.
		if (constraints != null)
		{
			// combination of date and time
			switch (constraints.getDateFormat())
			{
			// Unlike the date box, no code is rejected here: 6 selects the long format and every
			// other value falls back to the short one.
			case 6:
				datefieldbox = new PDateTimeBox(componentDescription,
						PDateTimeBox.Format.DATE_TIME_LONG);
				break;
			default:
				datefieldbox = new PDateTimeBox(componentDescription,
						PDateTimeBox.Format.DATE_TIME_SHORT);
				break;
			}

			datefieldbox.setMandatory(constraints.isMandatory());

		} else
		{
			datefieldbox = new PDateTimeBox(componentDescription);
		}

		//return component
		return datefieldbox;
	}
		
	public static PValueListBox createListBox(FieldConstraints constraints){
		return createListBox(constraints, null);
	}
	
	public static PValueListBox createListBox(FieldConstraints constraints, String componentDescription){
		// Only the mandatory flag is taken from the constraints; the list's entries must be
		// supplied by the caller afterwards.
		PValueListBox listbox = new PValueListBox(componentDescription);

		//set mandatory
		if (constraints != null)
			listbox.setMandatory(constraints.isMandatory());

		//return component
		return listbox;
	}
	
	public static PCheckBox createCheckBox(FieldConstraints constraints){
		return createCheckBox(constraints, null);
	}
	
	public static PCheckBox createCheckBox(FieldConstraints constraints, String componentDescription){
		PCheckBox checkbox = new PCheckBox(null, componentDescription);

		//return component
		return checkbox;
	}
	
	public static PTextArea createTextArea(FieldConstraints constraints){
		return createTextArea(constraints, null);
	}
	
	public static PTextArea createTextArea(FieldConstraints constraints, String componentDescription){
		PTextArea textarea = new PTextArea(componentDescription);

		//set mandatory and max length
		if (constraints != null)
		{
			textarea.setMandatory(constraints.isMandatory());
			// The max character count is passed on without the non-negative check used for the
			// text box, so a negative value reaches setMaxLength as it is.
			textarea.setMaxLength(constraints.getMaxCharacters());
		}

		//return component
		return textarea;
	}
	
	public static String createPanelInvalidMessage(ArrayList<String> invalidValidatableDescriptions){
		// Rejects a null or empty list up front, so the loop below always sets invalidFields and
		// the message never receives null.
		if (invalidValidatableDescriptions == null || invalidValidatableDescriptions.size() <= 0) throw new RuntimeException("Invalid validatable descriptions required.");
		
		//gather all descriptions
		String invalidFields = null;
		// Joins in list order with a comma and space, for example ["Name", "City"] gives "Name,
		// City".
		for (String invalidField : invalidValidatableDescriptions)
			if (invalidFields == null)
				invalidFields = invalidField;
			else
				invalidFields += ", " + invalidField;
		// The count is the list size, so duplicate descriptions are counted once for each
		// occurrence, not once per distinct name.
		return commonStrings.panelInvalidMessage(invalidFields, invalidValidatableDescriptions.size());
	}
	
	public static String createProcessPanelInvalidMessage(ArrayList<String> invalidValidatableDescriptions){
		// Same precondition and joining as the panel variant; only the CommonStrings message used
		// differs.
		if (invalidValidatableDescriptions == null || invalidValidatableDescriptions.size() <= 0) throw new RuntimeException("Invalid validatable descriptions required.");
		
		//gather all descriptions
		String invalidProcessPanels = null;
		for (String invalidProcessPanel : invalidValidatableDescriptions)
			if (invalidProcessPanels == null)
				invalidProcessPanels = invalidProcessPanel;
			else
				invalidProcessPanels += ", " + invalidProcessPanel;
		// For ["Step A"] the joined text is just "Step A" and the count passed is 1.
		return commonStrings.processPanelInvalidMessage(invalidProcessPanels, invalidValidatableDescriptions.size());
	}
}
