package CMF.Main;

/**
 * Generic mapper for default key codes.
 */
final class GenericKeyMap {
    
    /**
     * Creates a key map for the given mapper.
     * @param m
     */
    private GenericKeyMap(KeyMapper m) {

    }

    GenericKeyMap(KeyMapper m, ConstructorMarker marker) {
        this(m);
    }

}
