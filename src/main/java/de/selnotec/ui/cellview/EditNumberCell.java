package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.AbstractEditableCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.SafeHtmlRenderer;
import com.google.gwt.text.shared.SimpleSafeHtmlRenderer;

import java.math.BigDecimal;

/**
 * Editable BigDecimal cell. Outside edit mode it shows the value through numberFormat. In edit
 * mode it shows a text input that uses a comma as the decimal separator. Pending edits live in
 * ViewData, keyed by row key.
 */
public class EditNumberCell
    extends
    AbstractEditableCell<BigDecimal, EditNumberCell.ViewData>
    implements
    Cell<BigDecimal>
{

    /**
     * The HTML templates used to render the cell.
     */
    interface InputTemplate
        extends
        SafeHtmlTemplates {

		/**
         * The template for the cell displayed in edit mode.
         */
        @Template("<div class=\"PTextBoxInputContainer\"><input type=\"text\" class=\"PTextBoxInput\" value=\"{0}\" tabindex=\"-1\"></input></div>")
        SafeHtml input(String value);

    }

    /**
     * Format ids for the constructors. Any other id falls back to DECIMAL_FORMAT.
     */
    public static final int DECIMAL_FORMAT = 0;
    public static final int CURRENCY_FORMAT = 1;
    public static final int PERCENTAGE_FORMAT = 2;

    /**
     * An instance of the templates.
     */
    private static InputTemplate template;

    /**
     * The renderer used to render the value when not in edit.
     */
    private final SafeHtmlRenderer<String> renderer;

    /**
     * Construct a new {@link EditNumberCell} that
     * uses a {@link com.google.gwt.text.shared.SimpleSafeHtmlRenderer}.
     */
    public EditNumberCell() {
        // Decimal format with 2 integer and 2 fraction digits gives the pattern "#0.00" and scale
        // 2. Empty input is allowed.
        this(SimpleSafeHtmlRenderer.getInstance(), DECIMAL_FORMAT, 2, 2,
            true);
    }

    /**
     * Construct a new {@link EditNumberCell} that
     * uses a {@link com.google.gwt.text.shared.SimpleSafeHtmlRenderer}.
     *
     * @param format flag to set currency format
     */
    public EditNumberCell(int format) {
        this(SimpleSafeHtmlRenderer.getInstance(), format, 2, 2,
            true);
    }

    /**
     * Construct a new {@link EditNumberCell} that
     * uses a {@link com.google.gwt.text.shared.SimpleSafeHtmlRenderer}.
     *
     * @param format flag to set currency format
     */
    public EditNumberCell(int format, boolean allowNullValue) {
        this(SimpleSafeHtmlRenderer.getInstance(), format, 2, 2,
            allowNullValue);
    }

    /**
     * Construct a new {@link EditNumberCell} with a custom
     * {@link com.google.gwt.text.shared.SafeHtmlRenderer}.
     *
     * @param renderer a {@link com.google.gwt.text.shared.SafeHtmlRenderer
     *          SafeHtmlRenderer<String>} instance
     */
    public EditNumberCell(SafeHtmlRenderer<String> renderer, int format, int preDecimals, int postDecimals, boolean allowNullValue) {
        // Click and Enter keyup start editing. Keyup and keydown sync the input into ViewData.
        // Blur commits.
        super("click", "keyup", "keydown", "blur");

		// Created once and shared by all instances.
		if (template == null) {
            template = GWT.create(InputTemplate.class);
        }
        if (renderer == null) {
            throw new IllegalArgumentException("renderer == null");
        }
        this.renderer = renderer;
        this.allowNullValue = allowNullValue;
        this.setDecimalFormat(format, preDecimals, postDecimals);
    }

	/**
	 * Instance initializers run before the constructor body, so the constructor argument always
	 * decides this value.
	 */
	private boolean allowNullValue = true;

    private NumberFormat numberFormat;
	/**
	 * Scale that rendered and committed values are brought to. The percentage format never sets
	 * it, so it stays 2.
	 */
	private int currentValueScale = 2;
    private int numberFormatId = 0;

    /**
     * Builds the pattern for the decimal format from digit counts. For example, 3 and 2 give
     * "##0.00", and 1 and 0 give "0". Currency always uses scale 2, and percentage uses a fixed
     * pattern; both ignore the digit counts.
     */
    private void setDecimalFormat(int format, int preDecimals, int postDecimals) {
        String numberFormatPattern = "";
        switch (format) {
        case CURRENCY_FORMAT:
            this.numberFormat = NumberFormat.getCurrencyFormat();
			this.currentValueScale = 2;
            this.numberFormatId = format;
            break;
        case PERCENTAGE_FORMAT:
            //TODO preDecimals & postDecimals berücksichtigen
            numberFormatPattern = "";
            // The "%" makes NumberFormat multiply by 100, so a stored 0.15 displays as 15%.
            numberFormatPattern += "####.##%";
            this.numberFormat = NumberFormat.getFormat(numberFormatPattern);
			this.numberFormatId = format;
            break;

        case DECIMAL_FORMAT:
        default:
            numberFormatPattern = "";
            for(int i = 0; i < preDecimals - 1; i++){
                numberFormatPattern += "#";
            }
            if(preDecimals >= 1){
                numberFormatPattern += "0";
            }
            if(postDecimals > 0){
                numberFormatPattern += ".";
            }
            for(int i = 0; i < postDecimals; i++){
                numberFormatPattern += "0";
            }
            this.currentValueScale = postDecimals;
            this.numberFormat = NumberFormat.getFormat(numberFormatPattern);
			// Unknown ids are stored as DECIMAL_FORMAT, so percentage shifting never applies to
			// them.
			this.numberFormatId = DECIMAL_FORMAT;
            break;
        }
    }

    @Override
    public boolean isEditing(Context context, Element parent, BigDecimal value) {
        ViewData viewData = getViewData(context.getKey());
        return viewData == null ? false : viewData.isEditing();
    }

    @Override
    public void onBrowserEvent(Context context, Element parent, BigDecimal value,
        NativeEvent event, ValueUpdater<BigDecimal> valueUpdater) {
        // Percentage values are stored as fractions. Shifting by two makes the input and the new
        // ViewData hold percent units, e.g. 0.15 becomes 15.
        if(value != null){
            switch (this.numberFormatId) {
            case PERCENTAGE_FORMAT:
				value = value.movePointRight(2);
                break;
            default:
                break;
            }
        }

        // Get the view data.
        Object key = context.getKey();
        ViewData viewData = getViewData(key);
        if (viewData != null && viewData.isEditing()) {
            // Handle the edit event.
            editEvent(context, parent, value, viewData, event, valueUpdater);
        } else {
            String type = event.getType();
            int keyCode = event.getKeyCode();
            boolean enterPressed = "keyup".equals(type)
                && keyCode == KeyCodes.KEY_ENTER;
            if ("click".equals(type) || enterPressed) {
                // Go into edit mode.
                if (viewData == null) {
                    // The first edit snapshots the row value as the original. A later edit reuses
                    // the view data, and setEditing(true) snapshots its current value instead.
                    viewData = new ViewData(value);
                    setViewData(key, viewData);
                } else {
                    viewData.setEditing(true);
                }
                edit(context, parent, value);
            }
        }
    }

    /**
     * Drops view data once it is out of edit mode and numerically equals the row value. compareTo
     * ignores scale, so 1.5 matches 1.50. A null row value with no view data renders nothing.
     */
    @Override
    public void render(Context context, BigDecimal value, SafeHtmlBuilder sb) {
        // Get the view data.
        Object key = context.getKey();
        ViewData viewData = getViewData(key);

        if (viewData != null && !viewData.isEditing()
            && value != null && viewData.getValue() != null
            && value.compareTo(viewData.getValue()) == 0) {
            // Clear the view data if the value is the same as the current
            // value.
            clearViewData(key);
            viewData = null;
        }

        if (viewData != null) {
            // Normalises the scale for display, e.g. 1.5 becomes 1.50 at scale 2, so the input
            // shows "1,50"; more fraction digits are rounded half up, as typed input is.
            if(viewData.getValue() != null && viewData.getValue().scale() != this.currentValueScale){
                viewData.setValue(viewData.getValue().setScale(this.currentValueScale, BigDecimal.ROUND_HALF_UP));
            }

            SafeHtml html = renderer.render(viewData.getValue() != null ? viewData
                .getValue().toString().replace('.', ',') : "");
            if (viewData.isEditing()) {
                // Render the unformatted value into the input element in edit mode.
                sb.append(template.input(html.asString()));
            } else {
                sb.append(renderer.render(viewData.getValue() != null ? numberFormat
                    .format(viewData.getValue()) : ""));
            }
        } else if (value != null) {
            SafeHtml html = renderer.render(value != null ? numberFormat
                .format(value) : "");
            sb.append(html);
        }
    }

    @Override
    public boolean resetFocus(Context context, Element parent,
        BigDecimal value) {
        if (isEditing(context, parent, value)) {
            getInputElement(parent).focus();
            getInputElement(parent).select();
            return true;
        }
        return false;
    }

    /**
     * setValue re-renders the cell first, so the input element exists before it is looked up and
     * focused.
     */
    protected void edit(Context context, Element parent, BigDecimal value) {
        setValue(context, parent, value);
        InputElement input = getInputElement(parent);
        input.focus();
        input.select();
    }

    /**
     * The original held by view data is in percent units for the percentage format, so it is
     * shifted back to a fraction before re-rendering. The input is emptied first.
     */
    private void cancel(Context context, Element parent, BigDecimal value) {
        if(value!=null){
            switch (this.numberFormatId) {
            case PERCENTAGE_FORMAT:
                value = value.movePointLeft(2);
                break;
            default:
                break;
            }
        }
        clearInput(getInputElement(parent));
        setValue(context, parent, value);
    }

    private native void clearInput(Element e) /*-{
        e.value = '';
    }-*/;

    /**
     * Reads the input, leaves edit mode, re-renders, then notifies the updater. Text that does
     * not parse passes on the value from before the edit.
     */
    private void commit(Context context, Element parent, ViewData viewData,
        ValueUpdater<BigDecimal> valueUpdater) {
        BigDecimal value = updateViewData(parent, viewData, false);
        clearInput(getInputElement(parent));
        setValue(context, parent, value);
        if (valueUpdater != null) {
            valueUpdater.update(value);
        }
    }



    /**
     * Enter keyup commits. Escape keyup on a resumed edit restores the previous value out of edit
     * mode; on a first edit it drops the view data so the row value shows again. Any other key
     * only syncs the input and stays in edit mode. Blur commits only when it comes from the input.
     */
    protected void editEvent(Context context, Element parent, BigDecimal value,
        ViewData viewData, NativeEvent event,
        ValueUpdater<BigDecimal> valueUpdater) {
        String type = event.getType();
        boolean keyUp = "keyup".equals(type);
        boolean keyDown = "keydown".equals(type);
        if (keyUp || keyDown) {
            int keyCode = event.getKeyCode();
            if (keyUp && keyCode == KeyCodes.KEY_ENTER) {
                commit(context, parent, viewData, valueUpdater);
            } else if (keyUp && keyCode == KeyCodes.KEY_ESCAPE) {
                BigDecimal originalValue = viewData.getOriginal();
                if (viewData.isEditingAgain()) {
                    viewData.setValue(originalValue);
                    viewData.setEditing(false);
                } else {
                    setViewData(context.getKey(), null);
                }
                cancel(context, parent, originalValue);
            } else {
                updateViewData(parent, viewData, true);
            }
        } else if ("blur".equals(type)) {
            // Commit the change when the input element loses focus.
            EventTarget eventTarget = event.getEventTarget();
            if (Element.is(eventTarget)) {
                Element target = Element.as(eventTarget);
                if ("input".equals(target.getTagName().toLowerCase())) {
                    commit(context, parent, viewData, valueUpdater);
                }
            }
        }
    }

    protected InputElement getInputElement(Element parent) {
        // Relies on the template structure, a div wrapping the input.
        return parent.getFirstChild().getFirstChild().cast();
    }

    /**
     * Parses the input into view data and sets the edit flag. The comma becomes a dot, and decimal
     * values are rounded half up, e.g. "12,345" at scale 2 gives 12.35. Percentages shift left, so
     * "15" gives 0.15. A parse failure stores and returns the original value, which is in percent
     * units for the percentage format (see cancel).
     */
    private BigDecimal updateViewData(Element parent, ViewData viewData,
        boolean isEditing) {
        InputElement input = getInputElement(parent);
        String textValue = input.getValue();
        if( !allowNullValue && (textValue == null
            || textValue.trim().length() == 0 )){
            // Without this, empty text would fail to parse and yield null.
            textValue = "0,00";
        }
        BigDecimal value = null;
        if(textValue != null){
            try {
                value = new BigDecimal(textValue.replace(",", "."));

                switch (this.numberFormatId) {
                case PERCENTAGE_FORMAT:
                    value = value.movePointLeft(2);
                    break;
                default:
                    value = value.setScale(this.currentValueScale, BigDecimal.ROUND_HALF_UP);
                    break;
                }
                viewData.setValue(value);
            } catch (Exception exc) {
                if (viewData.getOriginal() != null) {
                    value = this.numberFormatId == PERCENTAGE_FORMAT ? viewData.getOriginal()
                        .movePointLeft(2) : viewData.getOriginal();
                }
                viewData.setValue(value);
            }
        } else {
            viewData.setValue(null);
        }

        viewData.setEditing(isEditing);
        return value;
    }

    /**
     * The ViewData used by {@link EditNumberCell}. This class stores
     * the edited value in a separate field so we don't overwrite the original
     * value in the {@link ValueProvider}.
     */
    static class ViewData {
        /**
         * originalValue is what Escape restores; currentValue follows the input.
         */
        private boolean isEditing;
        // isEditing currently means two things, is in edit more or the value
        // of this object has been synchronized with the input element
        private boolean isEditingAgain;
        private BigDecimal originalValue;
        private BigDecimal currentValue;

        /**
         * Construct a new ViewData in edit mode.
         * @param value the original value
         */
        public ViewData(BigDecimal value) {
            this.originalValue = value;
            this.currentValue = value;
            this.isEditing = true;
            this.isEditingAgain = false;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            ViewData vd = (ViewData) o;
            return equalsOrBothNull(originalValue, vd.originalValue)
                && equalsOrBothNull(currentValue, vd.currentValue)
                && (isEditing == vd.isEditing)
                && (isEditingAgain == vd.isEditingAgain);
        }

        /**
         * @return the original value
         */
        public BigDecimal getOriginal() {
            return originalValue;
        }

        /**
         * @return the current value
         */
        public BigDecimal getValue() {
            return currentValue;
        }

        /**
         * @return true if in edit mode
         */
        public boolean isEditing() {
            return isEditing;
        }

        /**
         * @return true if edit has been pressed again
         */
        public boolean isEditingAgain() {
            return isEditingAgain;
        }

        /**
         * Set the editing state of the cell.
         * @param isEditing true if editing, false if not
         */
        public void setEditing(boolean isEditing) {
            // Only the step from not editing to editing marks a resumed edit and takes the current
            // value as the new original. Escape then returns to the last committed value rather
            // than the row value.
            boolean wasEditing = this.isEditing;
            this.isEditing = isEditing;

            // Mark the cell as edited again when editing resumes.
            if (!wasEditing && isEditing) {
                this.isEditingAgain = true;

                // Set the state of the current value.
                this.originalValue = currentValue;
            }
        }

        /**
         * Update the current value.
         * @param value the new value
         */
        public void setValue(BigDecimal value) {
            this.currentValue = value;
        }

        private boolean equalsOrBothNull(Object o1, Object o2) {
            return (o1 == null) ? o2 == null : o1.equals(o2);
        }
    }
}
