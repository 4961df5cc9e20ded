package net.minecraftforge.network;

/** Stand-in for the host's (Forge's) direction of a message. */
public enum NetworkDirection { PLAY_TO_CLIENT, PLAY_TO_SERVER }
