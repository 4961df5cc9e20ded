/*
 * Sets the mod up on both sides. At login each player gets a QuadTree over the fixed square,
 * sampling the world generator, and that tree's root snapshot is sent to that player alone. At the
 * end of every server tick each tree is updated at its player's position, and up to
 * CHANGES_PER_TICK changes follow on the same channel. On the client both kinds of message reach
 * FarTerrainRenderer on the main thread: the snapshot becomes the mirror, and later changes are
 * applied to it, so the snapshot has to arrive first.
 */
package quarelia.worldfarview;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quarelia.worldfarview.platform.ForgePlatformHelper;
import quarelia.worldfarview.platform.PlatformHelper;
import quarelia.worldfarview.quad_tree.GeneratorTerrainSampler;
import quarelia.worldfarview.quad_tree.QuadTerrainSampler;
import quarelia.worldfarview.quad_tree.QuadTree;
import quarelia.worldfarview.quad_tree.QuadTreeChange;
import quarelia.worldfarview.renderer.FarTerrainRenderer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The server keeps a sampling quad tree for each player and sends its changes; the client mirrors
 * it in FarTerrainRenderer.
 */
@Mod(WorldFarView.MOD_ID)
public class WorldFarView {
    public static final String MOD_ID = "worldfarview";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final PlatformHelper PLATFORM = new ForgePlatformHelper();

    /**
     * Every tree, on the server and the client alike, covers this square about the world origin, a
     * power of two beyond the world border, down to leaves of 64 blocks.
     */
    public static final int TREE_HALF_SIZE = 1 << 25;
    /**
     * The full side of 2^26 halved 20 times gives 67,108,864 / 1,048,576 = 64 blocks at the
     * deepest level.
     */
    public static final int TREE_DEPTH = 20;
    /**
     * Caps the changes one tree yields in a tick, so a large move is spread over later ticks.
     */
    private static final int CHANGES_PER_TICK = 64;
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(MOD_ID, "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
    /**
     * One tree per logged-in player, dropped at logout so that the tick loop stops updating and
     * sending it.
     */
    private static final Map<ServerPlayer, QuadTree> TREES = new HashMap<>();

    public WorldFarView() {
        // Id 0 carries a whole tree: serialize on the server, then decodeTree on the client into a
        // tree without a sampler, which replaces the mirror.
        CHANNEL.registerMessage(0, QuadTree.class, QuadTree::serialize, WorldFarView::decodeTree,
                (tree, context) -> handle(context, () -> FarTerrainRenderer.setMirror(tree)),
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 1 carries one change, and applying it needs the mirror from an id 0 message.
        CHANNEL.registerMessage(1, QuadTreeChange.class, QuadTreeChange::write, QuadTreeChange::read,
                (change, context) -> handle(context, () -> FarTerrainRenderer.applyChange(change)),
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        MinecraftForge.EVENT_BUS.register(WorldFarView.class);
        // ModClientEvents goes on the mod bus, where shaders are registered, and the renderer's
        // frame handler on the game bus; a dedicated server registers neither.
        if (FMLEnvironment.dist.isClient()) {
            FMLJavaModLoadingContext.get().getModEventBus().register(ModClientEvents.class);
            MinecraftForge.EVENT_BUS.register(FarTerrainRenderer.class);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        QuadTree tree = newTree(new GeneratorTerrainSampler(player.m_284548_()));
        // initializeRoot reads the sampler and must come before rootSnapshot; a tree without a
        // sampler refuses both.
        tree.initializeRoot();
        TREES.put(player, tree);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), tree.rootSnapshot());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        TREES.remove(event.getEntity());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The event fires at the start and end of each tick; acting once, at the end, updates with
        // the positions of the tick just run.
        if (event.phase != TickEvent.Phase.END) return;
        TREES.forEach((player, tree) -> {
            for (QuadTreeChange change : tree.updateAndCollectChanges(player.m_20185_(), player.m_20186_(), player.m_20189_(), CHANGES_PER_TICK)) {
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), change);
            }
        });
    }

    private static QuadTree newTree(QuadTerrainSampler sampler) {
        return new QuadTree(sampler, -TREE_HALF_SIZE, -TREE_HALF_SIZE, TREE_HALF_SIZE, TREE_HALF_SIZE, TREE_DEPTH);
    }

    private static QuadTree decodeTree(FriendlyByteBuf buf) {
        QuadTree tree = newTree(null);
        tree.deserialize(buf);
        return tree;
    }

    private static void handle(Supplier<NetworkEvent.Context> context, Runnable work) {
        // enqueueWork runs the handler on the main thread rather than the network thread, and
        // FarTerrainRenderer's state is used only there.
        context.get().enqueueWork(work);
        context.get().setPacketHandled(true);
    }
}
