// Stand-in for Minecraft's ClientWorld (class_638): the players loaded around the local player.
package net.minecraft;

import java.util.List;

public record class_638(List<class_1657> method_18456) {
}
