package anim;

import effect.Actor;
import effect.Effect2;

/**
 * Sprite tables: the frame layout of each effect sprite and the spark colours.
 */
public class SpriteData {
    // Per effect sprite id: cell width, cell height and frame count, sent by the server.
    public static byte[][] frameInfo = new byte[0][];
    // Spark colours (yellow, orange, red), picked by Spark.spriteIndex.
    public static int[][] palette = new int[][] { { 0xFFFFF066, 0xFFFFA030, 0xFFFF4020 } };

    /**
     * Text style of a hit's damage number: the style the attribute table gives the first effect
     * of the hit that has one, negated as the floating text expects for a table style; -1 when
     * the hit carries no styled effect.
     */
    public static int calcHitType(int[] effectIds, Actor attacker, Actor target, int[] effectValues) {
        // effectValues is read at the same index, so it must be at least as long as effectIds. An
        // effect with value 0 is skipped; ids are masked to 0..255.
        for (int i = 0; i < effectIds.length; i++) {
            int type = effectIds[i] & 0xFF;
            // Styles 0 and 1 do not count as table styles.
            if (effectValues[i] != 0 && type < Effect2.attrColors.length && Effect2.attrColors[type] > 1)
                return -Effect2.attrColors[type];
        }
        return -1;
    }
}
