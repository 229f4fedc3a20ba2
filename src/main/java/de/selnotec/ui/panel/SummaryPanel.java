/*
 * Lays out summary rows in side-by-side FlexTables, one table per column, up to maxColumnCount
 * columns when titles are added automatically. A title picks a column, and every later content row
 * goes into the table of the last title. Content therefore needs a title first. The typed
 * overloads turn dates, numbers, booleans, mail addresses and HTML into widgets and skip null or
 * blank values. columnRowCounts counts rows per column so automatic titles can balance the
 * columns.
 */
package de.selnotec.ui.panel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.components.PLabel;
import de.selnotec.ui.resources.CommonStrings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SummaryPanel extends HorizontalPanel {

    private CommonStrings commonStrings = GWT.create(CommonStrings.class);
    private static final NumberFormat defaultFormat = NumberFormat.getFormat("0.00");
    private static final NumberFormat currencyFormat = NumberFormat.getCurrencyFormat();
    private static final NumberFormat percentFormat = NumberFormat.getFormat("0.00%");
    private static final DateTimeFormat defaultDateFormat = DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_MEDIUM);

    /**
     * Position in the list is the column id and also the order in which the tables were added to
     * this panel.
     */
    private List<FlexTable> tables = new ArrayList<FlexTable>();
    /**
     * -1 means no title yet, and content calls throw until a title is added.
     */
    private int lastTitleAddedToColumn = -1;
    private int maxColumnCount = 2;
    /**
     * Rows added per column, counting titles and content rows, read by getColumnWithLeastRows.
     */
    private ArrayList<Integer> columnRowCounts = new ArrayList<Integer>();

    public SummaryPanel() {
        this(2);
    }

    public SummaryPanel(int maxColumnCount) {
        this.maxColumnCount = maxColumnCount;
        this.setStyleName("summaryPanel");
    }

    public int addSummaryTitleLabel(String title) {
        // With the default of two columns, the first two titles go to columns 0 and 1, and later
        // titles go to the column with the fewest rows.
        int columnId = getColumnWithLeastRows();
        return addSummaryTitleLabel(columnId, title);
    }

    public int addSummaryTitleLabel(int columnId, String title) {
        FlexTable table = getTable(columnId);
        // Appends the title after the table's existing rows and lets it span both the label and
        // value cells.
        int row = table.getRowCount();
        PLabel addressInformationLabel = new PLabel(title != null ? title : "");
        addressInformationLabel.setStyleName("summaryTitleLabel");
        table.setWidget(row, 0, addressInformationLabel);
        table.getFlexCellFormatter().setColSpan(row, 0, 2);
        lastTitleAddedToColumn = columnId;
        increaseRowCountForColumn(lastTitleAddedToColumn);
        return lastTitleAddedToColumn;
    }

    /* ************** ADD SUMMARY CONTENT LABEL ********************* */

    public void addSummaryContentLabel(String prefix, String text) {
        // A null or blank text adds no row at all.
        if (text != null && text.trim().length() > 0) {
            PLabel rightWidget = new PLabel(text);
            addSummaryContent(prefix, rightWidget);
        }
    }

    public void addSummaryContentMail(String prefix, String mailAddress) {
        if (mailAddress != null && mailAddress.trim().length() > 0) {
            // The escaped address is used both in the href and as the visible link text.
            String escapedMailAddress = SafeHtmlUtils.htmlEscape(mailAddress);
            HTML rightWidget = new HTML("<a href=\"mailto:" + escapedMailAddress + "\">" + escapedMailAddress + "</a>");
            addSummaryContent(prefix, rightWidget);
        }
    }

    public void addSummaryContentLabel(String prefix, final Date date) {
        addSummaryContentLabel(prefix, date, defaultDateFormat);
    }

    public void addSummaryContentLabel(String prefix, final Date date, final DateTimeFormat dateTimeFormat) {
        if (date != null) {
            String text = dateTimeFormat.format(date);
            addSummaryContentLabel(prefix, text);
        }
    }

    public void addSummaryContentLabel(String prefix, final Integer textValue) {
        if (textValue != null) {
            addSummaryContentLabel(prefix, String.valueOf(textValue));
        }
    }

    public void addSummaryContentLabel(String prefix, final Boolean textValue) {
        if (textValue != null) {
            addSummaryContentLabel(prefix, textValue ? commonStrings.yes() : commonStrings.no());
        }
    }

    public void addSummaryContentLabel(String prefix, final int decimalFormat, final BigDecimal value) {
        // 0 gives "0.00", 1 the locale's currency format, and 2 "0.00%". Any other code throws.
        switch (decimalFormat) {
        case 0:
            addSummaryContentLabel(prefix, defaultFormat, value);
            break;
        case 1:
            addSummaryContentLabel(prefix, currencyFormat, value);
            break;
        case 2:
            addSummaryContentLabel(prefix, percentFormat, value);
            break;

        default:
            throw new RuntimeException("Unsupported decimal format");
        }
    }

    public void addSummaryContentLabel(String prefix, final NumberFormat numberFormat, final BigDecimal value) {
        // A null value or format passes null on, and the String overload then adds nothing.
        addSummaryContentLabel(prefix,
                value != null && numberFormat != null ? numberFormat.format(value.doubleValue()) : null);
    }

    public void addSummaryContentHtml(String prefix, String text) {
        if (text != null && text.trim().length() > 0) {
            // Sanitizing runs before the line-break replacement, so the inserted br tags are not
            // escaped. A "\r\n" pair becomes a single break because that alternative is tried
            // first.
            text = SimpleHtmlSanitizer.sanitizeHtml(text).asString();
            // line breaks become <br> tags
            text = text.replaceAll("(\r\n|\r|\n|\n\r)", "\\<br\\>");
            addSummaryContent(prefix, new HTML(text));
        }
    }

    public void addSummaryContent(String prefix, Widget rightWidget) {
        PLabel prefixLabel = null;
        // A blank prefix leaves no label widget, so the value alone spans the row.
        if (prefix != null && prefix.trim().length() > 0) {
            prefixLabel = new PLabel(prefix != null && prefix.trim().length() > 0 ? prefix + ": " : "");
        }

        addSummaryContent(prefixLabel, rightWidget);
    }

    public void addSummaryContent(Widget leftWidget, Widget rightWidget) {
        if (lastTitleAddedToColumn < 0)
            throw new RuntimeException("a title must be added first");

        // If both widgets are null, no row is added and the row count is left unchanged.
        if (leftWidget != null || rightWidget != null) {
            FlexTable table = getTable(lastTitleAddedToColumn);
            int row = table.getRowCount();
            // The value goes into cell 1 when there is a label, and otherwise into cell 0.
            int col = 0;
            if (leftWidget != null) {
                leftWidget.addStyleName("summaryContentLabel");
                table.setWidget(row, 0, leftWidget);
                table.getCellFormatter().addStyleName(row, 0, "summaryContentLabelColumn");
                col = 1;
            }

            if (rightWidget != null) {
                rightWidget.addStyleName("summaryContentValue");
                table.setWidget(row, col, rightWidget);
                table.getCellFormatter().addStyleName(row, col, "summaryContentValueColumn");
            }

            // The single widget sits in cell 0 and is stretched over both cells.
            if (leftWidget == null || rightWidget == null) {
                table.getFlexCellFormatter().setColSpan(row, 0, 2);
            }

            increaseRowCountForColumn(lastTitleAddedToColumn);
        }
    }

    /**
     * @param columnId
     *            - the column whose row count is increased.
     */
    private void increaseRowCountForColumn(int columnId) {
        // An existing count is incremented. If there is none, a count of 1 is appended at the end
        // of the list.
        if (columnRowCounts.size() > columnId && columnRowCounts.get(columnId) != null) {
            columnRowCounts.set(columnId, columnRowCounts.get(columnId) + 1);
        } else {
            columnRowCounts.add(Integer.valueOf(1));
        }
    }

    private int getColumnWithLeastRows() {
        // Until maxColumnCount columns exist, a new column index is returned, equal to the current
        // number of columns.
        if (columnRowCounts.size() < maxColumnCount) {
            return columnRowCounts.size();
        }

        int columnWithLeastRowsId = 0;
        int leastRowCount = Integer.MAX_VALUE;
        for (int i = 0; i < columnRowCounts.size(); i++) {
            int rowCount = columnRowCounts.get(i);
            // The strict comparison keeps the lowest index on ties. For example, counts [3, 2, 2]
            // give column 1.
            if (rowCount < leastRowCount) {
                columnWithLeastRowsId = i;
                leastRowCount = rowCount;
            }
        }

        return columnWithLeastRowsId;
    }

    private FlexTable getTable(int index) {
        // A new table is created only for an index not yet present, and it is appended to this
        // horizontal panel.
        if (tables.size() <= index) {
            FlexTable table = new FlexTable();
            table.setStyleName("summaryPanelTable");
            add(table);
            // List.add with an index throws if the index is greater than the list size, so columns
            // must be created in order.
            tables.add(index, table);
        }

        return tables.get(index);
    }

    /**
     * After clearing, the next automatic title starts again at column 0, and content again needs
     * a title first.
     */
    public void reset() {
        // Each table is detached from this panel before the bookkeeping lists are cleared.
        for (FlexTable table : tables) {
            remove(table);
        }
        columnRowCounts.clear();
        tables.clear();
        lastTitleAddedToColumn = -1;
    }

}
