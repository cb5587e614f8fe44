package unnamed;

/**
 * Marks a component that can be selected.
 */
public interface Selectable {
}
