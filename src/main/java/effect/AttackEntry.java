package effect;

import app.entity.ItemCode;
import app.entity.ItemStats;

/**
 * One hit of an attack: the actor hit (targetId, targetType), the damage and the hp it has left,
 * the effects the hit puts on it, and the skill and projectile used.
 */
public class AttackEntry {
    public short targetId;
    public byte targetType;
    public ItemCode code;
    public ItemCode projectile;
    public ItemStats skill;
    public int damageValue;
    public int remainingHp;
    /**
     * The effect arrays start empty, not null, so a hit with no effects reads as length 0 and
     * needs no null check.
     */
    public int[] effectIds = new int[0];
    public int[] effectTypes = new int[0];
    public int[] effectValues = new int[0];

    public AttackEntry(short targetId, byte targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
    }

    public AttackEntry(short targetId, byte targetType, ItemCode code) {
        this.targetId = targetId;
        this.targetType = targetType;
        this.code = code;
    }

    /**
     * Damage and remaining hp are always set together here, both from the same hit.
     */
    public void setValues(int damage, int remainingHp) {
        this.damageValue = damage;
        this.remainingHp = remainingHp;
    }
}
