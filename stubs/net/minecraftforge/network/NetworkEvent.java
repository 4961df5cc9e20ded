package net.minecraftforge.network;

/** Stand-in for the host's (Forge's) network event context; the loopback is already on the receiving main thread. */
public class NetworkEvent {
    public static class Context {
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean handled) {
        }
    }
}
