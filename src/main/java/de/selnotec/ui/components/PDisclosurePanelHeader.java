/*
 * Lays out a section header as three boxes in a flow panel: an index number on the left, the
 * header text in the middle and an open or closed image on the right. The useSmallHeader flag
 * picks between normal and Small-prefixed style names and between small and big images, once, at
 * construction. setIndex and setOpen change only the shown number and image; they do not open or
 * close any panel.
 */
package de.selnotec.ui.components;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.SimplePanel;

import de.selnotec.ui.resources.CommonImageResources;

public class PDisclosurePanelHeader extends FlowPanel {

	/**
	 * Image bundle created through GWT deferred binding and shared by every header.
	 */
	private static final CommonImageResources commonImageResources = GWT.create(CommonImageResources.class);

	private static final String LEFT_DIV_STYLE_NAME = "PDisclosurePanelHeaderLeftDiv";
	private static final String CENTER_DIV_STYLE_NAME = "PDisclosurePanelHeaderCenterDiv";
	private static final String RIGHT_DIV_STYLE_NAME = "PDisclosurePanelHeaderRightDiv";
	private static final String INDEX_LABEL_STYLE_NAME = "PDisclosurePanelHeaderIndexLabel";
	private static final String HEADER_TEXT_LABEL_STYLE_NAME = "PDisclosurePanelHeaderTextLabel";
	private static final String HEADER_TEXT_INDEXED_LABEL_STYLE_NAME = "PDisclosurePanelHeaderTextIndexedLabel";
	private static final String HEADER_TEXT_NOT_INDEXED_LABEL_STYLE_NAME = "PDisclosurePanelHeaderTextNotIndexedLabel";
	private static final String IMAGE_STYLE_NAME = "PDisclosurePanelHeaderImage";
	
	private static final String SMALL_LEFT_DIV_STYLE_NAME = "Small" + LEFT_DIV_STYLE_NAME;
	private static final String SMALL_CENTER_DIV_STYLE_NAME = "Small" + CENTER_DIV_STYLE_NAME;
	private static final String SMALL_RIGHT_DIV_STYLE_NAME = "Small" + RIGHT_DIV_STYLE_NAME;
	private static final String SMALL_INDEX_LABEL_STYLE_NAME = "Small" + INDEX_LABEL_STYLE_NAME;
	private static final String SMALL_HEADER_TEXT_LABEL_STYLE_NAME = "Small" + HEADER_TEXT_LABEL_STYLE_NAME;
	private static final String SMALL_HEADER_TEXT_INDEXED_LABEL_STYLE_NAME = "Small" + HEADER_TEXT_INDEXED_LABEL_STYLE_NAME;
	private static final String SMALL_HEADER_TEXT_NOT_INDEXED_LABEL_STYLE_NAME = "Small" + HEADER_TEXT_NOT_INDEXED_LABEL_STYLE_NAME;
	private static final String SMALL_IMAGE_STYLE_NAME = "Small" + IMAGE_STYLE_NAME;
	
	/**
	 * Set once in the constructor; later setIndex calls use it to pick which pair of label styles
	 * to toggle.
	 */
	private boolean useSmallHeader = Boolean.FALSE;

	/**
	 * null means unnumbered; the label then shows empty text.
	 */
	private Integer index = null;

	private SimplePanel leftPanel = new SimplePanel();
	private SimplePanel centerPanel = new SimplePanel();
	private SimplePanel rightPanel = new SimplePanel();

	private InlineLabel indexLabel = null;
	private InlineLabel headerTextLabel = null;
	/**
	 * Both images are built up front and swapped in the right panel, which holds one widget at a
	 * time.
	 */
	private Image openImage = null;
	private Image closeImage = null;

	public PDisclosurePanelHeader(Integer index, String headerText, boolean isOpen, boolean useSmallHeader) {

		this.useSmallHeader = useSmallHeader;

		openImage = new Image(useSmallHeader ? commonImageResources.disclosurePanelOpenSmall() : commonImageResources.disclosurePanelOpenBig());
		openImage.setStyleName(useSmallHeader ? SMALL_IMAGE_STYLE_NAME : IMAGE_STYLE_NAME);
		
		closeImage = new Image(useSmallHeader ? commonImageResources.disclosurePanelClosedSmall() : commonImageResources.disclosurePanelClosedBig());
		closeImage.setStyleName(useSmallHeader ? SMALL_IMAGE_STYLE_NAME : IMAGE_STYLE_NAME);
		
		leftPanel.addStyleName(useSmallHeader ? SMALL_LEFT_DIV_STYLE_NAME : LEFT_DIV_STYLE_NAME);
		centerPanel.addStyleName(useSmallHeader ? SMALL_CENTER_DIV_STYLE_NAME : CENTER_DIV_STYLE_NAME);
		rightPanel.addStyleName(useSmallHeader ? SMALL_RIGHT_DIV_STYLE_NAME : RIGHT_DIV_STYLE_NAME);
		
		indexLabel = new InlineLabel();
		indexLabel.setStyleName(useSmallHeader ? SMALL_INDEX_LABEL_STYLE_NAME : INDEX_LABEL_STYLE_NAME);
		leftPanel.add(indexLabel);
		
		// null text becomes an empty label, so a headless section still has one.
		headerTextLabel = new InlineLabel(headerText != null ? headerText : "");
		headerTextLabel.setStyleName(useSmallHeader ? SMALL_HEADER_TEXT_LABEL_STYLE_NAME : HEADER_TEXT_LABEL_STYLE_NAME);
		centerPanel.add(headerTextLabel);
		
		rightPanel.add(isOpen ? openImage : closeImage);

		// Runs before the boxes are added, so the indexed or not-indexed text style is set from
		// the start; the group passes null here.
		setIndex(index);
				
		// FlowPanel add:
		add(leftPanel);
		add(centerPanel);
		add(rightPanel);
	}

	public Integer getIndex() {
		return index;
	}
	
	/**
	 * Exactly one of the indexed and not-indexed text styles is kept: a number adds the indexed
	 * style and removes the other, null does the reverse. Example: setIndex(3) shows 3 and marks
	 * the text as indexed; setIndex(null) clears the number and marks it as not indexed.
	 */
	public void setIndex(Integer index) {
				
		indexLabel.setText(index != null ? String.valueOf(index) : "");
		if (index != null) {
			headerTextLabel.addStyleName(useSmallHeader ? SMALL_HEADER_TEXT_INDEXED_LABEL_STYLE_NAME : HEADER_TEXT_INDEXED_LABEL_STYLE_NAME);
			headerTextLabel.removeStyleName(useSmallHeader ? SMALL_HEADER_TEXT_NOT_INDEXED_LABEL_STYLE_NAME : HEADER_TEXT_NOT_INDEXED_LABEL_STYLE_NAME);
		} else {
			headerTextLabel.removeStyleName(useSmallHeader ? SMALL_HEADER_TEXT_INDEXED_LABEL_STYLE_NAME : HEADER_TEXT_INDEXED_LABEL_STYLE_NAME);
			headerTextLabel.addStyleName(useSmallHeader ? SMALL_HEADER_TEXT_NOT_INDEXED_LABEL_STYLE_NAME : HEADER_TEXT_NOT_INDEXED_LABEL_STYLE_NAME);
		}
		
		this.index = index;
		
	}
	
	/**
	 * Replaces the right panel's image; the panel's content is untouched.
	 */
	public void setOpen(boolean open){
		if (open) {
			rightPanel.setWidget(openImage);
		} else {
			rightPanel.setWidget(closeImage);
		}
	}
	
}
