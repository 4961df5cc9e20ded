package example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joml.Matrix4f;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The example: it plays the game's and Forge's part around the mod with the stand-ins in stubs/.
 * It loads the mod as Forge does, registers its shaders over the mod's own resources, makes a world
 * of hills and sea, logs a player in, ticks the server until no change is sent, renders one frame
 * at the player and prints what the stand-in renderer was asked to draw.
 * Arguments: the player's x y z, else 0 70 0.
 */
public final class FarViewExample {
    private static final int MIN_Y = -64;
    /** The first free height above the sea. */
    private static final int SEA_LEVEL = 63;
    private static final int MAX_TICKS = 1000;
    private static final BlockState STONE = new BlockState(new MapColor(0x707070));
    private static final BlockState GRASS = new BlockState(new MapColor(0x7FB238));
    private static final BlockState WATER = new BlockState(new MapColor(0x4040FF));

    /** Hills that dip under the sea. */
    public static final ServerLevel LEVEL = new ServerLevel(new ChunkGenerator() {
        private int ground(int x, int z) {
            return 60 + (int) (40 * Math.sin(x / 900.0) * Math.cos(z / 700.0));
        }

        @Override
        public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
            return Math.max(ground(x, z), SEA_LEVEL);
        }

        @Override
        public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) {
            int ground = ground(x, z);
            BlockState[] column = new BlockState[Math.max(ground, SEA_LEVEL) - MIN_Y];
            for (int y = MIN_Y; y < MIN_Y + column.length; y++) {
                column[y - MIN_Y] = y < ground - 1 ? STONE : y < ground ? GRASS : WATER;
            }
            return new NoiseColumn(MIN_Y, column);
        }
    });

    private FarViewExample() {
    }

    /** Constructs the mod named in mods.toml, as Forge does, and posts the shader registration. */
    public static void loadMod() throws ReflectiveOperationException, IOException {
        String modsToml = new String(FarViewExample.class.getResourceAsStream("/META-INF/mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        Matcher modId = Pattern.compile("modId=\"(\\w+)\"").matcher(modsToml);
        modId.find();
        Class<?> modClass = Class.forName("quarelia.worldfarview.WorldFarView");
        if (!modClass.getAnnotation(Mod.class).value().equals(modId.group(1)))
            throw new IllegalStateException("No @Mod class for " + modId.group(1));
        ModList.get().loaded.add(modId.group(1));
        modClass.getConstructor().newInstance();
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterShadersEvent(location -> Optional
                .ofNullable(FarViewExample.class.getResource("/assets/" + location.namespace() + "/" + location.path())).map(Resource::new)));
    }

    public static ServerPlayer logIn(double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(LEVEL, x, y, z);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Ticks the server until a tick sends nothing, or MAX_TICKS; returns the messages sent. */
    public static int tickUntilQuiet() {
        int before = SimpleChannel.sent;
        for (int tick = 0; tick < MAX_TICKS; tick++) {
            int sent = SimpleChannel.sent;
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            if (SimpleChannel.sent == sent) break;
        }
        return SimpleChannel.sent - before;
    }

    /** Renders one frame seen from the player's eyes; returns what was drawn. */
    public static List<RenderSystem.Draw> renderFrame(Player player) {
        RenderSystem.DRAWS.clear();
        Camera camera = new Camera(new Vec3(player.m_20185_(), player.m_20186_() + 1.62, player.m_20189_()));
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), 16 / 9f, 0.05f, 4096f);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, new PoseStack(), projection, camera));
        return List.copyOf(RenderSystem.DRAWS);
    }

    public static void main(String[] args) throws Exception {
        double[] position = {0, 70, 0};
        for (int i = 0; i < args.length && i < 3; i++) position[i] = Double.parseDouble(args[i]);
        loadMod();
        ServerPlayer player = logIn(position[0], position[1], position[2]);
        int changes = tickUntilQuiet();
        System.out.printf("player at %.1f %.1f %.1f: the server sent the root tree and %d changes%n", position[0], position[1], position[2], changes);
        for (RenderSystem.Draw draw : renderFrame(player)) {
            System.out.printf("drew %d vertices as %s with shader %s, texture %s%n", draw.vertices().size(), draw.mode(), draw.shader(), draw.texture());
            if (draw.mode() == VertexFormat.Mode.TRIANGLES) {
                System.out.printf("far mesh: %d leaves beyond the render distance of %d blocks%n",
                        draw.vertices().size() / 6, Minecraft.m_91087_().f_91066_.m_193772_() * 16);
            }
        }
    }
}
