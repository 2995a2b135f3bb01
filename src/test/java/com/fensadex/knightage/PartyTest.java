package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;

import app.effects.ChatHistory;
import app.effects.Client;
import app.manager.PacketWriter;
import app.ui.FriendManager;
import app.ui.Game;
import app.ui.OtherPlayerScreen;
import app.ui2.Button;
import effect.Actor;
import effect.Battle;
import effect.PartyMember;
import server.Msg;

/** Friends and party with a second player, the other player's screen, and the party on the HUD. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartyTest {
    @Test
    public void befriendViewAndParty() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("partyalice", "pw", "partyann");
        SecondPlayer bob = SecondPlayer.enter(Host.gameServer.getPort(), "partybob", "partybob");
        // The pet is awaited too, since the test's last step checks that it leaves with him.
        host.waitFor("bob on the map", () -> {
            Actor a = Actor.findActor(bob.charId, (byte) 0);
            return a != null && a.name.equals("partybob") && Game.findPet(a) != null;
        });

        // tapping bob shows what the server sends about him
        host.tapActor(Actor.findActor(bob.charId, (byte) 0));
        host.waitFor("bob's screen", () -> Client.currentScreen == Client.otherPlayerScreen);
        assertEquals("partybob", OtherPlayerScreen.itemData.name);
        assertEquals(100, OtherPlayerScreen.itemData.maxHp);

        // from his menu the app invites him to a party; he accepts and both hold the two members
        host.tap(Client.centerX, Client.centerY - 25);
        host.waitFor("bob's menu", () -> Client.popup.isOpen);
        // Button 2 invites: bob sees packet 48 with flag 1 and the inviter's name.
        host.tap(Host.boxButton(Client.popup, 2));
        bob.await(PacketWriter.PACKET_48, in -> in.readByte() == 1 && in.readUTF().equals("partyann"));
        // Bob's acceptance: the party request with 2 and the inviter's name.
        bob.send(new Msg(PacketWriter.REQ_PARTY).b(2).utf("partyann"));
        host.waitFor("party of two", () -> Battle.party != null && Battle.party.parties.size() == 2);
        assertEquals("partyann", ((PartyMember) Battle.party.parties.get(0)).name);
        assertEquals("partybob", ((PartyMember) Battle.party.parties.get(1)).name);
        // The later packet 48 with flag 2 carries the list: one byte is skipped, then the member
        // count.
        DataInputStream list = bob.await(PacketWriter.PACKET_48, in -> in.readByte() == 2).in();
        list.readByte();
        assertEquals(2, list.readByte());

        // Gift asks the server for bob's view again: his card comes back and still leads to the map
        Object card = OtherPlayerScreen.itemData;
        host.tap(Client.centerX, Client.centerY - 25);
        host.waitFor("bob's menu", () -> Client.popup.isOpen);
        host.tap(Host.boxButton(Client.popup, 4));
        host.waitFor("bob's card again", () -> OtherPlayerScreen.itemData != card
                && Client.currentScreen == Client.otherPlayerScreen);
        assertEquals("partybob", OtherPlayerScreen.itemData.name);

        // back on the map, the HUD shows the members with their hp: bob's bar under the app's own
        host.tap((Button) Host.field(Client.otherPlayerScreen, "infoButton"));
        host.waitFor("bob's hp", () -> Client.currentScreen == Client.gameScreen
                && ((PartyMember) Battle.party.parties.get(1)).hp == 100);
        // At x 5, three pixels below the second party row, bob's hp bar shows red.
        assertEquals(0xffcc0000, host.frame.getPixel(5, FightTest.hud("partyRowY", 1) + 3));

        // bob fights a slime: its strike back (5) lowers his hp on the app's HUD, a red potion
        // (+50) brings it back
        bob.send(new Msg(PacketWriter.REQ_ATTACK).b(0).b(1).b(1).s(QuestTest.nearestSlime().id));
        // 100 - 5 = 95.
        host.waitFor("bob struck", () -> ((PartyMember) Battle.party.parties.get(1)).hp == 95);
        bob.send(new Msg(PacketWriter.REQ_BUY).b(4).s(0).utf("").s(0).s(1).b(1));
        // 95 + 50 would be 145; the wait expects 100, his max.
        host.waitFor("bob's potion", () -> ((PartyMember) Battle.party.parties.get(1)).hp == 100);

        // bob asks to be friends; the app answers yes through the invitation listed on its HUD and
        // gets its friend list, with him (the accepted line is bob's), then goes back
        bob.send(new Msg(PacketWriter.REQ_REPORT).b(0).utf("partyann").b(0).s(0).i(0));
        host.waitFor("friend invitation", () -> Client.chatLog.invitations.size() == 1);
        ChatHistory.Line invitation = (ChatHistory.Line) Client.chatLog.invitations.get(0);
        // 10 px into the invitation's option, at its vertical middle.
        host.tap(invitation.option.x + 10, invitation.option.y + invitation.option.height / 2);
        host.waitFor("the invitation's question", () -> Client.dialog.isOpen);
        host.tap(Host.boxButton(Client.dialog, 0));
        host.waitFor("bob in the friend list", () -> Client.currentScreen == FriendManager.getCurrent()
                && FriendManager.friendList.size() == 1);
        assertEquals("partybob", ((Actor) FriendManager.friendList.get(0)).name);
        // Bob hears the acceptance as packet 44 with 1 and the app player's name.
        bob.await(PacketWriter.PACKET_44, in -> in.readByte() == 1 && in.readUTF().equals("partyann"));
        // its Back soft key leads back to the game, whose HUD drops the answered invitation
        host.tap(Client.screenWidth - 20, Client.screenHeight - 8);
        host.waitFor("back in the game", () -> Client.currentScreen == Client.gameScreen);
        host.waitFor("invitation answered", () -> Client.chatLog.invitations.size() == 0);
        // bob leaves: his pet goes with him
        Actor bobOnMap = Actor.findActor(bob.charId, (byte) 0);
        bob.close();
        host.waitFor("bob's pet gone", () -> Game.findPet(bobOnMap) == null);
    }
}
