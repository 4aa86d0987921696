// Stand-in for Brigadier's argument type; the stand-in reads one space-separated word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * One word here, not Brigadier's StringReader.
     */
    T parse(String word) throws CommandSyntaxException;
}
