/*
 * Adds a readiness test to Component: a layer sized 0 by 10 is not ready, one sized 1 by 1 is.
 */
package unnamed;

/**
 * An animated layer, repainted on every frame.
 */
public abstract class Drawable extends Component {

	/**
	 * A layer is ready to draw once it has a size.
	 */
	public final boolean isReady() {
		return getWidth() > 0 && getHeight() > 0;
	}

}
