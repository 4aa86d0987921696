// Stand-in for a Minecraft registry: ids mapped to holders of their values.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, Holder.Reference<T>> entries = new HashMap<>();

    public T register(Identifier id, T value) {
        // A repeated id overwrites the entry here; the game throws.
        entries.put(id, new Holder.Reference<>(value));
        return value;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }
}
