/*
 * Holds only phase, unlike Forge's TickEvent, which also has type and side.
 */
package net.minecraftforge.event;

/** Stand-in for the host's (Forge's) tick events. */
public class TickEvent {
    public enum Phase { START, END }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }
}
