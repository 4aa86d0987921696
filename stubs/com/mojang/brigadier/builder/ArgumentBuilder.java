// Stand-in for Brigadier's argument builder; in the stand-in a built node is the builder itself.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    /** Whether this node takes the word; an argument node also puts its parsed value in the context. */
    public abstract boolean accepts(String word, CommandContext<S> context) throws CommandSyntaxException;

    public abstract void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> argument) {
        // Every child is kept as given, so the same name can appear twice; Brigadier merges a
        // child into an existing one of the same name.
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * The child that takes the word among those the source may use, literals tried first. With none, the
     * error of an argument that refused the word is thrown, or else an unknown command error.
     */
    public ArgumentBuilder<S, ?> child(String word, CommandContext<S> context) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> ordered = new ArrayList<>(arguments);
        ordered.sort(Comparator.comparing(node -> !(node instanceof LiteralArgumentBuilder)));
        CommandSyntaxException refused = null;
        for (ArgumentBuilder<S, ?> node : ordered) {
            if (!node.canUse(context.getSource())) continue;
            try {
                if (node.accepts(word, context)) return node;
            } catch (CommandSyntaxException e) {
                refused = e;
            }
        }
        if (refused != null) throw refused;
        throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
