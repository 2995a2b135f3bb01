package com.fensadex.knightage;

import app.core.ObjectList;
import app.effects.Client;
import app.effects.MessageBox;
import app.ui.Game;
import app.ui2.Button;
import effect.Actor;

/** Test helpers for talking to map NPCs: where to tap, as the user sees it. No game logic. */
class Npcs {
    /** Taps the map NPC with this id where it stands on the screen. */
    static void tapNpc(Host host, int npcId) {
        // Fails here rather than tapping empty ground when no actor of this id and kind is on the
        // map.
        Actor npc = Actor.find(npcId, (byte) 2);
        if (npc == null) {
            throw new AssertionError("no NPC " + npcId + " on the map");
        }
        // Aims 8 px above the actor's position and shifts it from world to screen by the camera
        // offset.
        host.tap(npc.posX - Game.camera.currentX, npc.posY - 8 - Game.camera.currentY);
    }

    /** Opens the merchant's menu (his label, then the server's menu) and taps its row with this label. */
    static void merchantRow(Host host, String label) {
        tapNpc(host, 1);
        awaitBox(host, "merchant");
        tap(host, Client.dialog, "shop");
        host.waitFor("the server's menu", () -> Client.popup.isOpen);
        tap(host, Client.popup, label);
    }

    /** The button of an open message box or menu with this label. */
    static Button button(MessageBox box, String label) {
        // The box keeps its buttons in a private field; the first with an equal label wins.
        ObjectList buttons = (ObjectList) Host.field(box, "buttons");
        for (int i = 0; i < buttons.size(); i++) {
            Button b = (Button) buttons.get(i);
            if (label.equals(b.text)) {
                return b;
            }
        }
        // Fails rather than returning null, so a missing label is named in the failure.
        throw new AssertionError("no button " + label);
    }

    /** Waits for the message box to be open with this text (a notice may come after what it tells of). */
    static void awaitBox(Host host, String text) {
        host.waitFor("the message \"" + text + "\"", () -> Client.dialog.isOpen && text.equals(text(Client.dialog)));
    }

    static void tap(Host host, MessageBox box, String label) {
        host.tap(button(box, label));
    }

    /** A field or the result of a no-argument method, declared here or in a superclass. */
    static Object get(Object owner, String name) {
        // getDeclaredField and getDeclaredMethod see only one class, so each superclass is tried
        // in turn.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                try {
                    java.lang.reflect.Method m = c.getDeclaredMethod(name);
                    m.setAccessible(true);
                    return m.invoke(owner);
                } catch (NoSuchMethodException e2) {
                    // look further up
                } catch (ReflectiveOperationException e2) {
                    throw new AssertionError(e2);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when neither a field nor a method of this name exists anywhere up the
        // chain.
        throw new AssertionError("no " + name + " in " + owner.getClass());
    }

    /** Taps item cell i of a list tab (ScreenPanel's grid of cellSize cells across the content). */
    static void tapCell(Host host, app.ui2.ScreenPanel panel, int i) {
        int cell = app.ui2.MoreInfoPanel.cellSize;
        // At least one column, so content narrower than a cell still divides. With contentWidth
        // 200 and cell 48 there are 4 columns; cell 5 sits in column 1 of row 1, centred at
        // contentX + 72, contentY + 72.
        int cols = Math.max(1, panel.contentWidth / cell);
        int x = (Integer) get(panel, "contentX") + (i % cols) * cell + cell / 2;
        int y = (Integer) get(panel, "contentY") + (i / cols) * cell + cell / 2;
        host.tap(x, y);
    }

    /** The text of a message box, its wrapped lines joined by spaces. */
    static String text(MessageBox box) {
        // Joining the wrapped lines lets assertions compare whole sentences, whatever the wrap
        // width.
        return String.join(" ", (String[]) Host.field(box, "lines"));
    }
}
