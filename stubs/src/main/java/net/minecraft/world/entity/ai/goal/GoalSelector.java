// Stand-in for Minecraft's GoalSelector (host API, plain; not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

/**
 * Goals by priority. Each tick a running goal that can no longer continue stops, and a goal that
 * is not running starts when it can be used; running goals tick.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    public void removeGoal(Goal goal) {
        goals.removeIf(entry -> {
            if (entry.goal != goal) return false;
            if (entry.running) goal.stop();
            return true;
        });
    }

    public void tick() {
        for (Entry entry : new ArrayList<>(goals)) {
            if (entry.running && !entry.goal.canContinueToUse()) {
                entry.running = false;
                entry.goal.stop();
            } else if (!entry.running && entry.goal.canUse()) {
                entry.running = true;
                entry.goal.start();
            }
            if (entry.running) entry.goal.tick();
        }
    }

    private static final class Entry {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
