/*
 * When enabled is true, configure installs a GameText as Client.loginHandler, sets
 * Client.serverUrl to a server-list address and replaces GameUtil.primaryServers with two
 * name-and-host pairs; otherwise it does nothing.
 */
package app.server.us;

import app.core.GameUtil;
import app.effects.Client;
import app.geometry.GameText;

public class UsServerSetup {
    public static boolean enabled = false;
    public static void configure() {
        if (enabled) {
            Client.loginHandler = new GameText();
            Client.serverUrl = "http://serverlist.example/srvip/us.php";
            GameUtil.primaryServers = new String[][] {
                    {"Fire Dragon", "gameserver.example"},
                    {"Sky Dragon", "203.0.113.11"},
            };
        }
    }
}
