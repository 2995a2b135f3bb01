/*
 * Turns a press on a dialog button into a request sent through the EffectLoader singleton, then
 * closes the dialog. The action code picks the request and choice says which answer was pressed.
 * Every handled action marks the option finished before Client.closeDialog runs.
 */
package effect;

import app.effects.Client;
import app.geometry.HudPanel;
import app.handler.EffectLoader;

public class DialogOption extends HudPanel {
    public static final byte ACTION_NONE = 0;
    public static final byte ACTION_ONE = 1;
    public static final byte ACTION_TWO = 2;
    public static final byte ACTION_THREE = 3;
    public static final byte ACTION_FOUR = 4;
    public static final byte ACTION_FIVE = 5;
    public int width;
    public int height;
    public boolean finished = false;
    public int x;
    public int y;
    public String label;
    public String hint;

    /**
     * Stores position and texts only; width and height stay 0 until something else sets them.
     */
    public DialogOption(int x, int y, String label, String hint) {
        this.x = x;
        this.y = y;
        this.label = label;
        this.hint = hint;
    }

    @Override
    public void onPointerDown(int action, int choice) {
        // Action 1 sends the choice for any answer. Actions 2, 3 and 5 send only when choice is 1.
        // Action 4 sends a claim for choice 1 and a confirm for choice 2. Other answers just close
        // the dialog. Action codes outside 1 to 5 match no case, so the dialog stays open.
        switch(action) {
        case 1:
            EffectLoader.getInstance().sendChoice((byte)choice, this.label);
            this.finished = true;
            Client.closeDialog();
            break;
        case 2:
            if(choice == 1) {
                EffectLoader.getInstance().sendPartyRequest((byte)2, this.label);
            }

            this.finished = true;
            Client.closeDialog();
            break;
        case 3:
            if(choice == 1) {
                EffectLoader.getInstance().sendTrade((byte)1, this.label, (byte)0, (short)0, 0);
            }

            this.finished = true;
            Client.closeDialog();
            break;
        case 4:
            if(choice == 1) {
                EffectLoader.getInstance().sendClaim((byte)1, this.label);
            } else if(choice == 2) {
                EffectLoader.getInstance().sendConfirm(this.label, (byte)1);
            }

            this.finished = true;
            Client.closeDialog();
            break;
        case 5:
            if(choice == 1) {
                EffectLoader.getInstance().sendDelete((byte)11, this.label);
            }

            this.finished = true;
            Client.closeDialog();
        }

    }
}
