// Stand-in for Minecraft's state definition.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class StateDefinition<O, S> {
    private final S any;

    private StateDefinition(S any) {
        this.any = any;
    }

    public S any() {
        return any;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<IntegerProperty, Integer> values = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(IntegerProperty... properties) {
            for (IntegerProperty property : properties) {
                // Builds only one state, each property at its minimum; Minecraft builds a state
                // for every combination of values.
                values.put(property, property.min());
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<IntegerProperty, Integer>, S> factory) {
            return new StateDefinition<>(factory.apply(owner, values));
        }
    }
}
