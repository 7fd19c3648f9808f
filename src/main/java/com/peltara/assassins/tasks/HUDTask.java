package com.peltara.assassins.tasks;

import com.peltara.assassins.AssassinsManager;

import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Task responsável pelo HUD (ActionBar) em tempo real de cada assassino.
 *
 * A cada execução envia uma mensagem na ActionBar para cada assassino
 * online, exibindo:
 * - Nome do seu alvo
 * - Distância até o alvo (com cores: vermelho abaixo de hud.close-distance,
 *   laranja abaixo de hud.medium-distance, verde acima disso)
 * - Indicador de "Outro mundo" se hunter e target estiverem em dimensões diferentes
 * - Status offline caso o alvo tenha saído do servidor
 */
public class HUDTask extends BukkitRunnable {

    private final AssassinsManager manager;

    // Cores pré-definidas para os diferentes estados de distância
    private static final TextColor COLOR_RED    = TextColor.color(0xFF4455);
    private static final TextColor COLOR_ORANGE = TextColor.color(0xFFAA44);
    private static final TextColor COLOR_GREEN  = TextColor.color(0x44FF88);

    public HUDTask(AssassinsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // When no event is active nothing is sent, so any bar already shown simply fades out on
        // the client instead of being cleared.
        if (!manager.isEventActive()) return;

        // The config is read again on every run, so threshold and text changes made with a reload
        // apply on the next tick without restarting the task.
        FileConfiguration cfg = manager.getPlugin().getConfig();

        // Thresholds de distância e textos lidos da configuração
        double closeThreshold  = cfg.getDouble("hud.close-distance", 20.0);
        double mediumThreshold = cfg.getDouble("hud.medium-distance", 100.0);
        String differentWorldText = cfg.getString("hud.different-world-text", "Different world");
        String offlineText        = cfg.getString("hud.offline-text", "Offline");

        // Each hunter-to-target entry gets its own bar on every run; hunters who are offline or
        // unknown to the server are skipped, and their mapping stays as it is.
        for (Map.Entry<UUID, UUID> entry : manager.getHunterToTarget().entrySet()) {
            Player hunter = Bukkit.getPlayer(entry.getKey());
            if (hunter == null || !hunter.isOnline()) continue;

            UUID targetUUID = entry.getValue();
            String targetName = manager.getPlayerName(targetUUID);
            Player target = Bukkit.getPlayer(targetUUID);

            // Determina o texto de distância a ser exibido
            Component distanceComponent;

            // The offline check comes before the world check because the world of a player who is
            // absent cannot be read.
            if (target == null || !target.isOnline()) {
                // Target saiu do servidor
                distanceComponent = Component.text(offlineText, NamedTextColor.DARK_GRAY);

            } else if (!target.getWorld().equals(hunter.getWorld())) {
                // Hunter e target em dimensões diferentes — distância indisponível
                distanceComponent = Component.text(differentWorldText, NamedTextColor.GRAY);

            } else {
                // Mesma dimensão: calcula e exibe a distância com cor baseada na proximidade
                double dist = hunter.getLocation().distance(target.getLocation());
                TextColor color;

                // The comparisons are strict and checked in order: with the defaults, 19.9 is red,
                // 20.0 and 99.9 are orange, and 100.0 is green. If medium-distance is set at or
                // below close-distance, orange never appears.
                if (dist < closeThreshold) {
                    color = COLOR_RED;
                } else if (dist < mediumThreshold) {
                    color = COLOR_ORANGE;
                } else {
                    color = COLOR_GREEN;
                }

                // Distances use one decimal place, so 12.345 is shown as "12.3m".
                distanceComponent = Component.text(
                        String.format("%.1fm", dist),
                        color
                );
            }

            // Monta a mensagem completa da ActionBar:
            // ⚔ Target: [nome] | Distance: [distância]
            Component bar = Component.text("\u2694 Target: ", TextColor.color(0xFF4444))
                    .append(Component.text(targetName, NamedTextColor.YELLOW))
                    .append(Component.text("  |  ", NamedTextColor.DARK_GRAY))
                    .append(Component.text("Distance: ", NamedTextColor.GRAY))
                    .append(distanceComponent);

            hunter.sendActionBar(bar);
        }
    }
}
