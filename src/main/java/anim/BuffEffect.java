package anim;

/**
 * A buff running on the local player (Game.buffs): its type, whether it is switched on, its
 * value and how many seconds it lasts. done marks it finished.
 */
public class BuffEffect {
    public int type;
    public boolean active;
    public short param;
    public short seconds;
    public long startTime;
    public boolean done;

    public BuffEffect(byte type, boolean active, short param, short seconds) {
        this.type = type;
        this.active = active;
        this.param = param;
        this.seconds = seconds;
        // The seconds of the buff count from when this object is made, measured on the system wall
        // clock.
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Ends the buff now.
     */
    public void end() {
        this.active = false;
        this.done = true;
    }
}
