/*
 * Declares an empty class with no members.
 */
package effect;

public class EmptyHolder {}
