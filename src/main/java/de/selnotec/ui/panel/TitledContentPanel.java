package de.selnotec.ui.panel;

/**
 * This class extend general content panel by header with title.
 */
public abstract class TitledContentPanel extends ContentPanel {

    public TitledContentPanel() {
        this(null);
    }

    public TitledContentPanel(String styleBaseName) {
        // A null or blank base name falls back to "TitledContentPanel".
        super(styleBaseName != null && styleBaseName.trim().length() > 0 ? styleBaseName : "TitledContentPanel");
    }
}
