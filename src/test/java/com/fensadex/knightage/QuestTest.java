package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.batch.MiniMap;
import app.effects.Client;
import app.geometry.Strings;
import effect.Actor;
import effect.ObjectRemover;
import effect.SkillBank;
import server.GameServer;

/**
 * The merchant's quest: offered at entry (his marker on the map and minimap), taken from his
 * quest action, then under way (the marker changes) and read again from him.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestTest {
    @Test
    public void acceptAndRead() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("questuser", "secret", "seeker");
        host.waitFor("the offer", () -> ObjectRemover.listA.size() == 1);
        Actor merchant = Actor.find(1, (byte) 2);
        assertEquals(1, merchant.alertState);
        assertEquals(1, marker(1).state);

        Npcs.tapNpc(host, 1);
        host.waitFor("the merchant's menu", () -> Client.dialog.isOpen);
        Npcs.tap(host, Client.dialog, Strings.actionLabel);
        host.waitFor("his quests", () -> Client.popup.isOpen);
        Npcs.tap(host, Client.popup, "slime trouble");
        host.waitFor("the quest under way", () -> ObjectRemover.listC.size() == 1 && ObjectRemover.listA.size() == 0);
        assertEquals(1, server.questOf("seeker"));
        assertEquals(2, merchant.alertState);
        assertEquals(2, marker(1).state);
        assertEquals("quest taken: slime trouble.", Npcs.text(Client.dialog));
        Npcs.tap(host, Client.dialog, Strings.okLabel);

        // Asked about the quest under way, the merchant tells it again.
        Npcs.tapNpc(host, 1);
        host.waitFor("the merchant's menu", () -> Client.dialog.isOpen);
        Npcs.tap(host, Client.dialog, Strings.actionLabel);
        host.waitFor("his quests", () -> Client.popup.isOpen);
        Npcs.tap(host, Client.popup, "slime trouble");
        host.waitFor("the quest's pages", () -> Client.dialog.isOpen && Actor.messages.length == 2);
        assertEquals("slime trouble", Npcs.text(Client.dialog));
        Npcs.tap(host, Client.dialog, Strings.nextLabel);
        host.waitFor("its text", () -> Npcs.text(Client.dialog).startsWith("the slimes"));
    }

    static SkillBank marker(int npcId) {
        for (int i = MiniMap.npcMarkers.size() - 1; i >= 0; i--) {
            SkillBank m = (SkillBank) MiniMap.npcMarkers.get(i);
            if (m.npcId == npcId) {
                return m;
            }
        }
        throw new AssertionError("no minimap marker of NPC " + npcId);
    }
}
