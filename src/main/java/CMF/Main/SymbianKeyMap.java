/*
 * Stateless key map; both constructors ignore the mapper and marker passed in.
 */
package CMF.Main;

final class SymbianKeyMap {

    private SymbianKeyMap(KeyMapper m) {
    }

    SymbianKeyMap(KeyMapper m, ConstructorMarker marker) {
        this(m);
    }

}
