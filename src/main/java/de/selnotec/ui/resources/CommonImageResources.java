/*
 * Bundles the shared toolbar and status icons into one ClientBundle, so GWT can inline or sprite
 * them at compile time and callers fetch each image through the single INSTANCE. Each accessor's
 * @Source path is resolved relative to this package, so the files live under
 * de/selnotec/ui/resources/images.
 */
package de.selnotec.ui.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface CommonImageResources extends ClientBundle {

	/**
	 * GWT.create runs the deferred-binding generator once when the interface is loaded, and all
	 * callers share this INSTANCE instead of creating their own bundle.
	 */
	public static final CommonImageResources INSTANCE = GWT.create(CommonImageResources.class);

	/**
	 * The accessor name and the file differ here: error() serves cogwheel.png, so changing the
	 * error icon means replacing or re-pointing that file.
	 */
	@Source("images/cogwheel.png")
	ImageResource error();

	@Source("images/missing_image.png")
	ImageResource missingImage();

	@Source("images/first.png")
	ImageResource first();

	@Source("images/previous.png")
	ImageResource previous();

	@Source("images/next.png")
	ImageResource next();

	@Source("images/last.png")
	ImageResource last();

	@Source("images/find.png")
	ImageResource find();

	/**
	 * Named newImage because new is a reserved word in Java and cannot be a method name.
	 */
	@Source("images/new.png")
	ImageResource newImage();

	@Source("images/remove.png")
	ImageResource remove();

	@Source("images/edit.png")
	ImageResource edit();

	@Source("images/save.png")
	ImageResource save();

	@Source("images/reset.png")
	ImageResource reset();

	@Source("images/search.png")
	ImageResource search();

	@Source("images/plus.png")
	ImageResource plus();

	@Source("images/register.png")
	ImageResource register();

	@Source("images/arrowdown.png")
	ImageResource arrowDown();

	@Source("images/disclosurepanel_open_big.png")
	ImageResource disclosurePanelOpenBig();

	@Source("images/disclosurepanel_open_small.png")
	ImageResource disclosurePanelOpenSmall();

	@Source("images/disclosurepanel_closed_big.png")
	ImageResource disclosurePanelClosedBig();

	@Source("images/disclosurepanel_closed_small.png")
	ImageResource disclosurePanelClosedSmall();

	@Source("images/info.png")
	ImageResource info();

	@Source("images/info_big.png")
	ImageResource infoBig();

	@Source("images/start.png")
	ImageResource start();

	@Source("images/stop.png")
	ImageResource stop();

	@Source("images/export.png")
	ImageResource export();

	@Source("images/print.png")
	ImageResource print();

	@Source("images/reverse.png")
	ImageResource reverse();

	@Source("images/encash.png")
	ImageResource encash();

	@Source("images/invoice.png")
	ImageResource invoice();

	@Source("images/calendar.png")
	ImageResource calendar();

	@Source("images/booklicenses.png")
	ImageResource bookLicenses();

	@Source("images/cancellicenses.png")
	ImageResource cancelLicenses();

	@Source("images/download.png")
	ImageResource download();
}
