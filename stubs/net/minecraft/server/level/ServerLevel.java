// Stand-in for Minecraft's server level: a game clock and entities added to it.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }
}
