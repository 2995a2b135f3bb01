package effect;

import app.handler.EffectLoader;

/**
 * Three one-byte choices, e.g. the bonus indices of Player.info. As the handler of a Button it
 * sends the three bytes as a choice request when the button is pressed.
 */
public class Data {
    public byte indexA;
    public byte indexB;
    public byte indexC;

    public Data(byte indexA, byte indexB, byte indexC) {
        this.indexA = indexA;
        this.indexB = indexB;
        this.indexC = indexC;
    }

    public void execute() {
        EffectLoader.getInstance().sendChoice((short) indexA, indexB, indexC);
    }
}
