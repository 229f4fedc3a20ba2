package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;

import de.selnotec.sharedcontainer.interfaces.FieldConstraints;
import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.resources.CommonStrings;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Simple implementation of the ContainerColumn, that displays a field of the PContainer as String
 * 
 * 
 * @param <A>
 *           the params for the Container
 */
public class SimpleContainerColumn<A extends PContainer> extends ContainerColumn<A, String>
{
   /** The common strings that are used in any screen. */
   private CommonStrings commonStrings = GWT.create(CommonStrings.class);

   /**
    * Creates a new SimpleContainerColumn, that displays the data as {@link com.google.gwt.cell.client.TextCell}
    * 
    * @param containerColumnName
    *           the name of the column in the container
    */
   public SimpleContainerColumn(String containerColumnName)
   {
      this(containerColumnName, false);
   }

   /**
    * Creates a new SimpleContainerColumn, that displays the data as {@link com.google.gwt.cell.client.TextCell}
    * 
    * @param containerColumnName
    *           the name of the column in the container
    * @param editable
    *           true, if the data should be editable, otherwise false
    */
   public SimpleContainerColumn(String containerColumnName, boolean editable)
   {
      // -1 is passed as width when none is given; every constructor ends in the four-argument one.
      this(containerColumnName, null, editable, -1);
   }

   /**
    * Creates a new SimpleContainerColumn, that displays the data as {@link com.google.gwt.cell.client.TextCell}
    * 
    * @param containerColumnName
    *           the name of the column in the container
    * @param columnStyleName
    *           the name of the style for the column
    */
   public SimpleContainerColumn(String containerColumnName, String columnStyleName)
   {
      this(containerColumnName, columnStyleName, -1);
   }

   /**
    * Creates a new SimpleContainerColumn, that displays the data as {@link com.google.gwt.cell.client.TextCell}
    * 
    * @param containerColumnName
    *           the name of the column in the container
    * @param columnStyleName
    *           the name of the style for the column
    * @param editable
    *           true, if the data should be editable, otherwise false
    */
   public SimpleContainerColumn(String containerColumnName, String columnStyleName, boolean editable)
   {
      this(containerColumnName, columnStyleName, editable, -1);
   }

   /**
    * Creates a new SimpleContainerColumn, that displays the data as {@link com.google.gwt.cell.client.TextCell}
    * 
    * @param containerColumnName
    *           the name of the column in the container
    * @param columnStyleName
    *           the name of the style for the column
    * @param width
    *           the width for the component
    */
   public SimpleContainerColumn(String containerColumnName, String columnStyleName, int width)
   {
      this(containerColumnName, columnStyleName, false, width);
   }

   /**
    * Creates a new SimpleContainerColumn, that displays the data as {@link com.google.gwt.cell.client.TextCell}
    * 
    * @param containerColumnName
    *           the name of the column in the container
    * @param columnStyleName
    *           the name of the style for the column
    * @param editable
    *           true, if the data should be editable, otherwise false
    * @param width
    *           the width for the component
    */
   public SimpleContainerColumn(String containerColumnName, String columnStyleName, boolean editable, int width)
   {
      // The cast gives the conditional the type Cell<String>, so either an ExtendedEditTextCell or
      // a plain TextCell can be handed to the super constructor.
      super(containerColumnName, columnStyleName, width, editable, editable ? new ExtendedEditTextCell()
            : (Cell<String>) new TextCell());
   }

   /**
    * @see ContainerColumn#getValue(PContainer)
    */
   @Override
   public String getValue(A rowValue)
   {
      // Null, empty or whitespace-only values (judged by toString) render as null before any type
      // dispatch. For example, "  " gives null, so no formatter ever sees such a value.
      if (rowValue.getValue(getContainerColumnName()) == null
            || rowValue.getValue(getContainerColumnName()).toString().trim().length() == 0)
         return null;
      // Dispatch uses the field class declared in the constraints, not the runtime class of the
      // value. A value of another class fails at the cast with a ClassCastException.
      if (rowValue.getConstraints(getContainerColumnName()).getFieldClass() == String.class)
         return (String) rowValue.getValue(getContainerColumnName());
      else if (rowValue.getConstraints(getContainerColumnName()).getFieldClass() == Integer.class)
         return String.valueOf(rowValue.getValue(getContainerColumnName()));
      else if (rowValue.getConstraints(getContainerColumnName()).getFieldClass() == Date.class) return getDateFormat(
            rowValue.getConstraints(getContainerColumnName())).format(
            (Date) rowValue.getValue(getContainerColumnName()));
      else if (rowValue.getConstraints(getContainerColumnName()).getFieldClass() == Calendar.class) return getDateTimeFormat(
            rowValue.getConstraints(getContainerColumnName())).format(
            ((Calendar) rowValue.getValue(getContainerColumnName())).getTime());
      else if (rowValue.getConstraints(getContainerColumnName()).getFieldClass() == BigDecimal.class) return getNumberFormat(
            rowValue.getConstraints(getContainerColumnName())).format(
            (BigDecimal) rowValue.getValue(getContainerColumnName()));
      else if (rowValue.getConstraints(getContainerColumnName()).getFieldClass() == Boolean.class)
      {
         boolean value = rowValue.getValue(getContainerColumnName()) != null ? ((Boolean) rowValue
               .getValue(getContainerColumnName())).booleanValue() : false;
         // Booleans are shown as the localized yes/no texts from CommonStrings.
         return value ? commonStrings.yes() : commonStrings.no();
      }
      else
         return (String) rowValue.getValue(getContainerColumnName());
   }

   /**
    * Gets the date format, depending on the {@link FieldConstraints}
    * 
    * @param fieldConstraints
    *           the field constraints
    * @return the date format
    */
   private DateTimeFormat getDateFormat(FieldConstraints fieldConstraints)
   {
      // Codes 0 to 3 run from the fullest to the shortest date pattern. Any other code throws,
      // which makes getValue fail for that row.
      switch (fieldConstraints.getDateFormat())
      {
         case 0:
            return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_FULL);
         case 1:
            return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_LONG);
         case 2:
            return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_MEDIUM);
         case 3:
            return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_SHORT);
      }
      throw new RuntimeException("Unsupported date format");
   }

   /**
    * Gets the date time format, depending on the {@link FieldConstraints}
    * 
    * @param fieldConstraints
    *           the field constraints
    * @return the date time format
    */
   private DateTimeFormat getDateTimeFormat(FieldConstraints fieldConstraints)
   {
      // This uses the same codes as getDateFormat, but maps them to date-time patterns.
      switch (fieldConstraints.getDateFormat())
      {
         case 0:
            return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_FULL);
         case 1:
            return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_LONG);
         case 2:
            return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_MEDIUM);
         case 3:
            return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_SHORT);
      }
      throw new RuntimeException("Unsupported date time format");
   }

   /**
    * Gets the number format, depending on the {@link FieldConstraints}
    * 
    * @param fieldConstraints
    *           the field constraints
    * @return the number format
    */
   private NumberFormat getNumberFormat(FieldConstraints fieldConstraints)
   {
      // Code 0 gives two fixed decimals, for example 1234.5 as "1234.50". Code 1 uses the locale's
      // default currency. Code 2 multiplies by 100 for the percent sign, for example 0.125 as
      // "12.50%". Any other code throws.
      switch (fieldConstraints.getDecimalFormat())
      {
         case 0:
            return NumberFormat.getFormat("0.00");
         case 1:
            return NumberFormat.getCurrencyFormat();
         case 2:
            return NumberFormat.getFormat("0.00%");
      }
      throw new RuntimeException("Unsupported decimal format");
   }
}
