/*
 * Empty marker type whose only role is an extra constructor parameter.
 */
package CMF.Main;

final class ConstructorMarker {
}
