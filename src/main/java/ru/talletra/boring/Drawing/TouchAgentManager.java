/*
 * Keeps the touch agent for each active pointer id, calling down when it is added and up when it
 * is removed.
 */
package ru.talletra.boring.Drawing;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.HashMap;

public class TouchAgentManager {
    HashMap<Integer, TouchAgent> agents = new HashMap<>();

    /**
     * Adding an id that is already present replaces its agent without calling up on the old one.
     */
    public void add(int id, @NonNull TouchAgent agent, Point p) {
        this.agents.put(id, agent);
        agent.down(p);
    }

    public TouchAgent get(int id) {
        return this.agents.get(id);
    }

    public Collection<Integer> getAllFingers() {
        return this.agents.keySet();
    }

    public boolean isEmpty() {
        return this.agents.isEmpty();
    }

    public void remove(int id) {
        TouchAgent agent = this.agents.remove(id);
        if (agent != null) {
            agent.up();
        }
    }

    /**
     * Every agent gets up before the map is cleared.
     */
    public void removeAll() {
        for (TouchAgent agent : this.agents.values()) {
            agent.up();
        }
        this.agents.clear();
    }
}
