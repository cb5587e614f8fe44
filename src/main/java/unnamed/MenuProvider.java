/*
 * Declares a source of menu entries, whose implementers return the items of their menu as an
 * array.
 */
package unnamed;

public interface MenuProvider {
	public MenuItem[] getItems();
}
