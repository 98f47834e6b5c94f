// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.AnchorNode;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A configuration read from and written to YAML by snakeyaml, keeping the header, the block comments and the inline
 * comments of each key.
 */
public class YamlConfiguration extends FileConfiguration {

    private final DumperOptions yamlDumperOptions;
    private final LoaderOptions yamlLoaderOptions;
    private final SectionConstructor constructor;
    private final SectionRepresenter representer;
    private final Yaml yaml;

    public YamlConfiguration() {
        yamlDumperOptions = new DumperOptions();
        yamlDumperOptions.setIndent(2);
        yamlDumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Comment processing is always on here, but Bukkit sets it from options().parseComments()
        // before each load and save, and also applies options().indent() and width(), which stay
        // fixed here.
        yamlDumperOptions.setProcessComments(true);
        yamlLoaderOptions = new LoaderOptions();
        yamlLoaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
        yamlLoaderOptions.setCodePointLimit(Integer.MAX_VALUE);
        yamlLoaderOptions.setProcessComments(true);

        constructor = new SectionConstructor(yamlLoaderOptions);
        representer = new SectionRepresenter(yamlDumperOptions);
        yaml = new Yaml(constructor, representer, yamlDumperOptions, yamlLoaderOptions);
    }

    @NotNull
    @Override
    public String saveToString() {
        MappingNode node = toNodeTree(this);
        // Bukkit also writes options().getFooter() as end comments and counts them in the empty
        // check below, but this stub writes no footer, and loadFromString reads none back.
        node.setBlockComments(getCommentLines(saveHeader(options().getHeader()), CommentType.BLOCK));

        StringWriter writer = new StringWriter();
        if (node.getBlockComments().isEmpty() && node.getValue().isEmpty()) {
            return "";
        }
        if (node.getValue().isEmpty()) {
            node.setFlowStyle(DumperOptions.FlowStyle.FLOW);
        }
        yaml.serialize(node, writer);
        return writer.toString();
    }

    @Override
    public void loadFromString(@NotNull String contents) throws InvalidConfigurationException {
        MappingNode node;
        try (Reader reader = new StringReader(contents)) {
            Node rawNode = yaml.compose(reader);
            if (rawNode != null && !(rawNode instanceof MappingNode)) {
                throw new InvalidConfigurationException("Top level is not a Map.");
            }
            node = (MappingNode) rawNode;
        } catch (YAMLException | IOException e) {
            throw new InvalidConfigurationException(e);
        }

        this.map.clear();

        if (node != null) {
            adjustNodeComments(node);
            options().setHeader(loadHeader(loadCommentLines(node.getBlockComments())));
            fromNodeTree(node, this);
        }
    }

    private void adjustNodeComments(MappingNode node) {
        if (node.getBlockComments() == null && !node.getValue().isEmpty()) {
            Node keyNode = node.getValue().get(0).getKeyNode();
            List<CommentLine> lines = keyNode.getBlockComments();
            if (lines != null) {
                int index = -1;
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).getCommentType() == CommentType.BLANK_LINE) {
                        index = i;
                    }
                }
                if (index != -1) {
                    node.setBlockComments(lines.subList(0, index + 1));
                    keyNode.setBlockComments(lines.subList(index + 1, lines.size()));
                }
            }
        }
    }

    private void fromNodeTree(@NotNull MappingNode input, @NotNull ConfigurationSection section) {
        constructor.flatten(input);
        for (NodeTuple nodeTuple : input.getValue()) {
            Node key = nodeTuple.getKeyNode();
            String keyString = String.valueOf(constructor.construct(key));
            Node value = nodeTuple.getValueNode();

            while (value instanceof AnchorNode) {
                value = ((AnchorNode) value).getRealNode();
            }

            // Bukkit builds a ConfigurationSerializable object from a mapping holding its "=="
            // type key, but this stub's SafeConstructor has no such step, so every mapping becomes
            // a section.
            if (value instanceof MappingNode) {
                fromNodeTree((MappingNode) value, section.createSection(keyString));
            } else {
                section.set(keyString, constructor.construct(value));
            }

            section.setComments(keyString, loadCommentLines(key.getBlockComments()));
            if (value instanceof MappingNode || value instanceof SequenceNode) {
                section.setInlineComments(keyString, loadCommentLines(key.getInLineComments()));
            } else {
                section.setInlineComments(keyString, loadCommentLines(value.getInLineComments()));
            }
        }
    }

    private MappingNode toNodeTree(@NotNull ConfigurationSection section) {
        List<NodeTuple> nodeTuples = new ArrayList<>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
            Node key = representer.represent(entry.getKey());
            Node value;
            if (entry.getValue() instanceof ConfigurationSection) {
                value = toNodeTree((ConfigurationSection) entry.getValue());
            } else {
                value = representer.represent(entry.getValue());
            }
            key.setBlockComments(getCommentLines(section.getComments(entry.getKey()), CommentType.BLOCK));
            if (value instanceof MappingNode || value instanceof SequenceNode) {
                key.setInLineComments(getCommentLines(section.getInlineComments(entry.getKey()), CommentType.IN_LINE));
            } else {
                value.setInLineComments(getCommentLines(section.getInlineComments(entry.getKey()), CommentType.IN_LINE));
            }
            nodeTuples.add(new NodeTuple(key, value));
        }
        return new MappingNode(Tag.MAP, nodeTuples, DumperOptions.FlowStyle.BLOCK);
    }

    private List<String> loadCommentLines(@Nullable List<CommentLine> comments) {
        List<String> lines = new ArrayList<>();
        if (comments != null) {
            for (CommentLine comment : comments) {
                if (comment.getCommentType() == CommentType.BLANK_LINE) {
                    lines.add(null);
                } else {
                    String line = comment.getValue();
                    lines.add(line.startsWith(" ") ? line.substring(1) : line);
                }
            }
        }
        return lines;
    }

    private List<CommentLine> getCommentLines(List<String> comments, CommentType commentType) {
        List<CommentLine> lines = new ArrayList<>();
        for (String comment : comments) {
            if (comment == null) {
                lines.add(new CommentLine(null, null, "", CommentType.BLANK_LINE));
            } else {
                String line = comment.isEmpty() ? comment : " " + comment;
                lines.add(new CommentLine(null, null, line, commentType));
            }
        }
        return lines;
    }

    private List<String> loadHeader(List<String> header) {
        List<String> list = new ArrayList<>(header);
        while (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
        return list;
    }

    private List<String> saveHeader(List<String> header) {
        List<String> list = new ArrayList<>(header);
        if (!list.isEmpty()) {
            list.add(null);
        }
        return list;
    }

    @NotNull
    public static YamlConfiguration loadConfiguration(@NotNull File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    @NotNull
    public static YamlConfiguration loadConfiguration(@NotNull Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }

    private static final class SectionConstructor extends SafeConstructor {

        SectionConstructor(LoaderOptions loaderOptions) {
            super(loaderOptions);
        }

        void flatten(MappingNode node) {
            flattenMapping(node);
        }

        Object construct(Node node) {
            return constructObject(node);
        }
    }

    private static final class SectionRepresenter extends Representer {

        SectionRepresenter(DumperOptions options) {
            super(options);
            // Only sections get a special representer here, but Bukkit's representer also writes
            // ConfigurationSerializable values as maps carrying their type key.
            this.multiRepresenters.put(ConfigurationSection.class, data -> representData(((ConfigurationSection) data).getValues(false)));
        }
    }
}
