package de.selnotec.ui.components;

import com.google.gwt.resources.client.ImageResource;

import de.selnotec.ui.resources.CommonImageResources;

import java.util.ArrayList;

/**
 *	Diese Klasse beschreibt eine Aktion. Eine Aktion besteht aus einer Beschreibung und einer Operation-ID bzw. einer Liste
 *	von Subaktionen.
 *	<p>
 *	Zur Darstellung der Komponenten auf der Oberfläche ist zudem je Aktion ein Icon vorgesehen. Fehlt dieses, wird ein
 *	generisches Icon verwendet.
 *	</p>
 */
public class PAction {
	
	/** Referenz auf das generische Bild, das fehlende Icons ersetzt */
	private static final ImageResource missingImageResource = CommonImageResources.INSTANCE.missingImage();
	
	/** Referenz auf die Beschreibung dieser Aktion */
	private String description;
	
	/** Die ID der Operation, auf die sich diese Aktion bezieht */
	private Long operationId;
	
	/** Referenz auf die Image-Resource, die hinter der Aktion steckt. Ist diese mal nicht gesetzt, wird ein generisches 
	 * Bild verwendet.
	 */
	private ImageResource imageResource;
	
	/** Liste mit Aktionen, zu denen eine Schachtelung gegeben ist. Ist diese Liste <code>null</code>, liegt keine Schachtelung
	 * vor.
	 */
	private ArrayList<PAction> subActions;
	
	/** Aktivitätsstatus der Aktion */
	private boolean enabled;
	
	/**
	 * Konstruktor. Erzeugt die Beschreibungsklasse für eine Aktion mit einer Operation-ID. Fehlt das Icon, wird 
	 * stillschweigend ein generisches Icon verwendet.
	 *  
	 * @param description die Beschreibung der Action
	 * @param operationId die Operation, auf die sich die Action bezieht
	 * @param imageResource die Referenz auf ein beliebiges Icon, das hinter der Aktion steckt
	 * @param enabled die Aktiviertheit der Aktion
	 */
	public PAction(String description, Long operationId, ImageResource imageResource, boolean enabled) {
		this.description = description;
		// This may be null. PAbstractTextBox.addAction ignores actions whose ID is null.
		this.operationId = operationId;
		this.imageResource = imageResource;
		// This is the initial state. PAbstractTextBox.setEnabled may later change it on this same
		// object.
		this.enabled = enabled;
	}

	/**
	 * Konstruktor. Erzeugt die Beschreibungsklasse für eine Aktion mit Subaktionen. Fehlt das Icon, wird stillschweigend
	 * ein generisches Icon verwendet.
	 * 
	 * @param description die Beschreibung der Action
	 * @param subActions Referenz auf die Liste mit möglichen Subaktionen
	 * @param imageResource die Referenz auf ein beliebiges Icon, das hinter der Aktion steckt
	 * @param enabled die Aktiviertheit der Aktion
	 */
	public PAction(String description, ArrayList<PAction> subActions, ImageResource imageResource, boolean enabled) {
		this.description = description;
		this.imageResource = imageResource;
		// The operation ID stays null here, so such an action cannot be added to a
		// PAbstractTextBox.
		this.subActions = subActions;
		this.enabled = enabled;
	}

	/**
	 * Methode zum Erfragen der Beschreibung der Aktion.
	 * 
	 * @return die Beschreibung der Aktion
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Methode zum Setzen der Aktionsbeschreibung
	 * 
	 * @param description die Beschreibung der Action
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Methode zum Bestimmen der Operation, die hinter der Aktion steckt.
	 * 
	 * @return die mit der Action verknüpfte Operation
	 */
	public Long getOperationId() {
		return operationId;
	}
	
	/**
	 * Methode zum Erfragen des Actionimages. Ist keines gesetzt, wird das generische Bild geliefert.
	 *    
	 * @return die Referenz auf die verwendete Imageresource
	 */
	public ImageResource getActionImageResource() {
		// The icon is never null as long as the generic image resource exists.
		return imageResource != null ? imageResource : missingImageResource;
	}
	
	/**
	 * Methode zum Setzen der Subaktionen.
	 * 
	 * @param subActions die zu integrierenden Subaktionen
	 */
	public void setSubActions(ArrayList<PAction> subActions) {
		// The list is stored as given, so later changes by the caller are visible here. Null means
		// no nesting.
		this.subActions = subActions;
	}
	
	/**
	 * Methode zum Abfragen der festgehaltenen Subaktionen.
	 * 
	 * @return die Liste mit den gesetzten Sub-Aktionen oder <code>null</code>
	 */
	public ArrayList<PAction> getSubActions() {
		// This returns the stored list itself. Changes made by the caller affect this action.
		return subActions;
	}
	
	/**
	 * Methode zum Löschen der Subactions.
	 */
	public void clearSubActions() {
		// This restores the "no nesting" state described on the field.
		subActions = null;
	}
	
	/**
	 * Methode zum Setzen des Enable-Status.
	 * 
	 * @param enabled der Status, der gesetzt wird.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Methode, die zurückgibt, ob die Aktion aktiviert ist, oder nicht. 
	 * 
	 * @return <code>true</code>, wenn die Aktion aktiviert ist, <code>false</code> ansonsten
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
}
