// Stand-in for Minecraft's animal: fed its food (wheat here) it starts breeding.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Animal extends Mob {
    public Animal(Level level) {
        super(level);
    }

    public boolean isFood(ItemStack stack) {
        return stack.getItem() == Items.WHEAT;
    }

    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Nothing is consumed and no love mode starts, unlike the game.
        return isFood(player.getItemInHand(hand)) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
