package effect;

/**
 * A player's rank: its id and points, shown by the info panel in rank mode.
 */
public class RankInfo {
    /**
     * A long id, while the points are held as an int.
     */
    public long rankId;
    public int rankPoints;
}
