/*
 * Holds one level's numeric stats for an item or skill and turns the positive ones into display
 * lines. getTime picks the player's time override over this level's delay, while describe makes
 * two passes over the same fields: one counts the positive values to size the array exactly, and
 * one fills it in a fixed order.
 */
package app.entity;

import app.geometry.Strings;
import app.ui.Game;
import effect.AttrValue;

public class ItemStats {
    /** The skill this level belongs to: its entry's type. */
    public short id;
    public short armor;
    public short duration;
    public short chance;
    public short reduction;
    public short range;
    public short requiredLevel;
    public int delay;
    public int interval;
    public byte stacks;
    public byte level;
    public AttrValue[] parts;

    /**
     * While Game.player.timeOverride is positive it replaces delay for every ItemStats instance,
     * so Game.player must be set before this is called.
     */
    public int getTime()
    {
        return (Game.player.timeOverride > 0) ? Game.player.timeOverride : this.delay;
    }

    public String[] describe()
    {
        // First pass: each positive field adds one line. Delay is counted in the branch below, and
        // both of its branches allocate the same way.
        int lineCount = 0;

        if (this.armor > 0) {
            lineCount++;
        }

        if (this.interval > 0) {
            lineCount++;
        }

        if (this.stacks > 0) {
            lineCount++;
        }

        if (this.duration > 0) {
            lineCount++;
        }

        if (this.chance > 0) {
            lineCount++;
        }

        if (this.reduction > 0) {
            lineCount++;
        }

        String[] lines = null;

        if (this.delay > 0) {
            lineCount++;
            lines = new String[lineCount];
        } else {
            lines = new String[lineCount];
        }

        int lineIndex = 0;

        // Armor is always written first when present, so the index is set straight to 1.
        if (this.armor > 0) {
            lines[lineIndex] = Strings.labelArmor + this.armor;
            lineIndex = 1;
        }

        if (this.delay > 0) {
            // Delay, interval and duration are divided by 1000 with integer division, so 1500
            // shows as "1s" and anything below 1000 shows as "0s".
            lines[lineIndex] = Strings.labelDelay + (this.delay / 1000) + "s";
            lineIndex++;
        }

        if (this.interval > 0) {
            lines[lineIndex] = Strings.labelInterval + (this.interval / 1000) + "s";
            lineIndex++;
        }

        if (this.stacks > 0) {
            lines[lineIndex] = Strings.labelStacks + this.stacks;
            lineIndex++;
        }

        if (this.duration > 0) {
            lines[lineIndex] = Strings.buffDurationPrefix + (this.duration / 1000) + "s";
            lineIndex++;
        }

        if (this.chance > 0) {
            // Chance and reduction are divided by 10 and truncated before "%" is added, so 255
            // shows as "25%".
            lines[lineIndex] = Strings.labelChance + (this.chance / 10) + "%";
            lineIndex++;
        }

        if (this.reduction > 0) {
            lines[lineIndex] = Strings.labelReduction + (this.reduction / 10) + "%";
            lineIndex++;
        }

        // The length equals the number of positive fields among the seven. With all of them zero
        // this returns an empty array, not null.
        return lines;
    }
}
