/*
 * Parses a language string into chat segments and sends them to command senders as BungeeCord chat
 * components. The constructor splits the text on [T], [V] and [I] blocks and turns each piece into
 * a PlainMessage or HoverClickText through parseSegment, which pulls out [H], [C] and [SC] markup.
 * It wraps the pieces in a CompositeMessage held in content; if parsing throws, it falls back to a
 * single PlainMessage. Each segment carries a MessageType that isVisible checks against the
 * environment and recipient, so verbose segments reach only verbose senders and in-game segments
 * are dropped outside Minecraft. Every send path delegates to content and is gated on isAvailable.
 */
package me.selsarel.upgradeablespawners.chat.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.selsarel.upgradeablespawners.api.framework.locale.Environment;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.language.MessageProvider;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.placeholder.PlaceholderProcessor;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormattedMessage extends MessageProvider {

    /**
     * Matches one [T], [V] or [I] block. Each opening tag is three characters and each closing tag
     * four, and the constructor relies on this when cutting out tag content; the lazy .+? ends a
     * block at the first matching close tag.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("(?:\\[T](.+?)\\[/T]|\\[V](.+?)\\[/V]|\\[I](.+?)\\[/I])");
    private static final Pattern HOVER_PATTERN = Pattern.compile("\\[H](.+?)\\[/H]");
    private static final Pattern CLICK_PATTERN = Pattern.compile("\\[C](.+?)\\[/C]");
    /**
     * The suggest tags are one character longer ([SC] is four characters, [/SC] five), so
     * parseSegment trims them with different offsets than [H] and [C].
     */
    private static final Pattern SUGGEST_PATTERN = Pattern.compile("\\[SC](.+?)\\[/SC]");

    private static final String TEXT_CLOSE_TAG = "[/T]";
    /**
     * Shared by every instance built from blank text; it renders no components and sends nothing.
     */
    private static final EmptyMessage EMPTY_CONTENT = new EmptyMessage();
    /**
     * True when the raw text has any character other than a plain space; isAvailable returns this,
     * so a blank message is never sent even when a prefix was added.
     */
    private final boolean nonEmpty;
    private BaseMessage content;
    /**
     * Set only when the language prefix was actually put into content.
     */
    private boolean prefixed;

    public FormattedMessage(MessageLanguage language, boolean hasPlaceholders, String text, boolean withPrefix) {
        super(hasPlaceholders);

        // Only spaces are removed, so a text made only of tabs or newlines still counts as
        // non-empty.
        nonEmpty = !text.replace(" ", "").isEmpty();

        try {
            Matcher matcher = TAG_PATTERN.matcher(text);
            // groupCount reports the three capture groups of TAG_PATTERN, not how many tags the
            // text holds, so this branch runs for every text, tagged or not; the plain form below
            // is reached only when parsing throws.
            if (matcher.groupCount() > 0) {
                List<BaseMessage> parts = new ArrayList<>();

                if (withPrefix) {
                    // The prefix becomes its own NORMAL segment ahead of everything else, so any
                    // hover or click markup inside it is parsed as well.
                    parts.add(parseSegment(language.getPrefix(), MessageType.NORMAL));
                    prefixed = true;
                }

                // lastEnd is where the previous tag block ended; lastPart holds that block's inner
                // text so its trailing colors can be carried forward.
                int lastEnd = 0;
                String lastPart = "";

                while (matcher.find()) {
                    int start = matcher.start();

                    // Get the text before the tag
                    String before = text.substring(lastEnd, start);

                    // Empty gap text between adjacent tags is skipped, as is gap text equal to the
                    // previous tag's content. Gap text with no color of its own inherits the last
                    // colors of the previous tag's content, because each segment is later appended
                    // without keeping the format of the one before.
                    if (before.length() != 0 && !before.equals(lastPart)) {
                        before = lastColorsFor(lastPart, before) + before;

                        // Add the text before the tag as a segment
                        parts.add(parseSegment(before, MessageType.NORMAL));
                    }

                    // Add the tag content as another segment
                    int end = matcher.end();
                    // Drops the three-character open tag and the four-character close tag; for
                    // "[V]hi[/V]" at start 0, end 9 this is substring(3, 5) = "hi".
                    String tagContent = text.substring(start + 3, end - 4);

                    MessageType level;
                    char secondChar = text.charAt(start + 1);

                    if (secondChar == 'I') {
                        level = MessageType.INGAME;
                    } else if (secondChar == 'V') {
                        level = MessageType.VERBOSE;
                    } else {
                        level = MessageType.NORMAL;
                    }

                    // Tag content takes its inherited colors from the previous tag's content, not
                    // from the gap text just before it.
                    parts.add(parseSegment(lastColorsFor(lastPart, tagContent) + tagContent, level));

                    lastEnd = end;
                    lastPart = tagContent;
                }

                // Whatever follows the last matched block, or the whole text when no tag matched.
                String lastContent = text.substring(lastEnd);

                // A tail ending in the text close tag is dropped; any other non-empty tail becomes
                // a final normal segment with inherited colors.
                if (lastContent.length() != 0 && !lastContent.endsWith(TEXT_CLOSE_TAG)) {
                    lastContent = lastColorsFor(lastPart, lastContent) + lastContent;
                    parts.add(parseSegment(lastContent, MessageType.NORMAL));
                }

                // For an empty text without a prefix this composite has no parts, but isAvailable
                // stays false, so it is never sent.
                content = new CompositeMessage(parts.toArray(new BaseMessage[0]));
                return;
            }
        } catch (Throwable error) {
            // Any Throwable, Errors included, is logged, and construction continues with the plain
            // form below so content is still set.
            UpgradeableSpawnersCore.error("Failed to parse message context: " + text, error);
        }

        if (nonEmpty) {
            // In this fallback, tag, hover and click markup stays in as literal text; only
            // [newline], in any letter case, becomes a line break.
            String parsedText = text.replaceAll("(?i)\\[newline]", "\n");

            if (withPrefix) {
                parsedText = language.getPrefix() + parsedText;
                prefixed = true;
            }

            content = new PlainMessage(parsedText, MessageType.NORMAL);
        } else {
            content = EMPTY_CONTENT;
        }
    }

    /**
     * Returns the color codes to put in front of target: none when target holds a color code of
     * its own (a code takes at least two characters), otherwise the last colors of source. For
     * example, source "§aHi" with target "there" gives "§a", while target "§bthere" gives "".
     */
    public static String lastColorsFor(String source, String target) {
        if (target.length() >= 2 && ChatColor.getLastColors(target).length() != 0) {
            return "";
        }

        return ChatColor.getLastColors(source);
    }

    private static String stripColors(String text) {
        return ChatColor.stripColor(text);
    }

    /**
     * A sender sees verbose segments when the general.verbose config flag is on, or when it holds
     * the permission formed from the plugin object's string form plus ".admin.verbose".
     */
    private static boolean isVerbose(@NotNull CommandSender sender) {
        UpgradeableSpawnersCore plugin = UpgradeableSpawnersCore.getInstance();
        return plugin.getConfig().getBoolean("general.verbose")
                || sender.hasPermission(plugin + ".admin.verbose");
    }

    @Override
    public String getText() {
        return getTextFor(Environment.MINECRAFT);
    }

    /**
     * Segments not visible in the environment are left out; with no recipient, verbose segments
     * count as visible in Minecraft.
     */
    public String getTextFor(@NotNull Environment environment) {
        return content.toPlainText(environment);
    }

    @Override
    public MessageLanguage.DisplayType getDisplayType() {
        return MessageLanguage.DisplayType.CHAT;
    }

    @Override
    public boolean contains(String key) {
        // Searches the Minecraft plain text, which includes verbose and in-game segments but no
        // placeholder replacements.
        return content.plainText().contains(key);
    }

    public final boolean isPrefixed() {
        return prefixed;
    }

    @Override
    public String formatMessage(@NotNull Environment environment, @Nullable String[] placeholders, @Nullable String[] replacements) {
        // Replacement runs on the rendered plain text, so hover and click content is not in the
        // result. StringUtils.replaceEach returns the text unchanged when either array is null or
        // empty, and throws when their lengths differ.
        return StringUtils.replaceEach(getTextFor(environment), placeholders, replacements);

    }

    @Override
    public Object sendDisplay(Player player, String[] placeholders, String[] replacements, int fadeIn, int stay, int fadeOut) {
        // The fade timings are ignored; the message goes to chat just as in sendPlayerMessage.
        sendPlayerMessage(player, placeholders, replacements);
        return null;
    }

    @Override
    public Object sendPlayerMessage(Player player, String[] placeholders, String[] replacements) {
        if (isAvailable()) {
            // A null prefix adds nothing in front. The colorize flag follows hasPlaceholders, so
            // player-specific placeholders are processed only for messages marked as having them.
            content.sendFormatted(player, null, placeholders, replacements, hasPlaceholders);
        }

        return null;
    }

    @Override
    public Object sendMessage(CommandSender sender, String[] placeholders, String[] replacements) {
        if (isAvailable()) {
            content.sendFormatted(sender, null, placeholders, replacements, hasPlaceholders);
        }

        return null;
    }

    public void sendWithPrefix(CommandSender sender, @NotNull String prefix, @Nullable String[] placeholders, @Nullable String[] replacements) {
        if (isAvailable()) {
            // The given prefix is rendered ahead of all parts as its own legacy-text components.
            content.sendFormatted(sender, prefix, placeholders, replacements, hasPlaceholders);
        }
    }

    @Override
    public Object sendMessageToAll(Collection<? extends CommandSender> senders, @Nullable String[] placeholders, @Nullable String[] replacements) {
        if (!isAvailable() || senders.isEmpty()) {
            return null;
        }

        // Without placeholders, components are built with colorize off, so no per-player
        // placeholder processing happens. They are still built once per sender because verbose
        // parts are filtered per recipient.
        if (!hasPlaceholders) {
            senders.forEach(sender -> {
                BaseComponent[] components = content.buildComponents(Environment.MINECRAFT, sender, null, placeholders, replacements, false);
                sender.spigot().sendMessage(components);
            });
        } else {
            // With placeholders, each sender goes through sendMessage so player placeholders are
            // resolved for that sender.
            for (CommandSender sender : senders) {
                sendMessage(sender, placeholders, replacements);
            }
        }

        return null;
    }

    @Override
    public boolean isAvailable() {
        return nonEmpty;
    }

    /**
     * Takes the first [H], [C] and [SC] block from a segment, in that order, then removes every
     * block of that kind from the text. [SC] is checked last, so when both click kinds appear it
     * wins and the command is suggested rather than run. For example, "Upgrade [C]spawner up[/C]"
     * gives text "Upgrade " and click command "/spawner up".
     */
    private BaseMessage parseSegment(String segment, MessageType level) {
        String hoverText = null;
        String clickBase = null;
        boolean runClick = true;

        for (Pattern pattern : new Pattern[]{HOVER_PATTERN, CLICK_PATTERN, SUGGEST_PATTERN}) {
            Matcher matcher = pattern.matcher(segment);

            if (matcher.find()) {
                if (pattern.equals(SUGGEST_PATTERN)) {
                    // Click commands lose their color codes and get a leading slash prepended.
                    clickBase = "/" + stripColors(segment.substring(matcher.start() + 4, matcher.end() - 5));
                    runClick = false;
                } else if (pattern.equals(CLICK_PATTERN)) {
                    clickBase = "/" + stripColors(segment.substring(matcher.start() + 3, matcher.end() - 4));
                } else {
                    // Hover text takes its [newline] breaks before the markup is removed from the
                    // segment.
                    hoverText = segment.substring(matcher.start() + 3, matcher.end() - 4).replaceAll("(?i)\\[newline]", "\n");
                }

                segment = segment.replaceAll(pattern.pattern(), "");
            }
        }

        // Newline markers in the visible text are converted only after all hover and click blocks
        // have been removed.
        String text = segment.replaceAll("(?i)\\[newline]", "\n");

        // A segment with neither hover nor click stays a PlainMessage and renders as ordinary
        // legacy text.
        return hoverText == null && clickBase == null
                ? new PlainMessage(text, level)
                : new HoverClickText(text, hoverText, clickBase, runClick, level);
    }

    /**
     * NORMAL shows everywhere; VERBOSE shows only in Minecraft, to verbose senders or when there
     * is no sender; INGAME shows only in Minecraft.
     */
    public enum MessageType {
        NORMAL,
        VERBOSE,
        INGAME;
    }

    public abstract static class BaseMessage {

        /**
         * A null sender, as used when building plain text, sees verbose segments in Minecraft; any
         * other environment shows only normal segments.
         */
        public final boolean isVisible(@NotNull Environment environment, @Nullable CommandSender sender) {
            if (environment == Environment.MINECRAFT) {
                return getLevel() != MessageType.VERBOSE || sender == null || isVerbose(sender);
            } else {
                return getLevel() == MessageType.NORMAL;
            }
        }

        /**
         * Composite and empty messages keep this default, so a composite is always visible itself
         * and filters its parts instead.
         */
        public @NotNull MessageType getLevel() {
            return MessageType.NORMAL;
        }

        /**
         * colorize asks for player-specific placeholder processing; prefix, when not null, goes in
         * front of the rendered text.
         */
        protected abstract BaseComponent[] buildComponents(@NotNull Environment environment, @NotNull CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize);

        protected final String plainText() {
            return toPlainText(Environment.MINECRAFT);
        }

        protected abstract String toPlainText(@NotNull Environment environment);

        protected abstract void sendFormatted(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize);

    }

    public static abstract class TypedMessage extends BaseMessage {
        protected final MessageType level;

        public TypedMessage(MessageType level) {
            this.level = level;
        }

        @Override
        public final @NotNull MessageType getLevel() {
            return level;
        }
    }

    private static class CompositeMessage extends BaseMessage {
        /**
         * Parts are kept in the order they appear in the source text.
         */
        protected final BaseMessage[] parts;

        public CompositeMessage(BaseMessage[] contents) {
            this.parts = contents;
        }

        @Override
        public BaseComponent[] buildComponents(@NotNull Environment environment, @NotNull CommandSender recipient, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize) {
            ComponentBuilder builder;

            if (prefix != null) {
                builder = new ComponentBuilder();
                // FormatRetention.NONE keeps the prefix's colors and formatting from carrying into
                // the parts that follow.
                builder.append(TextComponent.fromLegacyText(prefix), ComponentBuilder.FormatRetention.NONE);
            } else {
                builder = new ComponentBuilder();
            }

            for (BaseMessage part : parts) {
                // Visibility is checked against the actual recipient here, so verbose parts are
                // filtered per sender.
                if (!part.isVisible(environment, recipient)) {
                    continue;
                }

                // Parts get a null prefix because the composite has already added it once.
                builder.append(part.buildComponents(environment, recipient, null, placeholders, values, colorize), ComponentBuilder.FormatRetention.NONE);
            }

            return builder.create();
        }

        @Override
        public String toPlainText(@NotNull Environment environment) {
            StringBuilder builder = new StringBuilder();

            for (BaseMessage part : parts) {
                // With no sender, verbose parts are included in the plain text.
                if (part.isVisible(environment, null)) {
                    builder.append(part.toPlainText(environment));
                }
            }

            return builder.toString();
        }

        @Override
        protected void sendFormatted(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize) {
            sender.spigot().sendMessage(buildComponents(Environment.MINECRAFT, sender, prefix, placeholders, values, colorize));
        }

    }

    private static class EmptyMessage extends BaseMessage {

        @Override
        protected BaseComponent[] buildComponents(@NotNull Environment environment, @NotNull CommandSender recipient, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize) {
            return new BaseComponent[0];
        }

        @Override
        protected String toPlainText(@NotNull Environment environment) {
            return "";
        }

        @Override
        protected void sendFormatted(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize) {
        }
    }

    public static class PlainMessage extends TypedMessage {
        private final String text;

        public PlainMessage(String text, MessageType level) {
            super(level);
            this.text = text;
        }

        @Override
        protected BaseComponent[] buildComponents(@NotNull Environment environment, @NotNull CommandSender recipient, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize) {
            // Caller replacements are applied before the placeholder processor sees the text, and
            // only players get that processing.
            String message = StringUtils.replaceEach(text, placeholders, values);

            if (colorize && recipient instanceof Player) {
                PlaceholderProcessor papi = UpgradeableSpawnersCore.getInstance().getPlaceholderParser();
                message = papi.colorizePlaceholders((Player) recipient, message);
            }

            // The prefix is joined before the legacy parse, so its color codes carry into the
            // message text until that text sets its own.
            message = (prefix != null ? prefix : "") + message;

            return TextComponent.fromLegacyText(message);
        }

        @Override
        protected String toPlainText(@NotNull Environment environment) {
            // The visibility test is repeated with no sender, so a part asked directly rather than
            // through a composite still hides itself.
            return isVisible(environment, null) ? text : "";
        }

        @Override
        protected void sendFormatted(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize) {
            sender.spigot().sendMessage(buildComponents(Environment.MINECRAFT, sender, prefix, placeholders, values, colorize));
        }
    }

    private static class HoverClickText extends TypedMessage {
        protected final String text;
        /**
         * Null when the segment had no hover block.
         */
        protected final String hoverText;
        /**
         * Null when there is no click; otherwise it already starts with a slash.
         */
        protected final String clickCommand;
        /**
         * False when the command came from a suggest block.
         */
        protected final boolean runCommand;

        public HoverClickText(String text, @Nullable String hoverText, @Nullable String clickAction, boolean runCommand, MessageType level) {
            super(level);
            this.text = text;
            this.hoverText = hoverText;
            this.clickCommand = clickAction;
            this.runCommand = runCommand;
        }

        @Override
        public BaseComponent[] buildComponents(@NotNull Environment environment, @NotNull CommandSender recipient, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize) {
            String replacedText;
            String replacedHover;

            // replaceEach returns null for null input, so replacedHover stays null when there is
            // no hover text.
            if (placeholders != null) {
                replacedText = StringUtils.replaceEach(text, placeholders, values);
                replacedHover = StringUtils.replaceEach(hoverText, placeholders, values);
            } else {
                replacedText = text;
                replacedHover = hoverText;
            }

            BaseComponent[] components;
            PlaceholderProcessor papi = UpgradeableSpawnersCore.getInstance().getPlaceholderParser();

            // Non-players only get the plain text, without hover or click events
            if (!(recipient instanceof Player)) {
                // Gray is the base color for text that sets none of its own; players get the same
                // default below.
                components = TextComponent.fromLegacyText(replacedText, net.md_5.bungee.api.ChatColor.GRAY);
            } else {
                Player player = (Player) recipient;

                String formattedText = colorize ? papi.colorizePlaceholders(player, replacedText) : replacedText;
                components = TextComponent.fromLegacyText(formattedText, net.md_5.bungee.api.ChatColor.GRAY);

                if (hoverText != null) {
                    try {
                        String formattedHover = colorize ? papi.colorizePlaceholders(player, replacedHover) : replacedHover;
                        HoverEvent hoverEvent;

                        // The Content-based constructor is tried first; a chat API without it
                        // throws NoSuchMethodError, and the older BaseComponent[] constructor is
                        // used instead.
                        try {
                            hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{new Text(new ComponentBuilder(formattedHover).create())});
                        } catch (NoSuchMethodError ignored) {
                            hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(formattedHover).create());
                        }

                        // Add it to the components
                        for (BaseComponent component : components) {
                            // Every component from the legacy split gets the same event, so the
                            // whole segment is hoverable, not just its first color run.
                            component.setHoverEvent(hoverEvent);
                        }
                    } catch (NoSuchMethodError error) {
                        UpgradeableSpawnersCore.warn("Your server version is not compatible with chat hovers and clickable texts. Please remove all hovers and clickable texts or update to latest server version: " + error.getMessage());
                    } catch (Throwable error) {
                        // Other failures are only logged, and the components are still returned,
                        // without a hover.
                        UpgradeableSpawnersCore.error("Failed to parse text.", error);
                    }
                }

                String clickAction = clickCommand;

                if (clickCommand != null) {
                    try {
                        // Without replacement values, the stored command is used with its
                        // placeholders left unreplaced.
                        if (values != null) {
                            // Remove any colors from a copy of the replacements
                            values = values.clone();
                            for (int i = 0; i < values.length; i++) {
                                values[i] = stripColors(values[i]);
                            }

                            // Replace the placeholders with their replacements
                            clickAction = StringUtils.replaceEach(clickCommand, placeholders, values);
                        }

                        // Replace player specific placeholders
                        if (colorize) {
                            // Player placeholders in the click command are resolved only when
                            // colorize is set.
                            clickAction = papi.colorizePlaceholders(player, clickAction);
                        }

                        // A run action executes the command on click; a suggest action puts it
                        // into the player's chat input.
                        ClickEvent clickEvent = new ClickEvent(
                                runCommand ? ClickEvent.Action.RUN_COMMAND : ClickEvent.Action.SUGGEST_COMMAND,
                                clickAction);

                        for (BaseComponent component : components) {
                            component.setClickEvent(clickEvent);
                        }
                    } catch (NoSuchMethodError error) {
                        UpgradeableSpawnersCore.warn("Your server version is not compatible with chat hovers and clickable texts. Please remove all hovers and clickable texts or update to latest server version: " + error.getMessage());
                    }
                }
            }

            return components;
        }

        @Override
        public String toPlainText(@NotNull Environment environment) {
            // Hover and click content is not part of the plain text, only the visible text.
            return isVisible(environment, null) ? text : "";
        }

        @Override
        protected void sendFormatted(CommandSender sender, @Nullable String prefix, @Nullable String[] placeholders, @Nullable String[] values, boolean colorize) {
            sender.spigot().sendMessage(buildComponents(Environment.MINECRAFT, sender, prefix, placeholders, values, colorize));
        }
    }
}
