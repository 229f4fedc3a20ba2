/*
 * Replaces SimplePager's navigation icons and stylesheet with the shared images and a local CSS
 * file, handed to a pager through INSTANCE.
 */
package de.selnotec.ui.resources.cellview;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.SimplePager;

/**
 * Resources for a SimplePager.
 */
public interface TranslatableSimplePagerResources extends SimplePager.Resources {

	public static final TranslatableSimplePagerResources INSTANCE = GWT
			.create(TranslatableSimplePagerResources.class);

	/**
	 * The paths start at the classpath root because this interface sits in the cellview
	 * subpackage; flipRtl mirrors the arrow in right-to-left locales.
	 */
	@ImageResource.ImageOptions(flipRtl = true)
	@Source("de/selnotec/ui/resources/images/first.png")
	ImageResource simplePagerFirstPage();

	/**
	 * The disabled variant reuses the enabled file, so both buttons look the same; last, next and
	 * previous follow the same pairing.
	 */
	@ImageResource.ImageOptions(flipRtl = true)
	@Source("de/selnotec/ui/resources/images/first.png")
	ImageResource simplePagerFirstPageDisabled();

	@ImageResource.ImageOptions(flipRtl = true)
	@Source("de/selnotec/ui/resources/images/last.png")
	ImageResource simplePagerLastPage();

	@ImageResource.ImageOptions(flipRtl = true)
	@Source("de/selnotec/ui/resources/images/last.png")
	ImageResource simplePagerLastPageDisabled();

	@ImageResource.ImageOptions(flipRtl = true)
	@Source("de/selnotec/ui/resources/images/next.png")
	ImageResource simplePagerNextPage();

	@ImageResource.ImageOptions(flipRtl = true)
	@Source("de/selnotec/ui/resources/images/next.png")
	ImageResource simplePagerNextPageDisabled();

	@ImageResource.ImageOptions(flipRtl = true)
	@Source("de/selnotec/ui/resources/images/previous.png")
	ImageResource simplePagerPreviousPage();

	@ImageResource.ImageOptions(flipRtl = true)
	@Source("de/selnotec/ui/resources/images/previous.png")
	ImageResource simplePagerPreviousPageDisabled();

	/**
	 * Each class name declared by SimplePager.Style must appear in this CSS, or the GWT compile
	 * fails.
	 */
	@Source("de/selnotec/ui/resources/cellview/TranslatableSimplePager.css")@Override
	SimplePager.Style simplePagerStyle();

}
