// Stand-in for a Bukkit server's console, not the real one: loads the plug-ins of <folder>/plugins, then reads one
// action a line from standard input and prints what players receive as "[<player>] <text>", with the server log.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Each input line is either "<name>: /<command>", run as that player or, for "console", as a
 * sender holding every permission, or a keyword action on a named player. "wait" turns seconds
 * into ticks at 20 a second, so "wait 1.5" advances 30. A failing action prints its exception and
 * reading goes on. "stop" or the end of input stops the server.
 */
public final class Console {
    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "server"));
        server.loadPlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                act(server, line);
            } catch (RuntimeException e) {
                System.out.println("Cannot do '" + line + "': " + e);
            }
        }
        server.stop();
    }

    private static void act(StandInServer server, String line) {
        int typed = line.indexOf(": /");
        if (typed > 0 && !line.substring(0, typed).contains(" ")) {
            String who = line.substring(0, typed);
            server.dispatch(who.equals("console") ? CONSOLE : server.player(who), line.substring(typed + 3));
            return;
        }
        String[] words = line.split(" +");
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "op" -> server.player(words[1]).op = true;
            case "perm" -> server.player(words[1]).permissions.add(words[2]);
            case "world" -> server.player(words[1]).world = words[2];
            case "hold" -> server.player(words[1]).getInventory()
                    .setItemInMainHand(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
            case "tab" -> System.out.println(server.tabComplete(server.player(words[1]), line.substring(line.indexOf('/') + 1)));
            case "put" -> {
                StandInInventory open = server.player(words[1]).openInventory();
                if (open == null) throw new IllegalStateException(words[1] + " has no inventory open");
                open.setItem(Integer.parseInt(words[2]), new ItemStack(Material.valueOf(words[3]), Integer.parseInt(words[4])));
            }
            case "close" -> server.player(words[1]).closeInventory();
            case "inv" -> {
                StandInInventory inventory = server.player(words[1]).getInventory();
                for (int slot = 0; slot < inventory.getSize(); slot++) {
                    ItemStack item = inventory.getItem(slot);
                    if (item != null) System.out.println(slot + ": " + item.getType() + " x" + item.getAmount());
                }
            }
            case "wait" -> server.advance(Math.round(Double.parseDouble(words[1]) * 20));
            default -> throw new IllegalArgumentException("unknown action");
        }
    }
}
