/*
 * When enabled is true, configure installs an IndoLoginHandler as Client.loginHandler, sets
 * Client.serverUrl to a server-list address and replaces GameUtil.primaryServers with one
 * name-and-host pair; otherwise it does nothing.
 */
package app.server.indo;

import app.core.GameUtil;
import app.effects.Client;
import app.geometry.IndoLoginHandler;

public class IndoServerSetup {
    public static boolean enabled = false;
    public static void configure() {
        if (enabled) {
            Client.loginHandler = new IndoLoginHandler();
            Client.serverUrl = "http://serverlist.example/srvip/indo.php";
            GameUtil.primaryServers = new String[][] {
                    {"Indo Naga", "203.0.113.10"},
            };
        }
    }
}
