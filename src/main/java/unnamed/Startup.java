package unnamed;

/**
 * Created first, before the canvas builds anything else.
 */
public final class Startup {
}
