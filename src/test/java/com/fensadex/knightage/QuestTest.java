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
import app.handler.EffectLoader;
import app.ui.Game;
import effect.FloatingItem;
import effect.Actor;
import effect.ObjectRemover;
import effect.SkillBank;
import server.GameServer;

/**
 * The merchant's quest: offered at entry (his marker on the map and minimap), taken from his
 * quest action, then under way (the marker changes) and read again from him with the count of
 * slime jelly in the bag; handed in early it is refused; three slimes killed and their jelly
 * picked up, it is ready (the marker changes again) and handed in for its 50 gold.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestTest {
    @Test
    public void takeProgressAndHandIn() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("questuser", "secret", "seeker");
        // listA holds offered quests, listC those under way and listB the ready ones; one offer at
        // entry.
        host.waitFor("the offer", () -> ObjectRemover.listA.size() == 1);
        Actor merchant = Actor.find(1, (byte) 2);
        // alertState and the minimap marker move together: 1 offered, 2 under way, 3 ready.
        assertEquals(1, merchant.alertState);
        assertEquals(1, marker(1).state);

        Npcs.tapNpc(host, 1);
        Npcs.awaitBox(host, "merchant");
        Npcs.tap(host, Client.dialog, Strings.actionLabel);
        host.waitFor("his quests", () -> Client.popup.isOpen);
        Npcs.tap(host, Client.popup, "slime trouble");
        host.waitFor("the quest under way", () -> ObjectRemover.listC.size() == 1 && ObjectRemover.listA.size() == 0);
        // The server's record for the character moves from 1 here to 2 once the quest is handed
        // in.
        assertEquals(1, server.questOf("seeker"));
        assertEquals(2, merchant.alertState);
        assertEquals(2, marker(1).state);
        Npcs.awaitBox(host, "quest taken: slime trouble.");
        assertEquals("quest taken: slime trouble.", Npcs.text(Client.dialog));
        Npcs.tap(host, Client.dialog, Strings.okLabel);

        // Asked about the quest under way, the merchant tells it again.
        Npcs.tapNpc(host, 1);
        Npcs.awaitBox(host, "merchant");
        Npcs.tap(host, Client.dialog, Strings.actionLabel);
        host.waitFor("his quests", () -> Client.popup.isOpen);
        Npcs.tap(host, Client.popup, "slime trouble");
        // Three pages: the title, the quest text, then the jelly count.
        host.waitFor("the quest's pages", () -> Client.dialog.isOpen && Actor.messages.length == 3);
        assertEquals("slime trouble", Npcs.text(Client.dialog));
        Npcs.tap(host, Client.dialog, Strings.nextLabel);
        host.waitFor("its text", () -> Npcs.text(Client.dialog).startsWith("the slimes"));
        Npcs.tap(host, Client.dialog, Strings.nextLabel);
        host.waitFor("the count", () -> Npcs.text(Client.dialog).equals("slime jelly 0/3"));
        Npcs.tap(host, Client.dialog, Strings.okLabel);

        // Handed in early (the request a ready quest's entry sends), it is refused.
        EffectLoader.getInstance().sendTask((byte) 1, (short) 1);
        Npcs.awaitBox(host, "not yet: slime jelly 0/3.");
        assertEquals("not yet: slime jelly 0/3.", Npcs.text(Client.dialog));
        Npcs.tap(host, Client.dialog, Strings.okLabel);

        // Three slimes killed, their jelly picked up: the count rises, then the quest is ready and
        // handed in for its gold.
        for (int n = 1; n <= 3; n++) {
            killASlime(host);
            FloatingItem drop = FightTest.drop();
            // Up to five taps on the drop, each given up to 100 steps to pick it up.
            for (int tries = 0; !drop.removed; tries++) {
                assertTrue("the jelly picked up", tries < 5);
                FightTest.tapWorld(host, drop);
                for (int i = 0; i < 100 && !drop.removed; i++) {
                    host.step();
                }
            }
            String count = "slime jelly " + n + "/3";
            boolean last = n == 3;
            host.waitFor(count, () -> {
                // the lists are refilled on the network thread: an entry may be missing a moment
                ObjectRemover underWay = (ObjectRemover) ObjectRemover.listC.get(0);
                // After the third pickup the quest leaves listC for listB, so the under-way entry
                // is not read.
                return last ? ObjectRemover.listB.size() == 1 && ObjectRemover.listC.size() == 0 : underWay != null && count.equals(underWay.extraText);
            });
        }
        assertEquals(3, merchant.alertState);
        // Read before the hand-in, so the reward shows as exactly +50.
        long gold = Game.player.gold;
        backToMerchant(host, merchant);
        Npcs.tap(host, Client.dialog, Strings.actionLabel);
        host.waitFor("his quests", () -> Client.popup.isOpen);
        Npcs.tap(host, Client.popup, "slime trouble");
        host.waitFor("the reward", () -> Game.player.gold == gold + 50);
        assertEquals(0, FightTest.countInBag(2));
        host.waitFor("the quest done", () -> ObjectRemover.listB.size() == 0);
        assertEquals(2, server.questOf("seeker"));
    }

    /**
     * After the fight: walks west till the merchant is on the screen and taps him till his menu
     * opens (a message left open, or a monster before him, takes the tap instead).
     */
    static void backToMerchant(Host host, Actor merchant) {
        // Up to five rounds; any box left open is dismissed before tapping again.
        for (int tries = 0; ; tries++) {
            assertTrue("the merchant's menu", tries < 5);
            if (Client.dialog.isOpen) {
                Npcs.tap(host, Client.dialog, Strings.okLabel);
            }
            // While the merchant is less than a tile from the left edge, walk west along the
            // player's row, at most 10 times.
            for (int i = 0; i < 10 && merchant.posX - Game.camera.currentX < 24; i++) {
                host.tap(30, Game.player.posY - Game.camera.currentY);
                host.steps(30);
            }
            Npcs.tapNpc(host, 1);
            // Up to 60 steps for a box to open after the tap.
            for (int i = 0; i < 60 && !Client.dialog.isOpen; i++) {
                host.step();
            }
            // A box with other text means the tap hit something else, so the round is repeated.
            if (Client.dialog.isOpen && Npcs.text(Client.dialog).equals("merchant")) {
                return;
            }
        }
    }

    /** Taps the nearest slime until one dies and drops its jelly (again where a tap brings no hit). */
    static void killASlime(Host host) {
        // Up to 40 attempts, until a jelly drop exists.
        for (int tries = 0; FightTest.drop() == null; tries++) {
            assertTrue("a slime killed", tries < 40);
            if (Client.dialog.isOpen) {
                Npcs.tap(host, Client.dialog, Strings.okLabel); // "the way is blocked"
            }
            Actor slime = nearestSlime();
            if (slime == null) {
                host.steps(30); // none inside the walls now: they walk, or come back
                continue;
            }
            int hp = slime.hp;
            FightTest.tapWorld(host, slime);
            // Stops waiting once the slime's hp changes, a drop appears, or 60 steps pass.
            for (int i = 0; i < 60 && slime.hp == hp && FightTest.drop() == null; i++) {
                host.step();
            }
            host.steps(20);
        }
    }

    /** The living slime (monster kind 1001) standing nearest the player, away from the map's walls. */
    static Actor nearestSlime() {
        Actor m = null;
        for (int i = 0; i < Game.actors.size(); i++) {
            Actor a = (Actor) Game.actors.get(i);
            if (a.typeCode == Actor.TYPE_MONSTER && a.typeId == 1001 && a.isAlive() && !a.removed && inside(a)
                    && (m == null || Actor.distance(a.posX, a.posY, Game.player.posX, Game.player.posY) < Actor.distance(m.posX, m.posY, Game.player.posX, Game.player.posY))) {
                m = a;
            }
        }
        return m;
    }

    /** Three tiles or more inside the meadow's walls. */
    static boolean inside(Actor a) {
        // 72 is three tiles of 24. On a map 30 tiles wide, posX ranges from 72 to 648.
        return a.posX >= 72 && a.posY >= 72 && a.posX <= Client.world.mapWidth * 24 - 72 && a.posY <= Client.world.mapHeight * 24 - 72;
    }

    static SkillBank marker(int npcId) {
        // Searched from the end, so the latest marker for this NPC wins.
        for (int i = MiniMap.npcMarkers.size() - 1; i >= 0; i--) {
            SkillBank m = (SkillBank) MiniMap.npcMarkers.get(i);
            if (m.npcId == npcId) {
                return m;
            }
        }
        throw new AssertionError("no minimap marker of NPC " + npcId);
    }
}
