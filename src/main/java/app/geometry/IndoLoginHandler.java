package app.geometry;

/**
 * Text pack of the Indonesian servers. It shows the English texts.
 */
public class IndoLoginHandler extends GameText {
}
