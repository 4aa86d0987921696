// Stand-in for Brigadier's dispatcher: the command tree, run against a typed line word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs a command line (no leading slash); an unknown word or a node without a command is an error. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = walk(input, context);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /** The completions of the line's last word, which is empty when the line ends with a space. */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = start == 0 ? root : walk(input.substring(0, start), context);
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(start));
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child.canUse(source)) {
                child.listSuggestions(context, builder);
            }
        }
        return builder.build();
    }

    private ArgumentBuilder<S, ?> walk(String input, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.trim().split(" +")) {
            node = node.child(word, context);
        }
        return node;
    }
}
