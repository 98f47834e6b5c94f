package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class CommandsTest {

    @TempDir
    Path folder;

    /**
     * A file the plug-in writes under the working folder.
     */
    private Path data(String file) {
        return folder.resolve("plugins/UpgradeableSpawners").resolve(file);
    }

    @Test
    void firstStartCreatesTheFilesAndTheNextStartReadsTheirEdits() throws Exception {
        // One tick is enough for the first start to write the default files.
        Host.run(folder, "tick");
        for (String file : new String[]{"config.yml", "levels.yml", "entities.yml", "roles.yml", "events.yml", "Language/en-US.yml", "Language/en-US_gui.yml"}) {
            assertTrue(Files.isRegularFile(data(file)), file);
        }

        Path language = data("Language/en-US.yml");
        // The next run in the same folder must read these edits: the new prefix shows in help, and
        // the replaced message causes no internal error.
        Files.writeString(language, Files.readString(language).replace("&aUpgradeableSpawners&8] &7", "&bMySpawners&8] &7")
                .replace("'&cPlayer not found: {input}'", "'#b#'"));
        String output = Host.run(folder, "join Steve", "Steve: /uspawners help", "uspawners listperms Nobody");
        assertTrue(output.contains("[Steve] [MySpawners] /uspawners get [amount]"), output);
        assertFalse(output.contains("An internal error occurred"), output);
    }

    @Test
    void helpListsTheCommandsTheSenderMayUse() throws Exception {
        String output = Host.run(folder, "uspawners help", "join Steve", "Steve: /uspawners help", "Steve: /uspawners nothing");
        assertTrue(output.contains("/uspawners listperms <player> §7- List the permissions of a player."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] /uspawners get [amount] - Buy a spawner."), output);
        assertFalse(output.contains("[Steve] [UpgradeableSpawners] /uspawners listperms"), output);
        // Steve sees two help headers, one for help and one for the unknown sub-command.
        assertTrue(output.indexOf("[Steve] --- UpgradeableSpawners help") != output.lastIndexOf("[Steve] --- UpgradeableSpawners help"), "an unknown sub-command answers with the help");
    }

    @Test
    void aboutShowsTheVersionAndLinksWhenTheUpdateCheckFails() throws Exception {
        // The @wait lines hold back input until the about text and the language load are printed,
        // which happen off the server's threads.
        String output = Host.run(folder, "uspawners about", "@wait INFO §7->---------\n§7Version", "@wait Language contains");
        assertTrue(output.contains("§7Version:§a 1.0.0 §8(§alatest§8)"), output);
        assertTrue(output.contains("§7Licensed to: https://www.spigotmc.org/members/1234567"), output);
    }

    @Test
    void reloadReportsAnErrorInAFileAndGoesOn() throws Exception {
        Host.run(folder, "tick");
        // An unclosed flow sequence is invalid YAML; the reload must name the file and still
        // finish the rest.
        Files.writeString(data("events.yml"), "events: [unclosed\n");
        String output = Host.run(folder, "uspawners reload", "join Steve", "Steve: /uspawners reload");
        assertTrue(output.contains("You have some YML format mistakes in your file (events.yml)"), output);
        assertTrue(output.contains("Config and language successfully reloaded."), output);
        assertTrue(output.contains("[Steve] [UpgradeableSpawners] You do not have the permission uspawners.reload."), output);
    }

    // the one start in this JVM: a sounds section is added to config.yml while the server runs
    @Test
    void reloadReadsASoundsSectionAddedToTheConfig() {
        System.setProperty(StandInServer.PLUGINS_PROPERTY, folder.resolve("plugins").toString());
        Runnable addSounds = () -> {
            try {
                // Appended while the server runs, after the first tick has written config.yml; the
                // reload must read the new section.
                Files.writeString(data("config.yml"), "sounds:\n  click: UI_BUTTON_CLICK\n", StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
        String output = Host.runHere(null, "tick", addSounds, "uspawners reload");
        assertTrue(output.contains("Config and language successfully reloaded."), output);
    }

    @Test
    void listpermsListsPermissionsAndLimitsOrAnswersWithTheUsage() throws Exception {
        // The last command names no player, so it answers with the usage line.
        String output = Host.run(folder, "join Steve", "perm Steve uspawners.spawners.5", "uspawners listperms Steve", "uspawners listperms");
        assertTrue(output.contains("Permissions of Steve"), output);
        assertTrue(output.contains("§euspawners.spawners.5"), output);
        assertTrue(output.contains("uspawners.teleport"), output);
        assertTrue(output.contains("§e/uspawners listperms <player> §7- List the permissions of a player."), output);
    }
}
